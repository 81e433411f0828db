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

//class that displays a bar with red line that guides user in choosing button color depth
public class ButtonDepthChooser extends View {
    //constructor
    public ButtonDepthChooser(Context context, AttributeSet attributes) {
        // Field initializers run before this body, so the bitmap already exists when setBitmap
        // fills it. The line is 2 dp wide.
        super(context, attributes);
        linePaint.setColor(Color.RED);
        linePaint.setStrokeWidth(2 * MainActivity.density);
        setBitmap();
    }

    //used to set depth and avoid using setListener
    public void setDepth(float depth) {
        // Clamped to 0 to 1 so the line stays on the bar. Unlike touch input, this never notifies
        // the listener.
        if (depth < 0) {
            depth = 0;
        }
        if (depth > 1) {
            depth = 1;
        }
        this.depth = depth;
        invalidate();
    }

    //called when view size changes to adjust position of items
    @Override
    protected void onSizeChanged(int w, int h, int old_w, int old_h) {
        super.onSizeChanged(w, h, old_w, old_h);
        // The bar fills the middle 90% of the width; w = 200 gives x from 10 to 190.
        sizeRect.set((int) (w * 0.05), 0, (int) (w * 0.95), h);
        width = w;
    }

    //draws all background bitmap and variable guiding line
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(bitmap, null, sizeRect, null);
        // x is the 5% margin plus depth times the bar width; with w = 200 and depth 0.5, that is
        // 10 + 0.5 × 180 = 100.
        canvas.drawLine(width * 0.05f + depth / 1f * sizeRect.width(), 0, width * 0.05f + depth / 1f * sizeRect.width(), sizeRect.height(), linePaint);
    }

    //sets depth to be that last position of finger
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN || motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            // Inverse of the onDraw mapping: x = 190 in a 200-wide view gives depth 1, and touches
            // past either edge are clamped.
            setDepth(((motionEvent.getX() - width * 0.05f) / sizeRect.width() * 1f));
            if (depthChooseSet) {
                buttonDepthListener.onDepthChoose(depth);
            }
        }
        performClick();
        // Returning true claims the gesture, so MOVE events keep arriving after DOWN.
        return true;
    }


    //used to register listener that reads when ButtonDepth has changed last
    public interface ButtonDepthListener {
        void onDepthChoose(float buttonDepth);
    }

    public void setButtonDepthListener(ButtonDepthListener buttonDepthListener) {
        this.buttonDepthListener = buttonDepthListener;
        depthChooseSet = true;
    }

    //sets display bitmap
    void setBitmap() {
        for (int x = 0; x < depthWidth; x++) {
            for (int y = 0; y < 10; y++) {
                // Grey ramp from black on the left. Column x has brightness x / 100, so column 50
                // is 0.5 and the last column is 0.99.
                bitmap.setPixel(x, y, Color.HSVToColor(new float[]{0, 0, x * multiplier}));
            }
        }
    }

    //width of bitmap
    int depthWidth = 100;
    //multiplier used to get correct brightness value when drawing bitmap
    float multiplier = 1f / depthWidth;


    //paint used to draw guiding line
    Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    //current depth
    float depth = 50;
    float width;
    //area the bitmap is drawn into
    Rect sizeRect = new Rect();
    ButtonDepthListener buttonDepthListener;
    boolean depthChooseSet = false;

    /**
     * depthWidth must stay declared above this initializer, which reads it.
     */
    Bitmap bitmap = Bitmap.createBitmap(depthWidth, 10, Bitmap.Config.ARGB_8888);
}
