/*
 * Finishes setting up the discrete distribution screen once its layout has been measured. It
 * removes itself after the first layout pass, attaches long-click and touch listeners to the limit
 * boxes, sets their colours, and then asks the activity to draw the graph. The activity's pdfFlag
 * chooses between two modes. When false, both limit boxes get touch listeners and both get
 * long-click listeners. When true, only the lower box gets a long-click listener, the upper label
 * reads pmf, and the probability square is emptied.
 */
package zaltara.graphiccalculator;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DiscreteDistributionSetUp implements ViewTreeObserver.OnGlobalLayoutListener {

    DiscreteDistributionActivity activity;

    public DiscreteDistributionSetUp(DiscreteDistributionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {

        // Removing the listener first makes this setup run only once, since onGlobalLayout
        // otherwise fires on every layout pass.
        activity.findViewById(R.id.discdisttoplevel).getViewTreeObserver().removeOnGlobalLayoutListener(this);

        // Font
        Typeface RobotoRegular = Typeface.createFromAsset(activity.getAssets(), "Roboto-Regular.ttf");

        // Touch listeners on both limits, and the long-click listener on the upper limit, are
        // added only when pdfFlag is false. The lower box gets its long-click listener in both
        // modes, below.
        if (!activity.pdfFlag) {
            // Put an onLongClick listener on upper values
            activity.upperValueBox.setOnLongClickListener(activity);
            activity.findViewById(R.id.discuppervaluetext).setOnLongClickListener(activity);
            activity.upperValueBox.setOnTouchListener(activity.limitListener);
            activity.findViewById(R.id.discuppervaluetext).setOnTouchListener(activity.limitListener);

            activity.lowerValueBox.setOnTouchListener(activity.limitListener);
            activity.findViewById(R.id.disclowervaluetext).setOnTouchListener(activity.limitListener);

        }
        // Put an onLongClick listener on lower values
        activity.lowerValueBox.setOnLongClickListener(activity);
        activity.findViewById(R.id.disclowervaluetext).setOnLongClickListener(activity);


        // color selections for lower limit text box in graph
        activity.lowerValueBox.setBackgroundColor(Color.YELLOW);
        activity.upperValueBox.setBackgroundColor(Color.WHITE);
        activity.findViewById(R.id.disclowervaluetext).setBackgroundColor(Color.YELLOW);
        activity.findViewById(R.id.discuppervaluetext).setBackgroundColor(Color.WHITE);

        // color selections for probability box and text box
        activity.probabilityBox.setBackgroundColor(Color.WHITE);
        activity.findViewById(R.id.discdistributionresulttext).setBackgroundColor(Color.WHITE);


        // This overrides the label and font set above for the pmf mode, and empties the probSquare
        // container of its child views.
        if (activity.pdfFlag) {
            // In pmf mode the lower limit text box gets the regular font
            ((TextView) activity.findViewById(R.id.disclowervaluetext)).setTypeface(RobotoRegular);
            // clear the probability square
            ((LinearLayout) activity.findViewById(R.id.probDiscSquare)).removeAllViews();
            ((TextView) activity.findViewById(R.id.discuppervaluetext)).setText("pmf");
            ((TextView) activity.findViewById(R.id.disclowervaluetext)).setText("\uE8E7");
        }

        // setGraph runs after every view here has been configured. Because of the listener removal
        // above, it is reached only once from this setup.
        activity.setGraph(1001);

    }


}
