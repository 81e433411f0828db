/*
 * Shows a full-screen table of values for up to five functions, A to E, starting at startX with
 * step deltaX. Each function arrives in the intent as a display string with parallel sign and
 * number arrays, plus a checked flag; the angle mode and key preference come from shared
 * preferences. onCreate passes these to the Table view and builds the key boxes. The lifecycle
 * callbacks cancel the table's pending flinger posts and pair the ButtonClick set and remove
 * calls.
 */
package zaltara.graphiccalculator;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

/*
 * This is the table activity. It fills the screen with a table holding
 * the values of the functions at various x-values.
 */
public class TableActivity extends AppCompatActivity implements HelpDialogFragment.HelpListener {

    /**
     * Per-function data for A to E. The signs and numbers arrays go straight to the Table setters,
     * and the eq strings are display text; a null eq string is treated as a syntax error for that
     * function.
     */
    int signsa[], signsb[], signsc[], signsd[], signse[];
    double numbersa[], numbersb[], numbersc[], numbersd[], numberse[];
    String eqA, eqB, eqC, eqD, eqE;
    boolean checkedA = false, checkedB = false, checkedC = false,
            checkedD = false, checkedE = false, graphKey = false;
    /**
     * These defaults apply when the intent omits startX or deltaX: start at 0 with a step of 1.
     */
    double startX = 0, deltaX = 1;
    Table table;
    TextView keya, keyb, keyc, keyd, keye;
    /**
     * The angle mode is read from the "graphcalcsettings" preferences, defaults to degrees, and is
     * handed to the table.
     */
    int DRGState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so the no-title and fullscreen
        // setup comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_table);
        // While this activity is in front, the hardware volume keys adjust the media stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Retrieve intent packages.
        Intent intent = getIntent();
        eqA = intent.getStringExtra("graphcalca");
        signsa = intent.getIntArrayExtra("signsa");
        numbersa = intent.getDoubleArrayExtra("numbersa");
        eqB = intent.getStringExtra("graphcalcb");
        signsb = intent.getIntArrayExtra("signsb");
        numbersb = intent.getDoubleArrayExtra("numbersb");
        eqC = intent.getStringExtra("graphcalcc");
        signsc = intent.getIntArrayExtra("signsc");
        numbersc = intent.getDoubleArrayExtra("numbersc");
        eqD = intent.getStringExtra("graphcalcd");
        signsd = intent.getIntArrayExtra("signsd");
        numbersd = intent.getDoubleArrayExtra("numbersd");
        eqE = intent.getStringExtra("graphcalce");
        signse = intent.getIntArrayExtra("signse");
        numberse = intent.getDoubleArrayExtra("numberse");
        // When an extra is absent, each boolean falls back to its field's current value, which is
        // false.
        checkedA = intent.getBooleanExtra("checkedA", checkedA);
        checkedB = intent.getBooleanExtra("checkedB", checkedB);
        checkedC = intent.getBooleanExtra("checkedC", checkedC);
        checkedD = intent.getBooleanExtra("checkedD", checkedD);
        checkedE = intent.getBooleanExtra("checkedE", checkedE);
        startX = intent.getDoubleExtra("startX", startX);
        deltaX = intent.getDoubleExtra("deltaX", deltaX);

        // Get DRG state and graphKey boolean choice.
        SharedPreferences prefs = getSharedPreferences("graphcalcsettings", MODE_PRIVATE);
        graphKey = prefs.getBoolean("graphKey", graphKey);
        DRGState = prefs.getInt("drg", CalculatorActivity.DEGREES);

        //initialize
        table = (Table) findViewById(R.id.functionTable);
        Typeface myFont = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        table.setFont(myFont);
        table.setDRGState(DRGState);
        table.setStartX(startX);
        table.setDeltaX(deltaX);
        keya = (TextView) findViewById(R.id.eqboxa);
        keya.setTypeface(myFont);
        keyb = (TextView) findViewById(R.id.eqboxb);
        keyb.setTypeface(myFont);
        keyc = (TextView) findViewById(R.id.eqboxc);
        keyc.setTypeface(myFont);
        keyd = (TextView) findViewById(R.id.eqboxd);
        keyd.setTypeface(myFont);
        keye = (TextView) findViewById(R.id.eqboxe);
        keye.setTypeface(myFont);
        keya.setTextColor(Color.BLACK);
        keyb.setTextColor(Color.BLACK);
        keyc.setTextColor(Color.BLACK);
        keyd.setTextColor(Color.BLACK);
        keye.setTextColor(Color.BLACK);

