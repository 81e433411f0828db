/*
 * A one-time layout listener that finishes setting up DistributionActivity once its view tree has
 * been laid out. It unregisters itself, applies a regular font to the launch buttons and the
 * parameter boxes and a medium font to the distribution titles, and then writes each stored
 * parameter into its box. It reads the fields that onCreate restored from preferences, so it
 * depends on onCreate having bound the boxes and loaded the values before the first layout.
 */
package zaltara.graphiccalculator;

import android.graphics.Typeface;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

public class DistributionActivitySetUp implements ViewTreeObserver.OnGlobalLayoutListener
   {
   /**
    * The screen whose views and parameter fields this listener sets up.
    */
   DistributionActivity activity;

   public DistributionActivitySetUp(DistributionActivity activity)
      {
      this.activity = activity;
      }

   @Override
   public void onGlobalLayout()
      {
      // Both typefaces are created from asset files on each call. The regular face is used for
      // buttons and value boxes, and the medium face for titles.
      Typeface tfButton = Typeface.createFromAsset(activity.getAssets(), "Roboto-Regular.ttf");
      Typeface tfTitle = Typeface.createFromAsset(activity.getAssets(), "Roboto-Medium.ttf");

      // Removed before any other work, so that further layout passes, including those set off by
      // the setText calls below, do not run this setup again. It uses the same view's observer
      // that onCreate registered on.
      activity.findViewById(R.id.distributiontoplevel).getViewTreeObserver().removeOnGlobalLayoutListener(this);

      ((Button) activity.findViewById(R.id.normalButton)).setTypeface(tfButton);
      ((Button) activity.findViewById(R.id.binomButton)).setTypeface(tfButton);
      ((Button) activity.findViewById(R.id.poissonButton)).setTypeface(tfButton);
      ((Button) activity.findViewById(R.id.tButton)).setTypeface(tfButton);
      ((Button) activity.findViewById(R.id.FButton)).setTypeface(tfButton);
      ((Button) activity.findViewById(R.id.X2Button)).setTypeface(tfButton);
      ((Button) activity.findViewById(R.id.EButton)).setTypeface(tfButton);
      ((Button) activity.findViewById(R.id.geometricButton)).setTypeface(tfButton);
      ((Button) activity.findViewById(R.id.normalPDFButton)).setTypeface(tfButton);
      ((Button) activity.findViewById(R.id.binomPDFButton)).setTypeface(tfButton);
      ((Button) activity.findViewById(R.id.poissonPDFButton)).setTypeface(tfButton);
      ((Button) activity.findViewById(R.id.tPDFButton)).setTypeface(tfButton);
      ((Button) activity.findViewById(R.id.FPDFButton)).setTypeface(tfButton);
      ((Button) activity.findViewById(R.id.X2PDFButton)).setTypeface(tfButton);
      ((Button) activity.findViewById(R.id.EPDFButton)).setTypeface(tfButton);
      ((Button) activity.findViewById(R.id.geometricPDFButton)).setTypeface(tfButton);

      ((TextView) activity.findViewById(R.id.distnormal)).setTypeface(tfTitle);
      ((TextView) activity.findViewById(R.id.distpoisson)).setTypeface(tfTitle);
      ((TextView) activity.findViewById(R.id.distbinom)).setTypeface(tfTitle);
      ((TextView) activity.findViewById(R.id.diststudent)).setTypeface(tfTitle);
      ((TextView) activity.findViewById(R.id.distf)).setTypeface(tfTitle);
      ((TextView) activity.findViewById(R.id.distchi)).setTypeface(tfTitle);
      ((TextView) activity.findViewById(R.id.distexponential)).setTypeface(tfTitle);
      ((TextView) activity.findViewById(R.id.distgeometric)).setTypeface(tfTitle);

      // Value boxes use the button font, not the title font.
      activity.nMeanBox.setTypeface(tfButton);
      activity.nSDBox.setTypeface(tfButton);
      activity.bProbBox.setTypeface(tfButton);
      activity.bTrialsBox.setTypeface(tfButton);
      activity.pRateBox.setTypeface(tfButton);
      activity.tDFBox.setTypeface(tfButton);
      activity.fDF1Box.setTypeface(tfButton);
      activity.fDF2Box.setTypeface(tfButton);
      activity.xDFBox.setTypeface(tfButton);
      activity.eRateBox.setTypeface(tfButton);
      activity.gProbBox.setTypeface(tfButton);

      // Each value goes through Double.toString, doubleResult and setAnswerSpacer, the same
      // formatting chain that onDialogResult applies. A restored value and a just-entered value
      // therefore appear in the same form; for example, the default mean 0.0 is formatted from the
      // string "0.0".
      activity.nMeanBox.setText(CalculatorActivity.setAnswerSpacer(
         CalculatorActivity.doubleResult(Double.toString(activity.nMean))));
      activity.nSDBox.setText(CalculatorActivity.setAnswerSpacer(
         CalculatorActivity.doubleResult(Double.toString(activity.nSD))));
      activity.bProbBox.setText(CalculatorActivity.setAnswerSpacer(
         CalculatorActivity.doubleResult(Double.toString(activity.bProb))));
      activity.bTrialsBox.setText(CalculatorActivity.setAnswerSpacer(
         CalculatorActivity.doubleResult(Double.toString(activity.bTrials))));
      activity.pRateBox.setText(CalculatorActivity.setAnswerSpacer(
         CalculatorActivity.doubleResult(Double.toString(activity.pRate))));
      activity.tDFBox.setText(CalculatorActivity.setAnswerSpacer(
         CalculatorActivity.doubleResult(Double.toString(activity.tDF))));
      activity.fDF1Box.setText(CalculatorActivity.setAnswerSpacer(
         CalculatorActivity.doubleResult(Double.toString(activity.fDF1))));
      activity.fDF2Box.setText(CalculatorActivity.setAnswerSpacer(
         CalculatorActivity.doubleResult(Double.toString(activity.fDF2))));
      activity.xDFBox.setText(CalculatorActivity.setAnswerSpacer(
         CalculatorActivity.doubleResult(Double.toString(activity.xDF))));
      activity.eRateBox.setText(CalculatorActivity.setAnswerSpacer(
         CalculatorActivity.doubleResult(Double.toString(activity.eRate))));
      activity.gProbBox.setText(CalculatorActivity.setAnswerSpacer(
         CalculatorActivity.doubleResult(Double.toString(activity.gProb))));
      }                                                 // end onGlobalLayout
    }
