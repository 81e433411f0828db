/*
 * Decides from stored preferences and the install time whether to show the reward message. When it
 * is due, it shows the message in a HelpDialogFragment. This method only reads the
 * "reward_message" preferences.
 */
package zaltara.graphiccalculator;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class RewardMessage {

    public static void show(AppCompatActivity activity) {

        SharedPreferences prfs = activity.getSharedPreferences("reward_message", Context.MODE_PRIVATE);
        // The defaults (true and 0) make an untouched preference file count as "never shown".
        boolean rewardShow = prfs.getBoolean("rewardShow", true);
        long lastRewardShow = prfs.getLong("lastRewardShow", 0L);
        long firstInstallTime;

        try
        {
            firstInstallTime = activity.getPackageManager().getPackageInfo(activity.getPackageName(),0).firstInstallTime;
        }
        catch (Exception e)
        {
            // If the install time cannot be read, it falls back to 0, which makes installDays very
            // large so the install-age check passes.
            firstInstallTime = 0L;
        }

        long msToday = System.currentTimeMillis();
        // Whole days, truncated. For example, 4.9 days comes out as 4, so the message stays hidden
        // until a full 5 days have passed.
        long days = (msToday - lastRewardShow)/86400000L;
        // 47 hours gives 1 here, which fails the installDays > 1 test below.
        long installDays = (msToday - firstInstallTime)/86400000L;


        if (rewardShow && installDays > 1 && days > 4) {

            //Show reward text at most every 5 days, and not in the first 2 days after install
            HelpDialogFragment helpDialogFragment = new HelpDialogFragment();
            Bundle b = new Bundle();
            b.putString("helpText",activity.getString(R.string.reward_message_text));
            b.putInt("index", 253571);
            helpDialogFragment.setArguments(b);
            helpDialogFragment.show(activity.getSupportFragmentManager(), "tagratemessfrag");

        }

    }
}
