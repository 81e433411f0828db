/*
 * Base activity for screens that carry a banner ad and also load an interstitial and a rewarded
 * ad. On create it builds a banner sized to the visible width, plus two requests, one of them
 * non-personalized. The regular loads wait for the consent check that onResume starts, because its
 * outcome decides which request is used. Failed loads are retried through handler runnables;
 * onPause cancels these, and onResume reloads anything still marked as failed. Shared preferences
 * keep a reward flag with its start time, which hides the banner for seven days, and the time of
 * the last interstitial, which must be more than a day old before another is loaded or shown.
 */
package zaltara.graphiccalculator;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public abstract class AdActivity extends AppCompatActivity {

    static final boolean test = false;
    boolean personalized;

    boolean isDestroyed = false;

    private InterstitialAd mInterstitialAd;
    /**
     * Retries the consent query after a failure; onPause removes any pending run.
     */
    Handler consentHandler = new Handler();
    ConsentRunnable consentRunnable = new ConsentRunnable();
    boolean isPaused = false;
    /**
     * Set once a consent outcome has been applied; while it is false, every onResume asks again.
     */
    boolean consentUpdated = false;

    /**
     * 86,400,000 ms, one day: the minimum gap since the last shown interstitial.
     */
    public static final int INTER_TIME = 86400000;

    /**
     * 604,800,000 ms, seven days: how long a reward keeps the banner hidden.
     */
    public static final int REWARD_TIME = 604800000;

    AdView mAdView;
    AdRequest adRequest;
    AdRequest adRequestUnPersonalized;
    Handler adHandler = new Handler();
    AdRunnable adRunnable = new AdRunnable();
    /**
     * Set by a failed load; onResume reloads while it is still true, which covers a retry that
     * onPause removed.
     */
    boolean adFailed = false;
    boolean intAdFailed = false;
    /**
     * Recomputed on every resume from the stored interstitial time; it gates both loading and
     * showing the interstitial.
     */
    boolean showInter = false;

    /**
     * Set when an interstitial closes, so the next onResume shows InterMessage once and then
     * clears it.
     */
    public boolean interClosed = false;


    protected abstract int getLayoutID();

    public abstract String getBannerId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or the platform rejects it.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutID());

        Rect r = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(r);

        float screenWidth = DimenConverter.pxToDp(r.width());

        String BANNER_AD_UNIT_ID = getBannerId();
        String BANNER_AD_UNIT_ID_inter= getString(R.string.banner_ad_unit_id_int);
        setRewardId(getString(R.string.banner_ad_unit_id_reward));

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(BANNER_AD_UNIT_ID_inter);

        mAdView = new AdView(this);

        // The three width checks cover every value. Below 470 gets BANNER, 470 up to 730 gets
        // FULL_BANNER, and 730 and up gets LEADERBOARD; for example, a width of 600 picks
        // FULL_BANNER with a minimum height of dpToPx(60).
        if(screenWidth < 470){
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(BANNER_AD_UNIT_ID);
            mAdView.setMinimumHeight((int)(DimenConverter.dpToPx(50)));

        }
        if(screenWidth >= 470 && screenWidth < 730){
            mAdView.setAdSize(AdSize.FULL_BANNER);
            mAdView.setAdUnitId(BANNER_AD_UNIT_ID);
            mAdView .setMinimumHeight((int)(DimenConverter.dpToPx(60)));

        }
        if(screenWidth >= 730){
            mAdView.setAdSize(AdSize.LEADERBOARD);
            mAdView.setAdUnitId(BANNER_AD_UNIT_ID);
            mAdView .setMinimumHeight((int)(DimenConverter.dpToPx(90)));
        }

        FrameLayout adaView = (FrameLayout) findViewById(R.id.adHolder);
        FrameLayout.LayoutParams adaParam = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        adaView.addView(mAdView, adaParam);

        adRequest = new AdRequest.Builder().build();

        Bundle extras = new Bundle();
        // The npa extra set to 1 asks the AdMob adapter for non-personalized ads; this request is
        // used whenever personalized is false.
        extras.putString("npa", "1");

        adRequestUnPersonalized = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();

        mAdView.setAdListener(new AdListener(){
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                adFailed = true;

                // No fill means no ad is available right now, so the retry waits 30 seconds; any
                // other error is retried after 1 second.
                if(i==AdRequest.ERROR_CODE_NO_FILL){
                    adHandler.postDelayed(adRunnable, 30000);
                }
                else{
                    adHandler.postDelayed(adRunnable, 1000);
                }

            }
        });

        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                intAdFailed = true;

                if(i==AdRequest.ERROR_CODE_NO_FILL){
                    intAdHandler.postDelayed(intAdRunnable, 30000);
                }
                else{
                    intAdHandler.postDelayed(intAdRunnable, 1000);
                }

            }

            @Override
            public void onAdClosed() {
                interClosed = true;

            }
        });


        // Runs before the flag is read, so an expired reward is cleared first. Consent is not
        // known yet, so personalized is still false and any load started here uses the
        // non-personalized request.
        checkRewardTime();

        SharedPreferences rewardPrefs = getSharedPreferences("graph_reward", MODE_PRIVATE);

        boolean rewarded = rewardPrefs.getBoolean("rewarded", false);

        if(rewarded){
            mAdView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused =  true;
        // Pending retries are dropped while paused, but the failed flags stay set so onResume
        // reloads.
        consentHandler.removeCallbacks(consentRunnable);
        adHandler.removeCallbacks(adRunnable);
        intAdHandler.removeCallbacks(intAdRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused =  false;

        if(!consentUpdated){
            getConsent();
        }

        if(adFailed){
            loadAd();
        }

        if(intAdFailed){
            loadIntAd();
        }

        checkRewardTime();

        SharedPreferences rewardPrefs = getSharedPreferences("graph_reward", MODE_PRIVATE);

        boolean rewarded = rewardPrefs.getBoolean("rewarded", false);

        // changeAddBanner runs only when the banner actually changes visibility, in either
        // direction.
        if(rewarded){
            if((mAdView.getVisibility()==View.VISIBLE)) {
                changeAddBanner();
                mAdView.setVisibility(View.GONE);
            }
        }
        else{
            if((mAdView.getVisibility()==View.GONE)) {
                changeAddBanner();
                mAdView.setVisibility(View.VISIBLE);
            }
        }


        SharedPreferences interstit1 = getSharedPreferences("interstitadd", Context.MODE_PRIVATE);

        long lastInter = interstit1.getLong("lastInterstitial", 0);


        // With no stored time, the default 0 makes diff the full current epoch time, so the first
        // run allows an interstitial; after that, more than 86,400,000 ms must have passed.
        long diff = System.currentTimeMillis()-lastInter;
        if(diff>INTER_TIME){
            showInter=true;
        }
        else{
            showInter = false;
        }

        // Before consent is settled, this load is skipped; the consent callback calls loadIntAd
        // itself.
        if(showInter && consentUpdated){
            loadIntAd();
        }

        if(interClosed){
            InterMessage.show(this);
        }
        interClosed = false;

    }

    @Override
    protected void onDestroy() {
        isDestroyed =  true;
        // Callbacks are removed first so no pending runnable calls loadAd on the destroyed AdView.
        adHandler.removeCallbacks(adRunnable);
        intAdHandler.removeCallbacks(intAdRunnable);
        mAdView.destroy();
        super.onDestroy();
    }

    public abstract void changeAddBanner();

    public abstract void setRewardId(String id);

    public abstract void loadRewardedAd();

    public void showInterstitial() {

        // Shows only if it was allowed at the last resume and is already loaded. The time is
        // written with commit, synchronously, so the next resume sees it.
        if(showInter){
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
                SharedPreferences interstit = getSharedPreferences("interstitadd", Context.MODE_PRIVATE);
                SharedPreferences.Editor e =  interstit.edit();
                e.putLong("lastInterstitial",System.currentTimeMillis());
                e.commit();
            }

        }
    }


    public class IntAdRunnable implements Runnable {
        @Override
        public void run() {
            // The flag is cleared before loading so a new failure can set it again and schedule
            // the next retry.
            intAdFailed=false;
            loadIntAd();
        }
    }


    public class AdRunnable implements Runnable {
        @Override
        public void run() {
            adFailed=false;
            loadAd();
        }
    }

    public void checkRewardTime(){

        SharedPreferences rewardPrefs = getSharedPreferences("graph_reward", MODE_PRIVATE);

        boolean rewarded = rewardPrefs.getBoolean("rewarded", false);

        if(rewarded){

            long currentTime = System.currentTimeMillis();

            long rewardTime = rewardPrefs.getLong("reward_time", 0);

            long diff = currentTime-rewardTime;

            // Example: a reward stored at time T and checked at T plus eight days gives a diff
            // above 604,800,000, so the flag is cleared and the banner is shown and reloaded. A
            // missing reward_time reads as 0, so it expires at once.
            if(diff>REWARD_TIME){
                changeAddBanner();
                rewardPrefs.edit().putBoolean("rewarded",false).commit();
                mAdView.setVisibility(View.VISIBLE);
                loadAd();
            }

        }

    }

    public void getConsent(){
        AdActivity context = this;
        final ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {"pub-0000000000000000"};
        // The answer arrives in a callback, where the outcome is applied and the banner,
        // interstitial and rewarded ads are loaded with the matching request.
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.

                if(!consentUpdated){

                    consentUpdated = true;
                    if(ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown()){ //just to check that we must show the consent in this country.
                        showConsentSelect();

                        switch (consentStatus) {
                            case PERSONALIZED:
                                // Consent status is personalized
                                personalized = true;
                                PrivacySettings.setPrivacySettings(true, true, context);
                                loadAd();
                                loadIntAd();
                                loadRewardedAd();

                                break;
                            case NON_PERSONALIZED:
                                // Consent status is unpersonalized
                                personalized = false;
                                PrivacySettings.setPrivacySettings(true, false, context);
                                loadAd();
                                loadIntAd();
                                loadRewardedAd();
                                break;
                            case UNKNOWN:
                                // Consent status is unknown
                                // perform custom logic to handle unknown consent status
                                if (isPaused) consentUpdated = false;
                                showConsent();
                                break;
                        }

                    }
                    else{
                        // Where no consent prompt is needed, requests are personalized and no
                        // dialog is shown.
                        personalized = true;
                        PrivacySettings.setPrivacySettings(false, true, context);
                        loadAd();
                        loadIntAd();
                        loadRewardedAd();

                    }

                }


            }
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // Retries every 5 seconds while in the foreground; when paused, onResume restarts
                // the query instead.
                if(!isPaused){
                    consentHandler.postDelayed(consentRunnable, 5000);
                }
            }
        });
    }

    public abstract void showConsentSelect();

    public void showConsent() {
        if (!isPaused) {
            ConsentDialogFragment consent = new ConsentDialogFragment();
            AdActivity context = this;
            // Each choice stores the status in the consent library, marks consent as settled and
            // loads all three ads with the matching request.
            consent.setConsentListener(new ConsentDialogFragment.ConsentListener() {
                @Override
                public void setPersonalised() {
                    ConsentInformation.getInstance(getApplicationContext()).setConsentStatus(ConsentStatus.PERSONALIZED);
                    consentUpdated = true;
                    personalized = true;
                    PrivacySettings.setPrivacySettings(true, true, context);
                    loadAd();
                    loadIntAd();
                    loadRewardedAd();
                }

                @Override
                public void setUnpersonalised() {
                    ConsentInformation.getInstance(getApplicationContext()).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                    consentUpdated = true;
                    personalized = false;
                    PrivacySettings.setPrivacySettings(true, false, context);
                    loadAd();
                    loadIntAd();
                    loadRewardedAd();
                }

                @Override
                public void setAdFree() {
                    // Opens the ad-free app's store page in the store app. If that throws, any app
                    // able to view the address is used, and this screen is then finished.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=zaltara.graphiccalculatoradfree"));
                        intent.setPackage("com.android.vending");
                        startActivity(intent);
                    }
                    catch(Exception e){
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=zaltara.graphiccalculatoradfree"));
                        startActivity(intent);
                    }
                    finish();
                }

            });
            consent.show(getSupportFragmentManager(), "tagconsentfrag");
        }
    }


    public void loadAd(){

        SharedPreferences rewardPrefs = getSharedPreferences("graph_reward", MODE_PRIVATE);

        boolean rewarded = rewardPrefs.getBoolean("rewarded", false);

        // While a reward is active, the banner is never requested.
        if(!rewarded){
            if(personalized){
                mAdView.loadAd(adRequest);

            }
            else{
                mAdView.loadAd(adRequestUnPersonalized);

            }
        }


    }

    public void loadIntAd(){

        // An interstitial is requested only when the one-day gap had passed at the last resume.
        if(showInter) {
            if(personalized){
                mInterstitialAd.loadAd(adRequest);
            }
            else{
                mInterstitialAd.loadAd(adRequestUnPersonalized);
            }
        }

    }



    public class ConsentRunnable implements Runnable {
        @Override
        public void run() {
            // Consent may have been settled since this was posted, so it is checked again.
            if (!consentUpdated) {
                getConsent();
            }
        }
    }

    /**
     * Declared last, but still set up at construction, before onCreate or any listener uses them.
     */
    Handler intAdHandler = new Handler();
    IntAdRunnable intAdRunnable = new IntAdRunnable();
}
