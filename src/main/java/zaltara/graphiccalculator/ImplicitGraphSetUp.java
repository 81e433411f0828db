package zaltara.graphiccalculator;

import android.os.SystemClock;
import android.view.ViewTreeObserver;

public class ImplicitGraphSetUp implements ViewTreeObserver.OnGlobalLayoutListener
{
	ImplicitGraphActivity activity;

	public ImplicitGraphSetUp(ImplicitGraphActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * This is called after layout on first creating the activity.
	 * The graph is drawn once and the time to do this measured.
	 * From this the number of points is calculated, limited to a range
	 * of 5 to 400, and the resolution is raised to at least that value.
	 */
	@Override
	public void onGlobalLayout()
	{
		// The listener is removed first, so layouts caused by drawing the graph do not run this
		// again.
		activity.findViewById(R.id.impgraphtoplevel).getViewTreeObserver().removeOnGlobalLayoutListener(this);
		final long start = SystemClock.uptimeMillis();
		activity.setGraph(50);
		final long end = SystemClock.uptimeMillis();
		// A 50 ms draw gives sqrt(1600) = 40 points. A 0 ms draw divides to Infinity, which casts
		// to Integer.MAX_VALUE and is then capped at 400.
		int pointCount = Math.min(Math.max((int) Math.sqrt(80000. / (end - start)), 5), 400);
		activity.points = pointCount;

		if (activity.points > activity.resolution)
			activity.resolution = activity.points;

		activity.setThread();
	}
}
