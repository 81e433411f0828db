/*
 * Runs the app's start menu: it builds a full screen layout, decides from stored preferences and
 * install age whether to show the rate prompt or the new calculator prompt, and sets the shared
 * static strings (undefined text, decimal marker, phone language) that other screens read.
 * onCreate and onResume both choose those strings, and onResume also relabels the menu and fits
 * the title size. Menu buttons play a click and start the matching screen, and the two dialog
 * callbacks record each answer in the graphcalcsettingsrate preferences that onCreate reads on
 * later launches.
 */
package zaltara.graphiccalculator;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

public class MainActivity extends AppCompatActivity implements RateAppDialogFragment.RateAppListener, NewCalcDialogFragment.NewCalcListener
{
    public static boolean forceEnglish = false;    // true forces English text
    public static long vibLength;
    public static float density, scaledDensity; // Screen density settings
    public static boolean impMult = false;
    public static int DRGColor;
    public static int HDOBColor;
    public static int logicBits;
    static int toastPos;   // toast position
    static float dialogDim = 0.4f;
    public static int statusBarHeight;  // Status bar height
    /**
     * Reset to the locale's three letter ISO 639-2 code in both onCreate and onResume, so a locale
     * change is picked up on return.
     */
    public static String phoneLanguage = "";            // Language setting

    boolean rateShow = true;            // controls showing of rate app
    boolean newCalcShow = true;         // controls showing of new calculator

    static final int MAX_VOLUME = 20;   // Maximum volume setting
    static int volume = 10;             // Volume setting

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        // sets the volume control keys to adjust the media volume
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Prompt bookkeeping lives in its own preferences file, separate from the
        // graphcalcsettings file read below for display settings.
        SharedPreferences settings = getSharedPreferences("graphcalcsettingsrate", Context.MODE_PRIVATE);
        rateShow = settings.getBoolean("rateShow", rateShow);     // If false rate app will not appear
        newCalcShow = settings.getBoolean("newCalcShow", newCalcShow);  // If false new calculator will not appear

        long elapse = 0;
        // If the package lookup fails, elapse stays 0, so installElapse becomes the days since the
        // epoch, far past both windows below, and neither prompt appears.
        try{elapse = getPackageManager().getPackageInfo(getPackageName(), 0).firstInstallTime;} catch (Exception ignored){}
        // Integer division truncates, so 20.9 days since install counts as 20; 1000*60*60*24 is
        // 86,400,000 and fits an int.
        long installElapse = (System.currentTimeMillis() - elapse) / (1000*60*60*24); // Days since install
        // With no stored lastShow, the default 0 makes this gap tens of thousands of days, so the
        // first launch inside the window qualifies.
        long answerElapse = (System.currentTimeMillis() - settings.getLong("lastShow", 0)) / (1000*60*60*24); // Days since last answer
        long answerElapse2 = (System.currentTimeMillis() - settings.getLong("lastNewShow", 0)) / (1000*60*60*24); // Days since last answer

        // The rate prompt needs an install age of 16 to 49 whole days and more than 5 days since
        // the last answer; at age 20 with an answer 6 days ago it shows, with an answer 5 days ago
        // it does not.
        if (rateShow && installElapse > 15 && installElapse < 50 && answerElapse > 5) launchRateApp();
        // The new calculator window is install days 2 to 9 with more than 3 days since its last
        // answer; it cannot overlap the 16 to 49 day rate window, so one launch shows at most one
        // prompt.
        if (newCalcShow && installElapse > 1 && installElapse < 10 && answerElapse2 > 3) launchNewCalc();

