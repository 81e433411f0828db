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
 * A text label just outside the bounding cube, drawn as a textured quad with alpha blending. The
 * text is drawn to a 256 x 64 bitmap, loaded into GraphGLRenderer.texturenames[slot], and shown on
 * a quad 0.4 wide and 0.1 high that always faces the screen, so it reads left to right from every
 * side the camera orbits to. Construct and draw only on the GL thread while a context is current,
 * after the renderer has generated its texture names.
 */
public class Texture {

    static final int POSITION_DATA_SIZE = 3;
    static final int CORNER_DATA_SIZE = 4;
    static final float LENGTH = 0.4f;
    static final float HEIGHT = 0.1f;

    private FloatBuffer vertexBuffer;
    private FloatBuffer cornerBuffer;
    private int vertexCount;
    int slot;

    private final int mProgram;
    private int mPositionHandle;
    private int mCornerHandle;
    private int mTextureHandle;
    private int mMVPMatrixHandle;

    /**
     * aPosition is the label's centre. aCorner holds the corner's offset from it across and up the
     * screen, then its texture coordinates. The first two rows of the projection and view matrix
     * are the screen's right and up directions in model space.
     */
    private static final String vertexShaderCode =
            "uniform mat4 uMVPMatrix;" +
                    "attribute vec4 aPosition;" +
                    "attribute vec4 aCorner;" +
                    "varying vec2 vTexCoord;" +
                    "void main() {" +
                    "vec3 right = normalize(vec3(uMVPMatrix[0][0], uMVPMatrix[1][0], uMVPMatrix[2][0]));" +
                    "vec3 up = normalize(vec3(uMVPMatrix[0][1], uMVPMatrix[1][1], uMVPMatrix[2][1]));" +
                    "vTexCoord = aCorner.zw;" +
                    "gl_Position = uMVPMatrix * vec4(aPosition.xyz + right * aCorner.x + up * aCorner.y, 1.0);" +
                    "}";

    private static final String fragmentShaderCode =
            "precision mediump float;" +
                    "uniform sampler2D uTexture;" +
                    "varying vec2 vTexCoord;" +
                    "void main() {" +
                    "gl_FragColor = texture2D(uTexture, vTexCoord);" +
                    "}";

    /**
     * axis 0, 1 and 2 place the text along x, y and z. a is the offset outside the cube: x labels
     * sit at y = a and y labels at x = a on the bottom edge z = -1, z labels on the vertical edge
     * at x = a, y = -a. a is -1.1 for the normal view and 1.1 for the XY-inverted view, whose x and
     * y text runs backwards along its axis. b is where the text starts along its axis, and the
     * label is centred half its length further on.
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
        float[] corners = new float[6 * CORNER_DATA_SIZE];
        putQuad(positions, corners, 0, a, b + (axis == 2 || a < 0 ? 1 : -1) * LENGTH / 2, axis, LENGTH, 0f, 1f);
        setBuffers(positions, corners);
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
        mCornerHandle = GLES20.glGetAttribLocation(mProgram, "aCorner");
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
     * Writes one quad as two triangles from vertex offset on, centred at centre along the axis and
     * a outside the cube, width wide, showing the bitmap's columns s0 to s1.
     */
    static void putQuad(float[] positions, float[] corners, int offset, float a, float centre, int axis, float width, float s0, float s1) {
        float[] position = axis == 0 ? new float[]{centre, a, -1f} : axis == 1 ? new float[]{a, centre, -1f} : new float[]{a, -a, centre};
        // bottom left, bottom right, top left, then top left, bottom right, top right
        int[] order = {0, 1, 2, 2, 1, 3};
        for (int index = 0; index < 6; index++) {
            System.arraycopy(position, 0, positions, (offset + index) * POSITION_DATA_SIZE, POSITION_DATA_SIZE);
            int corner = (offset + index) * CORNER_DATA_SIZE;
            boolean right = (order[index] & 1) == 1, top = order[index] > 1;
            corners[corner] = (right ? 0.5f : -0.5f) * width;
            corners[corner + 1] = (top ? 0.5f : -0.5f) * HEIGHT;
            // The bitmap's top row is texture row 0.
            corners[corner + 2] = right ? s1 : s0;
            corners[corner + 3] = top ? 0f : 1f;
        }
    }

    void setBuffers(float[] positions, float[] corners) {
        vertexCount = positions.length / POSITION_DATA_SIZE;
        vertexBuffer = ByteBuffer.allocateDirect(positions.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(positions).position(0);
        cornerBuffer = ByteBuffer.allocateDirect(corners.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        cornerBuffer.put(corners).position(0);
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
        cornerBuffer.position(0);
        GLES20.glVertexAttribPointer(mCornerHandle, CORNER_DATA_SIZE, GLES20.GL_FLOAT, false,
                CORNER_DATA_SIZE * 4, cornerBuffer);
        GLES20.glEnableVertexAttribArray(mCornerHandle);

        GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mvpMatrix, 0);

        // Bitmaps are loaded with premultiplied alpha, so the source is added unscaled.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);
        GLES20.glDisable(GLES20.GL_BLEND);

        GLES20.glDisableVertexAttribArray(mPositionHandle);
        GLES20.glDisableVertexAttribArray(mCornerHandle);
    }
}
