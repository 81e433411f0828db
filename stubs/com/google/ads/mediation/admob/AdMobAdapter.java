// Stand-in for the ads SDK's AdMobAdapter: used only as the key of the network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {}
