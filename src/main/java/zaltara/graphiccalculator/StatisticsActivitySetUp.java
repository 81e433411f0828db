/*
 * After the first layout pass, gives the table column its font and records measured heights the
 * activity needs, unregistering itself so it runs only once.
 */
package zaltara.graphiccalculator;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewTreeObserver;

/*
 * Class to set up StatisticsActivity. Assign font and measured heights.
 */
public class StatisticsActivitySetUp implements ViewTreeObserver.OnGlobalLayoutListener {

    StatisticsActivity activity;

    public StatisticsActivitySetUp(StatisticsActivity a) {
        activity = a;
    }

    @Override
    public void onGlobalLayout() {
        Typeface myFont = Typeface.createFromAsset(activity.getAssets(), "Roboto-Regular.ttf");

        View view = activity.findViewById(R.id.statisticstoplevel);
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        activity.tableColumn.setFont(myFont);
        // TableColumn.onMeasure uses minHeight as a floor, so the column is at least as tall as
        // the visible scroll area.
        activity.tableColumn.minHeight = activity.scroller.getHeight();
        activity.adBanHeight = activity.findViewById(R.id.adHolder).getHeight();

    }
}
