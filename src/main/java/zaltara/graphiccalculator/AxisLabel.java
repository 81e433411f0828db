package zaltara.graphiccalculator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The axis names "x" and "z", drawn as two quads from one texture: "x" in the middle of the x bound
 * labels and "z" in the middle of the z bound labels. The "y" name is a plain Texture. The side of
 * the cube follows Main3DGraphActivity.invertXY, as the bound labels do.
 */
public class AxisLabel extends Texture {

    public AxisLabel(Graph3dActivity activity, int slot) {
        super(slot);
        Bitmap bitmap = Bitmap.createBitmap(256, 64, Bitmap.Config.ARGB_8888);
        Paint paint = labelPaint(activity);
        paint.setTextSize(TextSize.textSizeForHeight("0", paint, 44));
        // "x" on the left half of the bitmap and "z" on the right half
        Canvas canvas = new Canvas(bitmap);
        drawCentred(canvas, "x", paint, 64);
        drawCentred(canvas, "z", paint, 192);
        load(bitmap);
        float a = Main3DGraphActivity.invertXY ? 1.1f : -1.1f;
        float[] positions = new float[12 * POSITION_DATA_SIZE];
        float[] corners = new float[12 * CORNER_DATA_SIZE];
        // Each half of the bitmap goes on a quad half as wide, centred on 0 along its axis.
        putQuad(positions, corners, 0, a, 0f, 0, LENGTH / 2, 0f, 0.5f);
        putQuad(positions, corners, 6, a, 0f, 2, LENGTH / 2, 0.5f, 1f);
        setBuffers(positions, corners);
    }
}