        phoneLanguage = Locale.getDefault().getISO3Language();  // Sets the default language of the phone
        settings = getSharedPreferences("graphcalcsettings", Context.MODE_PRIVATE);
        // English text is used only when forceEnglish is set and Validity.isLanguage() also
        // returns true; otherwise resource strings for the device locale are used.
        if (forceEnglish && Validity.isLanguage())      // English forced
        {
            CalculatorActivity.undefined = "undefined";
            CalculatorActivity.decimalMarker = settings.getString("decimalmarker", "\u00B7"); // default decimal marker (middle dot)
        }
        else                                            // Translated text
        {
            CalculatorActivity.undefined = getString(R.string.undefined);
            // In both branches a stored decimal marker takes priority over the default.
            CalculatorActivity.decimalMarker = settings.getString("decimalmarker", getString(R.string.decimalpoint));
        }
        (findViewById(R.id.toplevel)).getViewTreeObserver().addOnGlobalLayoutListener(new MenuSetup(this));
    }

    // Sets language and decimal separator
    @Override
    protected void onResume()
    {
        // The same selection is repeated on every resume, so the labels and shared strings are
        // applied again each time the menu returns to the front.
        super.onResume();
        SharedPreferences settings = getSharedPreferences("graphcalcsettings", Context.MODE_PRIVATE);
        phoneLanguage = Locale.getDefault().getISO3Language();  // Sets the default language of the phone
        if (forceEnglish && Validity.isLanguage())      // English forced
        {
            // Menu items with English translation
            ((TextView)findViewById(R.id.mainTitle)).setText("Graphic Calculator");
            ((TextView)findViewById(R.id.menu_graph)).setText("Graph");
            ((TextView)findViewById(R.id.menu_3d_graph)).setText("3d Graph");
            ((TextView)findViewById(R.id.menu_calculator)).setText("Calculator");
            ((TextView)findViewById(R.id.menu_distributions)).setText("Distributions");
            ((TextView)findViewById(R.id.menu_statistics)).setText("Statistics");
            ((TextView)findViewById(R.id.menu_settings)).setText("Settings");
            CalculatorActivity.undefined = "undefined";
            CalculatorActivity.decimalMarker = settings.getString("decimalmarker", "\u00B7"); // default decimal marker (middle dot)
        }
        else                                            // Translated text
        {
            // Menu items with native language translation
            ((TextView)findViewById(R.id.mainTitle)).setText(getString(R.string.app_name));
            ((TextView)findViewById(R.id.menu_graph)).setText(getString(R.string.Graph));
            ((TextView)findViewById(R.id.menu_3d_graph)).setText(getString(R.string.Graph3d));
            ((TextView)findViewById(R.id.menu_calculator)).setText(getString(R.string.Calculator));
            ((TextView)findViewById(R.id.menu_distributions)).setText(getString(R.string.Distributions));
            ((TextView)findViewById(R.id.menu_statistics)).setText(getString(R.string.Statistics));
            ((TextView)findViewById(R.id.menu_settings)).setText(getString(R.string.Settings));
            CalculatorActivity.undefined = getString(R.string.undefined);
            CalculatorActivity.decimalMarker = settings.getString("decimalmarker", getString(R.string.decimalpoint));
        }

        // Automatically sets text size to fit box
        TextView mt = (TextView)findViewById(R.id.mainTitle);
        // The title is fitted to 80% of its width and 65% of its height only after its text is
        // chosen, so the fit matches the words shown; scaledDensity converts the result to sp.
        Paint paint = new Paint(); paint.set(mt.getPaint());
        float textsize = TextSize.textSizeForRect(mt.getText().toString(), paint, mt.getWidth() * 0.8F, mt.getHeight() * 0.65F)/MainActivity.scaledDensity;
        mt.setTextSize(textsize);
    }

    @Override
    protected void onStop()
    {super.onStop(); ButtonClick.remove();}

    @Override
    protected void onStart()
    {super.onStart(); ButtonClick.set(this);}

    //Goes to the graph activity
    public void graphSelect(View v)
    {ButtonClick.playSound(); startActivity(new Intent(MainActivity.this, MainGraphActivity.class));}

    //Goes to the 3d graph activity
    public void threeDGraphSelect(View v)
    {ButtonClick.playSound(); startActivity(new Intent(MainActivity.this, Main3DGraphActivity.class));}

    //Goes to the calculator activity
    public void calculatorSelect(View v)
    {
        // The calculator opens in REAL mode, passed through the mode extra.
        ButtonClick.playSound(); Intent myIntent = new Intent(MainActivity.this, CalculatorActivity.class);
        myIntent.putExtra("mode", CalculatorActivity.REAL); startActivity(myIntent);
    }

    //Goes to the statistics activity
    public void statisticsSelect(View v)
    {ButtonClick.playSound(); startActivity(new Intent(MainActivity.this, StatisticsActivity.class));}

    //Goes to the distribution activity
    public void distributionSelect(View v)
    {ButtonClick.playSound(); startActivity(new Intent(MainActivity.this, DistributionActivity.class));}

    //goes to the settings activity
    public void settingsSelect(View v)
    {ButtonClick.playSound(); startActivity(new Intent(MainActivity.this, SettingsActivity.class));}


    public void launchRateApp()
    {
        RateAppDialogFragment rateAppFragment = new RateAppDialogFragment();
        rateAppFragment.show(getSupportFragmentManager(), "tagrateappfrag");
    }

    @Override
    public void onRateClose(boolean noAsk, boolean love)
    {
        SharedPreferences settings = getSharedPreferences("graphcalcsettingsrate", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // lastShow is stamped on every close, so even a plain dismissal restarts the 5 day gap
        // checked in onCreate.
        editor.putLong("lastShow", System.currentTimeMillis());
        // Either declining further prompts or choosing love turns the rate prompt off for good.
        if (noAsk || love) {rateShow = false; editor.putBoolean("rateShow", false);}
        editor.apply();
        // The store page is first opened with the store app's package set; if that start throws,
        // as when the store app is absent, the same link is opened without a package so any viewer
        // can handle it.
        if (love) try {Intent i = new Intent(Intent.ACTION_VIEW); i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())); i.setPackage("com.android.vending"); startActivity(i);}
        catch (Exception e) {Intent i = new Intent(Intent.ACTION_VIEW); i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())); startActivity(i);}
    }

    public void launchNewCalc()
    {
        NewCalcDialogFragment newCalcFragment = new NewCalcDialogFragment();
        newCalcFragment.show(getFragmentManager(), "tagnewcalcfrag");
    }

    @Override
    public void onNewCalcClose(boolean noAsk, boolean wantNew)
    {
        SharedPreferences settings = getSharedPreferences("graphcalcsettingsrate", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // lastNewShow is stamped on every close, restarting the 3 day gap.
        editor.putLong("lastNewShow", System.currentTimeMillis());
        // Unlike the rate prompt, only noAsk stops this prompt; wanting the new calculator alone
        // leaves it enabled.
        if (noAsk) {newCalcShow = false; editor.putBoolean("newCalcShow", false);}
        // commit writes synchronously, where onRateClose uses apply.
        editor.commit();
        // Opens another app's store listing, with the same store app first, plain view fallback
        // order as onRateClose.
        if (wantNew) try {Intent i = new Intent(Intent.ACTION_VIEW); i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + "zaltara.scientificcalculatorprof")); i.setPackage("com.android.vending"); startActivity(i);}
        catch (Exception e) {Intent i = new Intent(Intent.ACTION_VIEW); i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + "zaltara.scientificcalculatorprof")); startActivity(i);}
    }
}
