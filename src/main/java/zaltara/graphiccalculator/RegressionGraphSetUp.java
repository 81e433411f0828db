/*
 * Runs once after the regression graph screen's first layout pass. It wires long-click handlers on
 * the x cursor views, sets the coordinate box backgrounds (the x box and its label in yellow), and
 * then asks the activity to build the graph.
 */
package zaltara.graphiccalculator;

import android.view.ViewTreeObserver;

public class RegressionGraphSetUp implements ViewTreeObserver.OnGlobalLayoutListener {

    RegressionGraphActivity activity;

    public RegressionGraphSetUp(RegressionGraphActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {

        // The listener removes itself first, so later layout passes do not repeat the setup or
        // call setGraph again.
        activity.findViewById(R.id.regressiongraphtoplevel).getViewTreeObserver().removeOnGlobalLayoutListener(this);

        //Set boxes, background and graph size
        activity.findViewById(R.id.regcursorx).setOnLongClickListener(activity);
        activity.findViewById(R.id.regcursxtext).setOnLongClickListener(activity);
        activity.coordboxx.setBackgroundColor(0xffffff00);
        activity.coordboxy.setBackgroundColor(0xffffffff);
        activity.intext.setBackgroundColor(0xffffffff);
        activity.findViewById(R.id.regcursxtext).setBackgroundColor(0xffffff00);
        activity.findViewById(R.id.regcursytext).setBackgroundColor(0xffffffff);

        activity.setGraph(1001);

    }
}
