// Stand-in for the ads SDK's AdRequest: keeps the network extras (npa=1 for non-personalised ads).
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only network extras, unlike the SDK's AdRequest, which also carries keywords.
 */
public class AdRequest
{
	public static final int ERROR_CODE_NO_FILL = 3;

	final Map<Class<?>, Bundle> networkExtras;

	AdRequest(Map<Class<?>, Bundle> networkExtras)
	{
		this.networkExtras = networkExtras;
	}

	public Bundle getNetworkExtrasBundle(Class<?> adapter)
	{
		return networkExtras.get(adapter);
	}

	public static class Builder
	{
		final Map<Class<?>, Bundle> networkExtras = new HashMap<>();

		public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras)
		{
			networkExtras.put(adapter, extras);
			return this;
		}

		public AdRequest build()
		{
			return new AdRequest(new HashMap<>(networkExtras));
		}
	}
}
