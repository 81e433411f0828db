package zaltara.graphiccalculator;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws three axis lines through the origin with its own GL program. Construct and draw only on
 * the GL thread while a context is current.
 */
public class Coord3D {

    private FloatBuffer vertexBuffer;


    static final int POSITION_DATA_SIZE = 3;

    /**
     * 3 floats of 4 bytes each, so 12 bytes per vertex.
     */
    private static final int positionVertexStride = POSITION_DATA_SIZE * 4;

    /**
     * 18 floats make 6 vertices and 3 line segments, each running from -2 to 2 along one axis.
     */
    float axisCoords[] = {
            0.0f, 0.0f, -2.0f, 0.0f, 0.0f, 2.0f,//z
            0.0f, -2.0f, 0.0f, 0.0f, 2.0f, 0.0f,//y
            -2.0f, 0.0f, 0.0f, 2.0f, 0.0f, 0.0f //x
    };

    float axisColor[] = {0.0f, 0.0f, 0.0f, 1.0f};


    private final int mProgram;

    private static final String vertexShaderCode =
            // This matrix member variable provides a hook to manipulate
            // the coordinates of the objects that use this vertex shader
            // The constant positions of the 3d data are multiplied by this
            // matrix to move the coordinates into clip space

            "uniform mat4 uMVPMatrix;" +
                    "uniform mat4 uTranslate;" +
                    "attribute vec4 aPosition;" +
                    "varying vec3 vPosition;" +
                    "void main() {" +
                    "vPosition = vec3(uTranslate * aPosition);" +
                    "gl_Position = uMVPMatrix * aPosition;" +
                    "}";

    /**
     * Fragments whose translated position leaves the cube -1..1 on any axis are discarded, so the
     * axes of length 4 show only inside that cube.
     */
    private static final String fragmentShaderCode =
            "precision mediump float;" +
                    "uniform vec4 aColor;" +
                    "varying vec3 vPosition;" +
                    "void main() {" +
                    "if (vPosition.z > 1.0 || vPosition.z < -1.0 || vPosition.x > 1.0 || vPosition.x < -1.0 || vPosition.y > 1.0" +
                    " || vPosition.y < -1.0){" +
                    "discard;" +
                    "} " +
                    "else {" +
                    "gl_FragColor = aColor;" +
                    "}" +
                    "}";
    private int mPositionHandle;
    private int mColorHandle;

    private int mMVPMatrixHandle;
    private int mTranslateHandle;

    public Coord3D(Activity activity) {

        // The stored color is read, defaulting to gray. Channels are scaled from 0-255 to 0-1 and
        // alpha is forced to 1, so gray gives about 0.53 per channel.
        int axisColorInt = activity.getSharedPreferences("graphcalcsettings", Context.MODE_PRIVATE)
                .getInt("coord3DColor", Color.GRAY);
        axisColor = new float[]{Color.red(axisColorInt) / 255f,
                Color.green(axisColorInt) / 255f,
                Color.blue(axisColorInt) / 255f, 1};

        // Initialize the vertex byte buffer for shape coordinates
        ByteBuffer vertexByteBuffer = ByteBuffer.allocateDirect(axisCoords.length * 4);

        // Use the device hardware's native byte order
        vertexByteBuffer.order(ByteOrder.nativeOrder());

        // Create a floating point buffer from the ByteBuffer
        vertexBuffer = vertexByteBuffer.asFloatBuffer();
        // Add the coordinates to the FloatBuffer
        vertexBuffer.put(axisCoords);
        // Set the buffer to read the first coordinate
        vertexBuffer.position(0);

        int vertexShader = GraphGLRenderer.loadShader(GLES20.GL_VERTEX_SHADER,
                vertexShaderCode);
        int fragmentShader = GraphGLRenderer.loadShader(GLES20.GL_FRAGMENT_SHADER,
                fragmentShaderCode);

        // create empty OpenGL ES Program
        mProgram = GLES20.glCreateProgram();
        // add the vertex shader to program
        GLES20.glAttachShader(mProgram, vertexShader);
        // add the fragment shader to program
        GLES20.glAttachShader(mProgram, fragmentShader);
        // create OpenGL ES program executables
        GLES20.glLinkProgram(mProgram);

        // get handle to vertex shader's aPosition member
        mPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");

        // get handle to fragment shader's color member
        mColorHandle = GLES20.glGetUniformLocation(mProgram, "aColor");

        // get handle to model view projection matrix
        mMVPMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");

        // get handle to translation matrix
        mTranslateHandle = GLES20.glGetUniformLocation(mProgram, "uTranslate");

    }

    /**
     * mvpMatrix places the lines on screen, while translate only feeds the clipping test in the
     * fragment shader. Both are 4x4 column-major arrays read from index 0.
     */
    public void draw(float[] mvpMatrix, float[] translate) {
        // Add program to OpenGL ES environment
        GLES20.glUseProgram(mProgram);

        // Prepare the coordinate data
        vertexBuffer.position(0);
        // The position is reset first because glVertexAttribPointer reads from the buffer's
        // current position.
        GLES20.glVertexAttribPointer(mPositionHandle, POSITION_DATA_SIZE,
                GLES20.GL_FLOAT, false,
                positionVertexStride, vertexBuffer);
        GLES20.glEnableVertexAttribArray(mPositionHandle);

        // Set color for drawing the lines
        GLES20.glUniform4fv(mColorHandle, 1, axisColor, 0);

        // Pass the projection and view transformation to the shader
        GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mvpMatrix, 0);

        GLES20.glUniformMatrix4fv(mTranslateHandle, 1, false, translate, 0);

        // Draw the lines
        GLES20.glDrawArrays(GLES20.GL_LINES, 0, axisCoords.length / POSITION_DATA_SIZE);

        // Disable vertex array
        GLES20.glDisableVertexAttribArray(mPositionHandle);
    }


}
