// Stand-in for the consent library's ConsentInformation: no server tells the region, so every
// request counts as in the EEA or unknown; the status last set is kept in SharedPreferences and
// answered on the main thread (UNKNOWN until one is set).
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation
{
	final SharedPreferences prefs;

	ConsentInformation(Context context)
	{
		prefs = context.getApplicationContext().getSharedPreferences("consent_information", Context.MODE_PRIVATE);
	}

	public static ConsentInformation getInstance(Context context)
	{
		return new ConsentInformation(context);
	}

	public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener)
	{
		ConsentStatus status = ConsentStatus.valueOf(prefs.getString("status", ConsentStatus.UNKNOWN.name()));
		new Handler(Looper.getMainLooper()).post(() -> listener.onConsentInfoUpdated(status));
	}

	public boolean isRequestLocationInEeaOrUnknown() {return true;}

	public void setConsentStatus(ConsentStatus status)
	{
		prefs.edit().putString("status", status.name()).apply();
	}
}
