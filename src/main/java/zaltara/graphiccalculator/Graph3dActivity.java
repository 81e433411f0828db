/*
 * Shows a full-screen 3D graph with a key of up to five equations (A to E) and an optional cursor
 * bar for x, y and z coordinates. onCreate reads stored preferences for colours, then uses the
 * static per-equation flags and text to decide which key rows stay in the layout. The six cursor
 * arrow views feed onTouch, which steps the cursor once at once and starts CoordRunnable on the
 * handler to keep stepping while the finger stays down. Each step clamps a multiplier, maps it
 * onto the visible range held in Main3DGraphActivity, updates the text box and asks the GL view to
 * redraw. onPause cancels any pending repeat, and onStart and onStop set and remove ButtonClick as
 * a pair.
 */
package zaltara.graphiccalculator;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.nio.FloatBuffer;
import java.util.Locale;

public class Graph3dActivity extends AppCompatActivity implements View.OnTouchListener {

    //Graph Functions variables
    private GLSurfaceView mGLView;
    /**
     * Each equation A to E has a vertex buffer and its length, a normal buffer, a checked flag,
     * its text and a show flag; this class reads only the checked, text and show fields, to build
     * the key.
     */
    static FloatBuffer vertexA;
    static int vertexALength;
    static FloatBuffer normalA;
    static boolean checkeda;
    static String equationa;
    static boolean aShow;
    static FloatBuffer vertexB;
    static int vertexBLength;
    static FloatBuffer normalB;
    static boolean checkedb;
    static String equationb;
    static boolean bShow;
    static FloatBuffer vertexC;
    static int vertexCLength;
    static FloatBuffer normalC;
    static boolean checkedc;
    static String equationc;
    static boolean cShow;
    static FloatBuffer vertexD;
    static int vertexDLength;
    static FloatBuffer normalD;
    static boolean checkedd;
    static String equationd;
    static boolean dShow;
    static FloatBuffer vertexE;
    static int vertexELength;
    static FloatBuffer normalE;
    static boolean checkede;
    static String equatione;
    static boolean eShow;
    static float ambientLight;
    /**
     * Light grey default, replaced by the stored preference in onCreate and then applied to the
     * key boxes and the cursor bar.
     */
    int backgroundColor = 0xFFF3F3F3;
    boolean graphKey = false;
    int mode = 0;
    //GRAPH KEY views
    TextView keya;
    TextView keyb;
    TextView keyc;
    TextView keyd;
    TextView keye;
    int AColor;
    int BColor;
    int CColor;
    int DColor;
    int EColor;
    //GRAPH CURSOR COORDINATES
    double xCoord;
    double yCoord;
    double zCoord;
    TextView xCoordBox;
    TextView yCoordBox;
    TextView zCoordBox;
    /**
     * Each runs from -100 to 100 and is reset to 0 in onCreate, so the cursor starts at the graph
     * centre every time the screen is created.
     */
    static int xMult; //These three are for the multiples of decimal used by the coordinate finder
    static int yMult;
    static int zMult;

    //Calculates using degrees, radians, or gradians
    int DRGState;

    //Runnables for the buttons
    Handler handler = new Handler();
    CoordRunnable coordRunnable = new CoordRunnable();
    /**
     * Stays true from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; it blocks a second ACTION_DOWN
     * from starting another repeat chain while one is held.
     */
    boolean pressed = false;
    int pressedKey; //This is the keys that are being pressed

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so these calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Create an instance of GLSurfaceView
        mGLView = new GraphGLSurfaceView(this);
        setContentView(R.layout.activity_graph3d);
        // The GL view is built in code and placed inside this container from the layout.
        LinearLayout graph = (LinearLayout) findViewById(R.id.graph3dview);
        graph.addView(mGLView);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        //Gets preferences
        SharedPreferences settings = getSharedPreferences("graphcalcsettings", Context.MODE_PRIVATE);
        mode = settings.getInt("graph3dMode", mode);
        graphKey = settings.getBoolean("graphKey", graphKey);
        DRGState = settings.getInt("drg", CalculatorActivity.DEGREES);
        AColor = settings.getInt("A3dColor", 0xFF0000FF);
        BColor = settings.getInt("B3dColor", 0xFFFF0000);
        CColor = settings.getInt("C3dColor", 0xFF00FF00);
        DColor = settings.getInt("D3dColor", 0xFFFF00FF);
        EColor = settings.getInt("E3dColor", 0xFFFFFF00);
        int graphAxesColor = settings.getInt("graphAxesColor", 0xFF000000);
        backgroundColor = settings.getInt("graphBackgroundColor", backgroundColor);
        Typeface mainFont = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        keya = (TextView) findViewById(R.id.eqboxa);
        findViewById(R.id.cursorTopl).setBackgroundColor(backgroundColor);

