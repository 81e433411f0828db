/*
 * Applies fonts and icon characters to the statistics fragment's views once, after the first
 * layout pass, and then refreshes the fragment's statistics and distribution box. It is registered
 * as a global layout listener on the fragment's root view, and it unregisters itself first so
 * later layout passes do not repeat the work. Widgets that are not fragment fields are looked up
 * in the stored view, while the fragment's own widget fields and its two update methods are
 * reached through the stored fragment reference.
 */
package zaltara.graphiccalculator;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

/*
 * Set up StatisticsActivity Fragment. Set fonts and icon texts.
 */
public class StatisticsActivityFragmentSetUp implements ViewTreeObserver.OnGlobalLayoutListener{
    StatisticsActivityFragment fragment;
    StatisticsActivity activity;
    View view;

    /**
     * The fragment must already be attached when this is built, because its host activity is read
     * here and cast to StatisticsActivity. That activity supplies the asset manager used for the
     * fonts.
     */
    public StatisticsActivityFragmentSetUp(StatisticsActivityFragment f, View v) {
        fragment = f;
        activity = (StatisticsActivity) fragment.getActivity();
        view = v;
    }

    @Override
    public void onGlobalLayout() {

        // Unregistering before anything else keeps this callback to a single run, even if the text
        // changes below cause further layout passes.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        
        // Medium weight goes to section titles, and regular weight goes to labels, values and
        // input boxes.
        Typeface myFont = Typeface.createFromAsset(activity.getAssets(), "Roboto-Regular.ttf");
        Typeface myFont2 = Typeface.createFromAsset(activity.getAssets(), "Roboto-Medium.ttf");

        ((TextView) view.findViewById(R.id.statsummary)).setTypeface(myFont2);
        ((TextView) view.findViewById(R.id.onevar)).setTypeface(myFont2);
        ((TextView) view.findViewById(R.id.freqtab)).setTypeface(myFont2);
        ((TextView) view.findViewById(R.id.twovar)).setTypeface(myFont2);
        ((TextView) view.findViewById(R.id.regression)).setTypeface(myFont2);
        ((TextView) view.findViewById(R.id.confinttitle)).setTypeface(myFont2);
        ((TextView) view.findViewById(R.id.confleveltext)).setTypeface(myFont);
        ((TextView) view.findViewById(R.id.conflevel)).setTypeface(myFont);
        ((TextView) view.findViewById(R.id.lowerxvalue)).setTypeface(myFont);
        ((TextView) view.findViewById(R.id.loweryvalue)).setTypeface(myFont);
        ((TextView) view.findViewById(R.id.upperxvalue)).setTypeface(myFont);
        ((TextView) view.findViewById(R.id.upperyvalue)).setTypeface(myFont);
        ((TextView) view.findViewById(R.id.chi2testtitle)).setTypeface(myFont2);
        ((TextView) view.findViewById(R.id.goodoffittitle)).setTypeface(myFont);
        ((TextView) view.findViewById(R.id.independencetitle)).setTypeface(myFont);
        ((TextView) view.findViewById(R.id.independencetext)).setTypeface(myFont);
        ((TextView) view.findViewById(R.id.goodoffittext)).setTypeface(myFont);
        ((TextView) view.findViewById(R.id.saveloadtitle)).setTypeface(myFont2);
        ((TextView) view.findViewById(R.id.populatetabletitle)).setTypeface(myFont2);
        ((TextView) view.findViewById(R.id.dataX)).setTypeface(myFont);
        ((TextView) view.findViewById(R.id.dataY)).setTypeface(myFont);
        ((TextView) view.findViewById(R.id.dataX)).setText("\uE8E7");
        ((TextView) view.findViewById(R.id.dataY)).setText("\uE900");
        ((TextView) view.findViewById(R.id.populationX)).setTypeface(myFont);
        ((TextView) view.findViewById(R.id.populationY)).setTypeface(myFont);
        ((TextView) view.findViewById(R.id.populationX)).setText("\uE8E7");
        ((TextView) view.findViewById(R.id.populationY)).setText("\uE900");
        // The same regular font is applied to the fragment's own view fields, which are held on
        // the fragment rather than looked up here.
        fragment.distributionBox.setTypeface(myFont);
        fragment.goodnesBox.setTypeface(myFont);
        fragment.independenceBox.setTypeface(myFont);
        fragment.lowerXValue.setTypeface(myFont);
        fragment.lowerYValue.setTypeface(myFont);
        fragment.upperXValue.setTypeface(myFont);
        fragment.upperYValue.setTypeface(myFont);
        fragment.oneVar.setTypeface(myFont);
        fragment.tableVar.setTypeface(myFont);
        fragment.twoVar.setTypeface(myFont);

        // Update statistics and distribution box.
        fragment.setStatistics();
        // The statistics and distribution box are refreshed only after every font is in place, and
        // only once for each registration of this listener.
        fragment.setDistributionBox();
    }
}
