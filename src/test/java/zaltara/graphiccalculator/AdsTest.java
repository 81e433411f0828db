/*
 * Robolectric tests of the ad flow. They cover the consent dialog and how each answer shapes the
 * banner requests and the stored ad metadata. They check that the interstitial shows at most once
 * a day and its follow-up message only once. They also cover the calculator's reward-video
 * suggestion and the seven days without banners after a rewarded video. Time rules are tested by
 * writing timestamps moved back by whole or half days into shared preferences, then opening a
 * fresh screen with the SettingsTest and CalcTestSupport helpers.
 */
package zaltara.graphiccalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AdsTest
{
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    static final long DAY = 86400000L;

    static ConsentDialogFragment consentDialog(SettingsActivity screen)
    {
        // The consent dialog is found by its fragment tag. This returns null when the screen did
        // not ask.
        return (ConsentDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("tagconsentfrag");
    }

    static void choose(SettingsActivity screen, int button)
    {
        // The click is followed by idle so that fragment transactions and posted work from the
        // choice finish before the test checks anything.
        consentDialog(screen).getDialog().findViewById(button).performClick();
        SettingsTest.idle();
    }

    static String unityConsent()
    {
        // Reads the consent value stored in the unityads_metadata preferences. It is null if no
        // choice has ever been written.
        return RuntimeEnvironment.getApplication().getSharedPreferences("unityads_metadata", Context.MODE_PRIVATE).getString("gdpr.consent", null);
    }

    @Test
    public void consentIsAskedOnceStoredAndDecidesTheAdRequests()
    {
        SettingsActivity screen = SettingsTest.openSettings().get();
        assertNotNull(consentDialog(screen));
        // No banner is requested while consent is still unanswered.
        assertNull(screen.mAdView.lastRequest);
        choose(screen, R.id.consentButtonUnpersonalized);
        // The non-personalized answer adds an AdMob extras bundle with npa set to "1", and stores
        // "false" as the other network's consent.
        assertEquals("1", screen.mAdView.lastRequest.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        assertEquals("false", unityConsent());

        // The next ad screen does not ask again and keeps to the choice.
        screen = SettingsTest.openSettings().get();
        // The stored answer stops a new screen from asking again, and its first request already
        // carries npa.
        assertNull(consentDialog(screen));
        assertEquals("1", screen.mAdView.lastRequest.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));

        // Settings asks again on request.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.consentChange).getVisibility());
        screen.findViewById(R.id.consentChange).performClick();
        SettingsTest.idle();
        choose(screen, R.id.consentButtonPersonalized);
        // The personalized answer sends a request with no AdMob extras bundle at all, and it is
        // stored as "true".
        assertNull(screen.mAdView.lastRequest.getNetworkExtrasBundle(AdMobAdapter.class));
        assertEquals("true", unityConsent());
        // A newly opened screen reads the personalized choice back from storage.
        assertTrue(SettingsTest.openSettings().get().personalized);

        // The ad-free choice opens the store and closes the screen.
        screen.findViewById(R.id.consentChange).performClick();
        SettingsTest.idle();
        choose(screen, R.id.consentButtonAdfree);
        // Choosing ad-free starts a view intent for the store page of the ad-free package.
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=zaltara.graphiccalculatoradfree", store.getDataString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theInterstitialShowsOnceADayAndItsMessageOnce()
    {
        // Consent is set beforehand so the screen opens without the consent dialog.
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setConsentStatus(ConsentStatus.PERSONALIZED);
        ActivityController<SettingsActivity> controller = SettingsTest.openSettings();
        SettingsActivity screen = controller.get();
        SharedPreferences inter = screen.getSharedPreferences("interstitadd", Context.MODE_PRIVATE);
        screen.showInterstitial();
        SettingsTest.idle();
        // The default of 0 means a missing timestamp fails the check below.
        long shown = inter.getLong("lastInterstitial", 0);
        assertTrue(shown > System.currentTimeMillis() - DAY);

        // Closing the ad brings the message when the screen comes back.
        controller.pause().resume();
        SettingsTest.idle();
        InterMessageDialogFragment message = (InterMessageDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("tagintermessfrag");
        assertEquals(screen.getString(R.string.inter_message_text), message.helpText);
        message.getDialog().findViewById(R.id.closeHelp).performClick();
        SettingsTest.idle();

        // Within the day no interstitial shows, and the message never shows again.
        controller = SettingsTest.openSettings();
        screen = controller.get();
        screen.showInterstitial();
        // Within the same day showInterstitial leaves the stored time unchanged, so it did not
        // show.
        assertEquals(shown, inter.getLong("lastInterstitial", 0));
        // The closed-ad flag is set by hand so the resume takes the message path. The message
        // still stays away because it was already shown.
        screen.interClosed = true;
        controller.pause().resume();
        SettingsTest.idle();
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("tagintermessfrag"));

        // Moving the timestamp back one day plus one second puts it just outside the one-day
        // window, so the next call shows the interstitial and writes a new time.
        inter.edit().putLong("lastInterstitial", System.currentTimeMillis() - DAY - 1000).commit();
        screen = SettingsTest.openSettings().get();
        screen.showInterstitial();
        assertTrue(inter.getLong("lastInterstitial", 0) > System.currentTimeMillis() - DAY);
    }

    /** Checks the help message shown and closes it, ticking "don't show again" if asked. */
    static void closeHelp(androidx.appcompat.app.AppCompatActivity screen, int text, boolean dontShow)
    {
        // The reward messages share the fragment tag tagratemessfrag.
        HelpDialogFragment help = (HelpDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("tagratemessfrag");
        assertEquals(screen.getString(text), help.helpText);
        help.checkBox.setChecked(dontShow);
        help.getDialog().findViewById(R.id.closeHelp).performClick();
        SettingsTest.idle();
    }

    @Test
    public void aVideoNotYetLoadedIsExplained()
    {
        // Until consent is answered no video is loaded.
        SettingsActivity screen = SettingsTest.openSettings().get();
        SettingsTest.tap(screen, R.string.settings_reward_watch);
        closeHelp(screen, R.string.reward_video_not_loaded, false);
        // With no video loaded, the reward flag stays unset.
        assertFalse(screen.getSharedPreferences("graph_reward", Context.MODE_PRIVATE).getBoolean("rewarded", false));
    }

    @Test
    public void theCalculatorSuggestsTheVideoEveryFiveDaysFromTheThirdDay()
    {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences message = context.getSharedPreferences("reward_message", Context.MODE_PRIVATE);
        // The calculator's first-run help is turned off so that only the reward message can appear
        // under this tag.
        context.getSharedPreferences("helpShow", Context.MODE_PRIVATE).edit().putBoolean("CalculatorActivity", false).commit();
        // An install time 1.5 days ago is still before the third day, so no suggestion appears.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).firstInstallTime = System.currentTimeMillis() - DAY - DAY / 2;
        assertNull(CalcTestSupport.open().get().getSupportFragmentManager().findFragmentByTag("tagratemessfrag"));
        // 2.5 days after install falls on the third day, so the suggestion shows and records when
        // it did.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).firstInstallTime = System.currentTimeMillis() - 2 * DAY - DAY / 2;
        CalculatorActivity calculator = CalcTestSupport.open().get();
        closeHelp(calculator, R.string.reward_message_text, false);
        // Right after being shown, the suggestion does not come back.
        assertNull(CalcTestSupport.open().get().getSupportFragmentManager().findFragmentByTag("tagratemessfrag"));
        // 4.5 days since the last suggestion is under five, so none shows. At 5.5 days below, one
        // shows again.
        message.edit().putLong("lastRewardShow", System.currentTimeMillis() - 4 * DAY - DAY / 2).commit();
        assertNull(CalcTestSupport.open().get().getSupportFragmentManager().findFragmentByTag("tagratemessfrag"));
        message.edit().putLong("lastRewardShow", System.currentTimeMillis() - 5 * DAY - DAY / 2).commit();
        calculator = CalcTestSupport.open().get();
        closeHelp(calculator, R.string.reward_message_text, true);
        // Even with the last-shown time reset to 0, the ticked "don't show again" keeps it away.
        message.edit().putLong("lastRewardShow", 0).commit();
        assertNull(CalcTestSupport.open().get().getSupportFragmentManager().findFragmentByTag("tagratemessfrag"));
    }

    @Test
    public void theRewardedVideoHidesTheBannersForSevenDays()
    {
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setConsentStatus(ConsentStatus.PERSONALIZED);
        ActivityController<SettingsActivity> controller = SettingsTest.openSettings();
        SettingsActivity screen = controller.get();
        // Before any reward, the banner sits in adHolder and is visible.
        assertEquals(screen.findViewById(R.id.adHolder), screen.mAdView.getParent());
        assertEquals(View.VISIBLE, screen.mAdView.getVisibility());
        SettingsTest.tap(screen, R.string.settings_reward_watch);
        SharedPreferences reward = screen.getSharedPreferences("graph_reward", Context.MODE_PRIVATE);
        // Watching the video sets the rewarded flag in graph_reward.
        assertTrue(reward.getBoolean("rewarded", false));
        // The banner is hidden on resume, and a newly opened screen starts with it hidden too.
        controller.pause().resume();
        assertEquals(View.GONE, screen.mAdView.getVisibility());
        assertEquals(View.GONE, SettingsTest.openSettings().get().mAdView.getVisibility());

        // Settings now says the reward is earned, until told not to.
        SettingsTest.tap(screen, R.string.settings_reward_watch);
        // While rewarded, the watch entry shows the reward-earned message. Ticking "don't show
        // again" stops it on the next tap.
        closeHelp(screen, R.string.reward_earned, true);
        SettingsTest.tap(screen, R.string.settings_reward_watch);
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("tagratemessfrag"));

        // After 7 days the banners come back.
        reward.edit().putLong("reward_time", System.currentTimeMillis() - 7 * DAY - 1000).commit();
        screen = SettingsTest.openSettings().get();
        assertEquals(View.VISIBLE, screen.mAdView.getVisibility());
        assertFalse(reward.getBoolean("rewarded", true));
        assertNotNull(screen.mAdView.lastRequest);
    }
}