        keya.setBackgroundColor(backgroundColor);
        keya.setTextColor(AColor);
        keya.setTypeface(mainFont);

        keyb = (TextView) findViewById(R.id.eqboxb);
        keyb.setBackgroundColor(backgroundColor);
        keyb.setTextColor(BColor);
        keyb.setTypeface(mainFont);

        keyc = (TextView) findViewById(R.id.eqboxc);
        keyc.setBackgroundColor(backgroundColor);
        keyc.setTextColor(CColor);
        keyc.setTypeface(mainFont);

        keyd = (TextView) findViewById(R.id.eqboxd);
        keyd.setBackgroundColor(backgroundColor);
        keyd.setTextColor(DColor);
        keyd.setTypeface(mainFont);

        keye = (TextView) findViewById(R.id.eqboxe);
        keye.setBackgroundColor(backgroundColor);
        keye.setTextColor(EColor);
        keye.setTypeface(mainFont);

        // A key row stays only when its equation is checked and either the global key preference
        // or its own show flag is on; for example, checkeda true, graphKey false and aShow true
        // keeps row A. Otherwise its scroll container is removed so it takes no space.
        if (checkeda && (graphKey || aShow)) {
            keya.setText(equationa);
        }
        else {
            LinearLayout a = (LinearLayout) findViewById(R.id.graphkey);
            a.removeView(findViewById(R.id.scrolleqa));
        }
        if (checkedb && (graphKey || bShow)) {
            keyb.setText(equationb);
        }
        else {
            LinearLayout b = (LinearLayout) findViewById(R.id.graphkey);
            b.removeView(findViewById(R.id.scrolleqb));
        }
        if (checkedc && (graphKey || cShow)) {
            keyc.setText(equationc);
        }
        else {
            LinearLayout c = (LinearLayout) findViewById(R.id.graphkey);
            c.removeView(findViewById(R.id.scrolleqc));
        }
        if (checkedd && (graphKey || dShow)) {
            keyd.setText(equationd);
        }
        else {
            LinearLayout d = (LinearLayout) findViewById(R.id.graphkey);
            d.removeView(findViewById(R.id.scrolleqd));
        }
        if (checkede && (graphKey || eShow)) {
            keye.setText(equatione);
        }
        else {
            LinearLayout e = (LinearLayout) findViewById(R.id.graphkey);
            e.removeView(findViewById(R.id.scrolleqe));
        }

        //Coordinate answer display

        xCoord = Main3DGraphActivity.centerX;
        yCoord = Main3DGraphActivity.centerY;
        zCoord = Main3DGraphActivity.centerZ;
        xCoordBox = (TextView) findViewById(R.id.xCursorText);
        yCoordBox = (TextView) findViewById(R.id.yCursorText);
        zCoordBox = (TextView) findViewById(R.id.zCursorText);

        xCoordBox.setTextColor(graphAxesColor);
        yCoordBox.setTextColor(graphAxesColor);
        zCoordBox.setTextColor(graphAxesColor);

