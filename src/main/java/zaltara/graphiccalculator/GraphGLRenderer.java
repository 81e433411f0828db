/*
 * Renders up to five precomputed 3D surface meshes with axes, an optional coordinate marker and
 * numeric bound labels, seen from a camera that orbits the origin. The constructor copies plot
 * bounds and colours from static fields of Main3DGraphActivity. onSurfaceCreated builds the GL
 * objects from vertex data held statically in Graph3dActivity, and onSurfaceChanged sets the
 * projection. onDrawFrame combines that projection with a view built from r, mAngle and zAngle.
 * Touch handling writes those three camera values through the public accessors and field, so each
 * frame shows the latest gesture.
 */
package zaltara.graphiccalculator;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GraphGLRenderer implements GLSurfaceView.Renderer {

	private final float[] mMVPMatrix = new float[16];
	private final float[] mProjectionMatrix = new float[16];
	private final float[] mViewMatrix = new float[16];
	/**
	 * Inverse of the view matrix, recomputed every frame and passed to each mesh along with the
	 * MVP matrix.
	 */
	private final float[] inverseView = new float[16];
	/**
	 * translate holds the coordinate marker's offset, and coord3DMatrix is MVP × translate; only
	 * the marker uses them.
	 */
	private final float[] translate = new float[16];
	private final float[] coord3DMatrix = new float[16];

	public static int [] texturenames;
	Texture x1text, x2text, y1text, y2text, z1text, z2text, yaxis;
	AxisLabel xzaxis;
	Mesh meshA, meshB, meshC, meshD, meshE;
	/**
	 * Camera azimuth and polar angle in radians; onDrawFrame shows how they place the eye.
	 */
	private float mAngle = 3.8245475f;
	private float zAngle = 1.208305f;
	/**
	 * Camera distance from the origin; the pinch handler keeps it between 3.733 and 15.
	 */
	public float r = 6;
	/**
	 * ARGB default, replaced in the constructor by the stored preference when one exists.
	 */
	int backgroundColor = 0xfff3f3f3;

	Axis axis;
	Coord3D coord3D;
	Graph3dActivity activity;
	int AColor, BColor, CColor, DColor, EColor;
	int impRes = 150;

	double x1, x2, y1, y2, z1, z2;

	public float getAngle() {
		return mAngle;
	}

	public void setAngle(float angle) {
		mAngle = angle;
	}

	public float getzAngle(){
		return zAngle;
	}

	public void setzAngle(float zangle){
		zAngle = zangle;
	}

	public GraphGLRenderer(Graph3dActivity ctx) {
		activity = ctx;
		// Shifting the azimuth by π moves the camera to the opposite side of the z axis. The
		// labels in onSurfaceCreated then sit at mirrored offsets (1.1 instead of -1.1) to match.
		if (Main3DGraphActivity.invertXY) {
			mAngle -= Math.PI;
		}
		// Each bound is centre ± half the extent; for example, centerX 0 and width 10 give x1 = -5
		// and x2 = 5.
		x1 = Main3DGraphActivity.centerX - Main3DGraphActivity.width * .5;
		x2 = Main3DGraphActivity.centerX + Main3DGraphActivity.width * .5;
		y1 = Main3DGraphActivity.centerY - Main3DGraphActivity.height * .5;
		y2 = Main3DGraphActivity.centerY + Main3DGraphActivity.height * .5;
		z1 = Main3DGraphActivity.centerZ - Main3DGraphActivity.depth * .5;
		z2 = Main3DGraphActivity.centerZ + Main3DGraphActivity.depth * .5;
		AColor = Main3DGraphActivity.AColor;
		BColor = Main3DGraphActivity.BColor;
		CColor = Main3DGraphActivity.CColor;
		DColor = Main3DGraphActivity.DColor;
		EColor = Main3DGraphActivity.EColor;
		SharedPreferences preferences = ctx.getSharedPreferences("graphcalcsettings", 0);
		backgroundColor = preferences.getInt("graphBackgroundColor", backgroundColor);
	}

	@Override
	public void onSurfaceCreated(GL10 unused, EGLConfig config) {
		// Channels are scaled from 0–255 to 0–1; the default 0xfff3f3f3 gives 243/255 ≈ 0.953 for
		// red, green and blue, and alpha is fixed at 1.
		GLES20.glClearColor(Color.red(backgroundColor)/255f, Color.green(backgroundColor)/255f, Color.blue(backgroundColor)/255f, 1.0f);
		texturenames = new int[8];
		// Eight texture names are generated each time a surface is created and stored in the
		// static array, replacing any from an earlier surface.
		GLES20.glGenTextures(8, texturenames, 0);
		// A mesh is built only when its vertex data exists. Any exception from construction is
		// swallowed, which leaves the mesh null, and onDrawFrame skips null meshes.
		if (Graph3dActivity.vertexA != null) {
			try {
				meshA = new Mesh(Graph3dActivity.vertexA, Graph3dActivity.normalA, Graph3dActivity.vertexALength, new float[]{Color.red(AColor)/255f, Color.green(AColor)/255f, Color.blue(AColor)/255f, Color.alpha(AColor)/255f}, Graph3dActivity.ambientLight);
			} catch (Exception e) {
			}
		}
		if (Graph3dActivity.vertexB != null) {
			try {
				meshB = new Mesh(Graph3dActivity.vertexB, Graph3dActivity.normalB, Graph3dActivity.vertexBLength, new float[]{Color.red(BColor)/255f, Color.green(BColor)/255f, Color.blue(BColor)/255f, Color.alpha(BColor)/255f}, Graph3dActivity.ambientLight);
			} catch (Exception e) {
			}
		}
		if (Graph3dActivity.vertexC != null) {
			try {
				meshC = new Mesh(Graph3dActivity.vertexC, Graph3dActivity.normalC, Graph3dActivity.vertexCLength, new float[]{Color.red(CColor)/255f, Color.green(CColor)/255f, Color.blue(CColor)/255f, Color.alpha(CColor)/255f}, Graph3dActivity.ambientLight);
			} catch (Exception e) {
			}
		}
		if (Graph3dActivity.vertexD != null) {
			try {
				meshD = new Mesh(Graph3dActivity.vertexD, Graph3dActivity.normalD, Graph3dActivity.vertexDLength, new float[]{Color.red(DColor)/255f, Color.green(DColor)/255f, Color.blue(DColor)/255f, Color.alpha(DColor)/255f}, Graph3dActivity.ambientLight);
			} catch (Exception e) {
			}
		}
		if (Graph3dActivity.vertexE != null) {
			try {
				meshE = new Mesh(Graph3dActivity.vertexE, Graph3dActivity.normalE, Graph3dActivity.vertexELength, new float[]{Color.red(EColor)/255f, Color.green(EColor)/255f, Color.blue(EColor)/255f, Color.alpha(EColor)/255f}, Graph3dActivity.ambientLight);
			} catch (Exception e) {
			}
		}
		axis = new Axis(activity);
		// The same show3DCoord flag is checked again before drawing coord3D.
		if (Main3DGraphActivity.show3DCoord) coord3D = new Coord3D(activity);
		if (Main3DGraphActivity.invertXY) {
			xzaxis = new AxisLabel(activity,0);
			x1text = new Texture(activity, CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(x1))), 1.1f, -0.6f, 0, 3);
			x2text = new Texture(activity, CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(x2))), 1.1f, 1f, 0, 4);
			yaxis = new Texture(activity, "y", 1.1f, 0.2f, 1, 1);
			y1text = new Texture(activity, CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(y1))), 1.1f, -0.6f, 1, 5);
			y2text = new Texture(activity, CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(y2))), 1.1f, 1f, 1, 6);
			z2text = new Texture(activity, CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(z2))), 1.1f, 0.6f, 2, 7);
			z1text = new Texture(activity, CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(z1))), 1.1f, -1f, 2, 2);
		} else {
			xzaxis = new AxisLabel(activity,0);
			x1text = new Texture(activity, CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(x1))), -1.1f, -1f, 0, 3);
			x2text = new Texture(activity, CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(x2))), -1.1f, 0.6f, 0, 4);
			yaxis = new Texture(activity, "y", -1.1f, -0.2f, 1, 1);
			y1text = new Texture(activity, CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(y1))), -1.1f, -1f, 1, 5);
			y2text = new Texture(activity, CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(y2))), -1.1f, 0.6f, 1, 6);
			z2text = new Texture(activity, CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(z2))), -1.1f, 0.6f, 2, 7);
			z1text = new Texture(activity, CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(z1))), -1.1f, -1f, 2, 2);
		}

		// LEQUAL lets a fragment at exactly the stored depth pass, so something drawn later at the
		// same depth, such as a line over a surface, still shows.
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		GLES20.glDepthFunc(GLES20.GL_LEQUAL);

		GLES20.glLineWidth(MainActivity.density);
	}

	@Override
	public void onSurfaceChanged(GL10 unused, int width, int height) {
		GLES20.glViewport(0, 0, width, height);
		// The aspect ratio widens the frustum horizontally while the vertical range stays ±1; for
		// example, 1080×1920 gives ±0.5625. The near and far planes are at 2 and 500.
		float ratio = (float) width / height;
		Matrix.frustumM(mProjectionMatrix, 0, -ratio, ratio, -1, 1, 2, 500);
	}

	/**
	 * Creates, sources and compiles a shader of the given type and returns its GL handle; compile
	 * status is not queried here.
	 */
	public static int loadShader(int type, String shaderCode){
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, shaderCode);
		GLES20.glCompileShader(shader);
		return shader;
	}

	@Override
	public void onDrawFrame(GL10 unused) {
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		// The eye sits on a sphere of radius r, with zAngle measured from +z and mAngle measured
		// around z from +y toward +x. For example, r 6, zAngle π/2 and mAngle 0 put the eye at (0,
		// 6, 0). Up is +z, so the polar angle must stay away from 0 and π.
		Matrix.setLookAtM(mViewMatrix, 0, (float) (r * Math.sin(mAngle) * Math.sin(zAngle)), (float) (r * Math.cos(mAngle) * Math.sin(zAngle)), (float) (r * Math.cos(zAngle)), 0f, 0f, 0f, 0f, 0f, 1f);
		Matrix.setIdentityM(translate, 0);
		// The marker offset is Graph3dActivity's multipliers divided by 100 and only affects
		// coord3DMatrix.
		Matrix.translateM(translate, 0, Graph3dActivity.xMult / 100f, Graph3dActivity.yMult / 100f, Graph3dActivity.zMult / 100f);
		Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mViewMatrix, 0);
		Matrix.multiplyMM(coord3DMatrix,0,mMVPMatrix,0,translate,0);
		Matrix.invertM(inverseView, 0, mViewMatrix, 0);
		// Meshes draw first, then axes, the marker and the labels, all sharing one depth buffer.
		if (meshA != null) meshA.draw(mMVPMatrix, inverseView);
		if (meshB != null) meshB.draw(mMVPMatrix, inverseView);
		if (meshC != null) meshC.draw(mMVPMatrix, inverseView);
		if (meshD != null) meshD.draw(mMVPMatrix, inverseView);
		if (meshE != null) meshE.draw(mMVPMatrix, inverseView);
		axis.draw(mMVPMatrix);
		if (Main3DGraphActivity.show3DCoord) coord3D.draw(coord3DMatrix, translate);
		xzaxis.draw(mMVPMatrix);
		yaxis.draw(mMVPMatrix);
		x1text.draw(mMVPMatrix);
		x2text.draw(mMVPMatrix);
		y1text.draw(mMVPMatrix);
		y2text.draw(mMVPMatrix);
		z1text.draw(mMVPMatrix);
		z2text.draw(mMVPMatrix);

		}
}
