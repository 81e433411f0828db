package zaltara.graphiccalculator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws two HSV components across a 100x100 bitmap with the third held constant, stretched into
 * sizeRect. A circle marks the current color.
 */
public class ColorChooser extends View {
    public static final int SQUARE = 0, WHEEL = 1;    //chooser types

    public static final int HUE = 0, SATURATION = 1, VALUE = 2;

    public interface ColorChooserListener {
        void onColorChooser(int color);
    }

    Rect sizeRect = new Rect();
    float hue = 0, saturation = 1, value = 1; //hue in degrees, saturation and value from 0 to 1

    int width, height; //for coordinates
    int chooserType = SQUARE;  //square or color wheel chooser

    final int bitmapSize = 100;
    int constantHSV = HUE;//HUE, SATURATION, or VALUE determines which of H,S,V is not controlled by chooser

    Bitmap bitmap;
    Paint circlePaint;
    ColorChooserListener colorChooserListener;

    public ColorChooser(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The multipliers map indices 0..bitmapSize-1 onto the full range, so index 99 gives 360
        // degrees or 1.0. They must change if bitmapSize changes.
        hMultiplier = 3.6363637f; //360/99
        sMultiplier = 0.01010101f;  //1/99
        vMultiplier = 0.01010101f;
        colorChooserSet = false;
        // The bitmap is filled lazily on the first onDraw.
        bitmapNotSet = true;

        bitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(Color.BLACK);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(2.5f * MainActivity.density);
    }

    float hMultiplier, sMultiplier, vMultiplier;  //scale bitmap pixel indices to H, S, V
    boolean colorChooserSet, bitmapNotSet;  //if a color chooser listener has been set and bitmap is drawable

    //determine hue, saturation, and value from color int
    public void setColor(int c) {
        float[] hsv = new float[3];
        Color.colorToHSV(c, hsv);
        hue = hsv[0];  //hue in degrees
        saturation = hsv[1];
        value = hsv[2];
        setBitmap();
        invalidate();
        // Setting a color also notifies the listener.
        returnColor();
    }

    //set hue in degrees
    public void setHue(float h) {
        // Out-of-range input is clamped, not rejected. Touches outside sizeRect rely on this.
        if (h < 0)
            h = 0;
        if (h > 360)
            h = 360;
        hue = h;
        // The bitmap is rebuilt only when the constant component changes. Otherwise only the
        // marker moves.
        if (constantHSV == HUE)
            setBitmap();
        invalidate();
        returnColor();
    }

    public void setSaturation(float s) {
        if (s < 0)
            s = 0;
        if (s > 1)
            s = 1;
        saturation = s;
        if (constantHSV == SATURATION)
            setBitmap();
        invalidate();
        returnColor();
    }

    public void setValue(float v) {
        if (v < 0)
            v = 0;
        if (v > 1)
            v = 1;
        value = v;
        if (constantHSV == VALUE)
            setBitmap();
        invalidate();
        returnColor();
    }

    public void setChooserType(int t) {
        // Out-of-range types are ignored and the previous type is kept.
        if (t >= SQUARE && t < WHEEL + 1)
            chooserType = t;
    }

    public void setConstantHSV(int cHSV) {
        if (cHSV >= HUE && cHSV < VALUE + 1) {
            constantHSV = cHSV;
            setBitmap();
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //5 percent margins for color chooser for selector marker display
        sizeRect.set((int) (0.05 * w), (int) (0.05 * h), (int) (0.95 * w), (int) (0.95 * h));
        // Kept for the 5 percent margin offsets in onDraw and onTouchEvent.
        width = w;
        height = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmapNotSet)
            setBitmap();
        // A null source rectangle scales the whole bitmap into sizeRect.
        canvas.drawBitmap(bitmap, null, sizeRect, null);
        //if chooser is under dark color, draw white circle
        if (saturation < 0.5 && value > 0.5)
            circlePaint.setColor(Color.BLACK);
        else
            circlePaint.setColor(Color.WHITE);

        //depending on which variable is constant, draw circle at corresponding pair
        // Marker x is the fraction times the sizeRect width plus the margin. With w = 200 and
        // saturation 0.5: 180 * 0.5 + 10 = 100. Y is inverted because value 1 is at the top.
        if (constantHSV == HUE)
            canvas.drawCircle(sizeRect.width()*saturation + width*0.05f, sizeRect.height()*(1-value) + height * 0.05f,
                    4f * MainActivity.density, circlePaint);
        if (constantHSV == SATURATION)
            canvas.drawCircle(hue/360*sizeRect.width() + width*0.05f, sizeRect.height()*(1-value) + height * 0.05f,
                    4f * MainActivity.density, circlePaint);
        if (constantHSV == VALUE)
            canvas.drawCircle(hue/360*sizeRect.width() + width*0.05f, sizeRect.height()*(1-saturation) + height * 0.05f,
                    4f * MainActivity.density, circlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            float eventX = event.getX(), eventY = event.getY();
            // Converts the touch into 0..1 across sizeRect. With w = 200, x = 10 gives 0 and x =
            // 190 gives 1. Points in the margin fall outside 0..1 and are clamped by the setters.
            eventX = (eventX - width * 0.05f) / sizeRect.width();
            eventY = (eventY - height * 0.05f) / sizeRect.height();
            // Only the SQUARE type maps touches to components.
            if (chooserType == SQUARE) {
                if (constantHSV == HUE) {
                    setSaturation(eventX * 1);
                    setValue((1 - eventY) * 1);
                }
                if (constantHSV == SATURATION) {
                    setHue(eventX * 360);
                    setValue((1 - eventY) * 1);
                }
                if (constantHSV == VALUE) {
                    setHue(eventX * 360);
                    setSaturation((1 - eventY) * 1);
                }
            }
            // Each setter has already notified; this sends the combined color once more.
            returnColor();
        }
        // Returning true consumes every event, so MOVE events keep arriving after DOWN.
        performClick();
        return true;
    }

    //only notifies if a listener has been set
    public void returnColor(){
        // The flag guards against a null listener.
        if(colorChooserSet)
            colorChooserListener.onColorChooser(Color.HSVToColor(new float[]{hue, saturation, value}));
    }

    public void setOnColorChooserListener(ColorChooserListener cl) {
        colorChooserListener = cl;
        colorChooserSet = true;
    }

    //fill bitmap with the two HSV components that are not constant
    void setBitmap() {
        bitmapNotSet = false;
        if (chooserType == SQUARE) {
            if (constantHSV == VALUE) {
                for (int i = 0; i < bitmapSize; i++) {
                    for (int j = 0; j < bitmapSize; j++) {
                        // j is flipped so the top row holds the maximum of the vertical component.
                        bitmap.setPixel(i, j, Color.HSVToColor(new float[]{i * hMultiplier, (bitmapSize - 1 - j) * sMultiplier, value}));
                    }
                }
            }
            if (constantHSV == HUE) {
                for (int i = 0; i < bitmapSize; i++) {
                    for (int j = 0; j < bitmapSize; j++) {
                        bitmap.setPixel(i, j, Color.HSVToColor(new float[]{hue, i * sMultiplier, (bitmapSize - 1 - j) * vMultiplier}));
                    }
                }
            }
            if (constantHSV == SATURATION) {
                for (int i = 0; i < bitmapSize; i++) {
                    for (int j = 0; j < bitmapSize; j++) {
                        bitmap.setPixel(i, j, Color.HSVToColor(new float[]{i * hMultiplier, saturation, (bitmapSize - 1 - j) * vMultiplier}));
                    }
                }
            }
        }
    }
}
