/*
 * Shows a message dialog until the user closes it once. show reads the "interShow" flag from the
 * "inter_message" preferences; while the flag is true, which is the default, it opens
 * InterMessageDialogFragment with the message text. Closing the dialog calls the listener, which
 * stores false, so later calls to show do nothing.
 */
package zaltara.graphiccalculator;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class InterMessage
{
	/**
	 * Listener for the intermessage dialog
	 */
	public static class InterMessageListener implements zaltara.graphiccalculator.InterMessageDialogFragment.InterMessageListener
	{
		Activity activity;

		public InterMessageListener(Activity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onInterMessageClose()
		{
			SharedPreferences prefs = activity.getSharedPreferences("inter_message", Context.MODE_PRIVATE);
			// commit() writes synchronously, so the flag is saved before the method returns.
			prefs.edit().putBoolean("interShow", false).commit();
		}
	}

	public static void show(AppCompatActivity activity)
	{
		SharedPreferences prefs = activity.getSharedPreferences("inter_message", Context.MODE_PRIVATE);
		boolean show = prefs.getBoolean("interShow", true);
		if (show)
		{
			InterMessageDialogFragment i = new InterMessageDialogFragment();
			i.setListener(new InterMessageListener(activity));
			// The text is passed through the fragment's arguments under "messageText", so it is
			// still there if the fragment is recreated.
			Bundle bundle = new Bundle();
			bundle.putString("messageText", activity.getString(R.string.inter_message_text));
			i.setArguments(bundle);
			i.show(activity.getSupportFragmentManager(), "tagintermessfrag");
		}
	}
}
