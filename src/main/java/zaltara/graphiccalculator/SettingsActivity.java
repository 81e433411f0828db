/*
 * Edits the calculator's settings. onCreate reads each stored value from the graphcalcsettings
 * preferences into working fields. It also takes volume, vibration length, language and implicit
 * multiplication from static MainActivity fields, then shows every value in a text box. Each
 * onClick handler changes one working field, clamps or cycles it, sets changes and refreshes its
 * label. Volume and vibration length are the exceptions: they are written into MainActivity at
 * once, so cancel and the leave dialog put back the values captured at start. sendback is the only
 * path that writes graphcalcsettings and copies the working values into static fields of other
 * activities. The screen also keeps a rewarded ad loaded, retrying failures through a Handler, and
 * records an earned reward in its own preferences file.
 */
package zaltara.graphiccalculator;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.Locale;

public class SettingsActivity extends AdActivity implements ColorSelectorDialogFragment.OnColorSelectedListener,
        DialogListener, HelpDialogFragment.HelpListener {

    //Settings variables
    int volume;
    /**
     * volumeInitial holds the volume when the screen opened, so cancelling can undo the live
     * volume changes. precision stays in 1..15 and bits in 1..60 (wrapping), and these
     * initializers are the fallbacks when a key is not stored.
     */
    int volumeInitial,precision=15,bits=16;
    /**
     * Base screen and background colours; onCreate first takes them from colour resources and then
     * lets stored values replace them.
     */
    int screenColor,backgroundColor;
    /**
     * Vibration length in effect when the screen opened, restored on cancel because hapticup and
     * hapticdown change MainActivity.vibLength directly.
     */
    long hapticInitial;
    /**
     * ARGB colour defaults and integer modes. outputMode cycles 0..2, separatorType cycles 0..2,
     * complexOutput runs from CalculatorActivity.COMPONENT to POLAR, lineWidth stays in 1..5 and
     * coordSize in 1..10.
     */
    int screenTextColor=0xff474747,cursorColor=0xff888888,graphBackgroundColor=0xfff3f3f3,graphAxesColor=0xff000000,graphLinesColor=0xff888888,
    coord3DColor=0xff888888,outputMode=0,complexOutput=0,polarAngle=0,lineWidth=2,coordSize=3,separatorType=0;
    /**
     * Value labels, refreshed by onCreate and by each change handler so the text always matches
     * its working field.
     */
    TextView precisiontext,volumetext,vibLengthBox,decimalBox,divideBox,gridLineBox,twosComplementBox,
    graphKeyBox,axisOnTopBox,outputModeBox,complexOutputModeBox,inequalityBox,xHorizontalBox,polarAngleBox,surdOutputBox,
    coordSizeBox,lineWidthBox,languageBox,thouSepBox,bitstext,autoCloseBox,autoCloseGraphBox,impMultBox;
    /**
     * When helpReset is set, sendback clears the whole helpShow preferences file, which also
     * brings back the reward messages hidden through onHelpClose.
     */
    boolean surdOutput=false,helpReset;
    /**
     * Both are replaced in onCreate, where divideSymbol falls back to a different string than this
     * initializer when nothing is stored.
     */
    String decimalPoint=".",divideSymbol="\u2044";
    /**
     * impMultTemp is the working copy of MainActivity.impMult and is copied back only by sendback.
     */
    boolean twosComplement=true, //If true, use two's complement clipping. If false, use positive clipping.
    reset = false,globalReset=false, //Reset flags applied when the settings are saved
    gridLines=true, //If true, grid lines are shown automatically
    graphKey=false, //If true, a key corresponding to the colours of each plot will show by default.
    axisOnTop=false,shadeOut=true,xHorizontal=true,autoClose=true,autoCloseGraph=false,impMultTemp;
    /**
     * Values stored in colorSelector so that onColorSelected knows which of the eight colours the
     * open picker is editing.
     */
    final int SCREEN=0,BACKGROUND=1,SCREEN_TEXT=2,SCREEN_CURSOR=3,GRAPH_BACKGROUND=4,GRAPH_AXES=5,GRAPH_LINES=6,COORD3D_LINES=7;
    int colorSelector;
    /**
     * Every editing handler sets changes, which makes onBackPressed ask before leaving.
     * forceEnglish is the working copy of MainActivity.forceEnglish.
     */
    boolean changes=false,forceEnglish=false;
    /**
     * Rewarded ad unit id, supplied through setRewardId and read by newRewardedAd.
     */
    String rewardedAddID;
    /**
     * The handler and runnable retry a failed rewarded-ad load. onPause and onDestroy remove any
     * pending retry.
     */
    Handler rewardedAdHandler=new Handler();
    RewardedAdRunnable rewardedAdRunnable=new RewardedAdRunnable();
    private RewardedAd rewardedAd;
    /**
     * Set when a load fails and cleared just before the retry runs, so onResume can restart a
     * retry that onPause removed.
     */
    boolean rewardedAdFailed=false;

    public SettingsActivity() {
    }

    /**
     * Builds the screen in a set order: base setup, the rewarded-ad object, loading of values,
     * view lookup, typefaces, labels and colour swatches. It ends by removing the language rows
     * when Validity.isLanguage() is false and the haptic rows when the device has no vibrator.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Creates the ad object with whatever rewardedAddID holds at this point; loading is a
        // separate step done by loadRewardedAd.
        newRewardedAd();
        // The consent-change row and its spacer start hidden; showConsentSelect makes them
        // visible.
        findViewById(R.id.consentChange).setVisibility(View.GONE);
        findViewById(R.id.consentChangeSpace).setVisibility(View.GONE);

        // While this screen is in front, the hardware volume keys adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        Typeface font = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        Typeface font2 = Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf");
        precisiontext=(TextView)findViewById(R.id.precisiontext);volumetext=(TextView)findViewById(R.id.volumetext);
        vibLengthBox=findViewById(R.id.haptictext);
        // The resource colours are only fallbacks, replaced a few lines below by any stored value.
        screenColor=ResourcesCompat.getColor(getResources(), R.color.backgroundYellow, null);
        backgroundColor=ResourcesCompat.getColor(getResources(), R.color.backgroundBlue, null);
        // Mode 0 is a private preferences file. sendback writes to the same name.
        SharedPreferences settings = getSharedPreferences("graphcalcsettings", 0);
        // These four values come from static MainActivity fields rather than preferences. The
        // starting volume and vibration length are kept so they can be restored on cancel.
        volume= MainActivity.volume;volumeInitial=volume;
        hapticInitial= MainActivity.vibLength;
        screenColor=settings.getInt("screencolour", screenColor);
        screenTextColor=settings.getInt("screenTextColor",screenTextColor);
        backgroundColor=settings.getInt("backgroundcolour", backgroundColor);
        cursorColor=settings.getInt("cursorColor",cursorColor);
        twosComplement=settings.getBoolean("twosComplement",twosComplement);
        graphBackgroundColor=settings.getInt("graphBackgroundColor",graphBackgroundColor);
        graphAxesColor=settings.getInt("graphAxesColor",graphAxesColor);
        graphLinesColor=settings.getInt("graphLinesColor",graphLinesColor);
        coord3DColor=settings.getInt("coord3DColor",coord3DColor);
        precision=settings.getInt("precision",precision);
        // When no marker is stored, the default comes from the localized decimalpoint string
        // resource.
        decimalPoint=settings.getString("decimalmarker",getString(R.string.decimalpoint));
        divideSymbol=settings.getString("dividesymbol","\u00f7");
        outputMode=settings.getInt("outputMode",outputMode);
        surdOutput=settings.getBoolean("surdOutput",surdOutput);
        complexOutput=settings.getInt("complexOutput",complexOutput);
        polarAngle=settings.getInt("polarAngle",polarAngle);
        separatorType=settings.getInt("separatorType",separatorType);
        lineWidth=settings.getInt("lineWidth",lineWidth);
        coordSize=settings.getInt("coordSize",coordSize);
        gridLines=settings.getBoolean("lines",gridLines);
        graphKey=settings.getBoolean("graphKey",graphKey);
        axisOnTop=settings.getBoolean("axisOnTop",axisOnTop);
        shadeOut=settings.getBoolean("shadeOut",shadeOut);
        autoClose=settings.getBoolean("autoClose",autoClose);
        autoCloseGraph=settings.getBoolean("autoCloseGraph",autoCloseGraph);
        forceEnglish= MainActivity.forceEnglish;
        bits=settings.getInt("logicBits",bits);
        xHorizontal=settings.getBoolean("xHorizontal",xHorizontal);
        // Working copy only; the static flag itself changes in sendback.
        impMultTemp= MainActivity.impMult;
        twosComplementBox=(TextView)findViewById(R.id.twosComplementBox);gridLineBox=(TextView)findViewById(R.id.gridLineBox);
        graphKeyBox=(TextView)findViewById(R.id.graphKeyBox);axisOnTopBox=(TextView)findViewById(R.id.axisOnTopBox);
        inequalityBox=(TextView)findViewById(R.id.inequalityBox);coordSizeBox=(TextView)findViewById(R.id.coordtext);
        lineWidthBox=(TextView)findViewById(R.id.linewidth);decimalBox=(TextView)findViewById(R.id.decimalMarkBox);
        divideBox=(TextView)findViewById(R.id.divideSymbolBox);outputModeBox=(TextView)findViewById(R.id.outputmodebox);
        complexOutputModeBox=(TextView)findViewById(R.id.complexoutputbox);polarAngleBox=(TextView)findViewById(R.id.polaranglebox);
        surdOutputBox=(TextView)findViewById(R.id.surdoutputbox);thouSepBox=(TextView)findViewById(R.id.thouSepBox);
        autoCloseBox=(TextView)findViewById(R.id.autoCloseBox);autoCloseGraphBox=(TextView)findViewById(R.id.autoCloseGraphBox);
        bitstext=(TextView)findViewById(R.id.bitstext);xHorizontalBox=(TextView)findViewById(R.id.xHorizontalBox);
        languageBox=(TextView)findViewById(R.id.languageBox);impMultBox=(TextView)findViewById(R.id.impMultBox);
        complexOutputModeBox.setTypeface(font);
        impMultBox.setTypeface(font);
        ((TextView)findViewById(R.id.surdkeyexp)).setTypeface(font);
        ((TextView)findViewById(R.id.compangexp)).setTypeface(font);
        ((TextView)findViewById(R.id.privacyPolicyShow)).setTypeface(font);
        ((TextView)findViewById(R.id.consentChange)).setTypeface(font);
        ((TextView)findViewById(R.id.compoutexp)).setTypeface(font);
        ((TextView)findViewById(R.id.linktext2)).setTypeface(font);
        ((TextView)findViewById(R.id.linktext4)).setTypeface(font);
        ((TextView)findViewById(R.id.textViewRewardExplain)).setTypeface(font);
        ((TextView)findViewById(R.id.textViewRewardTitle)).setTypeface(font2);
        ((TextView)findViewById(R.id.textView1006)).setTypeface(font2);
        ((TextView)findViewById(R.id.textView3)).setTypeface(font2);
        ((TextView)findViewById(R.id.textView5)).setTypeface(font2);
        ((TextView)findViewById(R.id.hapticRemove1)).setTypeface(font2);
        ((TextView)findViewById(R.id.textView6)).setTypeface(font2);
        ((TextView)findViewById(R.id.textView10)).setTypeface(font2);
        ((TextView)findViewById(R.id.textView40)).setTypeface(font2);
        ((TextView)findViewById(R.id.textView27)).setTypeface(font2);
        ((TextView)findViewById(R.id.textViews27)).setTypeface(font2);
        ((TextView)findViewById(R.id.textView1028)).setTypeface(font2);
        ((TextView)findViewById(R.id.textView529)).setTypeface(font2);
        ((TextView)findViewById(R.id.textView7)).setTypeface(font2);
        ((TextView)findViewById(R.id.textView9)).setTypeface(font2);
        ((TextView)findViewById(R.id.textView58)).setTypeface(font2);
        ((TextView)findViewById(R.id.textView99)).setTypeface(font2);
        ((TextView)findViewById(R.id.textView98)).setTypeface(font2);
        ((TextView)findViewById(R.id.textView66)).setTypeface(font2);
        ((TextView)findViewById(R.id.textView67)).setTypeface(font2);
        ((TextView)findViewById(R.id.gridlinestxt)).setTypeface(font2);
        ((TextView)findViewById(R.id.graphkeytxt)).setTypeface(font2);
        ((TextView)findViewById(R.id.graphcolorstxt)).setTypeface(font2);
        ((TextView)findViewById(R.id.globalsettingstxt)).setTypeface(font2);
        ((TextView)findViewById(R.id.resethelptxt)).setTypeface(font2);
        ((TextView)findViewById(R.id.twocompexp)).setTypeface(font);
        ((TextView)findViewById(R.id.alsoavailexp)).setTypeface(font);
        ((TextView)findViewById(R.id.textView11)).setTypeface(font2);
        ((TextView)findViewById(R.id.axisOnToptxt)).setTypeface(font2);
        ((TextView)findViewById(R.id.inequalitytxt)).setTypeface(font2);
        ((TextView)findViewById(R.id.xdirectiontxt)).setTypeface(font2);
        ((TextView)findViewById(R.id.textView20)).setTypeface(font2);
        ((TextView)findViewById(R.id.textView21)).setTypeface(font2);
        ((TextView)findViewById(R.id.alsoavail)).setTypeface(font2);
        ((TextView)findViewById(R.id.linktext)).setTypeface(font2);
        ((TextView)findViewById(R.id.linktext3)).setTypeface(font2);
        ((TextView)findViewById(R.id.lanRemove1)).setTypeface(font2);
        ((TextView)findViewById(R.id.textView78)).setTypeface(font2);
        // The labels below mirror the loaded values. Each toggle handler later sets the same
        // strings, so a new option value needs its label handled in both places.
        if (impMultTemp){
            impMultBox.setText(getString(R.string.like_cas));
        }
        else impMultBox.setText(getString(R.string.like_tex));
        if (twosComplement) {
            twosComplementBox.setText(getString(R.string.twoscomplement));
        } else {
            twosComplementBox.setText(getString(R.string.positive));
        }
        if (surdOutput){
            surdOutputBox.setText(getString(R.string.surd));
        }
        else surdOutputBox.setText(getString(R.string.decimal));
        // Only the marker equal to this escape string is labelled as a point. Every other marker,
        // including the resource default, is labelled comma.
        if (decimalPoint.equals("\u00b7")){
            decimalBox.setText(getString(R.string.point));
        }
        else{
            decimalBox.setText(getString(R.string.comma));
        }
        // The symbol matching this escape string is shown as itself; any other stored symbol is
        // labelled with the divide string resource.
        if (divideSymbol.equals("\u2044")){
            divideBox.setText("\u2044");
        }
        else{
            divideBox.setText(getString(R.string.divide));
        }
        // A stored mode outside 0..2 matches no case and leaves the box with its layout text; the
        // switches below behave the same way.
        switch (outputMode){
            case 0: outputModeBox.setText(getString(R.string.auto)); break;
            case 1: outputModeBox.setText(getString(R.string.engineering)); break;
            case 2: outputModeBox.setText(getString(R.string.scientific)); break;
        }
        switch (complexOutput){
            case CalculatorActivity.COMPONENT: complexOutputModeBox.setText("a+b\ue8a7"); break;
            case CalculatorActivity.POLAR: complexOutputModeBox.setText("r\u2220\u03b8"); break;
        }
        switch (polarAngle){
            case CalculatorActivity.RADIANS: polarAngleBox.setText(getString(R.string.radians));break;
            case CalculatorActivity.DEGREES: polarAngleBox.setText(getString(R.string.degrees));break;
            case CalculatorActivity.GRADIANS: polarAngleBox.setText(getString(R.string.gradians));break;
        }
        // For type 2 the label is the opposite of the decimal mark: a marker equal to the point
        // escape string shows comma, and anything else shows point.
        switch (separatorType){
            case 0: thouSepBox.setText(getString(R.string.off));break;
            case 1: thouSepBox.setText(R.string.space);break;
            default: if (decimalPoint.equals("\u00b7")){
                thouSepBox.setText(getString(R.string.comma));
            }
            else{
                thouSepBox.setText(getString(R.string.point));
            }
        }
        if (gridLines){
            gridLineBox.setText(getString(R.string.on));
        }
        else{
            gridLineBox.setText(getString(R.string.off));
        }
        if (graphKey){
            graphKeyBox.setText(getString(R.string.on));
        }
        else{
            graphKeyBox.setText(getString(R.string.off));
        }
        if (autoClose){
            autoCloseBox.setText(getString(R.string.on));
        }
        else{
            autoCloseBox.setText(getString(R.string.off));
        }
        if (autoCloseGraph){
            autoCloseGraphBox.setText(getString(R.string.on));
        }
        else{
            autoCloseGraphBox.setText(getString(R.string.off));
        }
        if (axisOnTop){
            axisOnTopBox.setText(getString(R.string.infront));
        }
        else{
            axisOnTopBox.setText(getString(R.string.behind));
        }
        if (shadeOut){
            inequalityBox.setText(getString(R.string.shadeout));
        }
        else{
            inequalityBox.setText(getString(R.string.shadein));
        }
        if (xHorizontal){
            xHorizontalBox.setText(getString(R.string.horizontal));
        }
        else{
            xHorizontalBox.setText(getString(R.string.vertical));
        }
        precisiontext.setText(Integer.toString(precision));volumetext.setText(Integer.toString(volume));
        lineWidthBox.setText(Integer.toString(lineWidth));coordSizeBox.setText(Integer.toString(coordSize));
        bitstext.setText(Integer.toString(bits));
        // Vibration length is shown in tens, so a stored 150 displays as 15.
        vibLengthBox.setText(Long.toString(MainActivity.vibLength /10L));
        findViewById(R.id.backgroundcolor).setBackgroundColor(backgroundColor);
        findViewById(R.id.screencolor).setBackgroundColor(screenColor);
        findViewById(R.id.screentextcolor).setBackgroundColor(screenTextColor);
        findViewById(R.id.screencursorcolor).setBackgroundColor(cursorColor);
        findViewById(R.id.graphbackgroundcolor).setBackgroundColor(graphBackgroundColor);
        findViewById(R.id.axescolor).setBackgroundColor(graphAxesColor);
        findViewById(R.id.gridlinescolor).setBackgroundColor(graphLinesColor);
        findViewById(R.id.coord3DColor).setBackgroundColor(coord3DColor);
        if (forceEnglish){
            languageBox.setText(getString(R.string.english));
        }
        else{
            languageBox.setText(getString(R.string.auto));
        }
        // Removes both language rows from the settings list when Validity.isLanguage() is false.
        if (!Validity.isLanguage()){
            ((LinearLayout)findViewById(R.id.settingsTop)).removeView(findViewById(R.id.lanRemove1));
            ((LinearLayout)findViewById(R.id.settingsTop)).removeView(findViewById(R.id.lanRemove2));
        }
        // Devices without a vibrator lose both haptic rows.
        Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        if (!v.hasVibrator()){
            ((LinearLayout)findViewById(R.id.settingsTop)).removeView(findViewById(R.id.hapticRemove1));
            ((LinearLayout)findViewById(R.id.settingsTop)).removeView(findViewById(R.id.hapticRemove2));
        }
        // Further setup is handed to SettingsSetUp, registered as a global layout listener on the
        // top-level view so it runs after layout.
        findViewById(R.id.settingstoplevel).getViewTreeObserver().addOnGlobalLayoutListener(new SettingsSetUp(this));
    }

    /**
     * Runs before onCreate. It records the device language first. Then, when
     * MainActivity.forceEnglish is set and Validity.isLanguage() holds, it swaps in an en-GB
     * locale: API 17 and later get a new configuration context, and older versions update the
     * resources in place.
     */
    @Override
    protected void attachBaseContext(Context context) {
        MainActivity.phoneLanguage=Locale.getDefault().getISO3Language();
        if (MainActivity.forceEnglish&& Validity.isLanguage()) {
            Locale locale = new Locale("en", "GB");
            Configuration config = new Configuration();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                config.setLocale(locale);
                context = context.createConfigurationContext(config);
            } else {
                config.locale = locale;
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
            }
        }
        super.attachBaseContext(context);
    }

    /**
     * Restarts a rewarded-ad load if the last one failed, which covers a retry that onPause
     * removed before it could run.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (rewardedAdFailed) loadRewardedAd();
    }

    /**
     * Cancels a pending retry so no load is started while the screen is in the background;
     * rewardedAdFailed stays true for onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        rewardedAdHandler.removeCallbacks(rewardedAdRunnable);
    }

    /**
     * Removes any pending retry again before the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        rewardedAdHandler.removeCallbacks(rewardedAdRunnable);
        super.onDestroy();
    }

    /**
     * ButtonClick.remove here pairs with ButtonClick.set in onStart, so each visible period makes
     * one call of each.
     */
    @Override
    protected void onStop() {
        super.onStop();
        ButtonClick.remove();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ButtonClick.set(this);
    }

    /**
     * Supplies this screen's banner ad unit id from resources.
     */
    @Override
    public String getBannerId() {
        return getString(R.string.banner_ad_unit_id_settings);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_settings;
    }

    /**
     * Stores the rewarded ad unit id; newRewardedAd reads it each time it creates an ad object.
     */
    @Override
    public void setRewardId(String rewardId){
        rewardedAddID=rewardId;
    }

    /**
     * Left empty, so this screen changes nothing in its banner here.
     */
    @Override
    public void changeAddBanner(){
    }

    /**
     * With unsaved edits, shows SettingWarningDialogFragment instead of leaving; its answer
     * arrives in onDialogResult.
     */
    @Override
    public void onBackPressed() {
        if (changes){
            SettingWarningDialogFragment settingWarningDialogFragment=new SettingWarningDialogFragment();
            settingWarningDialogFragment.show(getSupportFragmentManager(),"tagsetwarnfrag");
        }
        else{
            super.onBackPressed();
        }
    }

    /**
     * Creates a fresh RewardedAd for the current rewardedAddID. It runs in onCreate and after each
     * ad closes, always before loadRewardedAd.
     */
    public void newRewardedAd(){
        rewardedAd=new RewardedAd(this,rewardedAddID);
    }

    /**
     * On a "yes" answer, undoes the live volume and vibration changes and closes without saving.
     * Any other answer keeps the screen open.
     */
    @Override
    public void onDialogResult(String result) {
        if (result.equals("yes")){
            MainActivity.vibLength = hapticInitial;
            MainActivity.volume=volumeInitial;
            finish();
        }
    }

    /**
     * Toggles only the working language flag. sendback stores it, and attachBaseContext reads
     * MainActivity.forceEnglish when an activity next starts.
     */
    public void languageChange(View view){
        changes=true;
        ButtonClick.playSound();
        forceEnglish=!forceEnglish;
        if (forceEnglish){
            languageBox.setText(getString(R.string.english));
        }
        else{
            languageBox.setText(getString(R.string.auto));
        }
    }

    /**
     * Bits wrap instead of clamping: 60 goes up to 1.
     */
    public void bitsup(View view) {
        changes=true;
        bits++;
        if (bits>60) bits=1;
        bitstext.setText(Integer.toString(bits));
        ButtonClick.playSound();
    }

    /**
     * Wraps the other way: 1 goes down to 60.
     */
    public void bitsdown(View view) {
        changes=true;
        bits--;
        if (bits<1) bits=60;
        bitstext.setText(Integer.toString(bits));
        ButtonClick.playSound();
    }

    /**
     * Flips the clipping mode and its label; sendback saves it under twosComplement.
     */
    public void twosComplementChange(View view) {
        changes=true;
        ButtonClick.playSound();
        if (twosComplement) {
            twosComplement = false;
            twosComplementBox.setText(getText(R.string.positive));
        } else {
            twosComplement = true;
            twosComplementBox.setText(getText(R.string.twoscomplement));
        }
    }

    /**
     * Alternates between the two escape strings. A marker equal to the second becomes the first,
     * and any other marker, such as the resource default, becomes the second. While the thousands
     * separator follows the mark (type 2), its label is refreshed to the opposite of the new mark.
     */
    public void decimalMarkChange(View view){
        changes=true;
        ButtonClick.playSound();
        if (decimalPoint.equals("\u1808")){
            decimalPoint="\u00b7";
        }
        else{
            decimalPoint="\u1808";
        }
        if (decimalPoint.equals("\u00b7")){
            decimalBox.setText(getString(R.string.point));
        }
        else{
            decimalBox.setText(getString(R.string.comma));
        }
        if (separatorType==2){
            if (decimalPoint.equals("\u00b7")){
                thouSepBox.setText(getString(R.string.comma));
            }
            else{
                thouSepBox.setText(getString(R.string.point));
            }
        }
    }

    /**
     * Switches between the escape symbol and the divide string resource, and the box shows the
     * chosen symbol itself.
     */
    public void divideSymbolChange(View view){
        changes=true;
        ButtonClick.playSound();
        if (divideSymbol.equals("\u2044")){
            divideSymbol=getString(R.string.divide);
        }
        else{
            divideSymbol="\u2044";
        }
        divideBox.setText(divideSymbol);
    }

    /**
     * Cycles 0, 1, 2, 0. Type 2 labels itself from the current decimal mark by the same rule
     * onCreate uses.
     */
    public void thouSepChange(View view){
        changes=true;
        ButtonClick.playSound();
        separatorType++;
        if (separatorType>2) separatorType=0;
        switch (separatorType){
            case 0: thouSepBox.setText(getString(R.string.off));break;
            case 1: thouSepBox.setText(R.string.space);break;
            default: if (decimalPoint.equals("\u00b7")){
                thouSepBox.setText(getString(R.string.comma));
            }
            else{
                thouSepBox.setText(getString(R.string.point));
            }
        }
    }

    /**
     * Changes only the working copy; MainActivity.impMult is updated in sendback.
     */
    public void impMultChange(View view){
        changes=true;
        ButtonClick.playSound();
        impMultTemp=!impMultTemp;
        if (impMultTemp) impMultBox.setText(R.string.like_cas);
        else impMultBox.setText(R.string.like_tex);
    }

    public void autoCloseChange(View view){
        changes=true;
        ButtonClick.playSound();
        autoClose=!autoClose;
        if (autoClose){
            autoCloseBox.setText(getString(R.string.on));
        }
        else{
            autoCloseBox.setText(getString(R.string.off));
        }
    }

    public void autoCloseGraphChange(View view){
        changes=true;
        ButtonClick.playSound();
        autoCloseGraph=!autoCloseGraph;
        if (autoCloseGraph){
            autoCloseGraphBox.setText(getString(R.string.on));
        }
        else{
            autoCloseGraphBox.setText(getString(R.string.off));
        }
    }

    public void changeSurdOutput(View view){
        changes=true;
        ButtonClick.playSound();
        if (surdOutput){
            surdOutput=false;
            surdOutputBox.setText(getString(R.string.decimal));
        }
        else{
            surdOutput=true;
            surdOutputBox.setText(getString(R.string.surd));
        }
    }

    /**
     * Cycles auto (0), engineering (1), scientific (2), then back to auto. A stored value outside
     * 0..2 matches no case and is never changed here.
     */
    public void changeOutputMode(View view){
        changes=true;
        ButtonClick.playSound();
        switch (outputMode){
            case 0: outputMode=1;outputModeBox.setText(R.string.engineering);break;
            case 1: outputMode=2;outputModeBox.setText(R.string.scientific);break;
            case 2: outputMode=0;outputModeBox.setText(R.string.auto);break;
        }
    }

    /**
     * Steps from COMPONENT to POLAR, and any value past POLAR wraps back to COMPONENT.
     */
    public void changeComplexOutputMode(View view){
        changes=true;
        ButtonClick.playSound();
        complexOutput++;
        if (complexOutput>CalculatorActivity.POLAR) complexOutput=CalculatorActivity.COMPONENT;
        switch (complexOutput){
            case CalculatorActivity.COMPONENT: complexOutputModeBox.setText("a+b\ue8a7"); break;
            case CalculatorActivity.POLAR: complexOutputModeBox.setText("r\u2220\u03b8"); break;
        }
    }

    /**
     * Cycles radians, then gradians, then degrees, then radians, in the order the cases assign.
     */
    public void changePolarAngle(View view){
        changes=true;
        ButtonClick.playSound();
        switch (polarAngle){
            case CalculatorActivity.RADIANS: polarAngle=CalculatorActivity.GRADIANS;polarAngleBox.setText(getString(R.string.gradians));break;
            case CalculatorActivity.DEGREES: polarAngle=CalculatorActivity.RADIANS;polarAngleBox.setText(getString(R.string.radians));break;
            case CalculatorActivity.GRADIANS: polarAngle=CalculatorActivity.DEGREES;polarAngleBox.setText(getString(R.string.degrees));break;
        }
    }

    /**
     * Writes MainActivity.volume at once, before playSound is called, instead of waiting for save.
     * The value is capped at MainActivity.MAX_VOLUME, and cancel restores volumeInitial.
     */
    public void volumeup(View view) {
        changes=true;
        volume++;
        if (volume > MainActivity.MAX_VOLUME) volume = MainActivity.MAX_VOLUME;
        MainActivity.volume = volume;
        ButtonClick.playSound();
        volumetext.setText(Integer.toString(volume));
    }

    /**
     * Same live update with a floor of 0.
     */
    public void volumedown(View view) {
        changes=true;
        volume--;
        if (volume < 0) volume = 0;
        MainActivity.volume = volume;
        ButtonClick.playSound();
        volumetext.setText(Integer.toString(volume));
    }

    /**
     * Steps the live vibration length by 10 up to 200, which displays as 20. Cancel restores
     * hapticInitial.
     */
    public void hapticup(View view) {
        changes=true;
        MainActivity.vibLength += 10;
        if (MainActivity.vibLength > 200) MainActivity.vibLength = 200;
        ButtonClick.playSound();
        vibLengthBox.setText(Long.toString(MainActivity.vibLength /10L));
    }

    /**
     * Steps down by 10 to a floor of 0; a value of 5 would become -5 and clamp to 0.
     */
    public void hapticdown(View view) {
        changes=true;
        MainActivity.vibLength -= 10;
        if (MainActivity.vibLength < 0) MainActivity.vibLength = 0;
        ButtonClick.playSound();
        vibLengthBox.setText(Long.toString(MainActivity.vibLength /10L));
    }

    /**
     * Capped at 15. At the cap a tap still sets changes and plays the sound.
     */
    public void precisionup(View view) {
        changes=true;
        precision++;
        if (precision > 15) precision = 15;
        precisiontext.setText(Integer.toString(precision));
        ButtonClick.playSound();
    }

    /**
     * Floor of 1, with the same behaviour at the limit.
     */
    public void precisiondown(View view) {
        changes=true;
        precision--;
        if (precision < 1) precision = 1;
        precisiontext.setText(Integer.toString(precision));
        ButtonClick.playSound();
    }

    /**
     * Line width is kept in 1..5.
     */
    public void linewidthup(View view) {
        changes=true;
        lineWidth++;
        if (lineWidth > 5) lineWidth = 5;
        ButtonClick.playSound();
        lineWidthBox.setText(Integer.toString(lineWidth));
    }

    public void linewidthdown(View view) {
        changes=true;
        lineWidth--;
        if (lineWidth < 1) lineWidth = 1;
        ButtonClick.playSound();
        lineWidthBox.setText(Integer.toString(lineWidth));
    }
    /**
     * Coordinate size is kept in 1..10, and coorddown below applies the floor.
     */
    public void coordup(View view){
        changes=true;
        coordSize++;
        if (coordSize>10)coordSize=10;
        ButtonClick.playSound();
        coordSizeBox.setText(Integer.toString(coordSize));
    }
    public void coorddown(View view){
        changes=true;
        coordSize--;
        if (coordSize<1)coordSize=1;
        ButtonClick.playSound();
        coordSizeBox.setText(Integer.toString(coordSize));
    }
    /**
     * Opens the colour picker with the current colour in the sendColor argument, then sets
     * colorSelector so onColorSelected stores the pick in backgroundColor. All eight colour
     * handlers follow this pattern and share one fragment tag.
     */
    public void backgroundchange(View view) {
        changes=true;
        ButtonClick.playSound();
        ColorSelectorDialogFragment colorSelectorDialog =new ColorSelectorDialogFragment();
        colorSelectorDialog.setOnColorSelectedListener(this);
        Bundle bundle=new Bundle();
        bundle.putInt("sendColor",backgroundColor);
        colorSelectorDialog.setArguments(bundle);
        colorSelectorDialog.show(getSupportFragmentManager(),"tagcolorselect");
        colorSelector=BACKGROUND;
    }

    /**
     * Same picker flow for screenColor, tagged SCREEN.
     */
    public void screenchange(View view) {
        changes=true;
        ButtonClick.playSound();
        ColorSelectorDialogFragment colorSelectorDialog =new ColorSelectorDialogFragment();
        colorSelectorDialog.setOnColorSelectedListener(this);
        Bundle bundle=new Bundle();
        bundle.putInt("sendColor",screenColor);
        colorSelectorDialog.setArguments(bundle);
        colorSelectorDialog.show(getSupportFragmentManager(),"tagcolorselect");
        colorSelector=SCREEN;
    }

    /**
     * Same picker flow for screenTextColor.
     */
    public void screentextchange(View view) {
        changes=true;
        ButtonClick.playSound();
        ColorSelectorDialogFragment colorSelectorDialog =new ColorSelectorDialogFragment();
        colorSelectorDialog.setOnColorSelectedListener(this);
        Bundle bundle=new Bundle();
        bundle.putInt("sendColor",screenTextColor);
        colorSelectorDialog.setArguments(bundle);
        colorSelectorDialog.show(getSupportFragmentManager(),"tagcolorselect");
        colorSelector=SCREEN_TEXT;
    }

    /**
     * Same picker flow for cursorColor.
     */
    public void screencursorchange(View view) {
        changes=true;
        ButtonClick.playSound();
        ColorSelectorDialogFragment colorSelectorDialog =new ColorSelectorDialogFragment();
        colorSelectorDialog.setOnColorSelectedListener(this);
        Bundle bundle=new Bundle();
        bundle.putInt("sendColor",cursorColor);
        colorSelectorDialog.setArguments(bundle);
        colorSelectorDialog.show(getSupportFragmentManager(),"tagcolorselect");
        colorSelector=SCREEN_CURSOR;
    }

    /**
     * Same picker flow for graphBackgroundColor.
     */
    public void graphbackgroundchange(View view) {
        changes=true;
        ButtonClick.playSound();
        ColorSelectorDialogFragment colorSelectorDialog =new ColorSelectorDialogFragment();
        colorSelectorDialog.setOnColorSelectedListener(this);
        Bundle bundle=new Bundle();
        bundle.putInt("sendColor",graphBackgroundColor);
        colorSelectorDialog.setArguments(bundle);
        colorSelectorDialog.show(getSupportFragmentManager(),"tagcolorselect");
        colorSelector=GRAPH_BACKGROUND;
    }

    /**
     * Same picker flow for graphAxesColor.
     */
    public void graphaxeschange(View view) {
        changes=true;
        ButtonClick.playSound();
        ColorSelectorDialogFragment colorSelectorDialog =new ColorSelectorDialogFragment();
        colorSelectorDialog.setOnColorSelectedListener(this);
        Bundle bundle=new Bundle();
        bundle.putInt("sendColor",graphAxesColor);
        colorSelectorDialog.setArguments(bundle);
        colorSelectorDialog.show(getSupportFragmentManager(),"tagcolorselect");
        colorSelector=GRAPH_AXES;
    }

    /**
     * Same picker flow for graphLinesColor, whose swatch is the gridlinescolor view.
     */
    public void graphlineschange(View view) {
        changes=true;
        ButtonClick.playSound();
        ColorSelectorDialogFragment colorSelectorDialog =new ColorSelectorDialogFragment();
        colorSelectorDialog.setOnColorSelectedListener(this);
        Bundle bundle=new Bundle();
        bundle.putInt("sendColor",graphLinesColor);
        colorSelectorDialog.setArguments(bundle);
        colorSelectorDialog.show(getSupportFragmentManager(),"tagcolorselect");
        colorSelector=GRAPH_LINES;
    }
    /**
     * Same picker flow for coord3DColor.
     */
    public void coord3Dchange(View view){
        changes=true;
        ButtonClick.playSound();
        ColorSelectorDialogFragment colorSelectorDialog =new ColorSelectorDialogFragment();
        colorSelectorDialog.setOnColorSelectedListener(this);
        Bundle bundle=new Bundle();
        bundle.putInt("sendColor",coord3DColor);
        colorSelectorDialog.setArguments(bundle);
        colorSelectorDialog.show(getSupportFragmentManager(),"tagcolorselect");
        colorSelector=COORD3D_LINES;
    }

    /**
     * Toggles automatic grid lines; sendback saves this under the key lines.
     */
    public void gridLineChange(View view){
        changes=true;
        ButtonClick.playSound();
        gridLines=!gridLines;
        if (gridLines){
            gridLineBox.setText(getString(R.string.on));
        }
        else{
            gridLineBox.setText(getString(R.string.off));
        }
    }

    public void graphKeyChange(View view){
        changes=true;
        ButtonClick.playSound();
        graphKey=!graphKey;
        if (graphKey){
            graphKeyBox.setText(getString(R.string.on));
        }
        else{
            graphKeyBox.setText(getString(R.string.off));
        }
    }

    public void axisOnTopChange(View view){
        changes=true;
        ButtonClick.playSound();
        axisOnTop=!axisOnTop;
        if (axisOnTop){
            axisOnTopBox.setText(getString(R.string.infront));
        }
        else{
            axisOnTopBox.setText(getString(R.string.behind));
        }
    }

    public void inequalityChange(View view){
        changes=true;
        ButtonClick.playSound();
        shadeOut=!shadeOut;
        if (shadeOut){
            inequalityBox.setText(getString(R.string.shadeout));
        }
        else{
            inequalityBox.setText(getString(R.string.shadein));
        }
    }

    public void xHorizontalChange(View view){
        changes=true;
        ButtonClick.playSound();
        xHorizontal=!xHorizontal;
        if (xHorizontal){
            xHorizontalBox.setText(getString(R.string.horizontal));
        }
        else{
            xHorizontalBox.setText(getString(R.string.vertical));
        }
    }

    /**
     * Stores the picked colour in the field chosen by colorSelector and repaints the matching
     * swatch. A selector value that matches no case is ignored.
     */
    @Override
    public void onColorSelected(int color) {
        switch (colorSelector){
            case SCREEN:
                screenColor=color;
                findViewById(R.id.screencolor).setBackgroundColor(screenColor);break;
            case BACKGROUND:
                backgroundColor=color;
                findViewById(R.id.backgroundcolor).setBackgroundColor(backgroundColor);break;
            case SCREEN_TEXT:
                screenTextColor=color;
                findViewById(R.id.screentextcolor).setBackgroundColor(screenTextColor);break;
            case SCREEN_CURSOR:
                cursorColor=color;
                findViewById(R.id.screencursorcolor).setBackgroundColor(cursorColor);break;
            case GRAPH_BACKGROUND:
                graphBackgroundColor=color;
                findViewById(R.id.graphbackgroundcolor).setBackgroundColor(graphBackgroundColor);break;
            case GRAPH_AXES:
                graphAxesColor=color;
                findViewById(R.id.axescolor).setBackgroundColor(graphAxesColor);break;
            case GRAPH_LINES:
                graphLinesColor=color;
                findViewById(R.id.gridlinescolor).setBackgroundColor(graphLinesColor);break;
            case COORD3D_LINES:
                coord3DColor=color;
                findViewById(R.id.coord3DColor).setBackgroundColor(coord3DColor);break;

        }
    }

    /**
     * Arms or disarms the colour and theme reset, and the button text shows what the next tap
     * does. Nothing is cleared until sendback.
     */
    public void resetbutton(View view) {
        changes=true;
        ButtonClick.playSound();
        if (!reset) {
            reset = true;
            ((Button) view).setText(getString(R.string.cancelreset));
        } else {
            reset = false;
            ((Button) view).setText(getString(R.string.settingreset));
        }
    }

    /**
     * Arms or disarms the global reset, which sendback applies by discarding stored settings
     * except the four base colours.
     */
    public void globalResetButton(View view){
        changes=true;
        ButtonClick.playSound();
        if (!globalReset){
            globalReset=true;
            ((Button) view).setText(getString(R.string.cancelreset));
        }
        else{
            globalReset=false;
            ((Button) view).setText(getString(R.string.globalreset));
        }
    }

    /**
     * Arms or disarms clearing of the helpShow preferences at save.
     */
    public void helpResetButton(View view){
        changes=true;
        ButtonClick.playSound();
        if (!helpReset){
            helpReset=true;
            ((Button) view).setText(getString(R.string.cancelreset));
        }
        else{
            helpReset=false;
            ((Button) view).setText(getString(R.string.reset));
        }
    }

    /**
     * Leaves without saving. Only volume and vibration length need restoring, since every other
     * edit lives in this activity's fields.
     */
    public void cancel(View view){
        ButtonClick.playSound();
        MainActivity.vibLength = hapticInitial;
        MainActivity.volume=volumeInitial;
        finish();
    }

    /**
     * Opens the button colour screen with the current, possibly unsaved, background and screen
     * colours as extras.
     */
    public void setButtonColors(View view){
        ButtonClick.playSound();
        Intent intent = new Intent(SettingsActivity.this, ButtonColorSelectActivity.class);
        intent.putExtra("backgroundColor", backgroundColor);
        intent.putExtra("screenColor", screenColor);
        startActivity(intent);
    }

    /**
     * Tries to open the store page in the store app. If starting that intent throws, it sends the
     * same view intent without a package, so any app that handles the link can open it.
     */
    public void link (View v) {
        ButtonClick.playSound();
        try{
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=zaltara.graphiccalculatoradfree"));
            intent.setPackage("com.android.vending");
            startActivity(intent);
        } catch (Exception e){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=zaltara.graphiccalculatoradfree"));
            startActivity(intent);
        }
    }

    /**
     * Same two-step launch for a second store page.
     */
    public void link2 (View v) {
        ButtonClick.playSound();
        try{
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=zaltara.scientificcalculatorprof"));
            intent.setPackage("com.android.vending");
            startActivity(intent);
        } catch (Exception e){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=zaltara.scientificcalculatorprof"));
            startActivity(intent);
        }
    }

    /**
     * Saves and closes. It takes either the global-reset branch or a full write of every working
     * value, then applies the colour reset, commits once and finally clears help flags if asked.
     */
    public void sendback(View view) {
        ButtonClick.playSound();
        SharedPreferences settings = getSharedPreferences("graphcalcsettings", 0);
        SharedPreferences.Editor editor = settings.edit();
        // editor.clear takes effect at commit before any put, so in this branch only the four
        // colour keys below survive in the file.
        if (globalReset){
            editor.clear();
            editor.putInt("screencolour",screenColor);
            editor.putInt("screenTextColor",screenTextColor);
            editor.putInt("backgroundcolour",backgroundColor);
            editor.putInt("cursorColor",cursorColor);
            // Static values go straight back to fixed defaults. The working fields are not used in
            // this branch, so edits made before arming the reset are dropped.
            CalculatorActivity.decimalMarker=getString(R.string.decimalpoint);
            CalculatorActivity.separatorType=0;
            CalculatorActivity.precision=15;
            CalculatorActivity.outputMode=0;
            MainActivity.logicBits=16;
            MainGraphActivity.centreHorizontal=0;
            MainGraphActivity.centreVertical=0;
            MainGraphActivity.width=22;
            MainGraphActivity.height=22;
            Main3DGraphActivity.centerX=0;
            Main3DGraphActivity.centerY=0;
            Main3DGraphActivity.centerZ=0;
            Main3DGraphActivity.width=2;
            Main3DGraphActivity.height=2;
            Main3DGraphActivity.depth=2;
            Main3DGraphActivity.show3DCoord=false;
            Main3DGraphActivity.invertXY=true;
            MainActivity.volume=10;
            MainActivity.forceEnglish=false;
            MainActivity.vibLength =0;
            MainActivity.impMult=false;
        }
        else {
            editor.putBoolean("forceEnglish",forceEnglish);
            // Read from MainActivity because hapticup and hapticdown edit the live value there,
            // not a local field.
            editor.putLong("vibLength", MainActivity.vibLength);
            editor.putInt("volume", volume);
            editor.putInt("screencolour", screenColor);
            editor.putInt("screenTextColor", screenTextColor);
            editor.putInt("backgroundcolour", backgroundColor);
            editor.putInt("cursorColor", cursorColor);
            editor.putInt("precision", precision);
            editor.putString("decimalmarker", decimalPoint);
            editor.putString("dividesymbol", divideSymbol);
            editor.putInt("outputMode", outputMode);
            editor.putBoolean("surdOutput", surdOutput);
            editor.putInt("complexOutput", complexOutput);
            editor.putInt("polarAngle", polarAngle);
            editor.putInt("separatorType", separatorType);
            editor.putInt("lineWidth", lineWidth);
            editor.putInt("coordSize", coordSize);
            editor.putBoolean("lines", gridLines);
            editor.putBoolean("graphKey", graphKey);
            editor.putBoolean("axisOnTop", axisOnTop);
            editor.putBoolean("shadeOut", shadeOut);
            editor.putInt("graphBackgroundColor", graphBackgroundColor);
            editor.putInt("graphAxesColor", graphAxesColor);
            editor.putInt("graphLinesColor", graphLinesColor);
            editor.putInt("coord3DColor", coord3DColor);
            editor.putBoolean("twosComplement", twosComplement);
            editor.putInt("logicBits", bits);
            editor.putBoolean("xHorizontal", xHorizontal);
            editor.putBoolean("autoClose", autoClose);
            editor.putBoolean("autoCloseGraph", autoCloseGraph);
            editor.putBoolean("impMult", impMultTemp);
            // Copies the saved values into static fields of CalculatorActivity and MainActivity,
            // so they hold the new settings without rereading preferences.
            CalculatorActivity.decimalMarker = decimalPoint;
            CalculatorActivity.separatorType = separatorType;
            CalculatorActivity.precision = precision;
            CalculatorActivity.outputMode = outputMode;
            MainActivity.logicBits = bits;
            MainActivity.volume = volume;
            MainActivity.forceEnglish=forceEnglish;
            MainActivity.impMult=impMultTemp;
        }
        // Runs after either branch. If the global and colour resets are both armed, the colour
        // keys put above are removed in the same edit; for example screencolour is put and then
        // removed.
        if (reset) {
            SharedPreferences themes = getSharedPreferences("buttonColors", 0);
            // The buttonColors file is cleared and committed on its own, before the main editor
            // commits.
            themes.edit().clear().commit();
            editor.remove("screencolour");
            editor.remove("screenTextColor");
            editor.remove("backgroundcolour");
            editor.remove("cursorColor");
        }
        // commit writes synchronously, so every staged change is on disk before finish.
        editor.commit();
        // Clearing helpShow also restores the reward messages that onHelpClose had hidden.
        if (helpReset){
            SharedPreferences helpShow=getSharedPreferences("helpShow", 0);
            helpShow.edit().clear().commit();
        }
        finish();
    }

    /**
     * With no reward recorded in graph_reward, shows the loaded ad, or a dismissible message if
     * none is loaded. With a reward recorded, it shows a different dismissible message instead.
     * Each message carries an index that onHelpClose checks.
     */
    public void rewardLaunch(View view){
        ButtonClick.playSound();
        SharedPreferences rewards=getSharedPreferences("graph_reward",0);
        if (!rewards.getBoolean("rewarded",false)){
            if (rewardedAd.isLoaded()) {
                RewardedAdCallback adCallback = new RewardedAdCallback() {
                    @Override
                    public void onRewardedAdOpened() {
                    }

                    @Override
                    public void onRewardedAdClosed() {
                        // After each close a new ad object is created and loaded, ready for the
                        // next tap.
                        newRewardedAd();
                        loadRewardedAd();
                    }

                    @Override
                    public void onUserEarnedReward(RewardItem reward) {
                        // Records the reward time and the rewarded flag. Once the flag is set,
                        // this method shows the earned message instead of an ad.
                        SharedPreferences rewards=getSharedPreferences("graph_reward",0);
                        SharedPreferences.Editor editor=rewards.edit();
                        editor.putLong("reward_time",System.currentTimeMillis());
                        editor.putBoolean("rewarded",true);
                        editor.commit();
                    }

                    @Override
                    public void onRewardedAdFailedToShow(int errorCode) {
                    }
                };
                rewardedAd.show(SettingsActivity.this, adCallback);
            } else {
                // The message is skipped once the user has closed it with close set.
                SharedPreferences showHelp=getSharedPreferences("helpShow",0);
                if (showHelp.getBoolean("showNotLoaded",true)){
                    HelpDialogFragment dialogFragment=new HelpDialogFragment();
                    Bundle bundle=new Bundle();
                    bundle.putString("helpText",getString(R.string.reward_video_not_loaded));
                    // The index is sent back through onHelpClose to tell which message was closed.
                    bundle.putInt("index",353582);
                    dialogFragment.setArguments(bundle);
                    dialogFragment.show(getSupportFragmentManager(),"tagratemessfrag");
                }
            }
        }
        else{
            SharedPreferences showHelp=getSharedPreferences("helpShow",0);
            if (showHelp.getBoolean("showRewardEarned",true)){
                HelpDialogFragment dialogFragment=new HelpDialogFragment();
                Bundle bundle=new Bundle();
                bundle.putString("helpText",getString(R.string.reward_earned));
                bundle.putInt("index",453593);
                dialogFragment.setArguments(bundle);
                dialogFragment.show(getSupportFragmentManager(),"tagratemessfrag");
            }
        }
    }

    /**
     * When a message closes with close true, stores that it should not be shown again. Indexes
     * other than these two are ignored.
     */
    @Override
    public void onHelpClose(boolean close,int index) {
        if (index==353582&&close) {
            SharedPreferences showHelp = getSharedPreferences("helpShow", 0);
            SharedPreferences.Editor editor=showHelp.edit();
            editor.putBoolean("showNotLoaded",false);
            editor.commit();
        }
        if (index==453593&&close){
            SharedPreferences showHelp = getSharedPreferences("helpShow", 0);
            SharedPreferences.Editor editor=showHelp.edit();
            editor.putBoolean("showRewardEarned",false);
            editor.commit();
        }
    }

    /**
     * Reopens the inherited consent flow.
     */
    public void adConsentChange(View view){
        ButtonClick.playSound();
        showConsent();
    }

    /**
     * Opens the privacy statement whose address comes from a string resource.
     */
    public void privacyPolicyShow(View view){
        ButtonClick.playSound();
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_statement))));
    }

    /**
     * Reveals the consent-change row hidden in onCreate, unless the inherited isDestroyed flag is
     * set.
     */
    @Override
    public void showConsentSelect() {
        if (!isDestroyed) {
            findViewById(R.id.consentChange).setVisibility(View.VISIBLE);
            findViewById(R.id.consentChangeSpace).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the current rewardedAd with the personalized or non-personalized request, chosen by
     * the inherited personalized flag. A failure sets rewardedAdFailed and posts a retry: 30000 ms
     * after a no-fill error and 1000 ms after any other error.
     */
    @Override
    public void loadRewardedAd(){
        RewardedAdLoadCallback adLoadCallback=new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
            }

            @Override
            public void onRewardedAdFailedToLoad(int error) {
                rewardedAdFailed=true;
                //Retry later when there was no fill, sooner on other errors
                if (error==AdRequest.ERROR_CODE_NO_FILL){
                    rewardedAdHandler.postDelayed(rewardedAdRunnable,30000);
                }
                else rewardedAdHandler.postDelayed(rewardedAdRunnable,1000);
            }
        };
        if (personalized) {
            rewardedAd.loadAd(adRequest,adLoadCallback);
        }
        else{
            rewardedAd.loadAd(adRequestUnPersonalized,adLoadCallback);
        }
    }

    /**
     * Retry task. It clears the failure flag before loading, so a new failure can set it again and
     * schedule the next retry.
     */
    public class RewardedAdRunnable implements Runnable{
        @Override
        public void run() {
            rewardedAdFailed=false;
            loadRewardedAd();
        }
    }
}
