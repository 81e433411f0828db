package zaltara.graphiccalculator;

import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Finds the largest text size, in px, at which a text fits a width, a height or both. The given
 * Paint is left unchanged.
 */
public class TextSize
{
    // Sizes are searched between MIN_SIZE and MAX_SIZE px; a box of zero or less gets MIN_SIZE.
    private static final float MIN_SIZE = 1f, MAX_SIZE = 2000f;

    public static float textSizeForWidth(String text, Paint paint, float px)
    {
        return largestSize(text, paint, px, Float.MAX_VALUE);
    }

    public static float textSizeForHeight(String text, Paint paint, float px)
    {
        return largestSize(text, paint, Float.MAX_VALUE, px);
    }

    public static float textSizeForRect(String text, Paint paint, float width, float height)
    {
        return largestSize(text, paint, width, height);
    }

    private static float largestSize(String text, Paint paint, float width, float height)
    {
        Paint copy = new Paint(paint);
        Rect bounds = new Rect();
        float low = MIN_SIZE, high = MAX_SIZE;
        for (int i = 0; i < 30; i++)
        {
            float mid = (low + high) / 2;
            copy.setTextSize(mid);
            copy.getTextBounds(text, 0, text.length(), bounds);
            if (copy.measureText(text) <= width && bounds.height() <= height) low = mid;
            else high = mid;
        }
        return low;
    }
}
