// Stand-in for the ads SDK's InterstitialAd: a load succeeds on the main thread; show() has no ad
// to display and closes it at once, as the user closing it would.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd
{
	String adUnitId;
	AdListener adListener;
	boolean loaded;
	public AdRequest lastRequest;
	final Handler handler = new Handler(Looper.getMainLooper());

	public InterstitialAd(Context context) {}

	public void setAdUnitId(String adUnitId) {this.adUnitId = adUnitId;}

	public void setAdListener(AdListener adListener) {this.adListener = adListener;}

	public void loadAd(AdRequest request)
	{
		lastRequest = request;
		handler.post(() -> {loaded = true; if (adListener != null) adListener.onAdLoaded();});
	}

	public boolean isLoaded() {return loaded;}

	public void show()
	{
		if (!loaded) return;
		loaded = false;
		handler.post(() -> {if (adListener != null) adListener.onAdClosed();});
	}
}
