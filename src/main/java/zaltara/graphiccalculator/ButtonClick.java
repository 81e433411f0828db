package zaltara.graphiccalculator;

import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;

/**
 * Key feedback shared by every screen: a click at MainActivity.volume out of MAX_VOLUME (0 is
 * silent) and a vibration of MainActivity.vibLength ms when that is above 0. Each screen sets it in
 * onStart and removes it in onStop; the next screen's onStart runs before the last one's onStop,
 * so a use count keeps the application context until the last screen stops.
 */
public class ButtonClick
{
    private static Context context;
    private static int users = 0;

    public static void set(Context c)
    {
        users++;
        context = c.getApplicationContext();
    }

    public static void remove()
    {
        // A mode change recreates a screen without onStop, so the count never goes below 0.
        if (users > 0) users--;
        if (users == 0) context = null;
    }

    public static void playSound()
    {
        if (context == null) return;
        if (MainActivity.volume > 0)
        {
            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audio != null) audio.playSoundEffect(AudioManager.FX_KEY_CLICK, (float) MainActivity.volume / MainActivity.MAX_VOLUME);
        }
        if (MainActivity.vibLength > 0)
        {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) vibrator.vibrate(MainActivity.vibLength);
        }
    }
}
