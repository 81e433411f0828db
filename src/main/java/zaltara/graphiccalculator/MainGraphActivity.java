/*
 * Android screen where the user enters up to five equations, picks a colour and a selection box
 * for each, sets the viewing window, and then opens a graph, table or analysis screen. onCreate
 * loads the graph mode (function, polar or implicit), colours, selections, bounds, implicit
 * resolution and table start and step from the "graphcalcsettings" preferences, and onPause writes
 * them back. Equation text lives in the "equations" preferences under mode-specific keys and is
 * saved when EquationEditActivity returns. Each launch method turns equation text into tokens with
 * EquationCalculationAlgorithm.equationToStack, splits them through a SignStack and a DoubleStack
 * into parallel sign codes and numbers, and sends those as Intent extras. Number-pad and colour
 * dialogs call back into onDialogResult and onColorSelected, where boundSet and equationColor say
 * which value the open dialog is for.
 */
package zaltara.graphiccalculator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

/**
 * To create a graph the user types in the equations, chooses the colours and then sets the bounds.
 */

public class MainGraphActivity extends AdActivity implements View.OnClickListener,
        ColorSelectorDialogFragment.OnColorSelectedListener, DialogListener, CustomToast {

    // Graph modes
    static int FUNCTION = 0, POLAR = 1, IMPLICIT = 2;

    // Toast
    Handler toastHandler = new Handler();
    /**
     * Runnable posted on toastHandler to cancel the current toast after the delay given to
     * customToast; onPause and customToast remove any pending post before doing anything else with
     * the toast.
     */
    ToastCancel toastCancel = new ToastCancel();
    /**
     * Most recent toast built by customToast, or null before the first one; kept so it can be
     * cancelled on pause, when the next toast is shown, or by toastCancel.
     */
    Toast toast;

    /**
     * Per-equation selection boxes. The graph, table and polar launchers read their checked state,
     * and only checked, non-empty equations are sent; the state is restored in onCreate and saved
     * in onPause.
     */
    CheckBox ASelect, BSelect, CSelect, DSelect, ESelect;
    /**
     * Colour swatches for equations A to E; onColorSelected repaints the one chosen in onClick.
     */
    TextView AColorBox, BColorBox, CColorBox, DColorBox, EColorBox;
    /**
     * Boxes that show each equation with the current mode's prefix; tapping one runs equationEdit,
     * which maps the box id to an equation index 0 to 4.
     */
    TextView equationaBox, equationbBox, equationcBox, equationdBox, equationeBox;
    /**
     * Display boxes for the four bounds; onDialogResult and resetBounds write text here, and the
     * numeric values live in the static fields below.
     */
    TextView leftBox, lowerBox, widthBox, heightBox;
    /**
     * Table start and step displays; onCreate looks them up only in FUNCTION mode, so in the other
     * modes they stay null.
     */
    TextView startXBox, deltaXBox;
    /**
     * Implicit resolution display; onCreate looks it up only in IMPLICIT mode.
     */
    TextView resolutionBox;
    /**
     * Equation text for the active mode, loaded in onCreate and replaced all at once when the
     * editor returns. Function and polar text defaults to empty, implicit text to "=".
     */
    String equationa, equationb, equationc, equationd, equatione;
    /**
     * ARGB colours per equation, loaded in onCreate with a separate default for each and saved in
     * onPause.
     */
    int AColor, BColor, CColor, DColor, EColor;
    /**
     * Which equation (A to E) the open colour dialog belongs to; onClick sets it before showing
     * the dialog and onColorSelected reads it.
     */
    int equationColor;

    // Bound values
    static double centreHorizontal = 0, centreVertical = 0, height = 22, width = 22;
    /**
     * Grid resolution sent to the implicit graph screen; onDialogResult clamps user input to the
     * range 2 to 400.
     */
    int impRes = 100;
    /**
     * Which value the open number pad edits (LEFT to DELTAX, or RESOLUTIONIMP); each *Set handler
     * sets it before showing the pad and onDialogResult switches on it.
     */
    int boundSet;
    /**
     * Table start value and step, sent to TableActivity by setTable; the step is entered through a
     * pad flagged moreThanZero.
     */
    double startX = 0, deltaX = 1;

    // A - E are equation numbers, LEFT - HEIGHT apply to bounds, RESOLUTIONIMP applies to
    //implicit resolution.
    final int A = 0, B = 1, C = 2, D = 3, E = 4,
    LEFT = 0, LOWER = 1, WIDTH = 2, HEIGHT = 3, RESOLUTIONIMP = 4,
    STARTX = 5, DELTAX = 6;

    /**
     * Token arrays from equationToStack for equations A to E; null marks an equation whose
     * conversion threw. drawIntersectionGraph reuses calcc for the combined A and B tokens.
     */
    String[] calca, calcb, calcc, calcd, calce;
    /**
     * Sign codes, one per token and in token order, filled by the drain loop after each
     * conversion.
     */
    int [] signsa, signsb, signsc, signsd, signse;
    /**
     * Values of the tokens whose code is SignStack.NUMBER, in left-to-right order.
     */
    double [] numbersa, numbersb, numbersc, numbersd, numberse;
    /**
     * Active graph mode. onCreate replaces it with the saved value, and only setMode changes it,
     * which saves it and recreates the activity.
     */
    int mode = FUNCTION;
    /**
     * A null typed as String. Passing it picks putExtra(String, String), whereas a bare null
     * literal would match several putExtra overloads and not compile. It is sent as the label of
     * an equation that is selected but failed to convert.
     */
    String nullReference = null;
    /**
     * Decides the subtraction order for "<" and ">" in drawImplicitGraph; onCreate loads it from
     * settings.
     */
    boolean shadeOut = true;

    /**
     * setMode sets this just before recreate, and the next onStart clears it. Because it is static
     * it carries over into the new activity instance, so onStop and onStart skip
     * ButtonClick.remove and ButtonClick.set during a mode switch.
     */
    static boolean modeChange;

    /**
     * Restores settings, binds views and fills the equation boxes for the current mode;
     * MainGraphSetup, registered at the end, runs once the view tree reports a layout pass.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Load the saved graph settings.
        SharedPreferences sharedPref = getSharedPreferences("graphcalcsettings",0);
        // mode is read before super.onCreate, so that getLayoutID, which picks the layout from
        // mode, already sees the saved value if the base class asks for it during creation.
        mode = sharedPref.getInt("graphMode", mode);

        super.onCreate(savedInstanceState);

        // Ensure volume is for media
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        ASelect = (CheckBox) findViewById(R.id.equationASelect);
        BSelect = (CheckBox) findViewById(R.id.equationBSelect);
        CSelect = (CheckBox) findViewById(R.id.equationCSelect);
        DSelect = (CheckBox) findViewById(R.id.equationDSelect);
        ESelect = (CheckBox) findViewById(R.id.equationESelect);

        // Every equation is selected on first run, when no saved flag exists.
        ASelect.setChecked(sharedPref.getBoolean("ASelect", true));
        BSelect.setChecked(sharedPref.getBoolean("BSelect", true));
        CSelect.setChecked(sharedPref.getBoolean("CSelect", true));
        DSelect.setChecked(sharedPref.getBoolean("DSelect", true));
        ESelect.setChecked(sharedPref.getBoolean("ESelect", true));

        AColor = sharedPref.getInt("AColor", Color.BLUE);
        BColor = sharedPref.getInt("BColor", Color.RED);
        CColor = sharedPref.getInt("CColor", Color.GREEN);
        DColor = sharedPref.getInt("DColor", Color.MAGENTA);
        EColor = sharedPref.getInt("EColor", 0xFFBBBB00);
        impRes = sharedPref.getInt("imp2dRes", impRes);

        shadeOut = sharedPref.getBoolean("shadeOut", shadeOut);

        // SharedPreferences has no double type, so each double is kept as its raw 64-bit pattern
        // in a long entry, and the current field value, encoded the same way, is the default.
        // Example: 22.0 goes through doubleToRawLongBits and longBitsToDouble and comes back
        // exactly as 22.0.
        centreHorizontal = Double.longBitsToDouble(sharedPref.getLong(
                "centreHorizontal", Double.doubleToRawLongBits(centreHorizontal)));
        centreVertical = Double.longBitsToDouble(sharedPref.getLong(
                "centreVertical", Double.doubleToRawLongBits(centreVertical)));
        width = Double.longBitsToDouble(sharedPref.getLong(
                "widthBound", Double.doubleToRawLongBits(width)));
        height = Double.longBitsToDouble(sharedPref.getLong(
                "heightBound", Double.doubleToRawLongBits(height)));
        startX = Double.longBitsToDouble(sharedPref.getLong(
                "startX", Double.doubleToRawLongBits(startX)));
        deltaX = Double.longBitsToDouble(sharedPref.getLong(
                "deltaX", Double.doubleToRawLongBits(deltaX)));

        equationaBox = (TextView) findViewById(R.id.graphEquationa);
        equationbBox = (TextView) findViewById(R.id.graphEquationb);
        equationcBox = (TextView) findViewById(R.id.graphEquationc);
        equationdBox = (TextView) findViewById(R.id.graphEquationd);
        equationeBox = (TextView) findViewById(R.id.graphEquatione);

        leftBox = (TextView) findViewById(R.id.leftSet);
        lowerBox = (TextView) findViewById(R.id.lowerSet);
        widthBox = (TextView) findViewById(R.id.widthSet);
        heightBox = (TextView) findViewById(R.id.heightSet);

        // Equation text sits in its own preferences file with one key set per mode (no prefix,
        // "imp" and "pol"), so each mode keeps its own five equations.
        SharedPreferences sharedPref2 = getSharedPreferences("equations",0);

        if (mode == FUNCTION) {
            equationa = sharedPref2.getString("equationa", "");
            equationb = sharedPref2.getString("equationb", "");
            equationc = sharedPref2.getString("equationc", "");
            equationd = sharedPref2.getString("equationd", "");
            equatione = sharedPref2.getString("equatione", "");

            // Stored text is converted to the current decimal marker and spaced before display.
            // The converted form is kept in the fields, and that is what the launch methods later
            // parse.
            equationa = setDPSpacer(equationa);
            equationb = setDPSpacer(equationb);
            equationc = setDPSpacer(equationc);
            equationd = setDPSpacer(equationd);
            equatione = setDPSpacer(equatione);

            // Function equations are shown after a fixed prefix; onActivityResult writes the same
            // prefix when the editor returns.
            equationaBox.setText("\ue900 = " + equationa);
            equationbBox.setText("\ue900 = " + equationb);
            equationcBox.setText("\ue900 = " + equationc);
            equationdBox.setText("\ue900 = " + equationd);
            equationeBox.setText("\ue900 = " + equatione);

            // The table start and step boxes are bound only in function mode.
            startXBox = (TextView) findViewById(R.id.startXSet);
            deltaXBox = (TextView) findViewById(R.id.deltaXSet);
        }

        if (mode == IMPLICIT) {
            // Implicit equations default to a lone "=". drawImplicitGraph's length()!=1 test
            // treats that as blank.
            equationa = sharedPref2.getString("impequationa", "=");
            equationb = sharedPref2.getString("impequationb", "=");
            equationc = sharedPref2.getString("impequationc", "=");
            equationd = sharedPref2.getString("impequationd", "=");
            equatione = sharedPref2.getString("impequatione", "=");

            equationa = setDPSpacer(equationa);
            equationb = setDPSpacer(equationb);
            equationc = setDPSpacer(equationc);
            equationd = setDPSpacer(equationd);
            equatione = setDPSpacer(equatione);

            equationaBox.setText(equationa);
            equationbBox.setText(equationb);
            equationcBox.setText(equationc);
            equationdBox.setText(equationd);
            equationeBox.setText(equatione);

            resolutionBox = (TextView) findViewById(R.id.resolution);
            resolutionBox.setText(Integer.toString(impRes));

            TextView resolutionText = (TextView) findViewById(R.id.resolutiontext);
            // Appends the upper limit that onDialogResult enforces on the resolution.
            resolutionText.setText(resolutionText.getText().toString() + "  (max 400)");
        }

        if (mode == POLAR) {
            equationa = sharedPref2.getString("polequationa", "");
            equationb = sharedPref2.getString("polequationb", "");
            equationc = sharedPref2.getString("polequationc", "");
            equationd = sharedPref2.getString("polequationd", "");
            equatione = sharedPref2.getString("polequatione", "");

            equationa = setDPSpacer(equationa);
            equationb = setDPSpacer(equationb);
            equationc = setDPSpacer(equationc);
            equationd = setDPSpacer(equationd);
            equatione = setDPSpacer(equatione);

            // Polar equations are displayed as "r = " followed by the expression.
            equationaBox.setText("r = " + equationa);
            equationbBox.setText("r = " + equationb);
            equationcBox.setText("r = " + equationc);
            equationdBox.setText("r = " + equationd);
            equationeBox.setText("r = " + equatione);
        }

        AColorBox = (TextView) findViewById(R.id.equationAColor);
        BColorBox = (TextView) findViewById(R.id.equationBColor);
        CColorBox = (TextView) findViewById(R.id.equationCColor);
        DColorBox = (TextView) findViewById(R.id.equationDColor);
        EColorBox = (TextView) findViewById(R.id.equationEColor);

        // All five colour tap areas share onClick, which tells them apart by view id.
        findViewById(R.id.AColorClick).setOnClickListener(this);
        findViewById(R.id.BColorClick).setOnClickListener(this);
        findViewById(R.id.CColorClick).setOnClickListener(this);
        findViewById(R.id.DColorClick).setOnClickListener(this);
        findViewById(R.id.EColorClick).setOnClickListener(this);

        // Finish the setup in a layout listener
        ViewTreeObserver vto = findViewById(R.id.maingraphtoplevel).getViewTreeObserver();

        vto.addOnGlobalLayoutListener(new MainGraphSetup(this));
    }

    // Method called before onCreate. This has the phone language stored, and then it applies an
    // English language locale is the device setting is not from an English speaking country.
    @Override
    protected void attachBaseContext(Context base) {

        // Note the phone language.
        MainActivity.phoneLanguage = Locale.getDefault().getISO3Language();

        // If user chose to switch all language to English and phone not English speaking
        if (MainActivity.forceEnglish && Validity.isLanguage()) {

            // Create a new base context with British English.
            Locale locale = new Locale("en", "GB");
            // The new Configuration carries only the forced locale. On API 17 and later it yields
            // a new derived context; older devices instead update the base context's resources in
            // place.
            Configuration config = new Configuration();

            // For new API
            if (Build.VERSION.SDK_INT >= 17) {
                config.setLocale(locale);
                base = base.createConfigurationContext(config);
            }
            else {
                // For older API
                //noinspection deprecation
                config.locale = locale;
                base.getResources().updateConfiguration(config, base.getResources().getDisplayMetrics());
            }
        }
        // The context passed up may be the derived one, which is how the forced locale reaches
        // this activity's resources.
        super.attachBaseContext(base);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dropping the pending cancel and cancelling the visible toast keeps a toast from
        // outliving the screen.
        toastHandler.removeCallbacks(toastCancel);
        if (toast != null)
            toast.cancel();

        // Saves colours, selections, bounds, resolution and table values. Equation text is saved
        // when the editor returns, and the mode is saved when setMode runs.
        SharedPreferences sharedPref = getSharedPreferences("graphcalcsettings",0);
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putInt("AColor", AColor);
        editor.putInt("BColor", BColor);
        editor.putInt("CColor", CColor);
        editor.putInt("DColor", DColor);
        editor.putInt("EColor", EColor);

        editor.putBoolean("ASelect", ASelect.isChecked());
        editor.putBoolean("BSelect", BSelect.isChecked());
        editor.putBoolean("CSelect", CSelect.isChecked());
        editor.putBoolean("DSelect", DSelect.isChecked());
        editor.putBoolean("ESelect", ESelect.isChecked());

        editor.putLong("centreHorizontal", Double.doubleToRawLongBits(centreHorizontal));
        editor.putLong("centreVertical", Double.doubleToRawLongBits(centreVertical));
        editor.putLong("widthBound", Double.doubleToRawLongBits(width));
        editor.putLong("heightBound", Double.doubleToRawLongBits(height));

        editor.putInt("imp2dRes", impRes);

        editor.putLong("startX", Double.doubleToRawLongBits(startX));
        editor.putLong("deltaX", Double.doubleToRawLongBits(deltaX));

        // Use commit so the values are written before the app can close.
        editor.commit();
    }

    @Override
    protected void onStop() {
        // A mode switch calls recreate, which stops this instance. The static flag tells that stop
        // apart from the user leaving.
        super.onStop();

        // Should only be removed if user decides to leave the application.
        if (!modeChange)
            ButtonClick.remove();

    }

    @Override
    protected void onStart() {
        super.onStart();

        // During a mode switch the recreated instance keeps the existing ButtonClick registration.
        // The flag is then cleared, so a later stop and start are handled normally.
        if (!modeChange)
            ButtonClick.set(this);
        modeChange = false;
    }

    @Override
    protected int getLayoutID() {
        // Any mode other than IMPLICIT or POLAR, including FUNCTION, gets the function layout.
        if (mode == IMPLICIT)
            return R.layout.activity_maingraphimplicit;
        else if (mode == POLAR)
            return R.layout.activity_maingraphpolar;
        else
            return R.layout.activity_maingraph;
    }

    @Override
    public String getBannerId() {
        // Banner ad unit for this screen, read from string resources.
        return getString(R.string.banner_ad_unit_id_maingraph);
    }

    /**
     * Opens EquationEditActivity for the tapped box, sending its index, all five equations and an
     * implicit or polar flag. The result comes back to onActivityResult under request code 111.
     */
    public void equationEdit(View view) {
        ButtonClick.playSound();
        int eqNum;

        // Any view other than boxes b to e, including graphEquationa, maps to index 0.
        switch (view.getId()) {
            case R.id.graphEquationb:
                eqNum = 1;
                break;
            case R.id.graphEquationc:
                eqNum = 2;
                break;
            case R.id.graphEquationd:
                eqNum = 3;
                break;
            case R.id.graphEquatione:
                eqNum = 4;
                break;
            default:
                eqNum = 0;
        }

        Intent equationEdit = new Intent(this, EquationEditActivity.class);
        equationEdit.putExtra("eqnum", eqNum);
        if (mode == IMPLICIT)
            equationEdit.putExtra("isImplicit",true);
        if (mode == POLAR)
            equationEdit.putExtra("isPolar", true);

        // The whole set is sent and the whole set comes back, so the editor can change any of the
        // five.
        String[] equations = {equationa,equationb,equationc,equationd,equatione};
        equationEdit.putExtra("equations", equations);
        startActivityForResult(equationEdit, 111);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 111 with RESULT_OK is handled; on cancel the equations stay as they were.
        // The returned array is read at indexes 0 to 4, so it must hold five strings.
        if (requestCode==111 && resultCode== Activity.RESULT_OK) {
            showInterstitial();
            String[] equations = data.getStringArrayExtra("equations");

            equationa = equations[0];
            equationb = equations[1];
            equationc = equations[2];
            equationd = equations[3];
            equatione = equations[4];

            // Each mode redisplays its equations with its own prefix and saves them under its own
            // keys. apply writes in the background, unlike the blocking commit in onPause.
            if (mode == FUNCTION) {

                equationaBox.setText("\ue900 = " + equationa);
                equationbBox.setText("\ue900 = " + equationb);
                equationcBox.setText("\ue900 = " + equationc);
                equationdBox.setText("\ue900 = " + equationd);
                equationeBox.setText("\ue900 = " + equatione);

                SharedPreferences sharedPref2 = getSharedPreferences("equations",0);
                SharedPreferences.Editor editor2 = sharedPref2.edit();

                editor2.putString("equationa", equationa);
                editor2.putString("equationb", equationb);
                editor2.putString("equationc", equationc);
                editor2.putString("equationd", equationd);
                editor2.putString("equatione", equatione);

                editor2.apply();
            }

            if (mode == IMPLICIT) {

                equationaBox.setText(equationa);
                equationbBox.setText(equationb);
                equationcBox.setText(equationc);
                equationdBox.setText(equationd);
                equationeBox.setText(equatione);

                SharedPreferences sharedPref2 = getSharedPreferences("equations",0);
                SharedPreferences.Editor editor2 = sharedPref2.edit();

                editor2.putString("impequationa", equationa);
                editor2.putString("impequationb", equationb);
                editor2.putString("impequationc", equationc);
                editor2.putString("impequationd", equationd);
                editor2.putString("impequatione", equatione);

                editor2.apply();
            }

            if (mode == POLAR) {

                equationaBox.setText("r = " + equationa);
                equationbBox.setText("r = " + equationb);
                equationcBox.setText("r = " + equationc);
                equationdBox.setText("r = " + equationd);
                equationeBox.setText("r = " + equatione);

                SharedPreferences sharedPref2 = getSharedPreferences("equations",0);
                SharedPreferences.Editor editor2 = sharedPref2.edit();

                editor2.putString("polequationa", equationa);
                editor2.putString("polequationb", equationb);
                editor2.putString("polequationc", equationc);
                editor2.putString("polequationd", equationd);
                editor2.putString("polequatione", equatione);

                editor2.apply();
            }
        }
    }

    /**
     * Converts all five equations to sign and number arrays and opens TableActivity with the
     * selected, non-empty ones plus startX and deltaX.
     */
    public void setTable(View view) {
        ButtonClick.playSound();

        // One pair of stacks serves all five equations in turn, and each block's drain loops empty
        // them for the next block.
        SignStack signs = new SignStack();
        DoubleStack numbers = new DoubleStack();

        try {
            // equationToStack splits the text into tokens. Any exception from it, from parsing a
            // number or from the stacks jumps to the catch, which nulls this equation's three
            // arrays.
            calca=EquationCalculationAlgorithm.equationToStack(equationa);

            // Tokens are walked from last to first. Each token is pushed, popped back as its int
            // sign code, and the code pushed again; a token coded NUMBER also has its value pushed
            // on the number stack. Example: tokens [2, +, x] leave the codes of x, + and 2 stacked
            // with 2's code on top, and 2 on the number stack.
            for (int i=calca.length-1; i>=0; i--) {

                signs.push(calca[i]);
                int temp = signs.pop();
                if (temp==SignStack.NUMBER)
                    numbers.push(Double.parseDouble(calca[i]));
                signs.push(temp);
            }

            // Because the last push was token 0's code, popping yields codes in token order, so
            // signsa[i] describes calca[i].
            signsa=new int[calca.length];
            for (int i=0; i<calca.length; i++)
                signsa[i]=signs.pop();

            // The count is taken once before popping, so the loop bound stays fixed while entries
            // are removed. Values come out in the order their tokens appear.
            numbersa=new double[numbers.length];
            int length=numbers.length;
            for (int i=0; i<length; i++)
                numbersa[i]=numbers.pop();
        }
        catch (Exception mainEx) {
            // A failed conversion leaves all three arrays null, and the launch code below sends
            // nullReference as the label for that equation.
            calca=null;
            signsa=null;
            numbersa=null;
        }

        try {
            // Same conversion for B, reusing the stacks that A's block emptied.
            calcb=EquationCalculationAlgorithm.equationToStack(equationb);

            for (int i=calcb.length-1; i>=0; i--) {

                signs.push(calcb[i]);
                int temp = signs.pop();
                if (temp==SignStack.NUMBER)
                    numbers.push(Double.parseDouble(calcb[i]));
                signs.push(temp);
            }

            signsb=new int[calcb.length];
            for (int i=0; i<calcb.length; i++)
                signsb[i]=signs.pop();

            numbersb=new double[numbers.length];
            int length=numbers.length;
            for (int i=0; i<length; i++)
                numbersb[i]=numbers.pop();
        }
        catch (Exception bEx) {
            calcb=null;
            signsb=null;
            numbersb=null;
        }

        try {
            calcc=EquationCalculationAlgorithm.equationToStack(equationc);

            for (int i=calcc.length-1; i>=0; i--) {

                signs.push(calcc[i]);
                int temp = signs.pop();
                if (temp==SignStack.NUMBER)
                    numbers.push(Double.parseDouble(calcc[i]));
                signs.push(temp);
            }

            signsc=new int[calcc.length];
            for (int i=0; i<calcc.length; i++)
                signsc[i]=signs.pop();

            numbersc=new double[numbers.length];
            int length=numbers.length;
            for (int i=0; i<length; i++)
                numbersc[i]=numbers.pop();
        }
        catch (Exception cEx) {
            calcc=null;
            signsc=null;
            numbersc=null;
        }

        try {
            calcd=EquationCalculationAlgorithm.equationToStack(equationd);

            for (int i=calcd.length-1; i>=0; i--) {

                signs.push(calcd[i]);
                int temp = signs.pop();
                if (temp==SignStack.NUMBER)
                    numbers.push(Double.parseDouble(calcd[i]));
                signs.push(temp);
            }

            signsd=new int[calcd.length];
            for (int i=0; i<calcd.length; i++)
                signsd[i]=signs.pop();

            numbersd=new double[numbers.length];
            int length=numbers.length;
            for (int i=0; i<length; i++)
                numbersd[i]=numbers.pop();
        }
        catch (Exception dEx) {
            calcd=null;
            signsd=null;
            numbersd=null;
        }

        try {
            calce=EquationCalculationAlgorithm.equationToStack(equatione);

            for (int i=calce.length-1; i>=0; i--) {

                signs.push(calce[i]);
                int temp = signs.pop();
                if (temp==SignStack.NUMBER)
                    numbers.push(Double.parseDouble(calce[i]));
                signs.push(temp);
            }

            signse=new int[calce.length];
            for (int i=0; i<calce.length; i++)
                signse[i]=signs.pop();

            numberse=new double[numbers.length];
            int length=numbers.length;
            for (int i=0; i<length; i++)
                numberse[i]=numbers.pop();
        }
        catch (Exception eEx) {
            calce=null;
            signse=null;
            numberse=null;
        }

        // Unselected or empty equations are left out entirely. Included ones get a positive
        // checkedA-style flag, whereas the graph launchers send a false checkeda-style flag for
        // those they leave out.
        Intent table = new Intent(this, TableActivity.class);

        // An empty equation is skipped even when selected. A failed one is still sent, with a null
        // label and null signs and numbers.
        if (ASelect.isChecked() && equationa.length()!=0) {

            // Table labels carry the equation letter before the function prefix.
            if (calca!=null)
                table.putExtra("graphcalca","A: \ue900 = " + equationa);
            else
                table.putExtra("graphcalca",nullReference);
            table.putExtra("signsa",signsa);
            table.putExtra("numbersa",numbersa);
            table.putExtra("checkedA",true);
        }

        if (BSelect.isChecked() && equationb.length()!=0) {

            if (calcb!=null)
                table.putExtra("graphcalcb","B: \ue900 = " + equationb);
            else
                table.putExtra("graphcalcb",nullReference);

            table.putExtra("signsb", signsb);
            table.putExtra("numbersb", numbersb);
            table.putExtra("checkedB", true);
        }

        if (CSelect.isChecked() && equationc.length()!=0) {

            if (calcc!=null)
                table.putExtra("graphcalcc","C: \ue900 = " + equationc);
            else
                table.putExtra("graphcalcc",nullReference);

            table.putExtra("signsc", signsc);
            table.putExtra("numbersc", numbersc);
            table.putExtra("checkedC", true);
        }

        if (DSelect.isChecked() && equationd.length()!=0) {

            if (calcd!=null)
                table.putExtra("graphcalcd","D: \ue900 = " + equationd);
            else
                table.putExtra("graphcalcd",nullReference);
            table.putExtra("signsd",signsd);
            table.putExtra("numbersd", numbersd);
            table.putExtra("checkedD", true);
        }

        if (ESelect.isChecked() && equatione.length()!=0) {

            if (calce!=null)
                table.putExtra("graphcalce","E: \ue900 = " + equatione);
            else
                table.putExtra("graphcalce",nullReference);
            table.putExtra("signse",signse);
            table.putExtra("numberse",numberse);
            table.putExtra("checkedE",true);
        }

        // Start and step are always sent, whatever equations are included.
        table.putExtra("startX",startX);
        table.putExtra("deltaX",deltaX);
        startActivity(table);
    }

    /**
     * Same five-equation conversion as setTable, then opens GraphActivity. Selected, non-empty
     * equations send a label, signs and numbers; the others send only a false checked flag.
     */
    public void  drawGraph(View view) {
        ButtonClick.playSound();

        SignStack signs = new SignStack();
        DoubleStack numbers = new DoubleStack();

        try {
            calca=EquationCalculationAlgorithm.equationToStack(equationa);

            for (int i=calca.length-1; i>=0; i--) {

                signs.push(calca[i]);
                int temp = signs.pop();
                if (temp==SignStack.NUMBER)
                    numbers.push(Double.parseDouble(calca[i]));
                signs.push(temp);
            }

            signsa=new int[calca.length];
            for (int i=0; i<calca.length; i++)
                signsa[i]=signs.pop();

            numbersa=new double[numbers.length];
            int length=numbers.length;
            for (int i=0; i<length; i++)
                numbersa[i]=numbers.pop();
        }
        catch (Exception mainEx) {
            calca=null;
            signsa=null;
            numbersa=null;
        }

        try {
            calcb=EquationCalculationAlgorithm.equationToStack(equationb);

            for (int i=calcb.length-1; i>=0; i--) {

                signs.push(calcb[i]);
                int temp = signs.pop();
                if (temp==SignStack.NUMBER)
                    numbers.push(Double.parseDouble(calcb[i]));
                signs.push(temp);
            }

            signsb=new int[calcb.length];
            for (int i=0; i<calcb.length; i++)
                signsb[i]=signs.pop();

            numbersb=new double[numbers.length];
            int length=numbers.length;
            for (int i=0; i<length; i++)
                numbersb[i]=numbers.pop();
        }
        catch (Exception bEx) {
            calcb=null;
            signsb=null;
            numbersb=null;
        }

        try {
            calcc=EquationCalculationAlgorithm.equationToStack(equationc);

            for (int i=calcc.length-1; i>=0; i--) {

                signs.push(calcc[i]);
                int temp = signs.pop();
                if (temp==SignStack.NUMBER)
                    numbers.push(Double.parseDouble(calcc[i]));
                signs.push(temp);
            }

            signsc=new int[calcc.length];
            for (int i=0; i<calcc.length; i++)
                signsc[i]=signs.pop();

            numbersc=new double[numbers.length];
            int length=numbers.length;
            for (int i=0; i<length; i++)
                numbersc[i]=numbers.pop();
        }
        catch (Exception cEx) {
            calcc=null;
            signsc=null;
            numbersc=null;
        }

        try {
            calcd=EquationCalculationAlgorithm.equationToStack(equationd);

            for (int i=calcd.length-1; i>=0; i--) {

                signs.push(calcd[i]);
                int temp = signs.pop();
                if (temp==SignStack.NUMBER)
                    numbers.push(Double.parseDouble(calcd[i]));
                signs.push(temp);
            }

            signsd=new int[calcd.length];
            for (int i=0; i<calcd.length; i++)
                signsd[i]=signs.pop();

            numbersd=new double[numbers.length];
            int length=numbers.length;
            for (int i=0; i<length; i++)
                numbersd[i]=numbers.pop();
        }
        catch (Exception dEx) {
            calcd=null;
            signsd=null;
            numbersd=null;
        }

        try {
            calce=EquationCalculationAlgorithm.equationToStack(equatione);

            for (int i=calce.length-1; i>=0; i--) {

                signs.push(calce[i]);
                int temp = signs.pop();
                if (temp==SignStack.NUMBER)
                    numbers.push(Double.parseDouble(calce[i]));
                signs.push(temp);
            }

            signse=new int[calce.length];
            for (int i=0; i<calce.length; i++)
                signse[i]=signs.pop();

            numberse=new double[numbers.length];
            int length=numbers.length;
            for (int i=0; i<length; i++)
                numberse[i]=numbers.pop();
        }
        catch (Exception eEx) {
            calce=null;
            signse=null;
            numberse=null;
        }

        // Keys here use lower-case letters (checkeda, graphcalca), and the label uses "y = "
        // rather than the on-screen prefix.
        Intent show = new Intent(this, GraphActivity.class);

        if (ASelect.isChecked() && equationa.length()!=0) {

            if (calca!=null)
                show.putExtra("graphcalca","y = " + equationa);
            else
                show.putExtra("graphcalca",nullReference);
            show.putExtra("signsa",signsa);
            show.putExtra("numbersa",numbersa);
        }
        else
            show.putExtra("checkeda",false);

        if (BSelect.isChecked() && equationb.length()!=0) {

            if (calcb!=null)
                show.putExtra("graphcalcb","y = " + equationb);
            else
                show.putExtra("graphcalcb",nullReference);
            show.putExtra("signsb", signsb);
            show.putExtra("numbersb", numbersb);
        }
        else
            show.putExtra("checkedb",false);

        if (CSelect.isChecked() && equationc.length()!=0) {

            if (calcc!=null)
                show.putExtra("graphcalcc","y = " + equationc);
            else
                show.putExtra("graphcalcc",nullReference);
            show.putExtra("signsc", signsc);
            show.putExtra("numbersc", numbersc);
        }
        else
            show.putExtra("checkedc",false);

        if (DSelect.isChecked() && equationd.length()!=0) {

            if (calcd!=null)
                show.putExtra("graphcalcd","y = " + equationd);
            else
                show.putExtra("graphcalcd",nullReference);
            show.putExtra("signsd",signsd);
            show.putExtra("numbersd", numbersd);
        }
        else
            show.putExtra("checkedd",false);

        if (ESelect.isChecked() && equatione.length()!=0) {

            if (calce!=null)
                show.putExtra("graphcalce","y = " + equatione);
            else
                show.putExtra("graphcalce",nullReference);
            show.putExtra("signse",signse);
            show.putExtra("numberse",numberse);
        }
        else
            show.putExtra("checkede",false);

        startActivity(show);
    }

    /**
     * Converts only equation A and opens IntegralGraphActivity. A is sent whenever its text is
     * non-empty, whatever its checkbox says.
     */
    public void  drawIntegralGraph(View view) {

        ButtonClick.playSound();
        SignStack signs = new SignStack();
        DoubleStack numbers = new DoubleStack();

        try {
            calca=EquationCalculationAlgorithm.equationToStack(equationa);

            for (int i=calca.length-1; i>=0; i--) {

                signs.push(calca[i]);
                int temp = signs.pop();
                if (temp==SignStack.NUMBER)
                    numbers.push(Double.parseDouble(calca[i]));
                signs.push(temp);
            }

            signsa=new int[calca.length];
            for (int i=0; i<calca.length; i++)
                signsa[i]=signs.pop();

            numbersa=new double[numbers.length];
            int length=numbers.length;
            for (int i=0; i<length; i++)
                numbersa[i]=numbers.pop();
        }
        catch (Exception mainEx) {
            calca=null;
            signsa=null;
            numbersa=null;
        }

        // The fields for B to E keep whatever an earlier launch left in them, but only A's extras
        // are added.
        Intent show = new Intent(this, IntegralGraphActivity.class);

        if (equationa.length()!=0) {

            if (calca!=null)
                show.putExtra("graphcalca","y = " + equationa);
            else
                show.putExtra("graphcalca",nullReference);
            show.putExtra("signsa",signsa);
            show.putExtra("numbersa",numbersa);
        }
        else
            show.putExtra("checkeda",false);

        startActivity(show);
    }

    /**
     * Converts only equation A and opens DerivitiveGraphActivity, using the same A-only rules as
     * drawIntegralGraph.
     */
    public void  drawGradientGraph(View view) {

        ButtonClick.playSound();
        SignStack signs = new SignStack();
        DoubleStack numbers = new DoubleStack();

        try {
            calca=EquationCalculationAlgorithm.equationToStack(equationa);

            for (int i=calca.length-1; i>=0; i--) {

                signs.push(calca[i]);
                int temp = signs.pop();
                if (temp==SignStack.NUMBER)
                    numbers.push(Double.parseDouble(calca[i]));
                signs.push(temp);
            }

            signsa=new int[calca.length];
            for (int i=0; i<calca.length; i++)
                signsa[i]=signs.pop();

            numbersa=new double[numbers.length];
            int length=numbers.length;
            for (int i=0; i<length; i++)
                numbersa[i]=numbers.pop();
        }
        catch (Exception mainEx) {
            calca = null;
            signsa = null;
            numbersa = null;
        }

        Intent show = new Intent(this, DerivitiveGraphActivity.class);

        if (equationa.length()!=0) {

            if (calca!=null)
                show.putExtra("graphcalca","y = " + equationa);
            else
                show.putExtra("graphcalca",nullReference);
            show.putExtra("signsa",signsa);
            show.putExtra("numbersa",numbersa);
        }
        else
            show.putExtra("checkeda",false);

        startActivity(show);
    }

    /**
     * Converts only equation A and opens IntersectionGraphActivity in root mode.
     */
    public void  drawRootGraph(View view) {

        ButtonClick.playSound();
        SignStack signs = new SignStack();
        DoubleStack numbers = new DoubleStack();

        try {
            calca=EquationCalculationAlgorithm.equationToStack(equationa);

            for (int i=calca.length-1; i>=0; i--) {

                signs.push(calca[i]);
                int temp = signs.pop();
                if (temp==SignStack.NUMBER)
                    numbers.push(Double.parseDouble(calca[i]));
                signs.push(temp);
            }

            signsa=new int[calca.length];
            for (int i=0; i<calca.length; i++)
                signsa[i]=signs.pop();

            numbersa=new double[numbers.length];
            int length=numbers.length;
            for (int i=0; i<length; i++)
                numbersa[i]=numbers.pop();
        }
        catch (Exception mainEx) {
            calca=null;
            signsa=null;
            numbersa=null;
        }

        Intent show = new Intent(this, IntersectionGraphActivity.class);

        if (equationa.length()!=0) {

            if (calca!=null)
                show.putExtra("graphcalca","y = " + equationa);
            else
                show.putExtra("graphcalca",nullReference);
            show.putExtra("signsa",signsa);
            show.putExtra("numbersa",numbersa);
        }
        else
            show.putExtra("checkeda",false);

        // These two flags tell the shared IntersectionGraphActivity which launcher opened it: root
        // true here, minMax true in drawMinMaxGraph, and both false in drawIntersectionGraph.
        show.putExtra("minMax",false);
        show.putExtra("root",true);

        startActivity(show);
    }

    /**
     * Converts A and B, builds a combined token array from both, and sends A, B and the
     * combination to IntersectionGraphActivity.
     */
    public void  drawIntersectionGraph(View view) {
        ButtonClick.playSound();

        SignStack signs = new SignStack();
        DoubleStack numbers = new DoubleStack();

        try {
            calca=EquationCalculationAlgorithm.equationToStack(equationa);

            for (int i=calca.length-1; i>=0; i--) {

                signs.push(calca[i]);
                int temp = signs.pop();
                if (temp==SignStack.NUMBER)
                    numbers.push(Double.parseDouble(calca[i]));
                signs.push(temp);
            }

            signsa=new int[calca.length];
            for (int i=0; i<calca.length; i++)
                signsa[i]=signs.pop();

            numbersa=new double[numbers.length];
            int length=numbers.length;
            for (int i=0; i<length; i++)
                numbersa[i]=numbers.pop();
        }
        catch (Exception mainEx) {
            calca=null;
            signsa=null;
            numbersa=null;
        }

        try {
            calcb=EquationCalculationAlgorithm.equationToStack(equationb);

            for (int i=calcb.length-1; i>=0; i--) {

                signs.push(calcb[i]);
                int temp = signs.pop();
                if (temp==SignStack.NUMBER)
                    numbers.push(Double.parseDouble(calcb[i]));
                signs.push(temp);
            }

            signsb=new int[calcb.length];
            for (int i=0; i<calcb.length; i++)
                signsb[i]=signs.pop();

            numbersb=new double[numbers.length];
            int length=numbers.length;
            for (int i=0; i<length; i++)
                numbersb[i]=numbers.pop();

        }
        catch (Exception bEx) {
            calcb=null;
            signsb=null;
            numbersb=null;
        }

        try {
            // The combined array is five longer than A and B together: ")", then A's tokens, then
            // "(", "-", ")", then B's tokens, then "(". Example: with 3 tokens in A and 2 in B the
            // length is 10, A fills 1 to 3, the separators fill 4 to 6, B fills 7 and 8, and "("
            // is at 9. If A or B failed, reading its length throws, and the catch nulls all three
            // combined arrays.
            calcc = new String[calca.length+calcb.length+5];

            calcc[0] = ")";
            System.arraycopy(calca, 0, calcc, 1, calca.length);
            calcc[calca.length+1] = "(";
            calcc[calca.length+2] = "-";
            calcc[calca.length+3] = ")";
            System.arraycopy(calcb, 0, calcc, calca.length+4, calcb.length);
            calcc[calcc.length-1] = "(";

            // The combined tokens go through the same sign and number split as the single
            // equations.
            for (int i=calcc.length-1; i>=0; i--) {

                signs.push(calcc[i]);
                int temp = signs.pop();
                if (temp==SignStack.NUMBER)
                    numbers.push(Double.parseDouble(calcc[i]));
                signs.push(temp);
            }

            signsc=new int[calcc.length];
            for (int i=0; i<calcc.length; i++)
                signsc[i]=signs.pop();

            numbersc=new double[numbers.length];
            int length=numbers.length;
            for (int i=0; i<length; i++)
                numbersc[i]=numbers.pop();
        }
        catch (Exception cEx) {
            calcc=null;
            signsc=null;
            numbersc=null;
        }

        Intent show = new Intent(this, IntersectionGraphActivity.class);

        // A and B are sent when non-empty, regardless of their checkboxes.
        if (equationa.length()!=0) {

            if (calca!=null)
                show.putExtra("graphcalca","y = " + equationa);
            else
                show.putExtra("graphcalca",nullReference);
            show.putExtra("signsa",signsa);
            show.putExtra("numbersa",numbersa);
        }
        else
            show.putExtra("checkeda",false);

        if (equationb.length()!=0) {

            if (calcb!=null)
                show.putExtra("graphcalcb","y = " + equationb);
            else
                show.putExtra("graphcalcb",nullReference);
            show.putExtra("signsb", signsb);
            show.putExtra("numbersb", numbersb);
        }
        else
            show.putExtra("checkedb",false);

        // The combined arrays go under the Temp keys and are sent even when null.
        show.putExtra("calcTemp",calcc);
        show.putExtra("signsTemp",signsc);
        show.putExtra("numbersTemp",numbersc);

        show.putExtra("minMax",false);
        show.putExtra("root",false);

        startActivity(show);
    }

    /**
     * Converts only equation A and opens IntersectionGraphActivity with minMax set.
     */
    public void  drawMinMaxGraph(View view) {

        ButtonClick.playSound();
        SignStack signs = new SignStack();
        DoubleStack numbers = new DoubleStack();

        try {
            calca=EquationCalculationAlgorithm.equationToStack(equationa);

            for (int i=calca.length-1; i>=0; i--) {

                signs.push(calca[i]);
                int temp = signs.pop();
                if (temp==SignStack.NUMBER)
                    numbers.push(Double.parseDouble(calca[i]));
                signs.push(temp);
            }

            signsa=new int[calca.length];
            for (int i=0; i<calca.length; i++)
                signsa[i]=signs.pop();

            numbersa=new double[numbers.length];
            int length=numbers.length;
            for (int i=0; i<length; i++)
                numbersa[i]=numbers.pop();
        }
        catch (Exception mainEx) {
            calca=null;
            signsa=null;
            numbersa=null;
        }

        Intent show = new Intent(this, IntersectionGraphActivity.class);

        if (equationa.length()!=0) {

            if (calca!=null)
                show.putExtra("graphcalca","y = " + equationa);
            else
                show.putExtra("graphcalca",nullReference);
            show.putExtra("signsa",signsa);
            show.putExtra("numbersa",numbersa);
        }
        else
            show.putExtra("checkeda",false);

        show.putExtra("minMax",true);
        show.putExtra("root",false);

        startActivity(show);
    }

    /**
     * For each equation, finds the first comparison character, rewrites the two sides as one side
     * minus the other, converts that, and records whether the relation is an inequality. It then
     * opens ImplicitGraphActivity with the selected equations and impRes.
     */
    public void  drawImplicitGraph(View view) {

        ButtonClick.playSound();
        SignStack signs = new SignStack();
        DoubleStack numbers = new DoubleStack();

        // ineqA starts true and is cleared only when the comparison found is "=". op is declared
        // once for all five blocks and is not reset between them.
        boolean ineqA = true;
        String op = "=";

        try {

            int min;
            // Scans left to right and stops at the first character Validity.isEqualPoint accepts,
            // so min is that index. If none is accepted, min ends equal to the length.
            for (min=0;min<equationa.length();min++) {

                if (Validity.isEqualPoint(equationa.substring(min,min+1))) {

                    op = equationa.substring(min, min + 1);
                    if (op.equals("=")) {
                        ineqA = false;
                    }
                    else {
                        ineqA = true;
                    }

                    break;
                }
            }

            // Without a comparison sign, position 0 is used as the split point.
            if (min == equationa.length())
                min = 0;

            // For "=", for "<" with shadeOut, and for ">" without it, the difference is left minus
            // right; otherwise it is right minus left. Example: "y<x" gives min 1 and "(y)−(x)"
            // when shadeOut is true, or "(x)−(y)" when it is false. Each side is bracketed, so the
            // minus applies to the whole side.
            if (op.equals("=") || (op.equals("<") && shadeOut) || (op.equals(">") && !shadeOut)) {
                // The default "=" gives min 0 and two empty brackets. Empty text also leaves min
                // 0, and substring(1, 0) then throws, so the catch nulls A's arrays.
                calca=EquationCalculationAlgorithm.equationToStack("(" + equationa.substring(0,min) + ")"+ "\u2212" +
                        "(" + equationa.substring(min+1,equationa.length()) + ")");
            }
            else {
                calca=EquationCalculationAlgorithm.equationToStack("(" + equationa.substring(min+1,equationa.length()) + ")"+ "\u2212" +
                        "(" + equationa.substring(0,min) + ")");
            }

            // The rewritten difference goes through the same sign and number split as the function
            // equations.
            for (int i=calca.length-1; i>=0; i--) {

                signs.push(calca[i]);
                int temp = signs.pop();
                if (temp==SignStack.NUMBER)
                    numbers.push(Double.parseDouble(calca[i]));
                signs.push(temp);
            }

            signsa=new int[calca.length];
            for (int i=0; i<calca.length; i++)
                signsa[i]=signs.pop();

            numbersa=new double[numbers.length];
            int length=numbers.length;
            for (int i=0; i<length; i++)
                numbersa[i]=numbers.pop();
        }
        catch (Exception mainEx) {
            calca=null;
            signsa=null;
            numbersa=null;
        }

        // B repeats A's steps with its own flag. op keeps the operator found in A until B's scan
        // finds one.
        boolean ineqB = true;
        try {

            int min;
            for (min=0;min<equationb.length();min++) {

                if (Validity.isEqualPoint(equationb.substring(min,min+1))) {

                    op = equationb.substring(min, min + 1);
                    if (op.equals("=")) {
                        ineqB = false;
                    }
                    else {
                        ineqB = true;
                    }
                    break;
                }
            }

            if (min == equationb.length())
                min = 0;

            if (op.equals("=") || (op.equals("<") && shadeOut) || (op.equals(">") && !shadeOut)) {
                calcb=EquationCalculationAlgorithm.equationToStack("(" + equationb.substring(0,min) + ")"+ "\u2212" +
                        "(" + equationb.substring(min+1,equationb.length()) + ")");
            }
            else {
                calcb=EquationCalculationAlgorithm.equationToStack("(" + equationb.substring(min+1,equationb.length()) + ")"+ "\u2212" +
                        "(" + equationb.substring(0,min) + ")");
            }

            for (int i=calcb.length-1; i>=0; i--) {

                signs.push(calcb[i]);
                int temp = signs.pop();
                if (temp==SignStack.NUMBER)
                    numbers.push(Double.parseDouble(calcb[i]));
                signs.push(temp);
            }

            signsb=new int[calcb.length];
            for (int i=0; i<calcb.length; i++)
                signsb[i]=signs.pop();

            numbersb=new double[numbers.length];
            int length=numbers.length;
            for (int i=0; i<length; i++)
                numbersb[i]=numbers.pop();
        }
        catch (Exception bEx) {
            calcb=null;
            signsb=null;
            numbersb=null;
        }

        boolean ineqC = true;
        try {

            int min;
            for (min=0;min<equationc.length();min++) {

                if (Validity.isEqualPoint(equationc.substring(min,min+1))) {

                    op = equationc.substring(min, min + 1);
                    if (op.equals("=")) {
                        ineqC = false;
                    }
                    else {
                        ineqC = true;
                    }
                    break;
                }
            }

            if (min == equationc.length())
                min = 0;

            if (op.equals("=") || (op.equals("<") && shadeOut) || (op.equals(">") && !shadeOut)) {
                calcc=EquationCalculationAlgorithm.equationToStack("(" + equationc.substring(0,min) + ")"+ "\u2212" +
                        "(" + equationc.substring(min+1,equationc.length()) + ")");
            }
            else {
                calcc=EquationCalculationAlgorithm.equationToStack("(" + equationc.substring(min+1,equationc.length()) + ")"+ "\u2212" +
                        "(" + equationc.substring(0,min) + ")");
            }

            for (int i=calcc.length-1; i>=0; i--) {

                signs.push(calcc[i]);
                int temp = signs.pop();
                if (temp==SignStack.NUMBER)
                    numbers.push(Double.parseDouble(calcc[i]));
                signs.push(temp);
            }

            signsc=new int[calcc.length];
            for (int i=0; i<calcc.length; i++)
                signsc[i]=signs.pop();

            numbersc=new double[numbers.length];
            int length=numbers.length;
            for (int i=0; i<length; i++)
                numbersc[i]=numbers.pop();
        }
        catch (Exception cEx) {
            calcc=null;
            signsc=null;
            numbersc=null;
        }

        boolean ineqD = true;
        try {

            int min;
            for (min=0;min<equationd.length();min++) {

                if (Validity.isEqualPoint(equationd.substring(min,min+1))) {

                    op = equationd.substring(min, min + 1);
                    if (op.equals("=")) {
                        ineqD = false;
                    }
                    else {
                        ineqD = true;
                    }
                    break;
                }
            }

            if (min == equationd.length())
                min = 0;

            if (op.equals("=") || (op.equals("<") && shadeOut) || (op.equals(">") && !shadeOut)) {
                calcd=EquationCalculationAlgorithm.equationToStack("(" + equationd.substring(0,min) + ")"+ "\u2212" +
                        "(" + equationd.substring(min+1,equationd.length()) + ")");
            }
            else {
                calcd=EquationCalculationAlgorithm.equationToStack("(" + equationd.substring(min+1,equationd.length()) + ")"+ "\u2212" +
                        "(" + equationd.substring(0,min) + ")");
            }

            for (int i=calcd.length-1; i>=0; i--) {

                signs.push(calcd[i]);
                int temp = signs.pop();
                if (temp==SignStack.NUMBER)
                    numbers.push(Double.parseDouble(calcd[i]));
                signs.push(temp);
            }

            signsd=new int[calcd.length];
            for (int i=0; i<calcd.length; i++)
                signsd[i]=signs.pop();

            numbersd=new double[numbers.length];
            int length=numbers.length;
            for (int i=0; i<length; i++)
                numbersd[i]=numbers.pop();
        }
        catch (Exception dEx) {
            calcd=null;
            signsd=null;
            numbersd=null;
        }

        boolean ineqE = true;
        try {

            int min;
            for (min = 0;min < equatione.length();min++) {

                if (Validity.isEqualPoint(equatione.substring(min,min+1))) {

                    op = equatione.substring(min, min + 1);
                    if (op.equals("=")) {
                        ineqE = false;
                    }
                    else {
                        ineqE = true;
                    }
                    break;
                }
            }

            if (min == equatione.length())
                min = 0;

            if (op.equals("=") || (op.equals("<") && shadeOut) || (op.equals(">") && !shadeOut)) {
                calce=EquationCalculationAlgorithm.equationToStack("(" + equatione.substring(0,min) + ")"+ "\u2212" +
                        "(" + equatione.substring(min+1,equatione.length()) + ")");
            }
            else {
                calce=EquationCalculationAlgorithm.equationToStack("(" + equatione.substring(min+1,equatione.length()) + ")"+ "\u2212" +
                        "(" + equatione.substring(0,min) + ")");
            }

            for (int i=calce.length-1; i>=0; i--) {

                signs.push(calce[i]);
                int temp = signs.pop();
                if (temp==SignStack.NUMBER)
                    numbers.push(Double.parseDouble(calce[i]));
                signs.push(temp);
            }

            signse=new int[calce.length];
            for (int i=0; i<calce.length; i++)
                signse[i]=signs.pop();

            numberse=new double[numbers.length];
            int length=numbers.length;
            for (int i=0; i<length; i++)
                numberse[i]=numbers.pop();
        }
        catch (Exception eEx) {
            calce=null;
            signse=null;
            numberse=null;
        }

        // Implicit extras use the raw equation as the label with no prefix, plus an ineq flag per
        // equation.
        Intent show = new Intent(this, ImplicitGraphActivity.class);

        // A single character, such as the default "=", counts as blank here, so only longer
        // selected equations are sent.
        if (ASelect.isChecked() && equationa.length()!=1) {

            if (calca!=null)
                show.putExtra("graphcalca",equationa);
            else
                show.putExtra("graphcalca",nullReference);
            show.putExtra("signsa",signsa);
            show.putExtra("numbersa",numbersa);
            show.putExtra("ineqA",ineqA);
        }
        else
            show.putExtra("checkeda",false);

        if (BSelect.isChecked() && equationb.length()!=1) {

            if (calcb!=null)
                show.putExtra("graphcalcb",equationb);
            else
                show.putExtra("graphcalcb",nullReference);
            show.putExtra("signsb", signsb);
            show.putExtra("numbersb", numbersb);
            show.putExtra("ineqB",ineqB);
        }
        else
            show.putExtra("checkedb",false);

        if (CSelect.isChecked() && equationc.length()!=1) {

            if (calcc!=null)
                show.putExtra("graphcalcc",equationc);
            else
                show.putExtra("graphcalcc",nullReference);
            show.putExtra("signsc", signsc);
            show.putExtra("numbersc", numbersc);
            show.putExtra("ineqC",ineqC);
        }
        else
            show.putExtra("checkedc",false);

        if (DSelect.isChecked() && equationd.length()!=1) {

            if (calcd!=null)
                show.putExtra("graphcalcd",equationd);
            else
                show.putExtra("graphcalcd",nullReference);
            show.putExtra("signsd",signsd);
            show.putExtra("numbersd", numbersd);
            show.putExtra("ineqD",ineqD);
        }
        else
            show.putExtra("checkedd",false);

        if (ESelect.isChecked() && equatione.length()!=1) {

            if (calce!=null)
                show.putExtra("graphcalce",equatione);
            else
                show.putExtra("graphcalce",nullReference);
            show.putExtra("signse",signse);
            show.putExtra("numberse",numberse);
            show.putExtra("ineqE",ineqE);
        }
        else
            show.putExtra("checkede",false);

        // One resolution value is sent for all equations.
        show.putExtra("resolution",impRes);
        startActivity(show);
    }

    /**
     * Same five-equation conversion as drawGraph, labelled "r = " and sent to PolarGraphActivity.
     */
    public void  drawPolarGraph(View view) {
        ButtonClick.playSound();
        SignStack signs = new SignStack();
        DoubleStack numbers = new DoubleStack();

        try {
            calca=EquationCalculationAlgorithm.equationToStack(equationa);

            for (int i=calca.length-1; i>=0; i--) {

                signs.push(calca[i]);
                int temp = signs.pop();
                if (temp==SignStack.NUMBER)
                    numbers.push(Double.parseDouble(calca[i]));
                signs.push(temp);
            }

            signsa=new int[calca.length];
            for (int i=0; i<calca.length; i++)
                signsa[i]=signs.pop();

            numbersa=new double[numbers.length];
            int length=numbers.length;
            for (int i=0; i<length; i++)
                numbersa[i]=numbers.pop();
        }
        catch (Exception mainEx) {
            calca=null;
            signsa=null;
            numbersa=null;
        }

        try {
            calcb=EquationCalculationAlgorithm.equationToStack(equationb);

            for (int i=calcb.length-1; i>=0; i--) {

                signs.push(calcb[i]);
                int temp = signs.pop();
                if (temp==SignStack.NUMBER)
                    numbers.push(Double.parseDouble(calcb[i]));
                signs.push(temp);
            }

            signsb=new int[calcb.length];
            for (int i=0; i<calcb.length; i++)
                signsb[i]=signs.pop();

            numbersb=new double[numbers.length];
            int length=numbers.length;
            for (int i=0; i<length; i++)
                numbersb[i]=numbers.pop();
        }
        catch (Exception bEx) {
            calcb=null;
            signsb=null;
            numbersb=null;
        }

        try {
            calcc=EquationCalculationAlgorithm.equationToStack(equationc);

            for (int i=calcc.length-1; i>=0; i--) {

                signs.push(calcc[i]);
                int temp = signs.pop();
                if (temp==SignStack.NUMBER)
                    numbers.push(Double.parseDouble(calcc[i]));
                signs.push(temp);
            }

            signsc=new int[calcc.length];
            for (int i=0; i<calcc.length; i++)
                signsc[i]=signs.pop();

            numbersc=new double[numbers.length];
            int length=numbers.length;
            for (int i=0; i<length; i++)
                numbersc[i]=numbers.pop();
        }
        catch (Exception cEx) {
            calcc=null;
            signsc=null;
            numbersc=null;
        }

        try {
            calcd=EquationCalculationAlgorithm.equationToStack(equationd);

            for (int i=calcd.length-1; i>=0; i--) {

                signs.push(calcd[i]);
                int temp = signs.pop();
                if (temp==SignStack.NUMBER)
                    numbers.push(Double.parseDouble(calcd[i]));
                signs.push(temp);
            }

            signsd=new int[calcd.length];
            for (int i=0; i<calcd.length; i++)
                signsd[i]=signs.pop();

            numbersd=new double[numbers.length];
            int length=numbers.length;
            for (int i=0; i<length; i++)
                numbersd[i]=numbers.pop();
        }
        catch (Exception dEx) {
            calcd=null;
            signsd=null;
            numbersd=null;
        }

        try {
            calce=EquationCalculationAlgorithm.equationToStack(equatione);

            for (int i=calce.length-1; i>=0; i--) {

                signs.push(calce[i]);
                int temp = signs.pop();
                if (temp==SignStack.NUMBER)
                    numbers.push(Double.parseDouble(calce[i]));
                signs.push(temp);
            }

            signse=new int[calce.length];
            for (int i=0; i<calce.length; i++)
                signse[i]=signs.pop();

            numberse=new double[numbers.length];
            int length=numbers.length;
            for (int i=0; i<length; i++)
                numberse[i]=numbers.pop();
        }
        catch (Exception eEx) {
            calce=null;
            signse=null;
            numberse=null;
        }

        Intent show = new Intent(this, PolarGraphActivity.class);

        if (ASelect.isChecked() && equationa.length()!=0) {

            if (calca!=null)
                show.putExtra("graphcalca","r = " + equationa);
            else
                show.putExtra("graphcalca",nullReference);
            show.putExtra("signsa",signsa);
            show.putExtra("numbersa",numbersa);
        }
        else
            show.putExtra("checkeda",false);

        if (BSelect.isChecked() && equationb.length()!=0) {

            if (calcb!=null)
                show.putExtra("graphcalcb","r = " + equationb);
            else
                show.putExtra("graphcalcb",nullReference);
            show.putExtra("signsb", signsb);
            show.putExtra("numbersb", numbersb);
        }
        else
            show.putExtra("checkedb",false);

        if (CSelect.isChecked() && equationc.length()!=0) {

            if (calcc!=null)
                show.putExtra("graphcalcc","r = " + equationc);
            else
                show.putExtra("graphcalcc",nullReference);
            show.putExtra("signsc", signsc);
            show.putExtra("numbersc", numbersc);
        }
        else
            show.putExtra("checkedc",false);

        if (DSelect.isChecked() && equationd.length()!=0) {

            if (calcd!=null)
                show.putExtra("graphcalcd","r = " + equationd);
            else
                show.putExtra("graphcalcd",nullReference);
            show.putExtra("signsd",signsd);
            show.putExtra("numbersd", numbersd);
        }
        else
            show.putExtra("checkedd",false);

        if (ESelect.isChecked() && equatione.length()!=0) {

            if (calce!=null)
                show.putExtra("graphcalce","r = " + equatione);
            else
                show.putExtra("graphcalce",nullReference);
            show.putExtra("signse",signse);
            show.putExtra("numberse",numberse);
        }
        else
            show.putExtra("checkede",false);

        startActivity(show);
    }

    // Swap the decimal point in the equation to match the current decimal marker, then add
    // spacers.
    public String setDPSpacer(String equation) {

        for(int i = 0;i < equation.length();i++) {

            if (equation.charAt(i) == '.' && CalculatorActivity.decimalMarker.equals("\u1808"))
                equation = equation.substring(0,i) + "," + equation.substring(i+1,equation.length());

            if (equation.charAt(i) == ',' && CalculatorActivity.decimalMarker.equals("\u00b7"))
                equation = equation.substring(0,i) + "." + equation.substring(i+1,equation.length());
        }

        // Spacing from CalculatorActivity.setAnswerSpacer comes after the marker swap. This result
        // is both displayed and stored in the fields that the launchers parse.
        equation = CalculatorActivity.setAnswerSpacer(equation);
        return equation;
    }

    /**
     * Only plays the click. The checked state is read by the launchers and saved in onPause.
     */
    public void onCheckBox(View view) {
        ButtonClick.playSound();
    }

    /**
     * Opens the colour picker for the tapped swatch, passing the current colour under "sendColor"
     * and recording the equation in equationColor for onColorSelected.
     */
    @Override
    public void onClick(View v) {
        ButtonClick.playSound();

        Bundle sendColorBundle = new Bundle();
        int showColor;

        switch (v.getId()) {
            case R.id.AColorClick:
                showColor = AColor;
                equationColor = A;
                break;
            case R.id.BColorClick:
                showColor = BColor;
                equationColor = B;
                break;
            case R.id.CColorClick:
                showColor = CColor;
                equationColor = C;
                break;
            case R.id.DColorClick:
                showColor = DColor;
                equationColor = D;
                break;
            // Any id not matched above, including EColorClick, selects equation E.
            default:
                showColor = EColor;
                equationColor = E;
                break;
        }

        sendColorBundle.putInt("sendColor", showColor);

        ColorSelectorDialogFragment backColor = new ColorSelectorDialogFragment();
        backColor.setOnColorSelectedListener(this);
        backColor.setArguments(sendColorBundle);
        backColor.show(getSupportFragmentManager(), "tagcolselect");
    }

    /**
     * Stores the picked colour and repaints the matching swatch. As in onClick, any index other
     * than A to D updates E.
     */
    @Override
    public void onColorSelected(int color) {

        switch (equationColor) {
            case A:
                AColor = color;
                AColorBox.setBackgroundColor(color);
                break;
            case B:
                BColor = color;
                BColorBox.setBackgroundColor(color);
                break;
            case C:
                CColor = color;
                CColorBox.setBackgroundColor(color);
                break;
            case D:
                DColor = color;
                DColorBox.setBackgroundColor(color);
                break;
            default:
                EColor = color;
                EColorBox.setBackgroundColor(color);
                break;
        }
    }

    /**
     * Each bound handler records its target in boundSet and opens the number pad. The entered text
     * comes back through onDialogResult.
     */
    public void leftSet(View view) {
        ButtonClick.playSound();
        boundSet = LEFT;
        NumberPadDialogFragment numpad = new NumberPadDialogFragment();
        numpad.show(getSupportFragmentManager(), "tagnumpadfrag");
    }

    public void lowerSet(View view) {
        ButtonClick.playSound();
        boundSet = LOWER;
        NumberPadDialogFragment numpad = new NumberPadDialogFragment();
        numpad.show(getSupportFragmentManager(), "tagnumpadfrag");
    }

    public void widthSet(View view) {
        ButtonClick.playSound();
        boundSet = WIDTH;
        NumberPadDialogFragment numpad = new NumberPadDialogFragment();
        Bundle bundle = new Bundle();
        // moreThanZero is passed for width, height and step, but not for left, lower or start.
        bundle.putBoolean("moreThanZero", true);
        numpad.setArguments(bundle);
        numpad.show(getSupportFragmentManager(), "tagnumpadfrag");
    }

    public void heightSet(View view) {
        ButtonClick.playSound();
        boundSet = HEIGHT;
        NumberPadDialogFragment numpad = new NumberPadDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("moreThanZero", true);
        numpad.setArguments(bundle);
        numpad.show(getSupportFragmentManager(), "tagnumpadfrag");
    }

    public void startXSet(View view) {
        ButtonClick.playSound();
        boundSet = STARTX;
        NumberPadDialogFragment numpad = new NumberPadDialogFragment();
        numpad.show(getSupportFragmentManager(), "tagnumpadfrag");
    }

    public void deltaXSet(View view) {
        ButtonClick.playSound();
        boundSet = DELTAX;
        NumberPadDialogFragment numpad = new NumberPadDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("moreThanZero", true);
        numpad.setArguments(bundle);
        numpad.show(getSupportFragmentManager(), "tagnumpadfrag");
    }

    /**
     * The text is parsed with Double.parseDouble, which accepts only a period as the decimal
     * point. The field keeps the parsed double, while the box shows the text after doubleResult
     * formatting and spacing.
     */
    @Override
    public void onDialogResult(String doubleString) {
        // Before any handler has run, boundSet is 0, which equals LEFT.
        switch (boundSet) {
            case LEFT:
                centreHorizontal = Double.parseDouble(doubleString);
                doubleString = CalculatorActivity.doubleResult(doubleString);
                leftBox.setText(CalculatorActivity.setAnswerSpacer(doubleString));
                break;
            case LOWER:
                centreVertical = Double.parseDouble(doubleString);
                doubleString = CalculatorActivity.doubleResult(doubleString);
                lowerBox.setText(CalculatorActivity.setAnswerSpacer(doubleString));
                break;
            case WIDTH:
                width = Double.parseDouble(doubleString);
                doubleString = CalculatorActivity.doubleResult(doubleString);
                widthBox.setText(CalculatorActivity.setAnswerSpacer(doubleString));
                break;
            case HEIGHT:
                height = Double.parseDouble(doubleString);
                doubleString = CalculatorActivity.doubleResult(doubleString);
                heightBox.setText(CalculatorActivity.setAnswerSpacer(doubleString));
                break;
            case RESOLUTIONIMP:
                // Resolution is truncated, then clamped to 2 to 400. Examples: 150.7 becomes 150,
                // 1 becomes 2 and 1000 becomes 400.
                impRes = (int) Double.parseDouble(doubleString);
                if (impRes<2)
                    impRes = 2;
                if (impRes>400)
                    impRes = 400;
                resolutionBox.setText(Integer.toString(impRes));
                break;
            case STARTX:
                startX = Double.parseDouble(doubleString);
                doubleString = CalculatorActivity.doubleResult(doubleString);
                startXBox.setText(CalculatorActivity.setAnswerSpacer(doubleString));
                break;
            case DELTAX:
                deltaX = Double.parseDouble(doubleString);
                doubleString = CalculatorActivity.doubleResult(doubleString);
                deltaXBox.setText(CalculatorActivity.setAnswerSpacer(doubleString));
                break;
        }
    }

    /**
     * Restores the same values the static bound fields start with. They reach preferences at the
     * next onPause.
     */
    public void resetBounds(View view) {
        ButtonClick.playSound();
        centreHorizontal = 0;
        centreVertical = 0;
        width = 22;
        height = 22;
        leftBox.setText("0");
        lowerBox.setText("0");
        widthBox.setText("22");
        heightBox.setText("22");
    }

    public void setMode(View view) {
        ButtonClick.playSound();
        // Set before recreate so that the onStop and onStart it causes leave ButtonClick
        // registered.
        modeChange = true;
        switch (view.getId()) {
            case R.id.function:
                mode = FUNCTION;
                break;
            case R.id.implicit:
                mode = IMPLICIT;
                break;
            case R.id.polar:
                mode = POLAR;
                break;
        }
        // commit writes synchronously, so the recreated activity's onCreate reads the new mode. An
        // id that matches no case leaves mode as it was but still saves and recreates.
        getSharedPreferences("graphcalcsettings",0).edit().putInt("graphMode", mode).commit();
        recreate();
    }

    /**
     * The pad is flagged positive and integer, and onDialogResult still truncates and clamps what
     * comes back.
     */
    public void  resolutionSet(View view) {
        ButtonClick.playSound();
        Bundle bundle = new Bundle();
        bundle.putBoolean("moreThanZero",true);
        bundle.putBoolean("integer",true);
        boundSet = RESOLUTIONIMP;
        NumberPadDialogFragment numpad = new NumberPadDialogFragment();
        numpad.setArguments(bundle);
        numpad.show(getSupportFragmentManager(), "tagnumpad");
    }

    // Method to display a Toast with a minimum text size, a given position and an optional
    // display time.
    @Override
    public void customToast(int duration, long millis, String text, float txtSize, int gravity, int xOffset, int yOffset) {
        // Drops any pending cancel and the toast already showing before building a new one.
        toastHandler.removeCallbacks(toastCancel);

        if (toast != null)
            toast.cancel();
        View layout = getLayoutInflater().inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_container));

        // Text size is raised to at least 14: 10 becomes 14, and 18 stays 18.
        txtSize = Math.max(txtSize, 14);

        TextView toastText = (TextView) layout.findViewById(R.id.text);
        toastText.setTypeface(Typeface.createFromAsset(getAssets(),
                "Roboto-Regular.ttf"));
        toastText.setText(text);
        toastText.setTextSize(txtSize);

        Paint textPaint = new Paint();
        textPaint.set(toastText.getPaint());

        // plus is half of the text line height plus 26 density-scaled units, and it is subtracted
        // from yOffset. Example: ascent −16 and descent 4 give 20; with density 2 that is (20 +
        // 52) / 2 = 36, so a yOffset of 100 becomes 64.
        int plus = (int) ((0.5f)*(textPaint.getFontMetrics().descent-textPaint.getFontMetrics().ascent+26*MainActivity.density));
        toast = new Toast(this);
        toast.setGravity(gravity, xOffset, yOffset-plus);
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();

        // If millis is above zero, the toast is cut short after that many milliseconds; otherwise
        // it lasts its own duration.
        if (millis > 0)
            toastHandler.postDelayed(toastCancel, millis);
    }

    /**
     * Reads the toast field when it runs, so it cancels whichever toast is current at that moment.
     */
    class ToastCancel implements Runnable {
        @Override
        public void run() {
            if (toast != null)
                toast.cancel();
        }
    }

    /**
     * These four callbacks have empty bodies in this activity, so calls to them do nothing here.
     */
    @Override
    public void showConsentSelect() {}
    @Override
    public void loadRewardedAd() {}
    @Override
    public void changeAddBanner() {}
    @Override
    public void setRewardId(String rewardId) {}
}
