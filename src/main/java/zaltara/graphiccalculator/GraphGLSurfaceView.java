/*
 * Turns touch gestures into camera changes on GraphGLRenderer. Drags turn the camera, flings keep
 * it turning with decaying speed through a Runnable posted on a Handler, and pinches change the
 * camera distance. Rendering happens only on demand, so every change calls requestRender.
 */
package zaltara.graphiccalculator;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class GraphGLSurfaceView extends GLSurfaceView {

	/**
	 * Radians of turn per pixel per unit of camera distance, before dividing by screen density.
	 */
	private final float TOUCH_SCALE_FACTOR   = .0008f;
	private final float TOUCH_SCALE_FACTOR_Z = .0008f;

	private final GraphGLRenderer mRenderer;
	Graph3dActivity activity;
	ScaleGestureDetector scaler;
	GestureDetector spinner;
	Flinger flinger;
	Handler handler;
	/**
	 * Fling state shared by onFling and Flinger: speeds in pixels per second, directions of ±1,
	 * and timer as the uptime of the last step.
	 */
	float speedx, speedy, directionx, directiony;
	long timer;
	boolean isFling;
	long animRate = 1;
	
	public GraphGLSurfaceView(Graph3dActivity context){
		super(context);
		flinger = new Flinger();
		handler = new Handler();
		isFling = false;
		activity = context;
		scaler = new ScaleGestureDetector(context, new Scaler());
		spinner = new GestureDetector(context, new Spinner());
		// Create an OpenGL ES 2.0 context.
		setEGLContextClientVersion(2);
		// Set the Renderer for drawing on the GLSurfaceView
		mRenderer = new GraphGLRenderer(context);
		setRenderer(mRenderer);
		// Render the view only when there is a change in the drawing data
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		// Removes any pending fling step so the camera stops turning while paused.
		handler.removeCallbacks(flinger);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// A new touch stops any running fling. Both detectors then get every event, and returning
		// true keeps the gesture.
		if(e.getAction() == MotionEvent.ACTION_DOWN) handler.removeCallbacks(flinger);
		scaler.onTouchEvent(e);
		spinner.onTouchEvent(e);
		return true;
	}
	
	public class Flinger implements Runnable {
		@Override
		public void run(){
			// Each step scales by elapsed milliseconds. Speed drops by 2 per ms horizontally and 3
			// per ms vertically, floored at 0; for example, speedx 1000 over 16 ms becomes 968 and
			// gives dxf ≈ 15.5 px.
			float time = SystemClock.uptimeMillis() - timer;
			timer = SystemClock.uptimeMillis();
			speedx -= 2*time;
			speedy -= 3*time;
			if (speedx<0) speedx = 0;
			if (speedy<0) speedy = 0;
			float dxf = speedx*directionx*time/1000;
			float dyf = speedy*directiony*time/1000;
			mRenderer.setAngle(mRenderer.getAngle() + (dxf * TOUCH_SCALE_FACTOR * mRenderer.r) / MainActivity.density);
			float temp = mRenderer.getzAngle() - (dyf * TOUCH_SCALE_FACTOR_Z * mRenderer.r) / MainActivity.density;
			// Keeping the polar angle strictly between 0 and π stops the eye reaching the z axis,
			// which is also the camera's up direction.
			if (temp > 2.82743339f) temp = 2.82743339f;
			if (temp < .314159265f) temp = .314159265f;
			mRenderer.setzAngle(temp);
			requestRender();
			// Reposts itself until both speeds reach zero.
			if (speedx!=0 || speedy!=0) handler.postDelayed(flinger, animRate);
		} 
	}

	class Spinner extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// The scroll distances are previous position minus current, so their signs are the
			// reverse of the fling's; both gestures therefore turn the camera the same way.
			mRenderer.setAngle(mRenderer.getAngle() - (distanceX*TOUCH_SCALE_FACTOR*mRenderer.r)/ MainActivity.density);
			float temp = mRenderer.getzAngle() + (distanceY*TOUCH_SCALE_FACTOR_Z*mRenderer.r)/ MainActivity.density;
			if (temp > 2.82743339f) temp = 2.82743339f;
			if (temp < .314159265f) temp = .314159265f;
			mRenderer.setzAngle(temp);
			requestRender();
			return true;
		}
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY){
			isFling = true; if (velocityX<0) directionx = -1; else directionx = 1; if (velocityY<0) directiony = -1; else directiony = 1;
			// The fling starts at half the reported velocity.
			speedx = Math.abs(velocityX)*.5f;
			speedy = Math.abs(velocityY)*.5f;
			timer = SystemClock.uptimeMillis();
			handler.postDelayed(flinger, animRate);
			return true;
		}
	}

	class Scaler implements ScaleGestureDetector.OnScaleGestureListener {
		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {}
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {return true;}
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Dividing by the scale factor moves the camera closer when the fingers spread; for
			// example, r 6 with factor 1.2 gives 5. The result is clamped to 3.733–15.
			mRenderer.r = Math.min(Math.max(mRenderer.r * (1f/detector.getScaleFactor()), 3.733f), 15.0f);
			requestRender();
			return true;
		}
	}  
	
}
