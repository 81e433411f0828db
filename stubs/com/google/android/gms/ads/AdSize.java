// Stand-in for the ads SDK's AdSize: the banner sizes the app picks from, in dp.
package com.google.android.gms.ads;

public final class AdSize
{
	public static final AdSize BANNER = new AdSize(320, 50);
	public static final AdSize FULL_BANNER = new AdSize(468, 60);
	public static final AdSize LEADERBOARD = new AdSize(728, 90);

	final int width, height;

	AdSize(int width, int height)
	{
		this.width = width;
		this.height = height;
	}
}
