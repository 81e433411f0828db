/*
 * Sets up and launches 3D graphs of up to five equations, labelled A to E, in one of three modes:
 * function, spherical or implicit. onCreate loads bounds, resolutions, colours, checkbox states
 * and the current mode's equations from shared preferences, and onPause writes them back.
 * Equations are edited in EquationEditActivity and come back through onActivityResult, while
 * bounds, resolution and ambient light come back from a number pad dialog through onDialogResult,
 * keyed by boundSet. drawGraph stops and joins any earlier LaunchThread, clears the static buffers
 * on Graph3dActivity and starts a new worker. The worker fills those buffers and then starts
 * Graph3dActivity on the UI thread. The static stop flag is shared by both threads, and the worker
 * polls it to abandon its work when the screen pauses.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;

/**
 * As a click listener, the activity handles the five colour swatches; it also receives colour
 * choices, number pad results (through DialogListener) and custom toast requests.
 */
public class Main3DGraphActivity extends AdActivity implements View.OnClickListener,ColorSelectorDialogFragment.OnColorSelectedListener,DialogListener,CustomToast
{
    /**
     * Holds FUNCTION, SPHERICAL or IMPLICIT. It chooses the preference keys for the equations, the
     * display prefix, the resolution field and the mesh routine that LaunchThread calls.
     */
    int mode;
    final static int FUNCTION=0;
    final static int SPHERICAL=1;
    final static int IMPLICIT=2;
    TextView centerXBox,centerYBox,centerZBox,widthBox,heightBox,depthBox,resolutionBox,AColorBox,BColorBox,CColorBox,DColorBox,EColorBox,ambientBox;
    CheckBox coord3DSelect,xyInvertSelect;
    /**
     * Stored as the inverse of the xyInvertSelect checkbox, so a checked box means invertXY is
     * false; the default true therefore shows the box unchecked.
     */
    static boolean invertXY=true;
    /**
     * Equation texts as shown and parsed, after setDPSpacer has converted their decimal markers on
     * load.
     */
    String equationa,equationb,equationc,equationd,equatione;
    TextView equationaBox,equationbBox,equationcBox,equationdBox,equationeBox;
    CheckBox ASelect,BSelect,CSelect,DSelect,ESelect;
    /**
     * Angle mode passed to every mesh routine. It is reread in onResume so a value saved while
     * this screen was paused is used for the next graph.
     */
    int DRGState;
    /**
     * boundSet records which value the open number pad will change when onDialogResult runs. Each
     * mode keeps its own resolution so switching modes does not lose the others; onDialogResult
     * clamps them to 2..150 for implicit and 2..300 for the other two.
     */
    int boundSet,impRes=50,funcRes=100,spherRes=100;//parameter to link a box to a numberpad number change
    /**
     * Percentage from 0 to 100 after clamping in onDialogResult; LaunchThread hands it to
     * Graph3dActivity as a fraction.
     */
    int ambientLight=10;
    /**
     * Indices stored in equationColor so onColorSelected knows which swatch the colour dialog was
     * opened for.
     */
    final int A=0;
    final int B=1;
    final int C=2;
    final int D=3;
    final int E=4;
    /**
     * Codes for boundSet. The ten values 0..9 are distinct, so each number pad result maps to
     * exactly one field in onDialogResult.
     */
    final int CENTER_X=0;
    final int CENTER_Y=1;
    final int CENTER_Z=2;
    final int WIDTH=3;
    final int HEIGHT=4;
    final int DEPTH=5;
    final int RESOLUTIONIMP=6;
    final int RESOLUTIONFUNC=7;
    final int RESOLUTIONSPHER=8;
    final int AMBIENT=9;
    /**
     * Box corners derived from centre and size. They are recomputed in onCreate, onDialogResult
     * and resetBounds and passed to every mesh routine.
     */
    double x1,x2,y1,y2,z1,z2;
    /**
     * Static, so these values outlive the instance destroyed by recreate() in setMode. The default
     * size of 2 around centre 0 gives a box from -1 to 1 on each axis.
     */
    static double centerX,centerY,centerZ,width=2,height=2,depth=2;
    /**
     * Set by setMode just before recreate(), so the old instance's onStop and the new instance's
     * onStart leave ButtonClick alone during the switch.
     */
    static boolean modeChange;
    /**
     * Equation colours, read with defaults in onCreate and saved in onPause.
     */
    static int AColor,BColor,CColor,DColor,EColor;
    int equationColor;
    /**
     * stop is set by onPause and by drawGraph and cleared by drawGraph just before a new worker
     * starts; the worker checks it after each costly step. show3DCoord follows coord3DSelect and
     * is saved in onPause.
     */
    static public boolean stop,show3DCoord;
    /**
     * Parsed forms of the five equations from EquationCalculationAlgorithm.equationToStack; set to
     * null when parsing throws, which makes the worker skip meshing for that equation.
     */
    String[] calca,calcb,calcc,calcd,calce;
    /**
     * Latest worker; drawGraph joins it before starting another so two workers never fill the
     * shared buffers at once.
     */
    LaunchThread launchThread;

