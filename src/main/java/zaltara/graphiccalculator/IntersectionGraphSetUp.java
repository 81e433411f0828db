package zaltara.graphiccalculator;

import android.graphics.Color;
import android.view.ViewTreeObserver;

/**
 * Finishes the intersection graph screen's setup once its first layout pass completes. It removes
 * itself so it runs once, then wires long-click and touch handlers on both bound boxes and their
 * labels. It colours the lower pair yellow and the upper pair and result fields white, then calls
 * the activity's setGraph(1001). The activity owns every view and handler used here; this class
 * only holds a reference to it.
 */
public class IntersectionGraphSetUp implements ViewTreeObserver.OnGlobalLayoutListener{

    IntersectionGraphActivity activity;

    public IntersectionGraphSetUp(IntersectionGraphActivity activity){
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout(){

        // Removing the listener first stops later layout passes from rewiring handlers and
        // redrawing the graph each time.
        activity.findViewById(R.id.intersectiongraphtoplevel).getViewTreeObserver().removeOnGlobalLayoutListener(this);

        // The activity is the long-click handler and its boundListener the touch handler, so boxes
        // and labels route events to the same code.
        activity.lowerBoundBox.setOnLongClickListener(activity);
        activity.upperBoundBox.setOnLongClickListener(activity);
        activity.findViewById(R.id.lowerboundtext).setOnLongClickListener(activity);
        activity.findViewById(R.id.upperboundtext).setOnLongClickListener(activity);

        activity.lowerBoundBox.setOnTouchListener(activity.boundListener);
        activity.upperBoundBox.setOnTouchListener(activity.boundListener);
        activity.findViewById(R.id.lowerboundtext).setOnTouchListener(activity.boundListener);
        activity.findViewById(R.id.upperboundtext).setOnTouchListener(activity.boundListener);

        // Box and label of each bound get the same colour, so the pair reads as one control.
        activity.lowerBoundBox.setBackgroundColor(Color.YELLOW);
        activity.upperBoundBox.setBackgroundColor(Color.WHITE);
        activity.findViewById(R.id.lowerboundtext).setBackgroundColor(Color.YELLOW);
        activity.findViewById(R.id.upperboundtext).setBackgroundColor(Color.WHITE);

        //Change color of the results screen:
        activity.intersectionxBox.setBackgroundColor(Color.WHITE);
        activity.intersectionyBox.setBackgroundColor(Color.WHITE);
        activity.findViewById(R.id.intersectionxresultext).setBackgroundColor(Color.WHITE);
        activity.findViewById(R.id.intersectionyresulttext).setBackgroundColor(Color.WHITE);
        activity.findViewById(R.id.intersectionresulttext).setBackgroundColor(Color.WHITE);

        //Now do first graph set-up, once the layout is completed:
        activity.setGraph(1001);


    }

}
