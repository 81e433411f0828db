/*
 * Finishes setting up a ContinuousDistributionActivity once its layout is done. Registered as a
 * global layout listener, it unregisters itself on its first callback, so the setup runs only
 * once. It attaches the activity's long-click handler and limitListener touch handler, colours the
 * lower-value views yellow and the others white, and in pdfFlag mode empties probContSquare and
 * relabels the value texts. It ends by calling activity.setGraph(1001).
 */
package zaltara.graphiccalculator;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ContinuousDistributionSetUp implements ViewTreeObserver.OnGlobalLayoutListener { 
	ContinuousDistributionActivity activity;

	public ContinuousDistributionSetUp(ContinuousDistributionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		// The listener is removed before any work, so later layout passes do not repeat this
		// setup.
		activity.findViewById(R.id.contindisttoplevel).getViewTreeObserver(
			).removeOnGlobalLayoutListener(this);

		// Set up fonts and listeners for text boxes
		final Typeface type = Typeface.createFromAsset(activity.getAssets(),
			"Roboto-Regular.ttf");
		// Only outside pdf mode do the upper-value, probability and result views get handlers,
		// while the lower-value views get long-click in both modes.
		if(!activity.pdfFlag) {
			activity.upperValueBox.setOnLongClickListener(activity);
			activity.findViewById(R.id.uppervaluetext).setOnLongClickListener(
				activity);
			activity.upperValueBox.setOnTouchListener(activity.limitListener);
			activity.findViewById(R.id.uppervaluetext).setOnTouchListener(
				activity.limitListener);
			activity.lowerValueBox.setOnTouchListener(activity.limitListener);
			activity.findViewById(R.id.lowervaluetext).setOnTouchListener(
				activity.limitListener);
			activity.probabilityBox.setOnTouchListener(activity.limitListener);
			activity.probabilityBox.setOnLongClickListener(activity);
			activity.findViewById(R.id.distributionresulttext).setOnTouchListener(
				activity.limitListener);
			activity.findViewById(R.id.distributionresulttext).setOnLongClickListener(
				activity);
		}
		activity.findViewById(R.id.lowervaluetext).setOnLongClickListener(activity);
		activity.lowerValueBox.setOnLongClickListener(activity);
		
		// Set up colours
		activity.lowerValueBox.setBackgroundColor(Color.YELLOW);
		activity.upperValueBox.setBackgroundColor(Color.WHITE);
		activity.findViewById(R.id.lowervaluetext).setBackgroundColor(Color.YELLOW);
		activity.findViewById(R.id.uppervaluetext).setBackgroundColor(Color.WHITE);
		activity.probabilityBox.setBackgroundColor(Color.WHITE);
		activity.findViewById(R.id.distributionresulttext).setBackgroundColor(
			Color.WHITE);
	
		// In pdf mode, probContSquare is emptied, the upper label reads "pdf", and only the lower
		// label is given the loaded typeface.
		if(activity.pdfFlag) {
			// Only show lower limit of range
			((TextView) activity.findViewById(R.id.lowervaluetext)).setTypeface(type);
			((LinearLayout) activity.findViewById(R.id.probContSquare)
				).removeAllViews();
			((TextView) activity.findViewById(R.id.uppervaluetext)).setText("pdf");
			((TextView) activity.findViewById(R.id.lowervaluetext)).setText("\ue8e7");
		}
	
		// Set up the graph
		activity.setGraph(1001);
	} 
}
