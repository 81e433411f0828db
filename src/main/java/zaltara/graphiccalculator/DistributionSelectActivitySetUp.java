/*
 * Styles the distribution selection screen and fills its ten parameter boxes the first time its
 * view tree lays out. DistributionSelectActivity.onCreate registers it after loading the values,
 * and it reads the activity's box and value fields directly, so those must be set before the first
 * layout pass. It removes itself on its first call, so later layouts leave the boxes alone and
 * onDialogResult is then the only code that rewrites them.
 */
package zaltara.graphiccalculator;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

public class DistributionSelectActivitySetUp implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Screen being set up, whose fields this listener reads and writes.
     */
    DistributionSelectActivity activity;

    public DistributionSelectActivitySetUp(DistributionSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {

        // Set proportional font face
        Typeface robotoTypeFace = Typeface.createFromAsset(activity.getAssets(), "Roboto-Regular.ttf");
        Typeface robotoTypeFaceMedium = Typeface.createFromAsset(activity.getAssets(), "Roboto-Medium.ttf");

        // Remove listener (to allow this routine to run only once)
        final View distributionselectLayout = activity.findViewById(R.id.distributionselecttoplevel);
        // Removal goes through the same top-level view onCreate registered on; if it stayed
        // registered, every later layout pass would redo all of this work.
        ViewTreeObserver obs = distributionselectLayout.getViewTreeObserver();
        obs.removeOnGlobalLayoutListener(this);

        ((Button) activity.findViewById(R.id.normal)).setTypeface(robotoTypeFace);
        ((Button) activity.findViewById(R.id.binomial)).setTypeface(robotoTypeFace);
        ((Button) activity.findViewById(R.id.poisson)).setTypeface(robotoTypeFace);
        ((Button) activity.findViewById(R.id.exponential)).setTypeface(robotoTypeFace);
        ((Button) activity.findViewById(R.id.uniform)).setTypeface(robotoTypeFace);
        ((Button) activity.findViewById(R.id.uniformint)).setTypeface(robotoTypeFace);

        ((TextView) activity.findViewById(R.id.pdistnormal)).setTypeface(robotoTypeFaceMedium);
        ((TextView) activity.findViewById(R.id.pdistpoisson)).setTypeface(robotoTypeFaceMedium);
        ((TextView) activity.findViewById(R.id.pdistbinom)).setTypeface(robotoTypeFaceMedium);
        ((TextView) activity.findViewById(R.id.pdistexponential)).setTypeface(robotoTypeFaceMedium);
        ((TextView) activity.findViewById(R.id.pdistuniform)).setTypeface(robotoTypeFaceMedium);
        ((TextView) activity.findViewById(R.id.pdistuniformint)).setTypeface(robotoTypeFaceMedium);

        // These boxes were found in the activity's onCreate before this listener was registered,
        // so they are set by now.
        activity.dnMeanBox.setTypeface(robotoTypeFace);
        activity.dnSDBox.setTypeface(robotoTypeFace);
        activity.dbProbBox.setTypeface(robotoTypeFace);
        activity.dbTrialsBox.setTypeface(robotoTypeFace);
        activity.dpRateBox.setTypeface(robotoTypeFace);
        activity.deRateBox.setTypeface(robotoTypeFace);
        activity.duLowerBox.setTypeface(robotoTypeFace);
        activity.duUpperBox.setTypeface(robotoTypeFace);
        activity.duintLowerBox.setTypeface(robotoTypeFace);
        activity.duintUpperBox.setTypeface(robotoTypeFace);

        // Each value goes through Double.toString first, so the default trial count 10 becomes
        // "10.0" before doubleResult and setAnswerSpacer format it for the box.
        String result = CalculatorActivity.doubleResult(Double.toString(activity.dnMean));
        activity.dnMeanBox.setText(CalculatorActivity.setAnswerSpacer(result));
        result = CalculatorActivity.doubleResult(Double.toString(activity.dnSD));
        activity.dnSDBox.setText(CalculatorActivity.setAnswerSpacer(result));
        result = CalculatorActivity.doubleResult(Double.toString(activity.dbProb));
        activity.dbProbBox.setText(CalculatorActivity.setAnswerSpacer(result));
        result = CalculatorActivity.doubleResult(Double.toString(activity.dbTrials));
        activity.dbTrialsBox.setText(CalculatorActivity.setAnswerSpacer(result));
        result = CalculatorActivity.doubleResult(Double.toString(activity.dpRate));
        activity.dpRateBox.setText(CalculatorActivity.setAnswerSpacer(result));
        result = CalculatorActivity.doubleResult(Double.toString(activity.deRate));
        activity.deRateBox.setText(CalculatorActivity.setAnswerSpacer(result));
        result = CalculatorActivity.doubleResult(Double.toString(activity.duLower));
        activity.duLowerBox.setText(CalculatorActivity.setAnswerSpacer(result));
        result = CalculatorActivity.doubleResult(Double.toString(activity.duUpper));
        activity.duUpperBox.setText(CalculatorActivity.setAnswerSpacer(result));
        result = CalculatorActivity.doubleResult(Double.toString(activity.duintLower));
        activity.duintLowerBox.setText(CalculatorActivity.setAnswerSpacer(result));
        result = CalculatorActivity.doubleResult(Double.toString(activity.duintUpper));
        activity.duintUpperBox.setText(CalculatorActivity.setAnswerSpacer(result));

    }

}
