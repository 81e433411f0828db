/*
 * Finishes IntegralGraphActivity's setup once its views have been laid out. It first unregisters
 * itself so it runs only once. It then connects the activity's long-click and touch listeners to
 * the lower-limit and upper-limit box and text views, sets their starting background colours, and
 * draws the graph.
 */
package zaltara.graphiccalculator;

import android.graphics.Color;
import android.view.ViewTreeObserver;

public class IntegralGraphSetUp implements ViewTreeObserver.OnGlobalLayoutListener
{
	IntegralGraphActivity activity;

	public IntegralGraphSetUp(IntegralGraphActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout()
	{
		// Global layout fires on every layout pass, and setGraph can trigger more, so the listener
		// is removed first.
		activity.findViewById(R.id.integralgraphtoplevel).getViewTreeObserver().removeOnGlobalLayoutListener(this);

		activity.lowerLimitBox.setOnLongClickListener(activity);
		activity.upperLimitBox.setOnLongClickListener(activity);
		activity.findViewById(R.id.lowerlimittext).setOnLongClickListener(activity);
		activity.findViewById(R.id.upperlimittext).setOnLongClickListener(activity);
		activity.lowerLimitBox.setOnTouchListener(activity.limitListener);
		activity.upperLimitBox.setOnTouchListener(activity.limitListener);
		activity.findViewById(R.id.lowerlimittext).setOnTouchListener(activity.limitListener);
		activity.findViewById(R.id.upperlimittext).setOnTouchListener(activity.limitListener);
		// The lower-limit pair starts yellow, while the upper-limit and result views start white.
		activity.lowerLimitBox.setBackgroundColor(Color.YELLOW);
		activity.upperLimitBox.setBackgroundColor(Color.WHITE);
		activity.findViewById(R.id.lowerlimittext).setBackgroundColor(Color.YELLOW);
		activity.findViewById(R.id.upperlimittext).setBackgroundColor(Color.WHITE);
		activity.integralBox.setBackgroundColor(Color.WHITE);
		activity.findViewById(R.id.integralresulttext).setBackgroundColor(Color.WHITE);

		// Drawing comes last, so the views already have sizes and the listeners and colours are in
		// place.
		activity.setGraph(1001);
	}
}
