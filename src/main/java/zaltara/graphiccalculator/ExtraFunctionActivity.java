/*
 * Shows a list of extra functions and returns the one tapped to the calling screen. onCreate
 * styles a fixed set of labels, then reads intent extras to decide which sections of the
 * extraFunctionsTop layout remain. Calculator-only and implicit-only sections are dropped unless
 * their flags are set. Logic mode replaces the whole list with inflated logic layouts, while
 * matrix, complex and real modes remove the other modes' sections. extraPress sends the tapped
 * view's tag back under "EXTRAFUNCTION" and closes the screen. The ad hooks are left empty except
 * for the banner id.
 */
package zaltara.graphiccalculator;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

public class ExtraFunctionActivity extends AdActivity {

    /**
     * onCreate looks up views straight after super.onCreate, so this layout must already be in
     * place by then.
     */
    @Override
    protected int getLayoutID() {
        return R.layout.activity_extrafunction;
    }

    @Override
    public String getBannerId() {
        return getString(R.string.banner_ad_unit_id_extrafunctions);
    }

    /**
     * Left empty, so rewarded-ad and consent requests do nothing on this screen.
     */
    @Override
    public void setRewardId(String rewardId) {
        //nothing
    }

    @Override
    public void showConsentSelect() {
        //nothing
    }