    /**
     * Layout resource handed to the base class.
     */
    @Override protected int getLayoutID()
    {
        return R.layout.activity_main3dgraph;
    }

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Hardware volume keys then adjust the music stream, which ButtonClick.playSound clicks
        // use.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);//link to default media device
        ASelect=(CheckBox)findViewById(R.id.equationASelect);
        BSelect=(CheckBox)findViewById(R.id.equationBSelect);
        CSelect=(CheckBox)findViewById(R.id.equationCSelect);
        DSelect=(CheckBox)findViewById(R.id.equationDSelect);
        ESelect=(CheckBox)findViewById(R.id.equationESelect);
        // Mode 0 is Context.MODE_PRIVATE. Each read below passes the field's current value as its
        // default, so on first run the initialisers stand, for example impRes stays 50.
        SharedPreferences settings=getSharedPreferences("graphcalcsettings",0);
        show3DCoord=settings.getBoolean("show3DCoord",show3DCoord);
        invertXY=settings.getBoolean("invertXY",invertXY);
        impRes=settings.getInt("impRes",impRes);
        funcRes=settings.getInt("funcRes",funcRes);
        spherRes=settings.getInt("spherRes",spherRes);
        ambientLight=settings.getInt("ambientLight",ambientLight);
        // A missing angle setting defaults to degrees.
        DRGState=settings.getInt("drg", CalculatorActivity.DEGREES);
        // The saved mode written by setMode decides which equation keys and prefix are used
        // further down.
        mode=settings.getInt("graph3dMode",FUNCTION);
        // Equation checkboxes default to checked; their states are read at draw time and saved in
        // onPause.
        ASelect.setChecked(settings.getBoolean("A3dSelect",true));
        BSelect.setChecked(settings.getBoolean("B3dSelect",true));
        CSelect.setChecked(settings.getBoolean("C3dSelect",true));
        DSelect.setChecked(settings.getBoolean("D3dSelect",true));
        ESelect.setChecked(settings.getBoolean("E3dSelect",true));
        // Default colour for equation A built from HSV: hue 240, saturation 0.33 and value 1, a
        // light blue.
        float[] colour=new float[3];
        colour[0]=240.0f;
        colour[1]=0.33f;
        colour[2]=1.0f;
        AColor=settings.getInt("A3dColor",Color.HSVToColor(colour));
        BColor=settings.getInt("B3dColor",Color.RED);
        CColor=settings.getInt("C3dColor",Color.GREEN);
        DColor=settings.getInt("D3dColor",Color.MAGENTA);
        EColor=settings.getInt("E3dColor",0xffBBBB00);
        // SharedPreferences has no double type, so each double is kept as its raw 64-bit pattern;
        // longBitsToDouble restores the exact same value, NaN payloads included.
        centerX=Double.longBitsToDouble(settings.getLong("centerXBound",Double.doubleToRawLongBits(centerX)));
        centerY=Double.longBitsToDouble(settings.getLong("centerYBound",Double.doubleToRawLongBits(centerY)));
        centerZ=Double.longBitsToDouble(settings.getLong("centerZBound",Double.doubleToRawLongBits(centerY)));
        width=Double.longBitsToDouble(settings.getLong("width3dBound",Double.doubleToRawLongBits(width)));
        height=Double.longBitsToDouble(settings.getLong("height3dBound",Double.doubleToRawLongBits(height)));
        depth=Double.longBitsToDouble(settings.getLong("depth3dBound",Double.doubleToRawLongBits(height)));
        equationaBox=(TextView)findViewById(R.id.graphEquationa);
        equationbBox=(TextView)findViewById(R.id.graphEquationb);
        equationcBox=(TextView)findViewById(R.id.graphEquationc);
        equationdBox=(TextView)findViewById(R.id.graphEquationd);
        equationeBox=(TextView)findViewById(R.id.graphEquatione);
        resolutionBox=(TextView)findViewById(R.id.resolution);
        // Equations live in a separate "equations" file. Each mode has its own key prefix, so
        // switching modes keeps every mode's five equations.
        SharedPreferences equationSettings=getSharedPreferences("equations",0);
        if(mode==FUNCTION)
        {
            // Function-mode equations default to empty, which LaunchThread treats as nothing to
            // draw.
            equationa=equationSettings.getString("equation3da","");
            equationb=equationSettings.getString("equation3db","");
            equationc=equationSettings.getString("equation3dc","");
            equationd=equationSettings.getString("equation3dd","");
            equatione=equationSettings.getString("equation3de","");
            // Converts decimal markers to the current setting before display; these converted
            // strings are the ones later parsed and sent to the editor.
            equationa=setDPSpacer(equationa);
            equationb=setDPSpacer(equationb);
            equationc=setDPSpacer(equationc);
            equationd=setDPSpacer(equationd);
            equatione=setDPSpacer(equatione);
            // Function mode shows each equation after the function prefix glyph and " = ".
            equationaBox.setText("\ue8fa = "+equationa);
            equationbBox.setText("\ue8fa = "+equationb);
            equationcBox.setText("\ue8fa = "+equationc);
            equationdBox.setText("\ue8fa = "+equationd);
            equationeBox.setText("\ue8fa = "+equatione);
            // resolutionBox shows only the active mode's resolution; resolutionSet edits the same
            // one.
            resolutionBox.setText(Integer.toString(funcRes));
        }
        // Implicit equations default to "=" and are shown without a prefix, because the text
        // already contains both sides.
        if(mode==IMPLICIT)
        {
            // The bare "=" default is skipped by LaunchThread in the same way as an empty function
            // equation.
            equationa=equationSettings.getString("impequation3da","=");
            equationb=equationSettings.getString("impequation3db","=");
            equationc=equationSettings.getString("impequation3dc","=");
            equationd=equationSettings.getString("impequation3dd","=");
            equatione=equationSettings.getString("impequation3de","=");
            equationa=setDPSpacer(equationa);
            equationb=setDPSpacer(equationb);
            equationc=setDPSpacer(equationc);
            equationd=setDPSpacer(equationd);
            equatione=setDPSpacer(equatione);
            equationaBox.setText(equationa);
            equationbBox.setText(equationb);
            equationcBox.setText(equationc);
            equationdBox.setText(equationd);
            equationeBox.setText(equatione);
            resolutionBox.setText(Integer.toString(impRes));
        }
        if(mode==SPHERICAL)
        {
            // Spherical equations give a radius, so they are shown after "r = " and default to
            // empty.
            equationa=equationSettings.getString("equationsph3da","");
            equationb=equationSettings.getString("equationsph3db","");
            equationc=equationSettings.getString("equationsph3dc","");
            equationd=equationSettings.getString("equationsph3dd","");
            equatione=equationSettings.getString("equationsph3de","");
            equationa=setDPSpacer(equationa);
            equationb=setDPSpacer(equationb);
            equationc=setDPSpacer(equationc);
            equationd=setDPSpacer(equationd);
            equatione=setDPSpacer(equatione);
            equationaBox.setText("r = "+equationa);
            equationbBox.setText("r = "+equationb);
            equationcBox.setText("r = "+equationc);
            equationdBox.setText("r = "+equationd);
            equationeBox.setText("r = "+equatione);
            resolutionBox.setText(Integer.toString(spherRes));
        }
        centerXBox=(TextView)findViewById(R.id.centerXset);
        centerYBox=(TextView)findViewById(R.id.centerYSet);
        centerZBox=(TextView)findViewById(R.id.centerZSet);
        widthBox=(TextView)findViewById(R.id.widthSet);
        heightBox=(TextView)findViewById(R.id.heightSet);
        depthBox=(TextView)findViewById(R.id.depthSet);
        AColorBox=(TextView)findViewById(R.id.equationAColor);
        BColorBox=(TextView)findViewById(R.id.equationBColor);
        CColorBox=(TextView)findViewById(R.id.equationCColor);
        DColorBox=(TextView)findViewById(R.id.equationDColor);
        EColorBox=(TextView)findViewById(R.id.equationEColor);
        ambientBox=(TextView)findViewById(R.id.ambient);
        // Example: the default ambientLight of 10 is shown as "10%".
        String ambientAnswerSize=Integer.toString(ambientLight)+"%";
        ambientBox.setText(ambientAnswerSize);
        coord3DSelect=(CheckBox)findViewById(R.id.coord3Dcheck);
        xyInvertSelect=(CheckBox)findViewById(R.id.xyInvertcheck);
        // Both option checkboxes reuse the text colour of centerXBox so they match the other
        // labels.
        int colour3D=centerXBox.getCurrentTextColor();
        coord3DSelect.setTextColor(colour3D);
        coord3DSelect.setChecked(show3DCoord);
        // Each checkbox listener copies its state into a static field at once, so onPause can save
        // it without reading the views.
        coord3DSelect.setOnClickListener(new CheckBoxListener());
        xyInvertSelect.setTextColor(colour3D);
        // Inverted display: invertXY true leaves the box unchecked.
        xyInvertSelect.setChecked(!invertXY);
        xyInvertSelect.setOnClickListener(new CheckBoxXYListener());
        // The five swatches share this activity's onClick, which tells them apart by view id.
        findViewById(R.id.AColorClick).setOnClickListener(this);
        findViewById(R.id.BColorClick).setOnClickListener(this);
        findViewById(R.id.CColorClick).setOnClickListener(this);
        findViewById(R.id.DColorClick).setOnClickListener(this);
        findViewById(R.id.EColorClick).setOnClickListener(this);
        // Example: centre 0 and width 2 give x1 = -1 and x2 = 1; the same holds for y with height
        // and z with depth.
        x1=centerX-0.5*width;
        x2=centerX+0.5*width;
        y1=centerY-0.5*height;
        y2=centerY+0.5*height;
        z1=centerZ-0.5*depth;
        z2=centerZ+0.5*depth;
        TextView resolutionText=(TextView)findViewById(R.id.resolutiontext);
        // The maximum shown matches the clamps in onDialogResult: 150 for implicit and 300 for the
        // other modes.
        String maximumString=mode==IMPLICIT?"150":"300";
        String resolutiontextAppend=resolutionText.getText().toString()+"  (max "+maximumString+")";
        resolutionText.setText(resolutiontextAppend);
        View mainGraphLayout=findViewById(R.id.maingraphtoplevel);
        // Main3dGraphSetUp is notified on global layout passes of the top-level view, after the
        // views have been measured.
        mainGraphLayout.getViewTreeObserver().addOnGlobalLayoutListener(new Main3dGraphSetUp(this));
    }

    @Override protected void attachBaseContext(Context base)
    {
        // Records the device language before any override, so MainActivity.phoneLanguage always
        // reflects the system locale.
        MainActivity.phoneLanguage=Locale.getDefault().getISO3Language();
        // English (GB) is forced only when MainActivity.forceEnglish and Validity.isLanguage() are
        // both true; otherwise the base context passes through unchanged.
        if(MainActivity.forceEnglish&&Validity.isLanguage())
        {
            Locale locale=new Locale("en","GB");
            Configuration config=new Configuration();
            Context context;
            // From API 17 a new configuration context carries the locale; older versions change
            // the base resources in place and keep the same context.
            if(Build.VERSION.SDK_INT>=17)
            {
                config.setLocale(locale);
                context=base.createConfigurationContext(config);
            }
            else
            {
                config.locale=locale;
                base.getResources().updateConfiguration(config,base.getResources().getDisplayMetrics());
                context=base;
            }
            super.attachBaseContext(context);
        }
        else
        {
            super.attachBaseContext(base);
        }
    }

    @Override protected void onPause()
    {
        super.onPause();
        // Removes a pending delayed cancel and hides any visible toast so neither outlives the
        // paused screen.
        toastHandler.removeCallbacks(toastCancel);
        if(toast!=null)
        {
            toast.cancel();
        }
        // Saves colours, checkbox states, bounds as raw long bits, resolutions, ambient light and
        // the two options under the same keys onCreate reads.
        SharedPreferences settings=getSharedPreferences("graphcalcsettings",Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor=settings.edit();
        editor.putInt("A3dColor",AColor);
        editor.putInt("B3dColor",BColor);
        editor.putInt("C3dColor",CColor);
        editor.putInt("D3dColor",DColor);
        editor.putInt("E3dColor",EColor);
        editor.putBoolean("A3dSelect",ASelect.isChecked());
        editor.putBoolean("B3dSelect",BSelect.isChecked());
        editor.putBoolean("C3dSelect",CSelect.isChecked());
        editor.putBoolean("D3dSelect",DSelect.isChecked());
        editor.putBoolean("E3dSelect",ESelect.isChecked());
        editor.putLong("centerXBound",Double.doubleToRawLongBits(centerX));
        editor.putLong("centerYBound",Double.doubleToRawLongBits(centerY));
        editor.putLong("centerZBound",Double.doubleToRawLongBits(centerZ));
        editor.putLong("width3dBound",Double.doubleToRawLongBits(width));
        editor.putLong("height3dBound",Double.doubleToRawLongBits(height));
        editor.putLong("depth3dBound",Double.doubleToRawLongBits(depth));
        editor.putInt("impRes",impRes);
        editor.putInt("funcRes",funcRes);
        editor.putInt("spherRes",spherRes);
        editor.putInt("ambientLight",ambientLight);
        editor.putBoolean("show3DCoord",show3DCoord);
        editor.putBoolean("invertXY",invertXY);
        // commit writes synchronously, so the values are on disk before the activity can be
        // stopped; the equation saves in onActivityResult use the asynchronous apply.
        editor.commit();
        // Tells a running LaunchThread to drop its buffers and return instead of launching the
        // graph over a paused screen.
        stop=true;
    }

    @Override protected void onResume()
    {
        super.onResume();
        SharedPreferences settings=getSharedPreferences("graphcalcsettings",Activity.MODE_PRIVATE);
        // Re-reads the angle mode, defaulting to degrees.
        DRGState=settings.getInt("drg", CalculatorActivity.DEGREES);
        // Releases buffers left from the last graph, for example when returning from
        // Graph3dActivity, so the large direct buffers can be reclaimed.
        clearBuffers();
    }

    @Override protected void onStop()
    {
        super.onStop();
        // recreate() runs the old instance's onStop before the new instance's onStart. With
        // modeChange true the old one skips remove, the new one skips set and then clears the
        // flag, so ButtonClick stays set across the switch.
        if(!(modeChange))//if not changing mode
        {
            ButtonClick.remove();
        }
    }

    @Override protected void onStart()
    {
        super.onStart();
        if(!(modeChange))//if not changing mode
        {
            // Normal starts register this activity with ButtonClick; the onStop branch above pairs
            // with it.
            ButtonClick.set(this);
        }
        // Cleared on every start, so only the first onStart after setMode skips the ButtonClick
        // registration.
        modeChange=false;
    }

    class LaunchThread extends Thread//builds the graph buffers off the UI thread, then launches Graph3dActivity
    {
        /**
         * Used to find the wait dialog by tag and as the context of the intent that opens
         * Graph3dActivity.
         */
        AppCompatActivity activity;

        LaunchThread(AppCompatActivity activity)
        {
            this.activity=activity;
        }

        /**
         * Handles equations A to E in turn with the same steps: parse, build a label, mesh if
         * selected, copy vertices and normals into direct buffers on Graph3dActivity, then publish
         * the label. Parse failures (Exception) give a syntax-error label and failures while
         * meshing or allocating (Error) give an out-of-memory label; either way the other
         * equations still run.
         */
        @Override public void run()
        {
            // Labels later copied to Graph3dActivity; they are the displayed equation text or an
            // error message.
            String equationaTemp="";
            String equationbTemp="";
            String equationcTemp="";
            String equationdTemp="";
            String equationeTemp="";
            float[] vertexAArray=null;
            float[] vertexBArray=null;
            float[] vertexCArray=null;
            float[] vertexDArray=null;
            float[] vertexEArray=null;
            try
            {
                // Function and spherical equations are parsed as written; implicit ones are
                // rewritten first below.
                if((Main3DGraphActivity.this.mode==Main3DGraphActivity.this.FUNCTION)||(Main3DGraphActivity.this.mode==Main3DGraphActivity.this.SPHERICAL))
                {
                    Main3DGraphActivity.this.calca=EquationCalculationAlgorithm.equationToStack(Main3DGraphActivity.this.equationa);
                }
                if(Main3DGraphActivity.this.mode==Main3DGraphActivity.this.FUNCTION)
                {
                    equationaTemp="\ue8fa = "+Main3DGraphActivity.this.equationa;
                }
                if(Main3DGraphActivity.this.mode==Main3DGraphActivity.this.IMPLICIT)
                {
                    equationaTemp=Main3DGraphActivity.this.equationa;
                    // The loop stops at the first '=', so any later '=' stays inside the
                    // right-hand side.
                    int equalsPosition=0;//store position of equals sign
                    for(int loop=0;loop<Main3DGraphActivity.this.equationa.length();loop++)
                    {
                        if(Main3DGraphActivity.this.equationa.charAt(loop)=='=')
                        {
                            equalsPosition=loop;
                            break;
                        }
                    }
                    String equationA="("+Main3DGraphActivity.this.equationa.substring(0,equalsPosition)+")\u2212"+"("+Main3DGraphActivity.this.equationa.substring(equalsPosition+1,Main3DGraphActivity.this.equationa.length())+")";
                    Main3DGraphActivity.this.calca=EquationCalculationAlgorithm.equationToStack(equationA);
                }
                if(Main3DGraphActivity.this.mode==Main3DGraphActivity.this.SPHERICAL)
                {
                    equationaTemp="r = "+Main3DGraphActivity.this.equationa;
                }
            }
            catch(Exception e)
            {
                // On a parse error the label becomes the syntax error message. aShow is raised,
                // and drawGraph resets it to false before each launch.
                equationaTemp=Main3DGraphActivity.this.getString(R.string.ssyntaxerror);
                Graph3dActivity.aShow=true;
                // A null stack makes the meshing step below skip this equation while its error
                // label is still published.
                Main3DGraphActivity.this.calca=null;
            }
            // Meshing happens only when the checkbox is on and the text is neither empty nor the
            // bare "=" default; otherwise checkeda is cleared and no label is sent.
            if(Main3DGraphActivity.this.ASelect.isChecked()&&Main3DGraphActivity.this.equationa.length()!=0&&!Main3DGraphActivity.this.equationa.equals("="))
            {
                try
                {
                    if(Main3DGraphActivity.this.calca!=null)
                    {
                        // Each mode uses its own routine and resolution: a function mesh, a
                        // spherical mesh, or marching cubes for implicit surfaces, all within the
                        // box x1..x2, y1..y2, z1..z2.
                        switch(Main3DGraphActivity.this.mode)
                        {
                            case FUNCTION:
                                vertexAArray=Functions.calculateMeshPos(Main3DGraphActivity.this.calca,Main3DGraphActivity.this.DRGState,Main3DGraphActivity.this.x1,Main3DGraphActivity.this.y1,Main3DGraphActivity.this.z1,Main3DGraphActivity.this.x2,Main3DGraphActivity.this.y2,Main3DGraphActivity.this.z2,Main3DGraphActivity.this.funcRes);
                                break;
                            case SPHERICAL:
                                vertexAArray=Functions.calculateSphericalMeshPos(Main3DGraphActivity.this.calca,Main3DGraphActivity.this.DRGState,Main3DGraphActivity.this.x1,Main3DGraphActivity.this.y1,Main3DGraphActivity.this.z1,Main3DGraphActivity.this.x2,Main3DGraphActivity.this.y2,Main3DGraphActivity.this.z2,Main3DGraphActivity.this.spherRes);
                                break;
                            case IMPLICIT:
                                vertexAArray=MarchingCubes.drawCoords(Main3DGraphActivity.this.calca,Main3DGraphActivity.this.DRGState,Main3DGraphActivity.this.x1,Main3DGraphActivity.this.y1,Main3DGraphActivity.this.z1,Main3DGraphActivity.this.x2,Main3DGraphActivity.this.y2,Main3DGraphActivity.this.z2,Main3DGraphActivity.this.impRes);
                        }
                        // Checked right after the costly mesh step. Returning after clearBuffers
                        // also drops buffers already built for earlier equations, so no partial
                        // graph is left behind.
                        if(Main3DGraphActivity.stop)
                        {
                            clearBuffers();
                            return;
                        }
                        // A direct native-order buffer at 4 bytes per float; for example 9 floats
                        // take 36 bytes. Resetting the position to 0 lets the reader start at the
                        // first float.
                        Graph3dActivity.vertexA=ByteBuffer.allocateDirect(vertexAArray.length*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
                        Graph3dActivity.vertexA.put(vertexAArray).position(0);
                        // Count of floats, not vertices.
                        Graph3dActivity.vertexALength=vertexAArray.length;
                        // The vertex data is already copied into vertexA, so the array variable
                        // can be reused for the normals computed from it.
                        vertexAArray=Functions.calculateMeshNormals(vertexAArray);
                        // Second stop check, after the normal computation.
                        if(Main3DGraphActivity.stop)
                        {
                            Main3DGraphActivity.this.clearBuffers();
                            return;
                        }
                        Graph3dActivity.normalA=ByteBuffer.allocateDirect(vertexAArray.length*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
                        Graph3dActivity.normalA.put(vertexAArray).position(0);
                    }
                }
                catch(Error e)
                {
                    // An Error, such as running out of memory for a fine mesh, sets the
                    // out-of-memory label and drops vertexA.
                    equationaTemp=Main3DGraphActivity.this.getString(R.string.insufmem);
                    Graph3dActivity.aShow=true;
                    Graph3dActivity.vertexA=null;
                }
                // The label is set whether meshing succeeded, failed or was skipped because of a
                // syntax error.
                Graph3dActivity.equationa=equationaTemp;
            }
            else
            {
                // Tells Graph3dActivity this equation is not drawn; drawGraph sets all five flags
                // back to true before each run.
                Graph3dActivity.checkeda=false;
            }
            // Equation B: the same steps as equation A, using calcb, vertexB, normalB, bShow and
            // checkedb.
            try
            {
                if((Main3DGraphActivity.this.mode==Main3DGraphActivity.this.FUNCTION)||(Main3DGraphActivity.this.mode==Main3DGraphActivity.this.SPHERICAL))
                {
                    Main3DGraphActivity.this.calcb=EquationCalculationAlgorithm.equationToStack(Main3DGraphActivity.this.equationb);
                }
                if(Main3DGraphActivity.this.mode==Main3DGraphActivity.this.FUNCTION)
                {
                    equationbTemp="\ue8fa = "+Main3DGraphActivity.this.equationb;
                }
                if(Main3DGraphActivity.this.mode==Main3DGraphActivity.this.IMPLICIT)
                {
                    equationbTemp=Main3DGraphActivity.this.equationb;
                    int equalsPosition=0;//store position of equals sign
                    for(int loop=0;loop<Main3DGraphActivity.this.equationb.length();loop++)
                    {
                        if(Main3DGraphActivity.this.equationb.charAt(loop)=='=')
                        {
                            equalsPosition=loop;
                            break;
                        }
                    }
                    String equationB="("+Main3DGraphActivity.this.equationb.substring(0,equalsPosition)+")\u2212"+"("+Main3DGraphActivity.this.equationb.substring(equalsPosition+1,Main3DGraphActivity.this.equationb.length())+")";
                    Main3DGraphActivity.this.calcb=EquationCalculationAlgorithm.equationToStack(equationB);
                }
                if(Main3DGraphActivity.this.mode==Main3DGraphActivity.this.SPHERICAL)
                {
                    // Spherical label, as shown on this screen.
                    equationbTemp="r = "+Main3DGraphActivity.this.equationb;
                }
            }
            catch(Exception e)
            {
                equationbTemp=Main3DGraphActivity.this.getString(R.string.ssyntaxerror);
                Graph3dActivity.bShow=true;
                Main3DGraphActivity.this.calcb=null;
            }
            if(Main3DGraphActivity.this.BSelect.isChecked()&&Main3DGraphActivity.this.equationb.length()!=0&&!Main3DGraphActivity.this.equationb.equals("="))
            {
                try
                {
                    if(Main3DGraphActivity.this.calcb!=null)
                    {
                        switch(Main3DGraphActivity.this.mode)
                        {
                            case FUNCTION:
                                vertexBArray=Functions.calculateMeshPos(Main3DGraphActivity.this.calcb,Main3DGraphActivity.this.DRGState,Main3DGraphActivity.this.x1,Main3DGraphActivity.this.y1,Main3DGraphActivity.this.z1,Main3DGraphActivity.this.x2,Main3DGraphActivity.this.y2,Main3DGraphActivity.this.z2,Main3DGraphActivity.this.funcRes);
                                break;
                            case SPHERICAL:
                                vertexBArray=Functions.calculateSphericalMeshPos(Main3DGraphActivity.this.calcb,Main3DGraphActivity.this.DRGState,Main3DGraphActivity.this.x1,Main3DGraphActivity.this.y1,Main3DGraphActivity.this.z1,Main3DGraphActivity.this.x2,Main3DGraphActivity.this.y2,Main3DGraphActivity.this.z2,Main3DGraphActivity.this.spherRes);
                                break;
                            case IMPLICIT:
                                vertexBArray=MarchingCubes.drawCoords(Main3DGraphActivity.this.calcb,Main3DGraphActivity.this.DRGState,Main3DGraphActivity.this.x1,Main3DGraphActivity.this.y1,Main3DGraphActivity.this.z1,Main3DGraphActivity.this.x2,Main3DGraphActivity.this.y2,Main3DGraphActivity.this.z2,Main3DGraphActivity.this.impRes);
                        }
                        // Same stop check as for A; clearBuffers also drops A's buffers.
                        if(Main3DGraphActivity.stop)
                        {
                            clearBuffers();
                            return;
                        }
                        Graph3dActivity.vertexB=ByteBuffer.allocateDirect(vertexBArray.length*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
                        Graph3dActivity.vertexB.put(vertexBArray).position(0);
                        Graph3dActivity.vertexBLength=vertexBArray.length;
                        vertexBArray=Functions.calculateMeshNormals(vertexBArray);
                        if(Main3DGraphActivity.stop)
                        {
                            Main3DGraphActivity.this.clearBuffers();
                            return;
                        }
                        Graph3dActivity.normalB=ByteBuffer.allocateDirect(vertexBArray.length*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
                        Graph3dActivity.normalB.put(vertexBArray).position(0);
                    }
                }
                catch(Error e)
                {
                    equationbTemp=Main3DGraphActivity.this.getString(R.string.insufmem);
                    Graph3dActivity.bShow=true;
                    Graph3dActivity.vertexB=null;
                }
                Graph3dActivity.equationb=equationbTemp;
            }
            else
            {
                Graph3dActivity.checkedb=false;
            }
            // Equation C: the same steps as equation A, using calcc, vertexC, normalC, cShow and
            // checkedc.
            try
            {
                if((Main3DGraphActivity.this.mode==Main3DGraphActivity.this.FUNCTION)||(Main3DGraphActivity.this.mode==Main3DGraphActivity.this.SPHERICAL))
                {
                    Main3DGraphActivity.this.calcc=EquationCalculationAlgorithm.equationToStack(Main3DGraphActivity.this.equationc);
                }
                if(Main3DGraphActivity.this.mode==Main3DGraphActivity.this.FUNCTION)
                {
                    equationcTemp="\ue8fa = "+Main3DGraphActivity.this.equationc;
                }
                if(Main3DGraphActivity.this.mode==Main3DGraphActivity.this.IMPLICIT)
                {
                    equationcTemp=Main3DGraphActivity.this.equationc;
                    int equalsPosition=0;//store position of equals sign
                    for(int loop=0;loop<Main3DGraphActivity.this.equationc.length();loop++)
                    {
                        if(Main3DGraphActivity.this.equationc.charAt(loop)=='=')
                        {
                            equalsPosition=loop;
                            break;
                        }
                    }
                    String equationC="("+Main3DGraphActivity.this.equationc.substring(0,equalsPosition)+")\u2212"+"("+Main3DGraphActivity.this.equationc.substring(equalsPosition+1,Main3DGraphActivity.this.equationc.length())+")";
                    Main3DGraphActivity.this.calcc=EquationCalculationAlgorithm.equationToStack(equationC);
                }
                if(Main3DGraphActivity.this.mode==Main3DGraphActivity.this.SPHERICAL)
                {
                    equationcTemp="r = "+Main3DGraphActivity.this.equationc;
                }
            }
            catch(Exception e)
            {
                equationcTemp=Main3DGraphActivity.this.getString(R.string.ssyntaxerror);
                Graph3dActivity.cShow=true;
                Main3DGraphActivity.this.calcc=null;
            }
            if(Main3DGraphActivity.this.CSelect.isChecked()&&Main3DGraphActivity.this.equationc.length()!=0&&!Main3DGraphActivity.this.equationc.equals("="))
            {
                try
                {
                    if(Main3DGraphActivity.this.calcc!=null)
                    {
                        switch(Main3DGraphActivity.this.mode)
                        {
                            case FUNCTION:
                                vertexCArray=Functions.calculateMeshPos(Main3DGraphActivity.this.calcc,Main3DGraphActivity.this.DRGState,Main3DGraphActivity.this.x1,Main3DGraphActivity.this.y1,Main3DGraphActivity.this.z1,Main3DGraphActivity.this.x2,Main3DGraphActivity.this.y2,Main3DGraphActivity.this.z2,Main3DGraphActivity.this.funcRes);
                                break;
                            case SPHERICAL:
                                vertexCArray=Functions.calculateSphericalMeshPos(Main3DGraphActivity.this.calcc,Main3DGraphActivity.this.DRGState,Main3DGraphActivity.this.x1,Main3DGraphActivity.this.y1,Main3DGraphActivity.this.z1,Main3DGraphActivity.this.x2,Main3DGraphActivity.this.y2,Main3DGraphActivity.this.z2,Main3DGraphActivity.this.spherRes);
                                break;
                            case IMPLICIT:
                                vertexCArray=MarchingCubes.drawCoords(Main3DGraphActivity.this.calcc,Main3DGraphActivity.this.DRGState,Main3DGraphActivity.this.x1,Main3DGraphActivity.this.y1,Main3DGraphActivity.this.z1,Main3DGraphActivity.this.x2,Main3DGraphActivity.this.y2,Main3DGraphActivity.this.z2,Main3DGraphActivity.this.impRes);
                        }
                        // Abandons everything built so far when the screen has paused.
                        if(Main3DGraphActivity.stop)
                        {
                            clearBuffers();
                            return;
                        }
                        Graph3dActivity.vertexC=ByteBuffer.allocateDirect(vertexCArray.length*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
                        Graph3dActivity.vertexC.put(vertexCArray).position(0);
                        Graph3dActivity.vertexCLength=vertexCArray.length;
                        vertexCArray=Functions.calculateMeshNormals(vertexCArray);
                        if(Main3DGraphActivity.stop)
                        {
                            Main3DGraphActivity.this.clearBuffers();
                            return;
                        }
                        Graph3dActivity.normalC=ByteBuffer.allocateDirect(vertexCArray.length*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
                        Graph3dActivity.normalC.put(vertexCArray).position(0);
                    }
                }
                catch(Error e)
                {
                    equationcTemp=Main3DGraphActivity.this.getString(R.string.insufmem);
                    Graph3dActivity.cShow=true;
                    Graph3dActivity.vertexC=null;
                }
                Graph3dActivity.equationc=equationcTemp;
            }
            else
            {
                Graph3dActivity.checkedc=false;
            }
            // Equation D: the same steps as equation A, using calcd, vertexD, normalD, dShow and
            // checkedd.
            try
            {
                if((Main3DGraphActivity.this.mode==Main3DGraphActivity.this.FUNCTION)||(Main3DGraphActivity.this.mode==Main3DGraphActivity.this.SPHERICAL))
                {
                    Main3DGraphActivity.this.calcd=EquationCalculationAlgorithm.equationToStack(Main3DGraphActivity.this.equationd);
                }
                if(Main3DGraphActivity.this.mode==Main3DGraphActivity.this.FUNCTION)
                {
                    equationdTemp="\ue8fa = "+Main3DGraphActivity.this.equationd;
                }
                if(Main3DGraphActivity.this.mode==Main3DGraphActivity.this.IMPLICIT)
                {
                    equationdTemp=Main3DGraphActivity.this.equationd;
                    int equalsPosition=0;//store position of equals sign
                    for(int loop=0;loop<Main3DGraphActivity.this.equationd.length();loop++)
                    {
                        if(Main3DGraphActivity.this.equationd.charAt(loop)=='=')
                        {
                            equalsPosition=loop;
                            break;
                        }
                    }
                    String equationD="("+Main3DGraphActivity.this.equationd.substring(0,equalsPosition)+")\u2212"+"("+Main3DGraphActivity.this.equationd.substring(equalsPosition+1,Main3DGraphActivity.this.equationd.length())+")";
                    Main3DGraphActivity.this.calcd=EquationCalculationAlgorithm.equationToStack(equationD);
                }
                if(Main3DGraphActivity.this.mode==Main3DGraphActivity.this.SPHERICAL)
                {
                    equationdTemp="r = "+Main3DGraphActivity.this.equationd;
                }
            }
            catch(Exception e)
            {
                equationdTemp=Main3DGraphActivity.this.getString(R.string.ssyntaxerror);
                Graph3dActivity.dShow=true;
                Main3DGraphActivity.this.calcd=null;
            }
            if(Main3DGraphActivity.this.DSelect.isChecked()&&Main3DGraphActivity.this.equationd.length()!=0&&!Main3DGraphActivity.this.equationd.equals("="))
            {
                try
                {
                    if(Main3DGraphActivity.this.calcd!=null)
                    {
                        switch(Main3DGraphActivity.this.mode)
                        {
                            case FUNCTION:
                                vertexDArray=Functions.calculateMeshPos(Main3DGraphActivity.this.calcd,Main3DGraphActivity.this.DRGState,Main3DGraphActivity.this.x1,Main3DGraphActivity.this.y1,Main3DGraphActivity.this.z1,Main3DGraphActivity.this.x2,Main3DGraphActivity.this.y2,Main3DGraphActivity.this.z2,Main3DGraphActivity.this.funcRes);
                                break;
                            case SPHERICAL:
                                vertexDArray=Functions.calculateSphericalMeshPos(Main3DGraphActivity.this.calcd,Main3DGraphActivity.this.DRGState,Main3DGraphActivity.this.x1,Main3DGraphActivity.this.y1,Main3DGraphActivity.this.z1,Main3DGraphActivity.this.x2,Main3DGraphActivity.this.y2,Main3DGraphActivity.this.z2,Main3DGraphActivity.this.spherRes);
                                break;
                            case IMPLICIT:
                                vertexDArray=MarchingCubes.drawCoords(Main3DGraphActivity.this.calcd,Main3DGraphActivity.this.DRGState,Main3DGraphActivity.this.x1,Main3DGraphActivity.this.y1,Main3DGraphActivity.this.z1,Main3DGraphActivity.this.x2,Main3DGraphActivity.this.y2,Main3DGraphActivity.this.z2,Main3DGraphActivity.this.impRes);
                        }
                        // Abandons everything built so far when the screen has paused.
                        if(Main3DGraphActivity.stop)
                        {
                            clearBuffers();
                            return;
                        }
                        Graph3dActivity.vertexD=ByteBuffer.allocateDirect(vertexDArray.length*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
                        Graph3dActivity.vertexD.put(vertexDArray).position(0);
                        Graph3dActivity.vertexDLength=vertexDArray.length;
                        vertexDArray=Functions.calculateMeshNormals(vertexDArray);
                        if(Main3DGraphActivity.stop)
                        {
                            Main3DGraphActivity.this.clearBuffers();
                            return;
                        }
                        Graph3dActivity.normalD=ByteBuffer.allocateDirect(vertexDArray.length*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
                        Graph3dActivity.normalD.put(vertexDArray).position(0);
                    }
                }
                catch(Error e)
                {
                    equationdTemp=Main3DGraphActivity.this.getString(R.string.insufmem);
                    Graph3dActivity.dShow=true;
                    Graph3dActivity.vertexD=null;
                }
                Graph3dActivity.equationd=equationdTemp;
            }
            else
            {
                Graph3dActivity.checkedd=false;
            }
            // Equation E: the same steps as equation A, using calce, vertexE, normalE, eShow and
            // checkede.
            try
            {
                if((Main3DGraphActivity.this.mode==Main3DGraphActivity.this.FUNCTION)||(Main3DGraphActivity.this.mode==Main3DGraphActivity.this.SPHERICAL))
                {
                    Main3DGraphActivity.this.calce=EquationCalculationAlgorithm.equationToStack(Main3DGraphActivity.this.equatione);
                }
                if(Main3DGraphActivity.this.mode==Main3DGraphActivity.this.FUNCTION)
                {
                    equationeTemp="\ue8fa = "+Main3DGraphActivity.this.equatione;
                }
                if(Main3DGraphActivity.this.mode==Main3DGraphActivity.this.IMPLICIT)
                {
                    equationeTemp=Main3DGraphActivity.this.equatione;
                    int equalsPosition=0;//store position of equals sign
                    for(int loop=0;loop<Main3DGraphActivity.this.equatione.length();loop++)
                    {
                        if(Main3DGraphActivity.this.equatione.charAt(loop)=='=')
                        {
                            equalsPosition=loop;
                            break;
                        }
                    }
                    String equationE="("+Main3DGraphActivity.this.equatione.substring(0,equalsPosition)+")\u2212"+"("+Main3DGraphActivity.this.equatione.substring(equalsPosition+1,Main3DGraphActivity.this.equatione.length())+")";
                    Main3DGraphActivity.this.calce=EquationCalculationAlgorithm.equationToStack(equationE);
                }
                if(Main3DGraphActivity.this.mode==Main3DGraphActivity.this.SPHERICAL)
                {
                    equationeTemp="r = "+Main3DGraphActivity.this.equatione;
                }
            }
            catch(Exception e)
            {
                equationeTemp=Main3DGraphActivity.this.getString(R.string.ssyntaxerror);
                Graph3dActivity.eShow=true;
                Main3DGraphActivity.this.calce=null;
            }
            if(Main3DGraphActivity.this.ESelect.isChecked()&&Main3DGraphActivity.this.equatione.length()!=0&&!Main3DGraphActivity.this.equatione.equals("="))
            {
                try
                {
                    if(Main3DGraphActivity.this.calce!=null)
                    {
                        switch(Main3DGraphActivity.this.mode)
                        {
                            case FUNCTION:
                                vertexEArray=Functions.calculateMeshPos(Main3DGraphActivity.this.calce,Main3DGraphActivity.this.DRGState,Main3DGraphActivity.this.x1,Main3DGraphActivity.this.y1,Main3DGraphActivity.this.z1,Main3DGraphActivity.this.x2,Main3DGraphActivity.this.y2,Main3DGraphActivity.this.z2,Main3DGraphActivity.this.funcRes);
                                break;
                            case SPHERICAL:
                                vertexEArray=Functions.calculateSphericalMeshPos(Main3DGraphActivity.this.calce,Main3DGraphActivity.this.DRGState,Main3DGraphActivity.this.x1,Main3DGraphActivity.this.y1,Main3DGraphActivity.this.z1,Main3DGraphActivity.this.x2,Main3DGraphActivity.this.y2,Main3DGraphActivity.this.z2,Main3DGraphActivity.this.spherRes);
                                break;
                            case IMPLICIT:
                                vertexEArray=MarchingCubes.drawCoords(Main3DGraphActivity.this.calce,Main3DGraphActivity.this.DRGState,Main3DGraphActivity.this.x1,Main3DGraphActivity.this.y1,Main3DGraphActivity.this.z1,Main3DGraphActivity.this.x2,Main3DGraphActivity.this.y2,Main3DGraphActivity.this.z2,Main3DGraphActivity.this.impRes);
                        }
                        // Abandons everything built so far when the screen has paused.
                        if(Main3DGraphActivity.stop)
                        {
                            clearBuffers();
                            return;
                        }
                        Graph3dActivity.vertexE=ByteBuffer.allocateDirect(vertexEArray.length*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
                        Graph3dActivity.vertexE.put(vertexEArray).position(0);
                        Graph3dActivity.vertexELength=vertexEArray.length;
                        vertexEArray=Functions.calculateMeshNormals(vertexEArray);
                        if(Main3DGraphActivity.stop)
                        {
                            Main3DGraphActivity.this.clearBuffers();
                            return;
                        }
                        Graph3dActivity.normalE=ByteBuffer.allocateDirect(vertexEArray.length*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
                        Graph3dActivity.normalE.put(vertexEArray).position(0);
                    }
                }
                catch(Error e)
                {
                    equationeTemp=Main3DGraphActivity.this.getString(R.string.insufmem);
                    Graph3dActivity.eShow=true;
                    Graph3dActivity.vertexE=null;
                }
                Graph3dActivity.equatione=equationeTemp;
            }
            else
            {
                Graph3dActivity.checkede=false;
            }
            // Final check before launching, covering a pause that came while the last equation
            // finished.
            if(Main3DGraphActivity.stop)
            {
                Main3DGraphActivity.this.clearBuffers();
                return;
            }
            // Percent to fraction: the default 10 becomes 0.1f.
            Graph3dActivity.ambientLight=(float)(Main3DGraphActivity.this.ambientLight)/100;
            // Dismissing the dialog and starting an activity must run on the UI thread, so they
            // are posted there.
            Main3DGraphActivity.this.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // The dialog is found by the tag drawGraph gave it; the null check skips
                    // dismissal when no fragment with that tag exists.
                    GraphWaitDialogFragment waitDialog=(GraphWaitDialogFragment)(LaunchThread.this.activity.getSupportFragmentManager().findFragmentByTag("taggraphwaitfrag"));
                    if(waitDialog!=null)
                    {
                        waitDialog.dismiss();
                    }
                    Intent graphIntent=new Intent(LaunchThread.this.activity,Graph3dActivity.class);
                    startActivity(graphIntent);
                }
            });
        }
    }

    /**
     * Maps the tapped box to its index, 0 for A as set below through 4 for E, and opens the editor
     * with that index, the mode flags and all five current equations.
     */
    public void equationEdit(View v)//if text box of equation is clicked
    {
        ButtonClick.playSound();
        // Stays 0 when the id matches no case, so any other view opens equation A.
        int equationNumber=0;  //equation 1
        switch(v.getId())
        {
            case R.id.graphEquationb:
                equationNumber=1;
                break;
            case R.id.graphEquationc:
                equationNumber=2;
                break;
            case R.id.graphEquationd:
                equationNumber=3;
                break;
            case R.id.graphEquatione:
                equationNumber=4;
                break;
        }
        Intent equationIntent=new Intent(this,EquationEditActivity.class);
        equationIntent.putExtra("eqnum",equationNumber);
        equationIntent.putExtra("is3d",true);
        if(mode==SPHERICAL)
        {
            equationIntent.putExtra("isSpherical",true);
        }
        if(mode==IMPLICIT)
        {
            equationIntent.putExtra("isImplicit3d",true);
        }
        String[] equationsString={equationa,equationb,equationc,equationd,equatione};
        equationIntent.putExtra("equations",equationsString);//send 5 equations
        // Request code 112 is the one onActivityResult checks.
        startActivityForResult(equationIntent,112);
    }

    @Override protected void onActivityResult(int requestCode,int resultCode,Intent data)//new equations returned in intent from EquationEditActivity
    {
        super.onActivityResult(requestCode,resultCode,data);
        // Only a successful edit replaces the equations; a cancelled editor leaves them as they
        // were.
        if(requestCode==112&&resultCode==Activity.RESULT_OK)
        {
            showInterstitial();
            // The editor returns all five equations in the same order they were sent, even if only
            // one changed.
            String[] equationsString=data.getStringArrayExtra("equations");
            equationa=equationsString[0];
            equationb=equationsString[1];
            equationc=equationsString[2];
            equationd=equationsString[3];
            equatione=equationsString[4];
            // Each mode shows the texts with its own prefix and saves them under its own key
            // prefix, matching the keys onCreate reads.
            if(mode==FUNCTION)
            {
                equationaBox.setText("\ue8fa = "+equationa);
                equationbBox.setText("\ue8fa = "+equationb);
                equationcBox.setText("\ue8fa = "+equationc);
                equationdBox.setText("\ue8fa = "+equationd);
                equationeBox.setText("\ue8fa = "+equatione);
                SharedPreferences equationSettings=getSharedPreferences("equations",0);//save new equations
                SharedPreferences.Editor editor=equationSettings.edit();
                editor.putString("equation3da",equationa);
                editor.putString("equation3db",equationb);
                editor.putString("equation3dc",equationc);
                editor.putString("equation3dd",equationd);
                editor.putString("equation3de",equatione);
                // apply saves asynchronously; the new texts are already in the fields, so the
                // screen does not wait for the write.
                editor.apply();
            }
            if(mode==IMPLICIT)
            {
                equationaBox.setText(equationa);
                equationbBox.setText(equationb);
                equationcBox.setText(equationc);
                equationdBox.setText(equationd);
                equationeBox.setText(equatione);
                SharedPreferences equationSettings=getSharedPreferences("equations",0);//save new equations
                SharedPreferences.Editor editor=equationSettings.edit();
                editor.putString("impequation3da",equationa);
                editor.putString("impequation3db",equationb);
                editor.putString("impequation3dc",equationc);
                editor.putString("impequation3dd",equationd);
                editor.putString("impequation3de",equatione);
                editor.apply();
            }
            if(mode==SPHERICAL)
            {
                equationaBox.setText("r = "+equationa);
                equationbBox.setText("r = "+equationb);
                equationcBox.setText("r = "+equationc);
                equationdBox.setText("r = "+equationd);
                equationeBox.setText("r = "+equatione);
                SharedPreferences equationSettings=getSharedPreferences("equations",0);//save new equations
                SharedPreferences.Editor editor=equationSettings.edit();
                editor.putString("equationsph3da",equationa);
                editor.putString("equationsph3db",equationb);
                editor.putString("equationsph3dc",equationc);
                editor.putString("equationsph3dd",equationd);
                editor.putString("equationsph3de",equatione);
                editor.apply();
            }
        }
    }

    /**
     * Walks the string and swaps '.' for ',' or ',' for '.', depending on
     * CalculatorActivity.decimalMarker, then applies setAnswerSpacer. Each swap replaces one
     * character with one, so the length and the loop index stay valid. Example: with the comma
     * setting, "1.5" becomes "1,5".
     */
    public String setDPSpacer(String equationIn)//replace decimal marker depending on preference
    {
        String returnString=equationIn;
        for(int loop=0;loop<returnString.length();loop++)
        {
            if(returnString.charAt(loop)=='.'&&CalculatorActivity.decimalMarker.equals("\u1808"))//if decimal point setting is comma then replace decimal point with comma
            {
                returnString=returnString.substring(0,loop)+","+returnString.substring(loop+1,returnString.length());
            }
            if(returnString.charAt(loop)==','&&CalculatorActivity.decimalMarker.equals("\u00b7"))//if decimal point setting is decimal point then replace comma with decimal point
            {
                returnString=returnString.substring(0,loop)+"."+returnString.substring(loop+1,returnString.length());
            }
        }
        returnString=CalculatorActivity.setAnswerSpacer(returnString);
        return returnString;
    }

    /**
     * Stops any running worker, resets the shared state on Graph3dActivity, shows the wait dialog
     * and starts a new LaunchThread.
     */
    public void drawGraph(View view)
    {
        // Signals a running worker to abandon its work at its next check, so the join below does
        // not wait for a full build.
        stop=true;
        // Loops so an interrupted join retries until the old worker has really ended.
        while(launchThread!=null&&launchThread.isAlive())
        {
            //wait for a previous graph thread to finish
            try
            {
                launchThread.join();
            }
            catch(InterruptedException e)
            {
            }
        }
        // Clears buffers before resetting the flags so Graph3dActivity never pairs new flags with
        // old data.
        clearBuffers();
        Graph3dActivity.checkeda=true;
        Graph3dActivity.checkedb=true;
        Graph3dActivity.checkedc=true;
        Graph3dActivity.checkedd=true;
        Graph3dActivity.checkede=true;
        Graph3dActivity.aShow=false;
        Graph3dActivity.bShow=false;
        Graph3dActivity.cShow=false;
        Graph3dActivity.dShow=false;
        Graph3dActivity.eShow=false;
        // Must be false before start; a thread started while stop is still true would clear the
        // buffers and return without launching.
        stop=false;
        ButtonClick.playSound();
        GraphWaitDialogFragment waitDialog=new GraphWaitDialogFragment();
        // The tag lets the worker find and dismiss this dialog when it finishes.
        waitDialog.show(getSupportFragmentManager(),"taggraphwaitfrag");
        launchThread=new LaunchThread(this);
        launchThread.start();
    }

    /**
     * Copies the coordinate checkbox into the static show3DCoord; onPause saves it.
     */
    class CheckBoxListener implements View.OnClickListener
    {
        public void onClick(View v)
        {
            ButtonClick.playSound();
            show3DCoord=coord3DSelect.isChecked();
        }
    }

    /**
     * Equation checkboxes only click here; their states are read when drawing and in onPause.
     */
    public void onCheckBox(View view)
    {
        ButtonClick.playSound();
    }

    /**
     * Stores the inverse of the checkbox, keeping the invertXY rule described at its field.
     */
    class CheckBoxXYListener implements View.OnClickListener
    {
        public void onClick(View v)
        {
            ButtonClick.playSound();
            invertXY=!(xyInvertSelect.isChecked());
        }
    }

    /**
     * Finds the swatch's colour and remembers which equation it belongs to, then opens the colour
     * dialog with the current colour as "sendColor".
     */
    @Override public void onClick(View view)
    {
        ButtonClick.playSound();
        int colour;
        switch(view.getId())
        {
            case R.id.AColorClick:
                colour=AColor;
                equationColor=A;
                break;
            case R.id.BColorClick:
                colour=BColor;
                equationColor=B;
                break;
            case R.id.CColorClick:
                colour=CColor;
                equationColor=C;
                break;
            case R.id.DColorClick:
                colour=DColor;
                equationColor=D;
                break;
            // Any id other than A to D is treated as the E swatch.
            default:
                colour=EColor;
                equationColor=E;
                break;
        }
        Bundle bundleColor=new Bundle();
        bundleColor.putInt("sendColor",colour);
        ColorSelectorDialogFragment colDiag=new ColorSelectorDialogFragment();
        // The dialog reports back through onColorSelected, which uses equationColor to pick the
        // target.
        colDiag.setOnColorSelectedListener(this);
        colDiag.setArguments(bundleColor);
        colDiag.show(getSupportFragmentManager(),"tagcolselect");
    }

    /**
     * Stores the chosen colour for the equation recorded by onClick and paints its swatch; onPause
     * saves it.
     */
    @Override public void onColorSelected(int colour)
    {
        switch(equationColor)
        {
            case A:
                AColor=colour;
                AColorBox.setBackgroundColor(colour);
                break;
            case B:
                BColor=colour;
                BColorBox.setBackgroundColor(colour);
                break;
            case C:
                CColor=colour;
                CColorBox.setBackgroundColor(colour);
                break;
            case D:
                DColor=colour;
                DColorBox.setBackgroundColor(colour);
                break;
            default:
                EColor=colour;
                EColorBox.setBackgroundColor(colour);
                break;
        }
    }

    /**
     * Each bound setter records its target in boundSet and opens the number pad; the value arrives
     * later in onDialogResult.
     */
    public void centerXSet(View v)
    {
        ButtonClick.playSound();
        boundSet=CENTER_X;
        NumberPadDialogFragment numberPad=new NumberPadDialogFragment();
        numberPad.show(getSupportFragmentManager(),"tagnumpadfrag");
    }

    public void centerYSet(View v)
    {
        ButtonClick.playSound();
        boundSet=CENTER_Y;
        NumberPadDialogFragment numberPad=new NumberPadDialogFragment();
        numberPad.show(getSupportFragmentManager(),"tagnumpadfrag");
    }

    public void centerZSet(View v)
    {
        ButtonClick.playSound();
        boundSet=CENTER_Z;
        NumberPadDialogFragment numberPad=new NumberPadDialogFragment();
        numberPad.show(getSupportFragmentManager(),"tagnumpadfrag");
    }

    /**
     * Width, height and depth ask the pad for a value above zero with "moreThanZero", so the box
     * keeps a positive size.
     */
    public void widthSet(View v)
    {
        ButtonClick.playSound();
        boundSet=WIDTH;
        NumberPadDialogFragment numberPad=new NumberPadDialogFragment();
        Bundle goOffset=new Bundle();
        goOffset.putBoolean("moreThanZero",true);
        numberPad.setArguments(goOffset);
        numberPad.show(getSupportFragmentManager(),"tagnumpadfrag");
    }

    public void heightSet(View v)
    {
        ButtonClick.playSound();
        boundSet=HEIGHT;
        NumberPadDialogFragment numberPad=new NumberPadDialogFragment();
        Bundle goOffset=new Bundle();
        goOffset.putBoolean("moreThanZero",true);
        numberPad.setArguments(goOffset);
        numberPad.show(getSupportFragmentManager(),"tagnumpadfrag");
    }

    public void depthSet(View v)
    {
        ButtonClick.playSound();
        boundSet=DEPTH;
        NumberPadDialogFragment numberPad=new NumberPadDialogFragment();
        Bundle goOffset=new Bundle();
        goOffset.putBoolean("moreThanZero",true);
        numberPad.setArguments(goOffset);
        numberPad.show(getSupportFragmentManager(),"tagnumpadfrag");
    }

    /**
     * Parses the pad's text into the field named by boundSet and shows it formatted through
     * doubleResult and setAnswerSpacer. Resolutions are truncated to int and clamped, and ambient
     * light is clamped to 0..100. The box corners are recomputed for every case.
     */
    @Override public void onDialogResult(String string)
    {
        switch(boundSet)//which bound was edited?
        {
            case CENTER_X:
                centerX=Double.parseDouble(string);
                centerXBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(string)));
                break;
            case CENTER_Y:
                centerY=Double.parseDouble(string);
                centerYBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(string)));
                break;
            case CENTER_Z:
                centerZ=Double.parseDouble(string);
                centerZBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(string)));
                break;
            case WIDTH:
                width=Double.parseDouble(string);
                widthBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(string)));
                break;
            case HEIGHT:
                height=Double.parseDouble(string);
                heightBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(string)));
                break;
            case DEPTH:
                depth=Double.parseDouble(string);
                depthBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(string)));
                break;
            case RESOLUTIONIMP:
                // Truncate, then clamp to 2..150. Examples: "500" gives 150, "1.7" gives 1 and
                // then 2.
                impRes=(int)Double.parseDouble(string);
                if(impRes<2)
                {
                    impRes=2;
                }
                if(impRes>150)
                {
                    impRes=150;
                }
                resolutionBox.setText(Integer.toString(impRes));
                break;
            case RESOLUTIONFUNC:
                // Function resolution is clamped to 2..300, matching the maximum shown in
                // onCreate.
                funcRes=(int)Double.parseDouble(string);
                if(funcRes<2)
                {
                    funcRes=2;
                }
                if(funcRes>300)
                {
                    funcRes=300;
                }
                resolutionBox.setText(Integer.toString(funcRes));
                break;
            case RESOLUTIONSPHER:
                // Spherical resolution uses the same 2..300 range as function mode.
                spherRes=(int)Double.parseDouble(string);
                if(spherRes<2)
                {
                    spherRes=2;
                }
                if(spherRes>300)
                {
                    spherRes=300;
                }
                resolutionBox.setText(Integer.toString(spherRes));
                break;
            case AMBIENT:
                // Example: "150" is stored and shown as "100%", and "-5" as "0%".
                ambientLight=(int)Double.parseDouble(string);
                if(ambientLight>100)
                {
                    ambientLight=100;
                }
                if(ambientLight<0)
                {
                    ambientLight=0;
                }
                ambientBox.setText(Integer.toString(ambientLight)+"%");
                break;
        }
        // Example: centre 1 and width 4 give x1 = -1 and x2 = 3.
        x1=centerX-0.5*width;
        x2=centerX+0.5*width;
        y1=centerY-0.5*height;
        y2=centerY+0.5*height;
        z1=centerZ-0.5*depth;
        z2=centerZ+0.5*depth;
    }

    /**
     * Restores centre 0 and size 2 on each axis, a box from -1 to 1, and updates the boxes and
     * corners to match.
     */
    public void resetBounds(View v)
    {
        ButtonClick.playSound();
        centerX=0;
        centerY=0;
        centerZ=0;
        width=2;
        height=2;
        depth=2;
        centerXBox.setText("0");
        centerYBox.setText("0");
        centerZBox.setText("0");
        widthBox.setText("2");
        heightBox.setText("2");
        depthBox.setText("2");
        x1=centerX-0.5*width;
        x2=centerX+0.5*width;
        y1=centerY-0.5*height;
        y2=centerY+0.5*height;
        z1=centerZ-0.5*depth;
        z2=centerZ+0.5*depth;
    }

    public void setMode(View view)
    {
        ButtonClick.playSound();
        // Set before recreate() so the ButtonClick pairing in onStop and onStart is skipped during
        // the switch.
        modeChange=true;
        // An id matching no case leaves mode unchanged, but the screen is still saved and
        // recreated.
        switch(view.getId())
        {
            case R.id.function:
                mode=FUNCTION;
                break;
            case R.id.spherical:
                mode=SPHERICAL;
                break;
            case R.id.implicit:
                mode=IMPLICIT;
                break;
        }
        SharedPreferences settings=getSharedPreferences("graphcalcsettings",Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor=settings.edit();
        editor.putInt("graph3dMode",mode);
        // commit makes the new mode readable before recreate(), so the new instance's onCreate
        // loads that mode's equations.
        editor.commit();
        recreate();
    }

    /**
     * Drops references to all vertex and normal buffers and labels; lengths and the checked and
     * show flags are left unchanged.
     */
    void clearBuffers()//release the graph data held by Graph3dActivity
    {
        Graph3dActivity.vertexA=null;
        Graph3dActivity.vertexB=null;
        Graph3dActivity.vertexC=null;
        Graph3dActivity.vertexD=null;
        Graph3dActivity.vertexE=null;
        Graph3dActivity.normalA=null;
        Graph3dActivity.normalB=null;
        Graph3dActivity.normalC=null;
        Graph3dActivity.normalD=null;
        Graph3dActivity.normalE=null;
        Graph3dActivity.equationa=null;
        Graph3dActivity.equationb=null;
        Graph3dActivity.equationc=null;
        Graph3dActivity.equationd=null;
        Graph3dActivity.equatione=null;
    }

    /**
     * Opens the pad for a positive integer and points boundSet at the active mode's resolution,
     * which onDialogResult then clamps.
     */
    public void resolutionSet(View view)
    {
        ButtonClick.playSound();
        Bundle goMinOffset=new Bundle();
        goMinOffset.putBoolean("moreThanZero",true);
        goMinOffset.putBoolean("integer",true);
        switch(mode)
        {
            case SPHERICAL:
                boundSet=RESOLUTIONSPHER;
                break;
            case FUNCTION:
                boundSet=RESOLUTIONFUNC;
                break;
            case IMPLICIT:
                boundSet=RESOLUTIONIMP;
                break;
        }
        NumberPadDialogFragment numberPad=new NumberPadDialogFragment();
        numberPad.setArguments(goMinOffset);
        numberPad.show(getSupportFragmentManager(),"tagnumpad");
    }

    /**
     * Opens the pad with "positive" and "percentage" flags for ambient light, stored in
     * onDialogResult as a clamped 0..100 percentage.
     */
    public void ambientSet(View view)
    {
        ButtonClick.playSound();
        Bundle goMinOffset=new Bundle();
        goMinOffset.putBoolean("positive",true);
        goMinOffset.putBoolean("percentage",true);
        boundSet=AMBIENT;
        NumberPadDialogFragment numberPad=new NumberPadDialogFragment();
        numberPad.setArguments(goMinOffset);
        numberPad.show(getSupportFragmentManager(),"tagnumpad");
    }

    /**
     * Posts toastCancel after a delay so a toast can disappear before its standard duration ends;
     * onPause and customToast remove pending posts.
     */
    Handler toastHandler=new Handler();
    ToastCancel toastCancel=new ToastCancel();
    Toast toast;

    /**
     * Hides whichever toast is current when it runs.
     */
    class ToastCancel implements Runnable
    {
        public void run()
        {
            if(toast!=null)
            {
                toast.cancel();
            }
        }
    }

    /**
     * Replaces any current toast with one inflated from custom_toast. Text size is at least 14,
     * and the y offset is raised by half the text height plus 26 density units. Example: font
     * height 40 and density 2 give (40 + 52) * 0.5 = 46, so yOffset drops by 46. A millisec above
     * 0 schedules an early cancel.
     */
    public void customToast(int duration,long millisec,String text,float toastTextSize,int gravity,int xOffset,int yOffset)
    {
        // Cancels a pending hide first, so it cannot close the new toast early.
        toastHandler.removeCallbacks(toastCancel);
        if(toast!=null)
        {
            toast.cancel();
        }
        LayoutInflater inflater=getLayoutInflater();
        View layout=inflater.inflate(R.layout.custom_toast,(ViewGroup)findViewById(R.id.custom_toast_container));
        toastTextSize=Math.max(toastTextSize,14.0f);
        TextView textArea=(TextView)layout.findViewById(R.id.text);
        Typeface typeface=Typeface.createFromAsset(getAssets(),"Roboto-Regular.ttf");
        textArea.setTypeface(typeface);
        textArea.setText(text);
        textArea.setTextSize(toastTextSize);
        Paint textPaint=new Paint();
        textPaint.set(textArea.getPaint());
        int textHeight=(int)((textPaint.getFontMetrics().descent-textPaint.getFontMetrics().ascent+26*MainActivity.density)*0.5f);
        toast=new Toast(this);
        toast.setGravity(gravity,xOffset,yOffset-textHeight);
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
        if(millisec>0)
        {
            toastHandler.postDelayed(toastCancel,millisec);
        }
    }

    /**
     * Banner unit id for this screen, taken from a string resource.
     */
    @Override public String getBannerId()
    {
        return getString(R.string.banner_ad_unit_id_main3dgraph);
    }

    /**
     * These overrides do nothing on this screen; they only satisfy the base class.
     */
    @Override public void showConsentSelect()
    {

    }

    @Override public void setRewardId(String s)
    {

    }

    @Override public void loadRewardedAd()
    {

    }

    @Override public void changeAddBanner()
    {

    }
}
