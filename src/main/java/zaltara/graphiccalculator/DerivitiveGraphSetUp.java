package zaltara.graphiccalculator;

import android.graphics.Color;
import android.view.ViewTreeObserver;

/**
 * One-shot setup that runs once the derivative graph layout is measured.
 */
public class DerivitiveGraphSetUp implements ViewTreeObserver.OnGlobalLayoutListener {

    DerivitiveGraphActivity activity;

    public DerivitiveGraphSetUp(DerivitiveGraphActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {

        // Removed first because onGlobalLayout fires on every layout pass, and the changes below
        // cause more passes.
        activity.findViewById(R.id.derivitivegraphtoplevel).getViewTreeObserver().removeOnGlobalLayoutListener(this);

        // Put an onLongClick listener on the x value
        activity.xValueBox.setOnLongClickListener(activity);
        activity.findViewById(R.id.xvaluetext).setOnLongClickListener(activity);


        // color selections for (x,y) text boxes in graph
        activity.xValueBox.setBackgroundColor(Color.YELLOW);
        activity.yValueBox.setBackgroundColor(Color.WHITE);
        activity.findViewById(R.id.xvaluetext).setBackgroundColor(Color.YELLOW);
        activity.findViewById(R.id.yvaluetext).setBackgroundColor(Color.WHITE);

        // color selections for gradient box and text box
        activity.gradientResultBox.setBackgroundColor(Color.WHITE);
        activity.findViewById(R.id.gradientresulttext).setBackgroundColor(Color.WHITE);

        // Called last, after the listeners and colors are in place.
        activity.setGraph(1001);

    }


}
