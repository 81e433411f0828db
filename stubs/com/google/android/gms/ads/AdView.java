// Stand-in for the ads SDK's banner AdView: an empty View (there is no ad server, so no ad content
// shows); loadAd reports a load, never a failure, on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View
{
	AdSize adSize;
	String adUnitId;
	AdListener adListener;
	public AdRequest lastRequest;

	public AdView(Context context)
	{
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// A banner is as tall as its ad size; an empty View would take all the height offered.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), getSuggestedMinimumHeight());
	}

	public void setAdSize(AdSize adSize) {this.adSize = adSize;}

	public void setAdUnitId(String adUnitId) {this.adUnitId = adUnitId;}

	public void setAdListener(AdListener adListener) {this.adListener = adListener;}

	public void loadAd(AdRequest request)
	{
		lastRequest = request;
		new Handler(Looper.getMainLooper()).post(() -> {if (adListener != null) adListener.onAdLoaded();});
	}

	public void destroy() {adListener = null;}
}
