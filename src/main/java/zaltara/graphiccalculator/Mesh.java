/*
 * Draws one triangle mesh in a single colour with simple lighting, using an OpenGL ES 2.0 program.
 * The constructor compiles and links the shaders through GraphGLRenderer.loadShader and caches the
 * attribute and uniform handles, so it needs a current GL context. Each call to draw binds the
 * position and normal buffers, the colour, ambient and matrix uniforms, and issues one
 * triangle-list draw. Fragments whose untransformed position lies outside the cube from -1 to 1 on
 * any axis are discarded.
 */
package zaltara.graphiccalculator;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

public class Mesh
{
    float[] meshColor;
    /**
     * Counted in floats rather than vertices; draw divides by 3, so 9 floats give 3 vertices,
     * which is one triangle.
     */
    int vertexLength;
    private FloatBuffer vertexBuffer;
    private FloatBuffer normalBuffer;
    private final int mProgram;

    static final int POSITION_DATA_SIZE = 3;

    private float ambientLight;

    private int mPositionHandle;
    private int mColorHandle;
    private int mAmbientLightHandle;
    private int mNormalHandle;

    private int mMVPMatrixHandle;
    private int mMVMatrixHandle;

    /**
     * Byte stride of one vertex: 3 floats of 4 bytes each, giving 12.
     */
    private static final int positionVertexStride = POSITION_DATA_SIZE * 4;

    /**
     * The light sits at (0,0,4) and is transformed by the model-view matrix with w=0, so
     * translation is ignored. Normals are only normalized and are not transformed.
     */
    private static final String vertexShaderCode = "uniform mat4 uMVPMatrix;" +
            "uniform mat4 uMVMatrix;" +
            "attribute vec4 aPosition;" +
            "attribute vec3 aNormal;" +
            "varying vec3 vPosition;" +
            "varying vec3 vNormal;" +
            "varying vec3 lightpos;" +
            "void main() {" +
            "vPosition = vec3(aPosition);" +
            "lightpos = vec3(0.0, 0.0, 4.0);" +
            "lightpos = vec3(uMVMatrix * vec4(lightpos, 0.0));" +
            "vNormal = normalize(aNormal);" +
            "gl_Position = uMVPMatrix * aPosition;" +
            "}";
    /**
     * Diffuse uses the absolute dot product, so both faces of a triangle are lit. It is attenuated
     * by 1/(1+0.025*d^2) and blended over the ambient level. Example: ambient 0.3, dot 1, distance
     * 2 gives 0.3+0.7*(1/1.1), about 0.936.
     */
    private static final String fragmentShaderCode = "precision mediump float;" +
            "uniform vec4 aColor;" +
            "uniform float uAmbientLight;" +
            "varying vec3 vPosition;" +
            "varying vec3 vNormal;" +
            "varying vec3 lightpos;" +
            "void main() {" +
            "if (vPosition.z > 1.0 || vPosition.z < -1.0 || vPosition.x > 1.0 || vPosition.x < -1.0 || vPosition.y > 1.0 || vPosition.y < -1.0)" +
            "{" +
                "discard;" +
            "} else {" +
                "vec3 lightVector = normalize(lightpos - vPosition);" +
                "float distance = length(lightpos - vPosition);" +
                "float diffuse = abs(dot(vNormal, lightVector));" +
                "diffuse = uAmbientLight + (1.0 - uAmbientLight) * diffuse * (1.0 / (1.0 + (0.025 * distance * distance)));" +
                "gl_FragColor = aColor;" +
                "gl_FragColor.rgb = gl_FragColor.rgb * diffuse;" +
            "}" + "}";

    /**
     * normalBuffer must hold one 3-float normal per vertex in the same order as vertexBuffer,
     * since both attributes are read with the same stride.
     */
    public Mesh(FloatBuffer vertexBuffer, FloatBuffer normalBuffer, int vertexLength, float[] meshColor, float AmbientLight)
    {
        this.meshColor = meshColor;
        this.vertexLength = vertexLength;
        this.vertexBuffer = vertexBuffer;
        this.normalBuffer = normalBuffer;
        this.ambientLight = AmbientLight;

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

        // creates OpenGL ES program executables
        GLES20.glLinkProgram(mProgram);

        // get handles to the shaders' attributes and uniforms
        mPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");
        mColorHandle = GLES20.glGetUniformLocation(mProgram, "aColor");
        mAmbientLightHandle = GLES20.glGetUniformLocation(mProgram, "uAmbientLight");
        mNormalHandle = GLES20.glGetAttribLocation(mProgram, "aNormal");

        mMVPMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
        mMVMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uMVMatrix");

    }

    public void draw(float[] mvpMatrix, float[] mvMatrix)
    {
        GLES20.glUseProgram(mProgram);

        // glVertexAttribPointer reads from the buffer's current position, so it is rewound before
        // each draw.
        vertexBuffer.position(0);

        GLES20.glVertexAttribPointer(mPositionHandle, POSITION_DATA_SIZE, GLES20.GL_FLOAT, false,
                positionVertexStride, vertexBuffer);

        GLES20.glEnableVertexAttribArray(mPositionHandle);

        GLES20.glUniform4fv(mColorHandle, 1, meshColor, 0);

        //pass the AmbientLight value to the fragment shader
        GLES20.glUniform1f(mAmbientLightHandle, ambientLight);

        //set normal pointer
        normalBuffer.position(0);

        GLES20.glVertexAttribPointer(mNormalHandle, POSITION_DATA_SIZE, GLES20.GL_FLOAT, false,
                positionVertexStride, normalBuffer);

        GLES20.glEnableVertexAttribArray(mNormalHandle);

        GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(mMVMatrixHandle, 1, false, mvMatrix, 0);

        // Draw the contents
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexLength / POSITION_DATA_SIZE);

        // Disabling both arrays after drawing keeps this mesh's attribute state from leaking into
        // later draws that use other programs.
        GLES20.glDisableVertexAttribArray(mPositionHandle);
        GLES20.glDisableVertexAttribArray(mNormalHandle);
    }
}
