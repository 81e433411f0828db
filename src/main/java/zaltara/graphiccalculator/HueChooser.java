/*
 * A horizontal hue picker view. A 360×10 bitmap of fully saturated, full-brightness colours is
 * stretched across the middle 90% of the width, and a black line marks the current hue. Touch-down
 * and move events map the x position to a hue in the range 0–360, redraw the view, and report the
 * hue once a listener has been set. onSizeChanged must run before drawing or touches give
 * meaningful positions, because it sets sizeRect and width.
 */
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

public class HueChooser extends View
{
	/**
	 * Listens for hue being chosen
	 */
	public interface HueChooseListener {
		public void onHueChoose(float hue);
	}

	float              hue    = 180;
	int                hueWidth   = 360;
	/**
	 * Degrees of hue per bitmap column, which is 1 when hueWidth is 360.
	 */
	float             multiplier = 360f / hueWidth;
	Rect               sizeRect          = new Rect();
	float             width;
	boolean            hueChooseSet   = false;
	/**
	 * The bitmap is created when the fields initialise, before the constructor body runs, so
	 * setBitmap can paint into it.
	 */
	Bitmap             bitmap       = Bitmap.createBitmap(hueWidth, 10, Bitmap.Config.ARGB_8888);
	Paint              linePaint  = new Paint(Paint.ANTI_ALIAS_FLAG);
	HueChooseListener hueChooseListener;

	public HueChooser(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		linePaint.setColor(Color.BLACK);
		// The marker line is 2dp wide.
		linePaint.setStrokeWidth(MainActivity.density * 2);
		setBitmap();
	}

	/**
	 * Sets hue based on supplied argument
	 *
	 * @param hue
	 */
	public void setHue(float hue)
	{
		// Hue is clamped to the range 0–360, so touches in the margins stop at either end.
		if (hue < 0)
			hue = 0;

		if (hue > 360)
			hue = 360;

		this.hue = hue;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld)
	{
		super.onSizeChanged(xNew, yNew, xOld, yOld);
		// This leaves a 5% margin on each side; for example, a width of 1000 gives a rectangle
		// from 50 to 950.
		sizeRect.set((int) (.05 * xNew), 0, (int) (.95 * xNew), yNew);
		width = xNew;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		canvas.drawBitmap(bitmap, null, sizeRect, null);
		// The marker's x position is hue/360 × rectangle width + left margin. For example, hue 180
		// with width 1000 gives 0.5 × 900 + 50 = 500.
		canvas.drawLine(hue / 360 * sizeRect.width() + .05f * width, 0, hue / 360 * sizeRect.width() + .05f * width, sizeRect.height(), linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)
		{
			// This reverses the drawing formula. For example, a touch at x=500 with width 1000
			// gives 360 × 450 / 900 = 180.
			setHue(360 * (event.getX() - .05f * width) / sizeRect.width());

			// The flag keeps the listener from being called before one has been set.
			if (hueChooseSet)
			{
				hueChooseListener.onHueChoose(hue);
			}
		}

		performClick();
		// Returning true keeps move events coming for the rest of the gesture.
		return true;
	}

	/**
	 * Sets up for hue being chosen
	 *
	 * @param listener
	 */
	public void setOnHueChooseListener(HueChooseListener listener)
	{
		hueChooseListener = listener;
		hueChooseSet   = true;
	}

	void setBitmap()
	{
		final float[] hsv = new float[3];
		hsv[1] = 1;
		hsv[2] = 1;

		for (int i = 0; i < hueWidth; i++)
		{
			hsv[0] = i * multiplier;

			for (int j = 0; j < 10; j++)
				bitmap.setPixel(i, j, Color.HSVToColor(hsv));
		}
	}
}
