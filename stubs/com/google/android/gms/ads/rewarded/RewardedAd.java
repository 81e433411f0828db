// Stand-in for the ads SDK's RewardedAd: a load succeeds on the main thread; show() has no video
// to play, so it runs what a watched video runs: opened, reward earned, closed.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedAd
{
	boolean loaded;
	final Handler handler = new Handler(Looper.getMainLooper());

	public RewardedAd(Context context, String adUnitId) {}

	public void loadAd(AdRequest request, RewardedAdLoadCallback callback)
	{
		handler.post(() -> {loaded = true; callback.onRewardedAdLoaded();});
	}

	public boolean isLoaded() {return loaded;}

	public void show(Activity activity, RewardedAdCallback callback)
	{
		loaded = false;
		handler.post(() -> {
			callback.onRewardedAdOpened();
			callback.onUserEarnedReward(new RewardItem() {
				public String getType() {return "reward";}
				public int getAmount() {return 1;}
			});
			callback.onRewardedAdClosed();
		});
	}
}
