/*
 * Drives a statistics screen with two numeric lists shown in a TableColumn, a number pad for
 * editing them, random-sample generation, file save and load, and several regression fits that
 * open a graph screen. onCreate reads settings and both lists from SharedPreferences, and onPause
 * writes them back. A short tap on the table opens a NumberPadFragment on the back stack. Its key
 * results arrive in numberPadResult, which edits the table and moves the cursor held in listSelect
 * and rowSelect. When the back stack empties again, KeyPadCloseListener copies the lists out and
 * clears the cursor. Each regression button formats the fitted coefficients twice: once as a
 * display string, and once as tokens, sign codes and numbers that are sent to
 * RegressionGraphActivity by Intent.
 */
package zaltara.graphiccalculator;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.Locale;

/**
 * The cursor pair listSelect/rowSelect is shared state, read and written by onTouch,
 * numberPadResult, clearList, the back-stack listener and onSaveInstanceState. values1 and values2
 * are local copies of the table's lists. They are refreshed from tableColumn only when the pad
 * closes and in onPause. populate and onLoadFile replace them directly.
 */
public class StatisticsActivity extends AdActivity implements View.OnTouchListener, NumberPadListener,
        TableColumn.CursorChangeListener, DialogListener, HelpDialogFragment.HelpListener, LoadDialogFragment.LoadFileListener, CustomToast{
    /**
     * The table view holds the live lists while editing. Reads that must see the latest edits go
     * through getValues1/getValues2 rather than the values1/values2 fields.
     */
    TableColumn tableColumn;
    NumberPadFragment numberPadFragment;
    StatisticsActivityFragment fragment;
    Toast toast;
    Handler toastHandler = new Handler();
    ToastCancel toastCancel = new ToastCancel();
    /**
     * Added to the vertical offset in toastSet so the toast sits clear of the ad banner height
     * stored here.
     */
    int adBanHeight;
    FragmentManager fragmentManager = getSupportFragmentManager();
    /**
     * Percentage shown in the fragment's confidence box. It is restored from and saved to
     * "graphcalcsettings" under the key "confidenceInterval".
     */
    double confidenceLevel = 95;
    double[] values1, values2;
    /**
     * Selects the generator in populate, using the constants NORMAL to UNIFORMINT below. A value
     * outside 0 to 5 leaves the generated array filled with zeros.
     */
    int distribution = 0;
    /**
     * Number of random values populate generates. onDialogResult caps it at 200, and populate
     * truncates it to an int to size the array.
     */
    double quantity = 20;
    static int numbpadKeyHeight;
    static float numbpadTextHeight;
    ScrollView scroller;
    /**
     * -1 in both means no cursor. listSelect is 1 for the left list and 2 for the right list.
     * rowSelect is a row index where a value equal to the list length means the empty slot after
     * the last value.
     */
    int listSelect = -1, rowSelect = -1;
    static double distMu;
    static final int NORMAL = 0;
    static final int BINOMIAL = 1;
    static final int POISSON = 2;
    static final int EXPONENTIAL = 3;
    static final int UNIFORM = 4;
    static final int UNIFORMINT = 5;
    /**
     * These distribution parameters are static, so they are shared by every instance of the
     * activity. Each is overwritten from preferences in onCreate, and the declared values act only
     * as defaults when a key is missing.
     */
    static double distN = 10;
    static double distP = 0.5;
    static double distLamda = 10;
    static double distLower;
    static double distUpper = 1;
    static double distSigma = 1;
    /**
     * Uptime in milliseconds of the last ACTION_DOWN, compared on ACTION_UP to tell a tap from a
     * longer press or scroll.
     */
    long clickstart;
    /**
     * Records which column the pending load dialog should fill. It is read later in onLoadFile.
     */
    boolean loadX;
    /**
     * Distance from the current scroll position to the bottom of the scroll content. It is
     * measured before the content changes so the view can be re-anchored to the bottom afterwards.
     */
    int scrollposbottom;
    //statistics variables
    double n, max, min, median, mean, sum, q1, q3, sum2, sigma, q1y, mediany, maxy, miny,
    meany, sumy, sum2y, sigmay, q3y, ny, sumxy, cov, r, s, sy, maxt, mint, meant,
    sumt, sum2t, sigmat, q1t, mediant, q3t, nt, st;

    //resets the cursor when the number pad is closed
    public class KeyPadCloseListener implements FragmentManager.OnBackStackChangedListener {
        @Override
        public void onBackStackChanged() {
            // A back stack count of zero means the number pad was just popped, because the pad is
            // the only transaction added to the back stack. The edited lists are pulled back into
            // the fields, and the cursor is hidden.
            if (fragmentManager.getBackStackEntryCount() == 0){
                values1 = tableColumn.getValues1();
                values2 = tableColumn.getValues2();
                rowSelect = -1;
                listSelect = -1;
                tableColumn.setCursor(listSelect, rowSelect);
            }
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_statistics;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Button volume makes media sound
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        //column number pad
        tableColumn = (TableColumn) findViewById(R.id.listcolumns);
        //scroller
        scroller = (ScrollView) findViewById(R.id.listScroller);
        // onTouch returns true, so the table consumes every touch and receives the ACTION_UP it
        // needs to detect taps.
        tableColumn.setOnTouchListener(this);//intercept touch for cover button view;
        //retrieve preferences
        SharedPreferences statSettings = getSharedPreferences("graphcalcsettings", MODE_PRIVATE);
        // SharedPreferences has no double type, so each double is stored as its raw long bits. The
        // default passed in is the field's current bits, so a missing key leaves the declared
        // default in place.
        confidenceLevel = Double.longBitsToDouble(statSettings.getLong("confidenceInterval", Double.doubleToRawLongBits(confidenceLevel)));
        distMu = Double.longBitsToDouble(statSettings.getLong("distMu", Double.doubleToRawLongBits(distMu)));
        distSigma = Double.longBitsToDouble(statSettings.getLong("distSigma", Double.doubleToRawLongBits(distSigma)));
        distN = Double.longBitsToDouble(statSettings.getLong("distN", Double.doubleToRawLongBits(distN)));
        distP = Double.longBitsToDouble(statSettings.getLong("distP", Double.doubleToRawLongBits(distP)));
        distLamda = Double.longBitsToDouble(statSettings.getLong("distLamda", Double.doubleToRawLongBits(distLamda)));
        distLower = Double.longBitsToDouble(statSettings.getLong("distLower", Double.doubleToRawLongBits(distLower)));
        distUpper = Double.longBitsToDouble(statSettings.getLong("distUpper", Double.doubleToRawLongBits(distUpper)));
        distribution = statSettings.getInt("ranDistribution", distribution);
        quantity = Double.longBitsToDouble(statSettings.getLong("quantity", Double.doubleToRawLongBits(quantity)));
        SharedPreferences listSettings = getSharedPreferences("listsettings", 0);
        // Each list is stored as a length plus one key per index. For example, a length of 3 reads
        // the keys "values10", "values11" and "values12", and any missing key decodes to 0.0.
        values1 = new double[listSettings.getInt("values1length", 0)];//list1 length
        for (int i = 0 ; i < values1.length; i++){
            values1[i] = Double.longBitsToDouble(listSettings.getLong("values1" + Integer.toString(i), 0));
        }
        values2 = new double[listSettings.getInt("values2length", 0)];//list2 length
        for (int i = 0; i < values2.length; i++){
            values2[i] = Double.longBitsToDouble(listSettings.getLong("values2" + Integer.toString(i), 0));
        }
        tableColumn.setValues(values1, values2);
        // The stored lists are cleared once they are in the table. onPause rewrites the lengths
        // and every index from the table's current contents.
        listSettings.edit().clear().apply();
        //back stack listener for the number pad
        fragmentManager.addOnBackStackChangedListener(new KeyPadCloseListener());
        // On a fresh start the statistics fragment is added. After recreation the fragment manager
        // has already restored the fragments, so they are found by tag, and the saved cursor is
        // reapplied. numberPadFragment is null there if the pad was not open.
        if (savedInstanceState == null){
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragment = new StatisticsActivityFragment();
            fragmentTransaction.add(R.id.statistics_fragment_container, fragment, "tagstatactfrag");
            fragmentTransaction.commit();
        }else{//activity recreated, restore fragments and cursor
            fragment = (StatisticsActivityFragment) fragmentManager.findFragmentByTag("tagstatactfrag");
            numberPadFragment = (NumberPadFragment) fragmentManager.findFragmentByTag("tagnumpadfrag");
            listSelect = savedInstanceState.getInt("listSelect", -1);
            rowSelect = savedInstanceState.getInt("rowSelect", -1);
            tableColumn.setCursor(listSelect, rowSelect);
        }
        tableColumn.setCursorChangeListener(this);
        // The StatisticsActivitySetUp listener receives this activity and runs on global layout of
        // the top-level view.
        findViewById(R.id.statisticstoplevel).getViewTreeObserver()
                .addOnGlobalLayoutListener(new StatisticsActivitySetUp(this));

        // The help dialog keeps appearing on each creation until onHelpClose stores false for the
        // key "StatisticsActivity".
        SharedPreferences helpPref = getSharedPreferences("helpShow", MODE_PRIVATE);
        boolean showHelp = helpPref.getBoolean("StatisticsActivity", true);
        if (showHelp) {
            HelpDialogFragment helpDialog = new HelpDialogFragment();
            Bundle arg = new Bundle();
            String helptext = getString(R.string.HelpStatistics);
            arg.putString("helpText", helptext);
            helpDialog.setArguments(arg);
            helpDialog.show(getSupportFragmentManager(), "taghelpfrag");
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The device's ISO 639-2 language code is recorded in MainActivity.phoneLanguage before
        // any context is attached.
        MainActivity.phoneLanguage = Locale.getDefault().getISO3Language();
        Context newBase = base;
        //  Software used forces the use of English number formats.
        if (MainActivity.forceEnglish && Validity.isLanguage()) {
            Locale locale = new Locale("", "");
            Configuration conf = new Configuration();
            // API 17 and later build a separate configuration context that replaces the base
            // passed to super. Older versions instead update the existing resources' configuration
            // in place and keep the original base.
            if (Build.VERSION.SDK_INT >= 17) {
                conf.setLocale(locale);
                newBase = base.createConfigurationContext(conf);
            } else {
                conf.locale = locale;
                Resources resources = base.getResources();
                resources.updateConfiguration(conf, resources.getDisplayMetrics());
            }
        }
        super.attachBaseContext(newBase);
    }

    protected void onSaveInstanceState(Bundle bundle){
        //Number Pad retained during rotation
        bundle.putInt("listSelect", listSelect);
        bundle.putInt("rowSelect", rowSelect);
        super.onSaveInstanceState(bundle);
    }

    protected void onPause() {
        super.onPause();
        // The pending cancel callback is removed and any showing toast is cancelled so the toast
        // does not outlive the visible screen.
        toastHandler.removeCallbacks(toastCancel);
        //if toast is running, cancel.
        if (toast != null) {
            toast.cancel();
        }
        //save data
        SharedPreferences.Editor editor = getSharedPreferences("graphcalcsettings", MODE_PRIVATE).edit();
        editor.putLong("confidenceInterval", Double.doubleToRawLongBits(confidenceLevel));
        editor.putLong("distMu", Double.doubleToRawLongBits(distMu));
        editor.putLong("distSigma", Double.doubleToRawLongBits(distSigma));
        editor.putLong("distN", Double.doubleToRawLongBits(distN));
        editor.putLong("distP", Double.doubleToRawLongBits(distP));
        editor.putLong("distLamda", Double.doubleToRawLongBits(distLamda));
        editor.putLong("distLower", Double.doubleToRawLongBits(distLower));
        editor.putLong("distUpper", Double.doubleToRawLongBits(distUpper));
        editor.putInt("ranDistribution", distribution);
        editor.putLong("quantity", Double.doubleToRawLongBits(quantity));
        // commit() writes synchronously, so the settings are on disk before the activity can be
        // stopped.
        editor.commit();
        // The lists are taken from the table rather than the fields, because edits made in the
        // number pad live in the table until the pad closes.
        values1 = tableColumn.getValues1();
        values2 = tableColumn.getValues2();
        SharedPreferences listSettings = getSharedPreferences("listsettings", 0);
        SharedPreferences.Editor listEditor = listSettings.edit();
        // The lengths are written first. onCreate uses them to decide how many indexed keys to
        // read.
        listEditor.putInt("values1length", values1.length);
        listEditor.putInt("values2length", values2.length);
        for (int i = 0; i < values1.length; i++){
            listEditor.putLong("values1" + Integer.toString(i), Double.doubleToRawLongBits(values1[i]));
        }
        for (int i = 0; i < values2.length; i++){
            listEditor.putLong("values2" + Integer.toString(i), Double.doubleToRawLongBits(values2[i]));
        }
        listEditor.commit();
    }

    protected void onStop(){
        super.onStop();
        // ButtonClick.set(this) in onStart and ButtonClick.remove() here are paired over the
        // visible lifetime of the screen.
        ButtonClick.remove();
    }

    protected void onStart(){
        super.onStart();
        ButtonClick.set(this);
    }

    //Ad unit code
    public String getBannerId(){
        return getString(R.string.banner_ad_unit_id_statistics);
    }

    //--------list
    //If value1 or value2 is selected, turns on numpad
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN and ACTION_UP are handled. Moves and cancels fall through and are still
        // consumed.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                //Registers how long stylus is down for.
                clickstart = SystemClock.uptimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                /* If tapped less than 500 Milliseconds then turn on number pad fragment.
                   Added to the back stack so closing it resets the cursor.
                 */
                if (SystemClock.uptimeMillis() - clickstart < 500) {//0.5 seconds
                    // An empty back stack means the pad is closed. In that case a new pad is
                    // created. Otherwise the open pad is reused and loaded with the value under
                    // the new cursor.
                    if (fragmentManager.getBackStackEntryCount() == 0) {
                        //new fragment
                        showInterstitial();
                        // The left half of the table picks list 1 and the right half picks list 2.
                        if (event.getX() < tableColumn.width/2){
                            listSelect = 1;
                        }else{
                            listSelect = 2;
                        }
                        // Worked example: with a textBoxHeight of 50 and a tap at y=175, 175/50
                        // gives 3, and subtracting 1 gives row 2. Rows past the end are clamped to
                        // the list length, which is the empty slot used to append a value.
                        rowSelect = (int)(event.getY()/tableColumn.textBoxHeight) - 1; //-1 for list title
                        if (listSelect == 1 && rowSelect > tableColumn.values1.length){
                            rowSelect = tableColumn.values1.length;
                        }
                        if (listSelect == 2 && rowSelect > tableColumn.values2.length){
                            rowSelect = tableColumn.values2.length;
                        }
                        numberPadFragment = new NumberPadFragment();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        // The pad replaces the statistics fragment in the same container. Popping
                        // the back stack brings the statistics fragment back and fires
                        // KeyPadCloseListener.
                        transaction.replace(R.id.statistics_fragment_container, numberPadFragment, "tagnumpadfrag");
                        transaction.addToBackStack(null);//backstack queue trigger cursor reset
                        transaction.commit();
                    }else{//number pad already open
                        if (event.getX() < tableColumn.width/2){
                            listSelect = 1;
                        }else{
                            listSelect = 2;
                        }
                        rowSelect = (int)(event.getY()/tableColumn.textBoxHeight) - 1; //-1 for list title
                        if (listSelect == 1 && rowSelect > tableColumn.values1.length){
                            rowSelect = tableColumn.values1.length;
                        }
                        if (listSelect == 2 && rowSelect > tableColumn.values2.length){
                            rowSelect = tableColumn.values2.length;
                        }
                        numberPadFragment.setExistValue(tableColumn.getValue(listSelect, rowSelect));
                    }
                    // A tap on the title row gives -1. It is raised to 0 before the cursor is
                    // drawn.
                    if (rowSelect < 0){
                        rowSelect = 0;
                    }
                    tableColumn.setCursor(listSelect, rowSelect);
                }
        }
        return true;
    }
    //End of Number Pad.

    public void numberPadResult(String result, int key){
        // This is a one-shot listener that runs after the table re-lays out from this edit. It
        // removes itself first so later layouts are ignored.
        tableColumn.addOnLayoutChangeListener(
                new View.OnLayoutChangeListener(){
                    public void onLayoutChange(View v, int l, int t, int r, int b, int oldL, int oldT, int oldR, int oldB){
                        v.removeOnLayoutChangeListener(this);
                        // (rowSelect + 2) * textBoxHeight is the bottom of the row below the title
                        // offset. For example, with rowSelect 5 and a height of 50 this is 350. If
                        // scrollY plus the scroller height is under 350, the view scrolls so that
                        // 350 lines up with its bottom edge.
                        if ((rowSelect + 2) * tableColumn.textBoxHeight > scroller.getScrollY() + scroller.getHeight()){
                            scroller.scrollTo(0, (rowSelect + 2)*tableColumn.textBoxHeight - scroller.getHeight());
                        } //+2, 1 for list character
                    }
                }
        );
        // Clear and insert skip value parsing and navigation entirely. Every other key first
        // stores what was typed and then moves the cursor.
        if (key != NumberPadFragment.CLEAR_PRESSED && key != NumberPadFragment.INSERT_PRESSED) {
            //Conversion from scientific notation to plain.
            if (result.length() == 0 && !Double.isNaN(tableColumn.getValue(listSelect, rowSelect))) {
                result = "0";//sets value to 0 unless Not a Number, i.e. just added to list
            }
            // The text is normalised by Validity.toPlainDouble before the Validity.isQuickDouble
            // check decides whether it is stored.
            result = Validity.toPlainDouble(result);
            if (Validity.isQuickDouble(result)) {
                double value = Double.parseDouble(result);
                //forces infinities to double max
                if (value == Double.POSITIVE_INFINITY) {
                    value = Double.MAX_VALUE;
                }
                if (value == Double.NEGATIVE_INFINITY) {
                    value = -Double.MAX_VALUE;
                }
                tableColumn.setValue(listSelect, rowSelect, value);
            }else{
                //if not a valid number displays invalid data message
                if (result.length() != 0) {
                    toastSet(getString(R.string.invaliddata));
                }
            }
            // Navigation runs after the store. For example, an Enter on the empty slot that just
            // received a value sees a non-NaN value and advances to the new empty slot.
            switch (key) {
                case NumberPadFragment.ENTER_PRESSED:
                    // Enter does not advance past the empty end slot. A press there with nothing
                    // typed keeps the cursor in place.
                    if (!Double.isNaN(tableColumn.getValue(listSelect, rowSelect))) {//not last value in list
                        rowSelect++;
                    }
                    break;
                case NumberPadFragment.UP_PRESSED:
                    if (rowSelect > 0) {//not first value in list
                        rowSelect--;
                    } else {
                        // Up from row 0 jumps to the other list's empty end slot. For example,
                        // from list 1 row 0, with list 2 holding 4 values, the cursor moves to
                        // list 2 row 4.
                        if (listSelect == 1) {
                            listSelect = 2;
                        } else {
                            listSelect = 1;
                        }
                        if (listSelect == 1) {
                            rowSelect = tableColumn.values1.length;
                        } else {
                            rowSelect = tableColumn.values2.length;
                        }
                    }
                    break;
                case NumberPadFragment.DOWN_PRESSED:
                    //if not last in list
                    if (!Double.isNaN(tableColumn.getValue(listSelect, rowSelect))) {
                        rowSelect++;
                    } else {
                        if (listSelect == 1) {
                            listSelect = 2;
                        } else {
                            listSelect = 1;
                        }
                        rowSelect = 0;
                    }
                    break;
            }
        }else{
            // Clear deletes the value under the cursor, and insert places 0.0 at the cursor row.
            // The two checks are independent ifs, but a single key matches at most one of them.
            if (key == NumberPadFragment.CLEAR_PRESSED){
                tableColumn.deleteValue(listSelect, rowSelect);
            } if (key == NumberPadFragment.INSERT_PRESSED){
                tableColumn.insertValue(listSelect, rowSelect, 0.0);
            }
        }
        //After changing position the previous value is loaded in the number pad.
        numberPadFragment.setExistValue(tableColumn.getValue(listSelect, rowSelect));
        tableColumn.setCursor(listSelect, rowSelect);
    }

    //[CLR] wipes list column
    public void clearList(int list) {
        // Any list number other than 1 resets list 2.
        if (list == 1) {
            tableColumn.resetList(1);
        } else {
            tableColumn.resetList(2);
        }
        // After the reset the cursor row is pulled back to the list's new length so it cannot
        // point past the empty end slot. For example, row 7 in a list now holding 2 values becomes
        // row 2.
        if (listSelect == 1 && rowSelect > tableColumn.values1.length) {
            rowSelect = tableColumn.values1.length;
        }
        if (listSelect == 2 && rowSelect > tableColumn.values2.length) {
            rowSelect = tableColumn.values2.length;
        }
        tableColumn.setCursor(listSelect, rowSelect);
        // This dereferences numberPadFragment, so it assumes the pad fragment exists when a list
        // is cleared.
        numberPadFragment.setExistValue(tableColumn.getValue(listSelect, rowSelect));
    }

    //[SAV]
    public void saveDataX(View view){
        ButtonClick.playSound();
        SaveDialogFragment dialog = new SaveDialogFragment();
        Bundle arg = new Bundle();
        // The dialog receives the values1 field, which is the copy last pulled from or pushed to
        // the table.
        arg.putDoubleArray("data", values1);
        dialog.setArguments(arg);
        dialog.show(getSupportFragmentManager(), "tagsavefrag");
    }

    //[LOAD]
    public void loadDataX(View view){
        ButtonClick.playSound();
        LoadDialogFragment dialog = new LoadDialogFragment();
        dialog.setLoadFileListener(this);
        dialog.show(getSupportFragmentManager(), "tagloadfrag");
        // The flag is read only in onLoadFile, which runs after the user picks a file. Setting it
        // after show() is therefore still in time. loadDataY sets it to false in the same way.
        loadX = true;
    }

    //[SAV]
    public void saveDataY(View view){
        ButtonClick.playSound();
        SaveDialogFragment dialog = new SaveDialogFragment();
        Bundle arg = new Bundle();
        arg.putDoubleArray("data", values2);
        dialog.setArguments(arg);
        dialog.show(getSupportFragmentManager(), "tagsavefrag");
    }

    //[LOAD]
    public void loadDataY(View view){
        ButtonClick.playSound();
        LoadDialogFragment dialog = new LoadDialogFragment();
        dialog.setLoadFileListener(this);
        dialog.show(getSupportFragmentManager(), "tagloadfrag");
        loadX = false;
    }

    //populate random
    public void populate(View view){
        ButtonClick.playSound();
        //listener to track layout change
        fragment.scrollerChild.addOnLayoutChangeListener(new ScrollerLayoutChange());
        // Worked example: with a child height of 1000 and scrollY of 600, scrollposbottom is 400.
        // If the new height is 1500, scrollY becomes 1100.
        scrollposbottom = fragment.scrollerChild.getHeight() - fragment.scroller.getScrollY();
        int quantityInt = (int)quantity;
        double[] data = new double[quantityInt];
        switch (distribution) {
            case NORMAL: //normal
                // Functions.randomnormal is given the variance, so sigma is squared first. For
                // example, a distSigma of 2 is passed as 4.
                double distVariance = distSigma * distSigma;
                for (int i = 0; i < quantity; i++) {
                    data[i] = Functions.randomnormal(distMu, distVariance);
                }
                break;
            case BINOMIAL: //binomial
                for (int i = 0; i < quantity; i++) {
                    data[i] = Functions.randomnbinomial(distN, distP);
                }
                break;
            case POISSON: //poisson
                for (int i = 0; i < quantity; i++) {
                    data[i] = Functions.randompoisson(distLamda);
                }
                break;
            case EXPONENTIAL: //exponential
                for (int i = 0; i < quantity; i++) {
                    data[i] = Functions.randomExponential(distLamda);
                }
                break;
            case UNIFORM: //uniform
                for (int i = 0; i < quantity; i++) {
                    data[i] = Functions.randomUniform(distLower, distUpper);
                }
                break;
            case UNIFORMINT: //uniform int
                for (int i = 0; i < quantity; i++) {
                    data[i] = Functions.randomint(distLower, distUpper);
                }
                break;
        }
        // Only the popX button fills list 1. Any other view that calls populate fills list 2.
        if (view.getId() == R.id.popX){
            values1 = data;
        }else{
            values2 = data;
        }
        // Both lists are pushed back to the table, and the fragment recomputes its statistics from
        // the new data.
        tableColumn.setValues(values1, values2);
        fragment.setStatistics();
    }

    class ScrollerLayoutChange implements View.OnLayoutChangeListener {
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom){
            // The listener removes itself so that only the first layout after the data change
            // adjusts the scroll.
            v.removeOnLayoutChangeListener(this);
            //keeps the scroll position measured from the bottom
            fragment.scroller.setScrollY(v.getHeight() - scrollposbottom);
        }
    }

    @Override
    //assigns data to variables
    public void onLoadFile(double[] data){
        // This uses the same bottom-anchored scroll preservation as populate before the loaded
        // array replaces the chosen list.
        fragment.scrollerChild.addOnLayoutChangeListener(new ScrollerLayoutChange());
        scrollposbottom = fragment.scrollerChild.getHeight() - fragment.scroller.getScrollY();
        if (loadX) {
            values1 = data;
        }else{
            values2 = data;
        }
        tableColumn.setValues(values1, values2);
        fragment.setStatistics();
    }

    public void linReg(View view){
        ButtonClick.playSound();
        try {
            double[] data = regEqSigFigs(Functions.linReg(tableColumn.getValues1(), tableColumn.getValues2()));
            //bool to control +
            boolean prev0 = false;
            String equation = "";
            // prev0 marks a hidden or zero constant. The next term then starts the string and gets
            // no leading "+".
            if (data[0] == 0.0) {
                prev0 = true;
            }
            // The constant is shown if it is non-zero, or if the slope is zero so the string is
            // never empty. For example, [0, 0] displays "0", and [3, -1] displays "3−" followed by
            // the token, because a magnitude of 1 is omitted.
            if (data[0] != 0 || data[1] == 0){
                if (data[0] < 0) {
                    // Signs are written as a separate U+2212 minus, and the magnitude is formatted
                    // through doubleResult and setAnswerSpacer.
                    equation = equation + "\u2212";
                }
                equation = equation + CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Math.abs(data[0]))));
            }
            if (data[1] != 0) {
                if (data[1] > 0) {
                    if (!prev0) {
                        equation = equation + "+";
                    }
                } else {
                    equation = equation + "\u2212";
                }
                if (Math.abs(data[1]) == 1) {
                    equation = equation + "\uE8E7";
                }else{
                    equation = equation + CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Math.abs(data[1]))))
                            + "\uE8E7";
                }
            }
            // The graphing expression always uses the full "a+b×token" form with the raw
            // Double.toString values, whatever terms the display string dropped.
            String[] graphCalculator = EquationCalculationAlgorithm.equationToStack(Double.toString(data[0]) + "+"
                    + Double.toString(data[1]) + "\u00D7\uE8E7");
            SignStack signStack = new SignStack();
            DoubleStack numberStack = new DoubleStack();
            // The tokens are walked from last to first. Each one is pushed to be classified, its
            // code is popped, and the code is pushed back, with numbers also pushed to
            // numberStack. The pops below then read both stacks starting from the first token.
            for (int i = graphCalculator.length - 1; i >= 0; i--) {
                signStack.push(graphCalculator[i]);
                int holder = signStack.pop();
                if (holder == SignStack.NUMBER) {
                    numberStack.push(Double.parseDouble(graphCalculator[i]));
                }
                signStack.push(holder);
            }
            //switches stacks signs and numbers
            int[] signs = new int[graphCalculator.length];
            for (int i = 0; i < graphCalculator.length; i++) {
                signs[i] = signStack.pop();
            }
            // The length is captured once, because each pop shrinks numberStack.length.
            double[] numbers = new double[numberStack.length];
            for (int i = 0, length = numberStack.length; i < length; i++) {
                numbers[i] = numberStack.pop();
            }
            // RegressionGraphActivity receives the tokens, sign codes, numbers, display string,
            // both current lists and meany.
            Intent intent = new Intent(this, RegressionGraphActivity.class);
            intent.putExtra("graphcalca", graphCalculator);
            intent.putExtra("signsa", signs);
            intent.putExtra("numbersa", numbers);
            intent.putExtra("graphcalcastring", equation);
            intent.putExtra("values1", tableColumn.getValues1());
            intent.putExtra("values2", tableColumn.getValues2());
            intent.putExtra("meany", meany);
            startActivity(intent);
        }catch (Exception e){
            //error toast
            toastSet(getString(R.string.insorinvdata));
        }
    }

    public void quadReg(View view){
        ButtonClick.playSound();
        try {
            // data[0], data[1] and data[2] are used as the constant and the coefficients of the
            // token and the token squared.
            double[] data = regEqSigFigs(Functions.quadReg(tableColumn.getValues1(), tableColumn.getValues2()));
            boolean prev0 = false;
            String equation = "";
            if (data[0] == 0.0){
                prev0 = true;
            }
            // The constant is shown when it is non-zero or when both other coefficients are zero.
            // For example, [0, 0, 2] displays "2" followed by the token and "²", without a leading
            // "+".
            if (data[0] != 0 || (data[1] == 0 && data[2] == 0)) {
                if (data[0] < 0) {
                    equation = equation + "\u2212";
                }
                equation = equation + CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Math.abs(data[0]))));
            }
            if (data[1] != 0) {
                if (data[1] > 0) {
                    if (!prev0) {
                        equation = equation + "+";
                    }
                } else {
                    equation = equation + "\u2212";
                }
                if (Math.abs(data[1]) == 1) {
                    equation = equation + "\uE8E7";
                }else{
                    equation = equation + CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Math.abs(data[1]))))
                            + "\uE8E7";
                }
                // Once the linear term is written, prev0 is cleared so that a following squared
                // term gets its "+".
                prev0 = false;
            }
            if (data[2] != 0) {
                if (data[2] > 0) {
                    if (!prev0) {
                        equation = equation + "+";
                    }
                } else {
                    equation = equation + "\u2212";
                }
                if (Math.abs(data[2]) == 1) {
                    equation = equation + "\uE8E7\u00B2";
                }else{
                    equation = equation + CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Math.abs(data[2]))))
                            + "\uE8E7\u00B2";
                }
            }
            // The graphing expression again contains all three terms in full, joined by "+" and
            // "×".
            String[] graphCalculator = EquationCalculationAlgorithm.equationToStack(Double.toString(data[0]) + "+"
                    + Double.toString(data[1]) + "\u00D7\uE8E7+" + Double.toString(data[2]) + "\u00D7\uE8E7\u00B2");
            SignStack signStack = new SignStack();
            DoubleStack numberStack = new DoubleStack();
            for (int i = graphCalculator.length - 1; i >= 0; i--) {
                signStack.push(graphCalculator[i]);
                int holder = signStack.pop();
                if (holder == SignStack.NUMBER) {
                    numberStack.push(Double.parseDouble(graphCalculator[i]));
                }
                signStack.push(holder);
            }
            //switches stacks signs and numbers
            int[] signs = new int[graphCalculator.length];
            for (int i = 0; i < graphCalculator.length; i++) {
                signs[i] = signStack.pop();
            }
            double[] numbers = new double[numberStack.length];
            for (int i = 0, length = numberStack.length; i < length; i++) {
                numbers[i] = numberStack.pop();
            }
            Intent intent = new Intent(this, RegressionGraphActivity.class);
            intent.putExtra("graphcalca", graphCalculator);
            intent.putExtra("signsa", signs);
            intent.putExtra("numbersa", numbers);
            intent.putExtra("graphcalcastring", equation);
            intent.putExtra("values1", tableColumn.getValues1());
            intent.putExtra("values2", tableColumn.getValues2());
            intent.putExtra("meany", meany);
            startActivity(intent);
        }catch (Exception e){
            //error toast
            toastSet(getString(R.string.insorinvdata));
        }
    }

    public void cubeReg(View view){
        ButtonClick.playSound();
        try {
            // The four coefficients are used as the constant and the coefficients of the token,
            // its square and its cube.
            double[] data = regEqSigFigs(Functions.cubeReg(tableColumn.getValues1(), tableColumn.getValues2()));
            boolean prev0 = false;
            String equation = "";
            if (data[0] == 0.0){
                prev0 = true;
            }
            // The constant is kept only if it is non-zero or all three other coefficients are
            // zero. prev0 is cleared after each written term, so only the first term shown lacks a
            // "+".
            if (data[0] != 0 || (data[1] == 0 && data[2] == 0 && data[3] == 0)) {
                if (data[0] < 0) {
                    equation = equation + "\u2212";
                }
                equation = equation + CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Math.abs(data[0]))));
            }
            if (data[1] != 0) {
                if (data[1] > 0) {
                    if (!prev0) {
                        equation = equation + "+";
                    }
                } else {
                    equation = equation + "\u2212";
                }
                if (Math.abs(data[1]) == 1) {
                    equation = equation + "\uE8E7";
                }else{
                    equation = equation + CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Math.abs(data[1]))))
                            + "\uE8E7";
                }
                prev0 = false;
            }
            if (data[2] != 0) {
                if (data[2] > 0) {
                    if (!prev0) {
                        equation = equation + "+";
                    }
                } else {
                    equation = equation + "\u2212";
                }
                if (Math.abs(data[2]) == 1) {
                    equation = equation + "\uE8E7\u00B2";
                }else{
                    equation = equation + CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Math.abs(data[2]))))
                            + "\uE8E7\u00B2";
                }
                prev0 = false;
            }
            if (data[3] != 0) {
                if (data[3] > 0) {
                    if (!prev0) {
                        equation = equation + "+";
                    }
                } else {
                    equation = equation + "\u2212";
                }
                if (Math.abs(data[3]) == 1) {
                    equation = equation + "\uE8E7\u00B3";
                }else{
                    equation = equation + CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Math.abs(data[3]))))
                            + "\uE8E7\u00B3";
                }
            }
            // The cubic graphing expression is built from all four raw coefficients, whether or
            // not they are zero.
            String[] graphCalculator = EquationCalculationAlgorithm.equationToStack(Double.toString(data[0]) + "+"
                    + Double.toString(data[1]) + "\u00D7\uE8E7+" + Double.toString(data[2]) + "\u00D7\uE8E7\u00B2+"
                    + Double.toString(data[3]) + "\u00D7\uE8E7\u00B3");
            SignStack signStack = new SignStack();
            DoubleStack numberStack = new DoubleStack();
            for (int i = graphCalculator.length - 1; i >= 0; i--) {
                signStack.push(graphCalculator[i]);
                int holder = signStack.pop();
                if (holder == SignStack.NUMBER) {
                    numberStack.push(Double.parseDouble(graphCalculator[i]));
                }
                signStack.push(holder);
            }
            //switches stacks signs and numbers
            int[] signs = new int[graphCalculator.length];
            for (int i = 0; i < graphCalculator.length; i++) {
                signs[i] = signStack.pop();
            }
            double[] numbers = new double[numberStack.length];
            for (int i = 0, length = numberStack.length; i < length; i++) {
                numbers[i] = numberStack.pop();
            }
            Intent intent = new Intent(this, RegressionGraphActivity.class);
            intent.putExtra("graphcalca", graphCalculator);
            intent.putExtra("signsa", signs);
            intent.putExtra("numbersa", numbers);
            intent.putExtra("graphcalcastring", equation);
            intent.putExtra("values1", tableColumn.getValues1());
            intent.putExtra("values2", tableColumn.getValues2());
            intent.putExtra("meany", meany);
            startActivity(intent);
        }catch (Exception e){
            //error toast
            toastSet(getString(R.string.insorinvdata));
        }
    }

    public void expReg(View view){
        ButtonClick.playSound();
        try {
            // The display has the form a·e^(b·token). A magnitude of 1 for either coefficient is
            // omitted, and each sign is written separately.
            double[] data = regEqSigFigs(Functions.expReg(tableColumn.getValues1(), tableColumn.getValues2()));
            String equation = "";
            if (data[0] < 0) {
                equation = equation + "\u2212";
            }
            if (Math.abs(data[0]) == 1) {
                equation = equation + "e^(";
            }else{
                equation = equation + CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Math.abs(data[0]))))
                        + "e^(";
            }
            if (data[1] != 0) {
                if (data[1] < 0) {
                    equation = equation + "\u2212";
                }
                if (Math.abs(data[1]) == 1) {
                    equation = equation + "\uE8E7)";
                }else{
                    equation = equation + CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Math.abs(data[1]))))
                            + "\uE8E7)";
                }
            }
            // The graphing expression multiplies data[0] by e raised to data[1] times the token.
            String[] graphCalculator = EquationCalculationAlgorithm.equationToStack(Double.toString(data[0]) +
                    "\u00D7e^(" + Double.toString(data[1]) + "\u00D7\uE8E7)");
            SignStack signStack = new SignStack();
            DoubleStack numberStack = new DoubleStack();
            for (int i = graphCalculator.length - 1; i >= 0; i--) {
                signStack.push(graphCalculator[i]);
                int holder = signStack.pop();
                if (holder == SignStack.NUMBER) {
                    numberStack.push(Double.parseDouble(graphCalculator[i]));
                }
                signStack.push(holder);
            }
            //switches stacks signs and numbers
            int[] signs = new int[graphCalculator.length];
            for (int i = 0; i < graphCalculator.length; i++) {
                signs[i] = signStack.pop();
            }
            double[] numbers = new double[numberStack.length];
            for (int i = 0, length = numberStack.length; i < length; i++) {
                numbers[i] = numberStack.pop();
            }
            Intent intent = new Intent(this, RegressionGraphActivity.class);
            intent.putExtra("graphcalca", graphCalculator);
            intent.putExtra("signsa", signs);
            intent.putExtra("numbersa", numbers);
            intent.putExtra("graphcalcastring", equation);
            intent.putExtra("values1", tableColumn.getValues1());
            intent.putExtra("values2", tableColumn.getValues2());
            intent.putExtra("meany", meany);
            startActivity(intent);
        }catch (Exception e){
            //error toast
            toastSet(getString(R.string.insorinvdata));
        }
    }

    public void powReg(View view){
        ButtonClick.playSound();
        try {
            // The display has the form a·token^(b), and the exponent b is always written,
            // including a value of 1.
            double[] data = regEqSigFigs(Functions.powReg(tableColumn.getValues1(), tableColumn.getValues2()));
            String equation = "";
            if (data[0] < 0) {
                equation = equation + "\u2212";
            }
            if (Math.abs(data[0]) == 1) {
                equation = equation + "\uE8E7^(";
            }else{
                equation = equation + CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Math.abs(data[0]))))
                        + "\uE8E7^(";
            }
            if (data[1] < 0) {
                equation = equation + "\u2212";
            }
            equation = equation + CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Math.abs(data[1]))))
            + ")";
            // In the graphing expression the exponent follows "^" without parentheses.
            String[] graphCalculator = EquationCalculationAlgorithm.equationToStack(Double.toString(data[0]) + "\u00D7\uE8E7^"
                    + Double.toString(data[1]));
            SignStack signStack = new SignStack();
            DoubleStack numberStack = new DoubleStack();
            for (int i = graphCalculator.length - 1; i >= 0; i--) {
                signStack.push(graphCalculator[i]);
                int holder = signStack.pop();
                if (holder == SignStack.NUMBER) {
                    numberStack.push(Double.parseDouble(graphCalculator[i]));
                }
                signStack.push(holder);
            }
            //switches stacks signs and numbers
            int[] signs = new int[graphCalculator.length];
            for (int i = 0; i < graphCalculator.length; i++) {
                signs[i] = signStack.pop();
            }
            double[] numbers = new double[numberStack.length];
            for (int i = 0, length = numberStack.length; i < length; i++) {
                numbers[i] = numberStack.pop();
            }
            Intent intent = new Intent(this, RegressionGraphActivity.class);
            intent.putExtra("graphcalca", graphCalculator);
            intent.putExtra("signsa", signs);
            intent.putExtra("numbersa", numbers);
            intent.putExtra("graphcalcastring", equation);
            intent.putExtra("values1", tableColumn.getValues1());
            intent.putExtra("values2", tableColumn.getValues2());
            intent.putExtra("meany", meany);
            startActivity(intent);
        }catch (Exception e){
            //error toast
            toastSet(getString(R.string.insorinvdata));
        }
    }

    public void lnReg(View view){
        ButtonClick.playSound();
        try {
            double[] data = regEqSigFigs(Functions.lnReg(tableColumn.getValues1(), tableColumn.getValues2()));
            String equation = "";
            if (data[0] != 0 || data[1] == 0) {
                if (data[0] < 0) {
                    equation = equation + "\u2212";
                }
                equation = equation + CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Math.abs(data[0]))));
            }
            if (data[1] != 0) {
                if (data[1] > 0) {
                    equation = equation + "+";
                } else {
                    equation = equation + "\u2212";
                }
                if (Math.abs(data[1]) == 1) {
                    equation = equation + "\uE880(\uE8E7)";
                }else{
                    equation = equation + CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Math.abs(data[1]))))
                            + "\uE880(\uE8E7)";
                }
            }
            // The graphing expression always includes both terms, joined by "+" and "×".
            String[] graphCalculator = EquationCalculationAlgorithm.equationToStack(Double.toString(data[0]) + "+"
                    + Double.toString(data[1]) + "\u00D7\uE880(\uE8E7)");
            SignStack signStack = new SignStack();
            DoubleStack numberStack = new DoubleStack();
            for (int i = graphCalculator.length - 1; i >= 0; i--) {
                signStack.push(graphCalculator[i]);
                int holder = signStack.pop();
                if (holder == SignStack.NUMBER) {
                    numberStack.push(Double.parseDouble(graphCalculator[i]));
                }
                signStack.push(holder);
            }
            //switches stacks signs and numbers
            int[] signs = new int[graphCalculator.length];
            for (int i = 0; i < graphCalculator.length; i++) {
                signs[i] = signStack.pop();
            }
            double[] numbers = new double[numberStack.length];
            for (int i = 0, length = numberStack.length; i < length; i++) {
                numbers[i] = numberStack.pop();
            }
            Intent intent = new Intent(this, RegressionGraphActivity.class);
            intent.putExtra("graphcalca", graphCalculator);
            intent.putExtra("signsa", signs);
            intent.putExtra("numbersa", numbers);
            intent.putExtra("graphcalcastring", equation);
            intent.putExtra("values1", tableColumn.getValues1());
            intent.putExtra("values2", tableColumn.getValues2());
            intent.putExtra("meany", meany);
            startActivity(intent);
        }catch (Exception e){
            //error toast
            toastSet(getString(R.string.insorinvdata));
        }
    }

    /**
     * The position comes from the rowSelect field, and the rowNumber argument is not read.
     */
    public void onCursorChange(int rowNumber){
        // (rowSelect + 3) * textBoxHeight is the bottom of the row after the cursor, counting the
        // title row. For example, with rowSelect 10, a height of 50 and a 400-pixel scroller at
        // scrollY 0, 650 exceeds 400, so the view scrolls to 250.
        if ((rowSelect + 3) * tableColumn.textBoxHeight > scroller.getScrollY() + scroller.getHeight()){
            scroller.scrollTo(0, ((rowSelect + 3) * tableColumn.textBoxHeight) - scroller.getHeight());
        }
        // If the row above the cursor starts above the visible area, the view scrolls up so that
        // row sits at the top.
        if (rowSelect * tableColumn.textBoxHeight < scroller.getScrollY()){
            scroller.scrollTo(0, (rowSelect)*tableColumn.textBoxHeight);
        }
    }


    @Override
    public void onDialogResult(String input){
        // The fragment's listenerCode, set by the fragment, tells which dialog produced the input.
        switch (fragment.listenerCode){
            case StatisticsActivityFragment.CONFIDENCEINTERVAL:
                confidenceLevel = Double.parseDouble(input);
                fragment.confidenceBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(input)) + "%");
                fragment.setConfidenceIntervals();
            break;
            case StatisticsActivityFragment.QUANTITY:
                // Input above 200 is stored as 200.0, and the box shows the capped value rather
                // than the typed one.
                quantity = Double.parseDouble(input);
                if (quantity > 200){
                    quantity = 200.0;
                }
                fragment.quantityBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(quantity))));
            break;
        }
    }

    //removes excess significant figures from fit equation
    public double[] regEqSigFigs(double[] eq){
        // Each coefficient is replaced in place by Functions.roundSF(value, 10). The same array is
        // returned, so the caller's exact comparisons with 0 and 1 see the rounded values.
        for (int i = 0; i < eq.length; i++){
            eq[i] = Functions.roundSF(eq[i], 10);
        }
        return eq;
    }

    @Override
    public void onHelpClose(boolean dontShowAgain, int code){
        // Only a true dontShowAgain changes anything. The code argument is ignored.
        if (dontShowAgain){
            SharedPreferences helpPref = getSharedPreferences("helpShow", MODE_PRIVATE);
            helpPref.edit().putBoolean("StatisticsActivity", false).apply();//disable help
        }
    }


    public void toastSet(String toastText){
        // The vertical offset is two settings-box heights plus adBanHeight. The text size is the
        // dimension in pixels divided by scaledDensity, and the toast is cancelled after 800 ms.
        int additionalvalue = (int)(getResources().getDimension(R.dimen.settingsboxheight)*2) + adBanHeight;
        customToast(Toast.LENGTH_SHORT, 800, toastText, (int)(getResources().getDimension(R.dimen.settingstextsize)/MainActivity.scaledDensity),
                Gravity.TOP, 0, additionalvalue);
    }

    public void customToast(int duration, long toastTime, String text, float textSize, int gravity, int xOffset, int yOffset){
        // The previous toast and its pending cancel are cleared first. Otherwise an older
        // ToastCancel could fire and close the new toast early.
        toastHandler.removeCallbacks(toastCancel);
        if (toast != null) {
            toast.cancel();
        }
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup)findViewById(R.id.custom_toast_container));
        // Sizes below 14 are raised to 14. For example, a requested size of 11 displays at 14.
        float textSizeF = Math.max(textSize, 14);//minimum text size of 14
        TextView textview = (TextView)layout.findViewById(R.id.text);
        textview.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf"));
        textview.setText(text);
        textview.setTextSize(textSizeF);
        Paint p = new Paint();
        p.set(textview.getPaint());
        // This is half of the text's ascent-to-descent height plus 26 density-scaled units. For
        // example, 40 px of text at density 2 gives (40 + 52) × 0.5 = 46. Subtracting it from
        // yOffset centres the toast on the requested offset.
        int toastHeight = (int)(((p.getFontMetrics().descent - p.getFontMetrics().ascent)
                + 26*MainActivity.density)* 0.5f);
        toast = new Toast(this);
        toast.setGravity(gravity, xOffset, yOffset-toastHeight);
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
        // A positive toastTime schedules ToastCancel, which can end the toast before its
        // LENGTH_SHORT duration. Zero or less leaves the duration to the system.
        if (toastTime > 0) {
            toastHandler.postDelayed(toastCancel, toastTime);
        }
    }

    /**
     * These four methods have empty bodies, so the calls do nothing on this screen.
     */
    public void loadRewardedAd(){}

    public void setRewardId(String id){}

    public void showConsentSelect(){}

    public void changeAddBanner(){}

    class ToastCancel implements Runnable {
        public void run() {
            // The handler runs this after toastTime. It cancels whichever toast the field refers
            // to at that moment.
            if (toast != null) {
                toast.cancel();
            }
        }
    }
}