        // Add equations to table.
        if(eqA != null) table.setEqA(signsa, numbersa);
        // An equation is given to the table only when its string arrived. A null string leaves
        // that slot unset, whatever its signs and numbers arrays hold.
        if(eqB != null) table.setEqB(signsb, numbersb);
        if(eqC != null) table.setEqC(signsc, numbersc);
        if(eqD != null) table.setEqD(signsd, numbersd);
        if(eqE != null) table.setEqE(signse, numberse);

        // Show help, if the user desires.
        SharedPreferences helpShow = getSharedPreferences("helpShow", MODE_PRIVATE);
        // The help dialog keeps appearing until onHelpClose stores false under the "TableActivity"
        // key of the "helpShow" preferences; a missing key counts as true.
        boolean showHelp = helpShow.getBoolean("TableActivity", true);
        if(showHelp) {
            HelpDialogFragment helpFrag = new HelpDialogFragment();
            Bundle arguments = new Bundle();
            arguments.putString("helpText", getString(R.string.HelpTable));
            helpFrag.setArguments(arguments);
            helpFrag.show(getSupportFragmentManager(), "taghelpfrag");
        }

        // Fill in key boxes.
        if(checkedA && (graphKey || eqA == null)) {
            // A checked function gets a key box when graphKey is on, or, whatever graphKey says,
            // when its string is null, so the syntax error is still shown. For example, checkedA
            // true, graphKey false and eqA null shows "A: " plus the error text. Otherwise the
            // function's scroll wrapper is removed from the graphkey layout.
            if(eqA == null) keya.setText("A: "+getString(R.string.ssyntaxerror));
            else keya.setText(eqA);
        } else ((LinearLayout)findViewById(R.id.graphkey)).removeView(findViewById(R.id.scrolleqa));
        if(checkedB && (graphKey || eqB == null)) {
            if(eqB == null) keyb.setText("B: "+getString(R.string.ssyntaxerror));
            else keyb.setText(eqB);
        } else ((LinearLayout)findViewById(R.id.graphkey)).removeView(findViewById(R.id.scrolleqb));
        if(checkedC && (graphKey || eqC == null)) {
            if(eqC == null) keyc.setText("C: "+getString(R.string.ssyntaxerror));
            else keyc.setText(eqC);
        } else ((LinearLayout)findViewById(R.id.graphkey)).removeView(findViewById(R.id.scrolleqc));
        if(checkedD && (graphKey || eqD == null)) {
            if(eqD == null) keyd.setText("D: "+getString(R.string.ssyntaxerror));
            else keyd.setText(eqD);
        } else ((LinearLayout)findViewById(R.id.graphkey)).removeView(findViewById(R.id.scrolleqd));
        if(checkedE && (graphKey || eqE == null)) {
            if(eqE == null) keye.setText("E: "+getString(R.string.ssyntaxerror));
            else keye.setText(eqE);
        } else ((LinearLayout)findViewById(R.id.graphkey)).removeView(findViewById(R.id.scrolleqe));

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The device language is recorded before the override below, so it reflects the phone
        // setting even when English is forced.
        MainActivity.phoneLanguage = Locale.getDefault().getISO3Language();

        // Change to English.
        if(MainActivity.forceEnglish && Validity.isLanguage()) {
            // The locale becomes English (GB) only when forceEnglish is set and
            // Validity.isLanguage() returns true.
            Locale locale = new Locale("en", "GB");
            Configuration config = new Configuration();
            // API 17 and newer wrap the context in a new configuration. Older versions update the
            // base resources in place through the deprecated locale field.
            if (Build.VERSION.SDK_INT >= 17) {
                config.setLocale(locale);
                newBase = newBase.createConfigurationContext(config);
            } else {
                config.locale = locale;
                newBase.getResources().updateConfiguration(config, newBase.getResources().getDisplayMetrics());
            }
        }
        // The context, possibly replaced above, must reach super.attachBaseContext so the
        // activity's resources use it.
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pending posts of the table's flinger runnable are cancelled so it stops running while
        // the activity is paused.
        table.handler.removeCallbacks(table.flinger);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This call pairs with ButtonClick.set in onStart, bracketing the visible part of the
        // lifecycle.
        ButtonClick.remove();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ButtonClick.set(this);
    }

    @Override
    public void onHelpClose(boolean dontShow, int tag) {
        // Don't show help again.
        if(dontShow) {
            SharedPreferences helpShow = getSharedPreferences("helpShow", MODE_PRIVATE);
            // apply writes the preference asynchronously, and the next onCreate then skips the
            // help dialog.
            helpShow.edit().putBoolean("TableActivity", false).apply();
        }
    }
}
