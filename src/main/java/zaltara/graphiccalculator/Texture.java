package zaltara.graphiccalculator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A text label lying just outside the bounding cube, drawn as a textured quad with alpha blending.
 * The text is drawn to a 256 x 64 bitmap, loaded into GraphGLRenderer.texturenames[slot], and
 * shown on a quad 0.4 long and 0.1 high. Construct and draw only on the GL thread while a context
 * is current, after the renderer has generated its texture names.
 */
public class Texture {

    static final int POSITION_DATA_SIZE = 3;
    static final int TEXTURE_DATA_SIZE = 2;
    static final float LENGTH = 0.4f;
    static final float HEIGHT = 0.1f;

    private FloatBuffer vertexBuffer;
    private FloatBuffer textureBuffer;
    private int vertexCount;
    int slot;

    private final int mProgram;
    private int mPositionHandle;
    private int mTextureCoordHandle;
    private int mTextureHandle;
    private int mMVPMatrixHandle;

    private static final String vertexShaderCode =
            "uniform mat4 uMVPMatrix;" +
                    "attribute vec4 aPosition;" +
                    "attribute vec2 aTexCoord;" +
                    "varying vec2 vTexCoord;" +
                    "void main() {" +
                    "vTexCoord = aTexCoord;" +
                    "gl_Position = uMVPMatrix * aPosition;" +
                    "}";

    private static final String fragmentShaderCode =
            "precision mediump float;" +
                    "uniform sampler2D uTexture;" +
                    "varying vec2 vTexCoord;" +
                    "void main() {" +
                    "gl_FragColor = texture2D(uTexture, vTexCoord);" +
                    "}";

    /**
     * axis 0, 1 and 2 lay the text along x, y and z. a is the offset outside the cube, and its
     * sign tells which side faces the camera: -1.1 for the normal view and 1.1 for the XY-inverted
     * view, whose x and y labels then run backwards so they still read left to right. b is where
     * the text starts along its axis. x and y labels lie flat at z = -1, at y = a or x = a; z labels
     * stand on the vertical edge at x = a, y = -a.
     */
    public Texture(Graph3dActivity activity, String text, float a, float b, int axis, int slot) {
        this(slot);
        Bitmap bitmap = Bitmap.createBitmap(256, 64, Bitmap.Config.ARGB_8888);
        Paint paint = labelPaint(activity);
        // All labels get the height of a digit, smaller only when a long number needs it.
        paint.setTextSize(Math.min(TextSize.textSizeForHeight("0", paint, 44), TextSize.textSizeForWidth(text, paint, 248)));
        drawCentred(new Canvas(bitmap), text, paint, 128);
        load(bitmap);
        float[] positions = new float[6 * POSITION_DATA_SIZE];
        float[] textureCoords = new float[6 * TEXTURE_DATA_SIZE];
        putQuad(positions, textureCoords, 0, a, b, axis, LENGTH, 0f, 1f);
        setBuffers(positions, textureCoords);
    }

    Texture(int slot) {
        this.slot = slot;
        int vertexShader = GraphGLRenderer.loadShader(GLES20.GL_VERTEX_SHADER,
                vertexShaderCode);
        int fragmentShader = GraphGLRenderer.loadShader(GLES20.GL_FRAGMENT_SHADER,
                fragmentShaderCode);

        // create empty OpenGL ES Program, add both shaders and link it
        mProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(mProgram, vertexShader);
        GLES20.glAttachShader(mProgram, fragmentShader);
        GLES20.glLinkProgram(mProgram);

        // get handles to the shaders' members
        mPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");
        mTextureCoordHandle = GLES20.glGetAttribLocation(mProgram, "aTexCoord");
        mTextureHandle = GLES20.glGetUniformLocation(mProgram, "uTexture");
        mMVPMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
    }

