// Stand-in for the ads SDK's MobileAds (the real SDK is not served here): there is no ad server.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds
{
	public static void initialize(Context context, String applicationId) {}
}
