package zaltara.graphiccalculator;

import android.content.Context;
import android.graphics.Color;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws the 12 edges of the bounding cube from -1 to 1 as lines in the axes colour. Construct and
 * draw only on the GL thread while a context is current.
 */
public class Axis {

    private FloatBuffer vertexBuffer;

    static final int POSITION_DATA_SIZE = 3;

    /**
     * 3 floats of 4 bytes each, so 12 bytes per vertex.
     */
    private static final int positionVertexStride = POSITION_DATA_SIZE * 4;

    /**
     * 72 floats make 24 vertices and 12 line segments: four edges along each axis.
     */
    float boxCoords[] = {
            -1.0f, -1.0f, -1.0f, 1.0f, -1.0f, -1.0f,//x
            -1.0f, 1.0f, -1.0f, 1.0f, 1.0f, -1.0f,
            -1.0f, -1.0f, 1.0f, 1.0f, -1.0f, 1.0f,
            -1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f,
            -1.0f, -1.0f, -1.0f, -1.0f, 1.0f, -1.0f,//y
            1.0f, -1.0f, -1.0f, 1.0f, 1.0f, -1.0f,
            -1.0f, -1.0f, 1.0f, -1.0f, 1.0f, 1.0f,
            1.0f, -1.0f, 1.0f, 1.0f, 1.0f, 1.0f,
            -1.0f, -1.0f, -1.0f, -1.0f, -1.0f, 1.0f,//z
            1.0f, -1.0f, -1.0f, 1.0f, -1.0f, 1.0f,
            -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f,
            1.0f, 1.0f, -1.0f, 1.0f, 1.0f, 1.0f
    };

    float axisColor[] = {0.0f, 0.0f, 0.0f, 1.0f};

    private final int mProgram;

    private static final String vertexShaderCode =
            "uniform mat4 uMVPMatrix;" +
                    "attribute vec4 aPosition;" +
                    "void main() {" +
                    "gl_Position = uMVPMatrix * aPosition;" +
                    "}";

    private static final String fragmentShaderCode =
            "precision mediump float;" +
                    "uniform vec4 aColor;" +
                    "void main() {" +
                    "gl_FragColor = aColor;" +
                    "}";

    private int mPositionHandle;
    private int mColorHandle;
    private int mMVPMatrixHandle;

    public Axis(Graph3dActivity activity) {

        // The axes colour of the settings is used, defaulting to black as in Graph3dActivity.
        // Alpha is forced to 1.
        int axisColorInt = activity.getSharedPreferences("graphcalcsettings", Context.MODE_PRIVATE)
                .getInt("graphAxesColor", Color.BLACK);
        axisColor = new float[]{Color.red(axisColorInt) / 255f,
                Color.green(axisColorInt) / 255f,
                Color.blue(axisColorInt) / 255f, 1};

        // Initialize the vertex byte buffer for shape coordinates, in native byte order
        ByteBuffer vertexByteBuffer = ByteBuffer.allocateDirect(boxCoords.length * 4);
        vertexByteBuffer.order(ByteOrder.nativeOrder());
        vertexBuffer = vertexByteBuffer.asFloatBuffer();
        vertexBuffer.put(boxCoords);
        vertexBuffer.position(0);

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
        mColorHandle = GLES20.glGetUniformLocation(mProgram, "aColor");
        mMVPMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
    }

    /**
     * mvpMatrix is a 4x4 column-major array read from index 0.
     */
    public void draw(float[] mvpMatrix) {
        GLES20.glUseProgram(mProgram);

        // glVertexAttribPointer reads from the buffer's current position, so it is reset first.
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(mPositionHandle, POSITION_DATA_SIZE,
                GLES20.GL_FLOAT, false,
                positionVertexStride, vertexBuffer);
        GLES20.glEnableVertexAttribArray(mPositionHandle);

        GLES20.glUniform4fv(mColorHandle, 1, axisColor, 0);
        GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mvpMatrix, 0);

        // Draw the lines
        GLES20.glDrawArrays(GLES20.GL_LINES, 0, boxCoords.length / POSITION_DATA_SIZE);

        GLES20.glDisableVertexAttribArray(mPositionHandle);
    }
}