    @Override
    public void loadRewardedAd() {
        //nothing
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // While this screen is in front, the volume keys adjust the media stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        Typeface font = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        Typeface fontBold = Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf");

        TextView tv1 = (TextView) findViewById(R.id.tv1);
        // tv1 and tv2 use the medium face; every other label gets the regular face.
        tv1.setTypeface(fontBold);

        TextView tv2 = (TextView) findViewById(R.id.tv2);
        tv2.setTypeface(fontBold);

        TextView tv3 = (TextView) findViewById(R.id.tv3);
        tv3.setTypeface(font);

        TextView tv4 = (TextView) findViewById(R.id.tv4);
        tv4.setTypeface(font);

        TextView tv5 = (TextView) findViewById(R.id.tv5);
        tv5.setTypeface(font);

        TextView tv6 = (TextView) findViewById(R.id.tv6);
        tv6.setTypeface(font);

        TextView tv7 = (TextView) findViewById(R.id.tv7);
        tv7.setTypeface(font);

        TextView tv8 = (TextView) findViewById(R.id.tv8);
        tv8.setTypeface(font);

        TextView tv9 = (TextView) findViewById(R.id.tv9);
        tv9.setTypeface(font);

        TextView tv10 = (TextView) findViewById(R.id.tv10);
        tv10.setTypeface(font);

        TextView tv11 = (TextView) findViewById(R.id.tv11);
        tv11.setTypeface(font);

        TextView tv12 = (TextView) findViewById(R.id.tv12);
        tv12.setTypeface(font);

        TextView tv13 = (TextView) findViewById(R.id.tv13);
        tv13.setTypeface(font);

        TextView tv14 = (TextView) findViewById(R.id.tv14);
        tv14.setTypeface(font);

        TextView tv15 = (TextView) findViewById(R.id.tv15);
        tv15.setTypeface(font);

        TextView tv16 = (TextView) findViewById(R.id.tv16);
        tv16.setTypeface(font);

        TextView tv17 = (TextView) findViewById(R.id.tv17);
        tv17.setTypeface(font);

        TextView tv18 = (TextView) findViewById(R.id.tv18);
        tv18.setTypeface(font);

        TextView tv19 = (TextView) findViewById(R.id.tv19);
        tv19.setTypeface(font);

        TextView tv20 = (TextView) findViewById(R.id.tv20);
        tv20.setTypeface(font);

        TextView tv21 = (TextView) findViewById(R.id.tv21);
        tv21.setTypeface(font);

        TextView tv22 = (TextView) findViewById(R.id.tv22);
        tv22.setTypeface(font);

        TextView tv25 = (TextView) findViewById(R.id.tv25);
        tv25.setTypeface(font);

        TextView tv26 = (TextView) findViewById(R.id.tv26);
        tv26.setTypeface(font);

        TextView tv27 = (TextView) findViewById(R.id.tv27);
        tv27.setTypeface(font);

        TextView tv28 = (TextView) findViewById(R.id.tv28);
        tv28.setTypeface(font);

        TextView tv29 = (TextView) findViewById(R.id.tv29);
        tv29.setTypeface(font);

        TextView tv30 = (TextView) findViewById(R.id.tv30);
        tv30.setTypeface(font);

        TextView tv31 = (TextView) findViewById(R.id.tv31);
        tv31.setTypeface(font);

        TextView tv32 = (TextView) findViewById(R.id.tv32);
        tv32.setTypeface(font);

        TextView tv55 = (TextView) findViewById(R.id.tv55);
        tv55.setTypeface(font);

        TextView tv56 = (TextView) findViewById(R.id.tv56);
        tv56.setTypeface(font);

        TextView tv71 = (TextView) findViewById(R.id.tv71);
        tv71.setTypeface(font);

        TextView tv72 = (TextView) findViewById(R.id.tv72);
        tv72.setTypeface(font);

        TextView tv43 = (TextView) findViewById(R.id.tv43);
        tv43.setTypeface(font);

        TextView tv44 = (TextView) findViewById(R.id.tv44);
        tv44.setTypeface(font);

        TextView tv45 = (TextView) findViewById(R.id.tv45);
        tv45.setTypeface(font);

        TextView tv46 = (TextView) findViewById(R.id.tv46);
        tv46.setTypeface(font);

        TextView tv47 = (TextView) findViewById(R.id.tv47);
        tv47.setTypeface(font);

        TextView tv48 = (TextView) findViewById(R.id.tv48);
        tv48.setTypeface(font);


        TextView tv59 = (TextView) findViewById(R.id.tv59);
        tv59.setTypeface(font);

        TextView tv60 = (TextView) findViewById(R.id.tv60);
        tv60.setTypeface(font);

        TextView tv61 = (TextView) findViewById(R.id.tv61);
        tv61.setTypeface(font);

        TextView tv62 = (TextView) findViewById(R.id.tv62);
        tv62.setTypeface(font);

        boolean isImplicit;
        boolean isCalculator;
        // A missing calcMode falls back to REAL, which runs the real-mode pruning below.
        int calcMode = getIntent().getIntExtra("calcMode", CalculatorActivity.REAL);

        boolean isEqSelect = getIntent().getBooleanExtra("isEqSelect", false);
        boolean isEq3dSelect = getIntent().getBooleanExtra("isEq3dSelect", false);
        boolean is3dImp = getIntent().getBooleanExtra("is3dimp", false);

        isImplicit = getIntent().getBooleanExtra("isImplicit", false);
        isCalculator = getIntent().getBooleanExtra("isCalculator", false);

        // The calculator and implicit sections are only kept when the caller sets these flags;
        // they default to false.
        if (!isCalculator) {
            ((LinearLayout) findViewById(R.id.extraFunctionsTop)).removeView(findViewById(R.id.calculatorRemove));
        }
        if (!isImplicit) {
            ((LinearLayout) findViewById(R.id.extraFunctionsTop)).removeView(findViewById(R.id.implicitRemove));
        }

        // Logic mode clears every child, which discards all earlier removals, and rebuilds the
        // list from logic layouts.
        if (calcMode == CalculatorActivity.LOGIC) {
            LinearLayout logicFunctions = ((LinearLayout) findViewById(R.id.extraFunctionsTop));
            logicFunctions.removeAllViews();

            if (isCalculator) {
                LayoutInflater inflate = getLayoutInflater();
                // inflate with a root argument appends to that root, so the calculator-only logic
                // entries end up above the two shared logic layouts.
                inflate.inflate(R.layout.logicaddthree, logicFunctions);

                TextView tvl5 = (TextView) logicFunctions.findViewById(R.id.tvl5);
                tvl5.setTypeface(font);

                TextView tvl6 = (TextView) logicFunctions.findViewById(R.id.tvl6);
                tvl6.setTypeface(font);
            }


            LayoutInflater inflate = getLayoutInflater();
            inflate.inflate(R.layout.logic_add, logicFunctions);

            // Lookups go through logicFunctions because these labels exist only in the freshly
            // inflated layouts.
            TextView tvl1 = (TextView) logicFunctions.findViewById(R.id.tvl1);
            tvl1.setTypeface(font);

            TextView tvl2 = (TextView) logicFunctions.findViewById(R.id.tvl2);
            tvl2.setTypeface(font);

            LayoutInflater inflate2 = getLayoutInflater();
            inflate2.inflate(R.layout.logic_add_two, logicFunctions);

            TextView tvl3 = (TextView) logicFunctions.findViewById(R.id.tvl3);
            tvl3.setTypeface(font);

            TextView tvl4 = (TextView) logicFunctions.findViewById(R.id.tvl4);
            tvl4.setTypeface(font);


        }

        // Matrix mode keeps the matrix sections and removes the real, equation and complex ones.
        if (calcMode == CalculatorActivity.MATRIX) {
            ((LinearLayout) findViewById(R.id.extraFunctionsTop)).removeView(findViewById(R.id.realRemove));
            ((LinearLayout) findViewById(R.id.extraFunctionsTop)).removeView(findViewById(R.id.equationcalcremove));
            ((LinearLayout) findViewById(R.id.extraFunctionsTop)).removeView(findViewById(R.id.equationcalc3dremove));
            ((LinearLayout) findViewById(R.id.extraFunctionsTop)).removeView(findViewById(R.id.equationcalc3dimpremove));
            ((LinearLayout) findViewById(R.id.extraFunctionsTop)).removeView(findViewById(R.id.complexremove1));
            ((LinearLayout) findViewById(R.id.extraFunctionsTop)).removeView(findViewById(R.id.complexremove2));
        }
        // Complex mode keeps the complex sections and removes the real, equation and matrix ones.
        if (calcMode == CalculatorActivity.COMPLEX) {
            ((LinearLayout) findViewById(R.id.extraFunctionsTop)).removeView(findViewById(R.id.realRemove));
            ((LinearLayout) findViewById(R.id.extraFunctionsTop)).removeView(findViewById(R.id.equationcalcremove));
            ((LinearLayout) findViewById(R.id.extraFunctionsTop)).removeView(findViewById(R.id.equationcalc3dremove));
            ((LinearLayout) findViewById(R.id.extraFunctionsTop)).removeView(findViewById(R.id.equationcalc3dimpremove));
            ((LinearLayout) findViewById(R.id.extraFunctionsTop)).removeView(findViewById(R.id.matrixremove1));
            ((LinearLayout) findViewById(R.id.extraFunctionsTop)).removeView(findViewById(R.id.matrixremove2));
            ((LinearLayout) findViewById(R.id.extraFunctionsTop)).removeView(findViewById(R.id.matrixremove3));
        }
        // Real mode removes the complex and matrix sections and then keeps at most one equation
        // section.
        if (calcMode == CalculatorActivity.REAL) {
            ((LinearLayout) findViewById(R.id.extraFunctionsTop)).removeView(findViewById(R.id.complexremove1));
            ((LinearLayout) findViewById(R.id.extraFunctionsTop)).removeView(findViewById(R.id.complexremove2));
            ((LinearLayout) findViewById(R.id.extraFunctionsTop)).removeView(findViewById(R.id.matrixremove1));
            ((LinearLayout) findViewById(R.id.extraFunctionsTop)).removeView(findViewById(R.id.matrixremove2));
            ((LinearLayout) findViewById(R.id.extraFunctionsTop)).removeView(findViewById(R.id.matrixremove3));
            // isEqSelect keeps the 2D equation section and takes precedence if both flags are set.
            // isEq3dSelect keeps the implicit 3D section when is3dImp is set and the plain 3D
            // section otherwise. With neither flag, all three equation sections are removed.
            if (isEqSelect || isEq3dSelect) {
                if (isEqSelect) {
                    ((LinearLayout) findViewById(R.id.extraFunctionsTop)).removeView(findViewById(R.id.equationcalc3dremove));
                    ((LinearLayout) findViewById(R.id.extraFunctionsTop)).removeView(findViewById(R.id.equationcalc3dimpremove));
                } else {
                    ((LinearLayout) findViewById(R.id.extraFunctionsTop)).removeView(findViewById(R.id.equationcalcremove));
                    if (is3dImp) {
                        ((LinearLayout) findViewById(R.id.extraFunctionsTop)).removeView(findViewById(R.id.equationcalc3dremove));

                    } else {
                        ((LinearLayout) findViewById(R.id.extraFunctionsTop)).removeView(findViewById(R.id.equationcalc3dimpremove));

                    }
                }
            } else {
                ((LinearLayout) findViewById(R.id.extraFunctionsTop)).removeView(findViewById(R.id.equationcalcremove));
                ((LinearLayout) findViewById(R.id.extraFunctionsTop)).removeView(findViewById(R.id.equationcalc3dremove));
                ((LinearLayout) findViewById(R.id.extraFunctionsTop)).removeView(findViewById(R.id.equationcalc3dimpremove));
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {

        // The device language is recorded as a three-letter ISO code before any forced locale
        // replaces it; this runs before onCreate.
        MainActivity.phoneLanguage = Locale.getDefault().getISO3Language();

        if (MainActivity.forceEnglish && Validity.isLanguage()) {

            Locale locale = new Locale("en", "GB");
            Configuration conf = new Configuration();

            // API 17 and later build a new context with the English configuration. Older releases
            // instead update the existing resources' configuration in place.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

                conf.setLocale(locale);

                base = base.createConfigurationContext(conf);
            } else {
                conf.locale = locale;
                base.getResources().updateConfiguration(
                        conf,
                        base.getResources().getDisplayMetrics());
            }
        }
        super.attachBaseContext(base);

    }

    @Override
    protected void onStop() {
        super.onStop();

        // Paired with ButtonClick.set in onStart, so the click sound is only set up while the
        // screen is visible.
        ButtonClick.remove();
    }

    @Override
    protected void onStart() {
        super.onStart();

        ButtonClick.set(this);
    }

    /**
     * Every view wired to this handler needs a tag, because getTag().toString() throws on null.
     * The result code -1 is RESULT_OK.
     */
    public void extraPress(View v) {
        ButtonClick.playSound();

        Intent intent = new Intent();
        intent.putExtra("EXTRAFUNCTION", v.getTag().toString());
        setResult(-1, intent);
        finish();

    }

    @Override
    public void changeAddBanner() {

    }

}