        // Zeroing the multipliers keeps the numbers below in step with the centre values they
        // start from.
        xMult = 0;
        yMult = 0;
        zMult = 0;
        xCoord = Main3DGraphActivity.centerX;
        yCoord = Main3DGraphActivity.centerY;
        zCoord = Main3DGraphActivity.centerZ;
        // The double is turned into a string and passed through the same formatting helpers the
        // calculator uses.
        xCoordBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(xCoord))));
        yCoordBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(yCoord))));
        zCoordBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(zCoord))));

        findViewById(R.id.xLeft).setOnTouchListener(this);
        findViewById(R.id.xRight).setOnTouchListener(this);
        findViewById(R.id.yLeft).setOnTouchListener(this);
        findViewById(R.id.yRight).setOnTouchListener(this);
        findViewById(R.id.zLeft).setOnTouchListener(this);
        findViewById(R.id.zRight).setOnTouchListener(this);

        // With the cursor preference off, the whole cursor bar, arrows included, is removed from
        // the top-level layout.
        if (!Main3DGraphActivity.show3DCoord) {
            LinearLayout top = (LinearLayout) findViewById(R.id.graph3dtoplevel);
            top.removeView(findViewById(R.id.cursorTopl));
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        //Language variable initialization
        MainActivity.phoneLanguage = Locale.getDefault().getISO3Language();
        if (MainActivity.forceEnglish && Validity.isLanguage()) {
            //Configuring app
            Locale locale = new Locale("en", "GB");
            Configuration config = new Configuration();
            // sdk version 17 and above
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                config.setLocale(locale);
                newBase = newBase.createConfigurationContext(config);
            }
            else {
                config.locale = locale;
                newBase.getResources().updateConfiguration(config,
                        newBase.getResources().getDisplayMetrics());
            }
        }

        super.attachBaseContext(newBase);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the queued repeat stops the cursor stepping while the screen is paused; the GL
        // view must be paused and resumed in step with the activity.
        handler.removeCallbacks(coordRunnable);
        mGLView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mGLView.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ButtonClick.remove();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with ButtonClick.remove() in onStop, so it is set only while the activity is
        // started.
        ButtonClick.set(this);
    }

    //Graph cursor functions
    public void xLeft() {
        xMult--;
        xMult = Math.max(-100, xMult);
        xCoord = Main3DGraphActivity.centerX + (((double)xMult / 200) * Main3DGraphActivity.width);
        xCoordBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(xCoord))));
        mGLView.requestRender();
    }

    /**
     * Mirror of xLeft, with the clamp at +100, so xMult 100 gives centerX + width/2.
     */
    public void xRight() {
        xMult++;
        xMult = Math.min(100, xMult);
        xCoord = Main3DGraphActivity.centerX + (((double)xMult / 200) * Main3DGraphActivity.width);
        xCoordBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(xCoord))));
        mGLView.requestRender();
    }

    /**
     * Same mapping as the x methods but on the y axis, scaled by height around centerY.
     */
    public void yLeft() {
        yMult--;
        yMult = Math.max(-100, yMult);
        yCoord = Main3DGraphActivity.centerY + (((double)yMult / 200) * Main3DGraphActivity.height);
        yCoordBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(yCoord))));
        mGLView.requestRender();
    }

    public void yRight() {
        yMult++;
        yMult = Math.min(100, yMult);
        yCoord = Main3DGraphActivity.centerY + (((double)yMult / 200) * Main3DGraphActivity.height);
        yCoordBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(yCoord))));
        mGLView.requestRender();
    }

    /**
     * Same mapping on the z axis, scaled by depth around centerZ.
     */
    public void zLeft() {
        zMult--;
        zMult = Math.max(-100, zMult);
        zCoord = Main3DGraphActivity.centerZ + (((double)zMult / 200) * Main3DGraphActivity.depth);
        zCoordBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(zCoord))));
        mGLView.requestRender();
    }

    public void zRight() {
        zMult++;
        zMult = Math.min(100, zMult);
        zCoord = Main3DGraphActivity.centerZ + (((double)zMult / 200) * Main3DGraphActivity.depth);
        zCoordBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(zCoord))));
        mGLView.requestRender();
    }

    /**
     * Returns false, so the view's own touch handling still runs after this listener.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && !pressed) {
            ButtonClick.playSound();
            pressedKey = v.getId();
            pressed = true;
            // The view id picks the axis and direction; an id not listed changes nothing, but the
            // repeat is still posted.
            switch(v.getId()) {
                case R.id.xLeft:
                    xLeft();
                    break;
                case R.id.xRight:
                    xRight();
                    break;
                case R.id.yLeft:
                    yLeft();
                    break;
                case R.id.yRight:
                    yRight();
                    break;
                case R.id.zLeft:
                    zLeft();
                    break;
                case R.id.zRight:
                    zRight();
                    break;
            }
            // The first repeat fires after 500 ms and later ones every 10 ms, so holding an arrow
            // from 0 reaches the ±100 limit in about 0.5 s + 100 × 10 ms = 1.5 s.
            handler.postDelayed(coordRunnable, 500);
        }
        // Releasing or cancelling the touch ends the hold and cancels any queued repeat.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            pressed = false;
            handler.removeCallbacks(coordRunnable);
        }
        return false;
    }

    /**
     * Replays the step for pressedKey and reposts itself after 10 ms, forming a loop that ends
     * only when pressed turns false or removeCallbacks drops the pending post.
     */
    class CoordRunnable implements Runnable {
        @Override
        public void run() {
            // A run already queued when the finger lifts finds pressed false and stops without
            // stepping or reposting.
            if (pressed) {
                switch(pressedKey) {
                    case R.id.xLeft:
                        xLeft();
                        break;
                    case R.id.xRight:
                        xRight();
                        break;
                    case R.id.yLeft:
                        yLeft();
                        break;
                    case R.id.yRight:
                        yRight();
                        break;
                    case R.id.zLeft:
                        zLeft();
                        break;
                    case R.id.zRight:
                        zRight();
                        break;
                }
                handler.postDelayed(coordRunnable, 10);
            }
        }
    }
}
