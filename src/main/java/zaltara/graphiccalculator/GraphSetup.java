/*
 * Performs the graph screen's one-time setup after its first layout: wires long-clicks on the x
 * cursor views, marks the x fields yellow and the y fields white, and draws the first graph.
 */
package zaltara.graphiccalculator;

import android.view.ViewTreeObserver;

public class GraphSetup implements ViewTreeObserver.OnGlobalLayoutListener {
	
	GraphActivity activity;
	
	public GraphSetup(GraphActivity context) {
		this.activity = context;
	}

	@Override
	public void onGlobalLayout() {
		// Removing the listener first keeps later layout passes from repeating the setup.
		activity.findViewById(R.id.graphtoplevel).getViewTreeObserver().removeOnGlobalLayoutListener(this);
		activity.findViewById(R.id.cursorx).setOnLongClickListener(activity);
		activity.findViewById(R.id.cursorxtext).setOnLongClickListener(activity);
		activity.coordboxx.setBackgroundColor(0xFFFFFF00);
		activity.coordboxy.setBackgroundColor(0xFFFFFFFF);
		activity.findViewById(R.id.cursorxtext).setBackgroundColor(0xFFFFFF00);
		activity.findViewById(R.id.cursorytext).setBackgroundColor(0xFFFFFFFF);
		activity.setGraph(1001);
	}

}
