/*
 * Runs once after the polar graph screen's first layout pass. It wires long-click handlers on the
 * theta cursor views and sets the coordinate box backgrounds. It then asks the activity to build
 * the graph, by which point the views have measured sizes.
 */
package zaltara.graphiccalculator;

import android.view.ViewTreeObserver;

public class PolarGraphSetUp implements ViewTreeObserver.OnGlobalLayoutListener {

    PolarGraphActivity activity;

    public PolarGraphSetUp(PolarGraphActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {

        // The listener unregisters itself first. Otherwise every later layout pass would repeat
        // this setup and call setGraph again.
        activity.findViewById(R.id.polargraphtoplevel).getViewTreeObserver().removeOnGlobalLayoutListener(this);

        //Set boxes, background and graph size
        activity.findViewById(R.id.cursortheta).setOnLongClickListener(activity);
        activity.findViewById(R.id.cursorthetatext).setOnLongClickListener(activity);
        activity.coordboxx.setBackgroundColor(0xffffffff);
        activity.coordboxy.setBackgroundColor(0xffffffff);
        activity.findViewById(R.id.cursorxtext).setBackgroundColor(0xffffffff);
        activity.findViewById(R.id.cursorytext).setBackgroundColor(0xffffffff);
        activity.coordboxr.setBackgroundColor(0xffffffff);
        // The theta box and its label get yellow (0xffffff00). The x, y and r boxes stay opaque
        // white.
        activity.coordboxtheta.setBackgroundColor(0xffffff00);
        activity.findViewById(R.id.cursorrtext).setBackgroundColor(0xffffffff);
        activity.findViewById(R.id.cursorthetatext).setBackgroundColor(0xffffff00);

        activity.setGraph(500);

    }
}
