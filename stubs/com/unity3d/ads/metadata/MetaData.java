// Stand-in for Unity Ads' MetaData: commit() keeps the entries set (such as "gdpr.consent") in
// SharedPreferences, where the ad SDK would read them.
package com.unity3d.ads.metadata;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class MetaData
{
	final Context context;
	final Map<String, Object> entries = new HashMap<>();

	public MetaData(Context context)
	{
		this.context = context;
	}

	public void set(String key, Object value)
	{
		entries.put(key, value);
	}

	public void commit()
	{
		SharedPreferences.Editor editor = context.getSharedPreferences("unityads_metadata", Context.MODE_PRIVATE).edit();
		for (Map.Entry<String, Object> entry : entries.entrySet()) editor.putString(entry.getKey(), String.valueOf(entry.getValue()));
		editor.apply();
	}
}