    /**
     * The label font in the axes colour of the settings, defaulting to black as in Graph3dActivity.
     */
    static Paint labelPaint(Graph3dActivity activity) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(Typeface.createFromAsset(activity.getAssets(), "Roboto-Regular.ttf"));
        paint.setColor(activity.getSharedPreferences("graphcalcsettings", Context.MODE_PRIVATE)
                .getInt("graphAxesColor", Color.BLACK));
        paint.setTextAlign(Paint.Align.CENTER);
        return paint;
    }

    /**
     * Draws text centred on x and on the middle of the 64 pixel high bitmap.
     */
    static void drawCentred(Canvas canvas, String text, Paint paint, float x) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        canvas.drawText(text, x, 32 - (metrics.ascent + metrics.descent) / 2, paint);
    }

    /**
     * Loads the bitmap into this label's texture name and frees it.
     */
    void load(Bitmap bitmap) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, GraphGLRenderer.texturenames[slot]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        bitmap.recycle();
    }

    /**
     * Writes one quad as two triangles from vertex offset on: the text runs length along the axis
     * from b, and the bitmap's columns s0 to s1 are mapped onto it. The text's up direction is
     * chosen so that its front faces the camera side given by the sign of a.
     */
    static void putQuad(float[] positions, float[] textureCoords, int offset, float a, float b, int axis, float length, float s0, float s1) {
        float s = a < 0 ? 1 : -1;
        // corners: start and end along the text, bottom and top across it
        float[][] corner = new float[4][];
        for (int index = 0; index < 4; index++) {
            float along = (index & 1) * length;
            float up = (index >> 1) * HEIGHT;
            switch (axis) {
                case 0:
                    corner[index] = new float[]{b + s * along, a - s * (HEIGHT - up), -1f};
                    break;
                case 1:
                    corner[index] = new float[]{a - s * up, b + s * along, -1f};
                    break;
                default:
                    corner[index] = new float[]{a - s * up * 0.70710678f, -a + s * up * 0.70710678f, b + along};
                    break;
            }
        }
        // bottom start, bottom end, top start, then top start, bottom end, top end
        int[] order = {0, 1, 2, 2, 1, 3};
        for (int index = 0; index < 6; index++) {
            System.arraycopy(corner[order[index]], 0, positions, (offset + index) * POSITION_DATA_SIZE, POSITION_DATA_SIZE);
            // The bitmap's top row is texture row 0.
            textureCoords[(offset + index) * TEXTURE_DATA_SIZE] = (order[index] & 1) == 0 ? s0 : s1;
            textureCoords[(offset + index) * TEXTURE_DATA_SIZE + 1] = (order[index] >> 1) == 0 ? 1f : 0f;
        }
    }

    void setBuffers(float[] positions, float[] textureCoords) {
        vertexCount = positions.length / POSITION_DATA_SIZE;
        vertexBuffer = ByteBuffer.allocateDirect(positions.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(positions).position(0);
        textureBuffer = ByteBuffer.allocateDirect(textureCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        textureBuffer.put(textureCoords).position(0);
    }

    /**
     * mvpMatrix is a 4x4 column-major array read from index 0.
     */
    public void draw(float[] mvpMatrix) {
        GLES20.glUseProgram(mProgram);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, GraphGLRenderer.texturenames[slot]);
        GLES20.glUniform1i(mTextureHandle, 0);

        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(mPositionHandle, POSITION_DATA_SIZE, GLES20.GL_FLOAT, false,
                POSITION_DATA_SIZE * 4, vertexBuffer);
        GLES20.glEnableVertexAttribArray(mPositionHandle);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(mTextureCoordHandle, TEXTURE_DATA_SIZE, GLES20.GL_FLOAT, false,
                TEXTURE_DATA_SIZE * 4, textureBuffer);
        GLES20.glEnableVertexAttribArray(mTextureCoordHandle);

        GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mvpMatrix, 0);

        // Bitmaps are loaded with premultiplied alpha, so the source is added unscaled.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);
        GLES20.glDisable(GLES20.GL_BLEND);

        GLES20.glDisableVertexAttribArray(mPositionHandle);
        GLES20.glDisableVertexAttribArray(mTextureCoordHandle);
    }
}
