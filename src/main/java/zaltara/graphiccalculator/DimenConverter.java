package zaltara.graphiccalculator;

/**
 * density and scaledDensity start at 0 and must be set before use. With density 2, dpToPx(16)
 * gives 32.
 */
public class DimenConverter {
    public static float density;
    public static float scaledDensity;

    // converts pixels to dp
    public static float pxToDp(float value) {
        return value / density;
    }

    // converts dp to pixels
    public static float dpToPx(float value) {
        return value * density;
    }

    // convert pixels to scaled pixels
    public static float pxToSp(float value) {
        return value / scaledDensity;
    }

    // convert scaled pixels to pixels
    public static float spToPx(float value) {
        return value * scaledDensity;
    }

}
