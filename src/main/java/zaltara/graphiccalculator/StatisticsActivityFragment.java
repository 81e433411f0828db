/*
 * Computes and shows summary statistics for two numeric lists held on the hosting
 * StatisticsActivity. Each compute method reads the activity's arrays, runs them through
 * Functions, stores every result back on an activity field, then formats the numbers into a
 * TextView with the chain Double.toString, doubleResult, setAnswerSpacer. setStatistics drives a
 * full refresh in a fixed order: list 1, list 2 or the frequency table, paired measures,
 * confidence level, confidence intervals, then the goodness-of-fit and independence tests. The
 * interval step reads n and ny, which the list 1 and list 2 steps set earlier in the same pass.
 * Nested listeners open a number pad dialog or the distribution picker, whose result comes back
 * through onActivityResult.
 */
package zaltara.graphiccalculator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * The fragment is its own click listener, used only for the one-variable and frequency-table
 * switch; the other three buttons get the inner listener classes below.
 */
public class StatisticsActivityFragment extends Fragment implements View.OnClickListener
{
    /**
     * Assigned in onCreateView from getActivity(); every compute method reads and writes this
     * object's fields, so none of them may run before that assignment.
     */
    StatisticsActivity activity;

    //text boxes
    TextView oneVar;

    /**
     * Shows either the list 2 statistics or the frequency-table statistics, depending on
     * tableShowFlag; setOneVarY and setFreqTable both write here, so whichever runs last decides
     * the text.
     */
    TextView tableVar;
    TextView twoVar;
    /**
     * These four boxes hold the lower and upper confidence bounds for list 1 and list 2, filled by
     * setConfidenceIntervals.
     */
    TextView lowerXValue;
    TextView upperXValue;
    TextView lowerYValue;
    TextView upperYValue;

    /**
     * Result boxes for the goodness-of-fit test, the independence test, the chosen distribution
     * and the quantity value.
     */
    TextView goodnesBox;
    TextView independenceBox;
    TextView distributionBox;
    TextView quantityBox;

    TextView confidenceBox;

    TextView tableVarText;
    /**
     * Starts false, so list 2 is first shown as one-variable data; onClick flips it and
     * onCreateView reads it to choose the heading text.
     */
    boolean tableShowFlag=false;

    /**
     * Written as CONFIDENCEINTERVAL or QUANTITY just before the shared number pad is shown, so the
     * field records which of the two values the open pad is for.
     */
    int listenerCode;
    final static int CONFIDENCEINTERVAL=0;
    final static int QUANTITY=1;

    ScrollView scroller;
    LinearLayout scrollerChild;

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay
     * even though it does nothing.
     */
    public StatisticsActivityFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View rootview=inflater.inflate(R.layout.fragment_statistics_activity, container, false);

        //bind the views to objects
        oneVar=(TextView)rootview.findViewById(R.id.onevarstat);
        tableVar=(TextView)rootview.findViewById(R.id.tablevarstat);
        twoVar=(TextView)rootview.findViewById(R.id.twovarstat);
        tableVarText=(TextView)rootview.findViewById(R.id.freqtab);
        // The heading matches tableShowFlag, so a recreated view shows the same mode as the flag
        // still held by this fragment.
        tableVarText.setText(tableShowFlag?R.string.frequencytable:R.string.onvariabley);
        confidenceBox=(TextView)rootview.findViewById(R.id.conflevel);
        scroller=(ScrollView)rootview.findViewById(R.id.statfragscroll);
        scrollerChild=(LinearLayout)rootview.findViewById(R.id.statfragcontain);

        // Each of these three buttons gets its own inner listener, because the fragment's own
        // onClick is reserved for the table switch.
        rootview.findViewById(R.id.conflevelselect).setOnClickListener(new ConfidenceChange());

        rootview.findViewById(R.id.quantitySelect).setOnClickListener(new QuantityChange());

        rootview.findViewById(R.id.distSelect).setOnClickListener(new DistributionChange());

        //bind the confidence interval boxes
        lowerXValue=(TextView)rootview.findViewById(R.id.lowerxvalue);
        upperXValue=(TextView)rootview.findViewById(R.id.upperxvalue);
        lowerYValue=(TextView)rootview.findViewById(R.id.loweryvalue);
        upperYValue=(TextView)rootview.findViewById(R.id.upperyvalue);

        goodnesBox=(TextView)rootview.findViewById(R.id.goodnessoffit);
        independenceBox=(TextView)rootview.findViewById(R.id.independence);
        distributionBox=(TextView)rootview.findViewById(R.id.distributionBox);
        quantityBox=(TextView)rootview.findViewById(R.id.quantityBox);

        // The cast needs the host to be a StatisticsActivity; any other host throws
        // ClassCastException here.
        activity=(StatisticsActivity)getActivity();
        // quantity is a double, so it goes through the same three-step formatting chain as every
        // other number on this screen.
        quantityBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(activity.quantity))));

        //set the listener and test for visibility
        rootview.findViewById(R.id.tablepress).setOnClickListener(this);

        // The global layout listener receives this fragment and the root view and runs after
        // layout passes, once the bound views exist.
        rootview.getViewTreeObserver().addOnGlobalLayoutListener(new StatisticsActivityFragmentSetUp(this,rootview));

        return rootview;
    }

    //sets up the displays
    public void setStatistics()
    {
        // List 1 must come first because it sets activity.n, which setConfidenceIntervals reads at
        // the end of this method.
        setOneVarX();

        //set OneVarY, then the table over it when shown; the Y statistics stay current either way
        setOneVarY();
        if(tableShowFlag)
        {
            setFreqTable();
        }

        //set two variable
        if(activity.values1.length>0&&activity.values2.length>0&&activity.values1.length==activity.values2.length)
        {
            // Paired measures need two non-empty lists of equal length; for example lists of 3 and
            // 2 values show numxydontmatch, two empty lists show nodata, and 0 against 4 values
            // also falls to the mismatch message.
            activity.r=Functions.r(activity.values1,activity.values2);
            activity.sumxy =Functions.sumxy(activity.values1,activity.values2);
            activity.cov=Functions.cov(activity.values1,activity.values2);
            twoVar.setText("r = "+CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(activity.r)))+"\n"+"\uE8E8 = "+CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(activity.sumxy)))+"\n"+"covariance = "+CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(activity.cov))));
        }
        else if(activity.values1.length==0&&activity.values2.length==0)
        {
            twoVar.setText(R.string.nodata);
        }
        else
        {
            twoVar.setText(activity.getString(R.string.numxydontmatch));
        }

        // confidenceLevel is shown as a plain number with a percent sign appended.
        confidenceBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(activity.confidenceLevel)))+"%");

        // Reads activity.n and activity.ny set by setOneVarX and setOneVarY above, which either
        // compute them from the lists or reset them to 0.
        setConfidenceIntervals();

        setGoodnessOfFit();

        setIndependence();
    }

    //sets up list 1 values
    public void setOneVarX()
    {
        // With an empty list 1, n is set to 0 so that no confidence interval is shown.
        if(activity.values1.length>0)
        {
            //one variable
            activity.mean=Functions.mean(activity.values1);
            activity.sum=Functions.sum(activity.values1);
            activity.sum2=Functions.sumSquared(activity.values1);
            activity.sigma=Functions.sigma(activity.values1);
            activity.s=Functions.s(activity.values1);
            activity.n=Functions.n(activity.values1);
            activity.min=Functions.min(activity.values1);
            activity.q1=Functions.Q1(activity.values1);
            activity.median=Functions.median(activity.values1);
            activity.q3=Functions.Q3(activity.values1);
            activity.max=Functions.max(activity.values1);
            // Each statistic becomes one "label = value" line using private-use glyph labels, and
            // the lines are joined with newlines in a fixed order.
            oneVar.setText("\uE8BF = "+CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(activity.mean)))
                    +"\n\uE8C0 = "+CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(activity.sum)))+"\n"+
                    "\uE8C1 = "+CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(activity.sum2)))+"\n"+
                    "\uE8C2 = "+CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(activity.sigma)))+"\n"+
                    "\uE8C3 = "+CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(activity.s)))+"\n"+
                    "n = "+CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(activity.n)))+"\n"+
                    "\uE8A8 = "+CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(activity.min)))+"\n"+
                    "\uE8FC = "+CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(activity.q1)))+"\n"+
                    "\uE8C4 = "+CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(activity.median)))+"\n"+
                    "\uE8FD = "+CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(activity.q3)))+"\n"+
                    "\uE8A9 = "+CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(activity.max))));
        }
        else
        {
            activity.n=0;
            oneVar.setText(getString(R.string.nodata));
        }
    }

    //sets up list 2 values
    public void setOneVarY()
    {
        // Writes into tableVar, the same box the frequency table uses, so calling this replaces
        // any table text.
        if(activity.values2.length>0)
        {
            //one variable
            activity.meany=Functions.mean(activity.values2);
            activity.sumy=Functions.sum(activity.values2);
            activity.sum2y=Functions.sumSquared(activity.values2);
            activity.sigmay=Functions.sigma(activity.values2);
            activity.sy=Functions.s(activity.values2);
            activity.ny=Functions.n(activity.values2);
            activity.miny=Functions.min(activity.values2);
            activity.q1y=Functions.Q1(activity.values2);
            activity.mediany=Functions.median(activity.values2);
            activity.q3y=Functions.Q3(activity.values2);
            activity.maxy=Functions.max(activity.values2);
            tableVar.setText("\uE8F5 = "+CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(activity.meany)))
                    +"\n\uE8F6 = "+CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(activity.sumy)))+"\n"+
                    "\uE8F7 = "+CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(activity.sum2y)))+"\n"+
                    "\uE8F8 = "+CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(activity.sigmay)))+"\n"+
                    "\uE8F9 = "+CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(activity.sy)))+"\n"+
                    "n = "+CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(activity.ny)))+"\n"+
                    "\uE8A8 = "+CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(activity.miny)))+"\n"+
                    "\uE8FC = "+CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(activity.q1y)))+"\n"+
                    "\uE8C4 = "+CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(activity.mediany)))+"\n"+
                    "\uE8FD = "+CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(activity.q3y)))+"\n"+
                    "\uE8A9 = "+CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(activity.maxy))));
        }
        else
        {
            // Setting ny to 0 makes setConfidenceIntervals show insufficient data for list 2
            // instead of reusing counts from an earlier, longer list.
            activity.ny=0;
            tableVar.setText(R.string.nodata);
        }
    }

    //sets up frequency table
    public void setFreqTable()
    {
        // freqCheck must pass before the two-list overloads of Functions run; it requires list 2
        // to hold non-negative whole numbers with a non-zero total.
        if (freqCheck(activity.values1,activity.values2))
        {
            activity.meant = Functions.mean(activity.values1, activity.values2);
            activity.sumt = Functions.sum(activity.values1, activity.values2);
            activity.sum2t = Functions.sumSquared(activity.values1, activity.values2);
            activity.sigmat = Functions.sigma(activity.values1, activity.values2);
            activity.st = Functions.s(activity.values1, activity.values2);
            activity.nt = Functions.n(activity.values1, activity.values2);
            activity.mint = Functions.min(activity.values1, activity.values2);
            activity.q1t = Functions.Q1(activity.values1, activity.values2);
            activity.mediant = Functions.median(activity.values1, activity.values2);
            activity.q3t = Functions.Q3(activity.values1, activity.values2);
            activity.maxt = Functions.max(activity.values1, activity.values2);
            tableVar.setText("\uE8BF = " + CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(activity.meant)))
                    + "\n\uE8C0 = " + CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(activity.sumt))) + "\n" +
                    "\uE8C1 = " + CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(activity.sum2t))) + "\n" +
                    "\uE8C2 = " + CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(activity.sigmat))) + "\n" +
                    "\uE8C3 = " + CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(activity.st))) + "\n" +
                    "n = " + CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(activity.nt))) + "\n" +
                    "\uE8A8 = " + CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(activity.mint))) + "\n" +
                    "\uE8FC = " + CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(activity.q1t))) + "\n" +
                    "\uE8C4 = " + CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(activity.mediant))) + "\n" +
                    "\uE8FD = " + CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(activity.q3t))) + "\n" +
                    "\uE8A9 = " + CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(activity.maxt))));
        }
        else
        {
            // The messages are tried in order: empty list 1 gives nodata, unequal lengths give
            // numxydontmatch, and anything else, such as a frequency of 2.5, a negative one or all
            // zeros, gives nonposint.
            if(activity.values1.length==0)
            {
                tableVar.setText(getString(R.string.nodata));
            }
            else if(activity.values1.length!=activity.values2.length)
            {
                tableVar.setText(getString(R.string.numxydontmatch));
            }
            else
            {
                tableVar.setText(getString(R.string.nonposint));
            }
        }
    }

    /**
     * Returns true only when both lists are non-empty, every list 2 entry is a non-negative whole
     * number, the lengths match and list 2 does not sum to zero; for example {4,7} with {2,0}
     * passes, while {4,7} with {0,0} fails on the sum.
     */
    public static boolean freqCheck(double[] list1, double[] list2)
    {
        if(list2.length==0||list1.length==0)
        {
            return false;
        }

        //checks frequency table
        for(int i=0;i<list2.length;i++)
        {
            // x%1 on a double leaves the fractional part, so 2.5 gives 0.5 and is rejected; NaN
            // also gives NaN, which compares unequal to 0 and is rejected.
            if(list2[i]<0||list2[i]%1!=0)
            {
                return false;
            }
        }

        //checks length
        if(list2.length!=list1.length)
        {
            return false;
        }

        //checks sigma
        if(Functions.sum(list2)==0)
        {
            return false;
        }

        return true;
    }

    //listener for one variable/frequency table switch
    @Override
    public void onClick(View v)
    {
        ButtonClick.playSound();
        // After flipping the mode, only the table box is recomputed, so the display changes at
        // once without a full setStatistics pass.
        tableShowFlag=!tableShowFlag;
        if(tableShowFlag)
        {
            setFreqTable();
            tableVarText.setText(getString(R.string.frequencytable));
        }
        else
        {
            setOneVarY();
            tableVarText.setText(R.string.onvariabley);
        }
    }

    /**
     * Opens the number pad in percentage mode for the confidence level, setting listenerCode first
     * so the open pad is marked as the confidence request.
     */
    public class ConfidenceChange implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            listenerCode=CONFIDENCEINTERVAL;
            ButtonClick.playSound();
            //set number type to percentage
            //show number pad
            Bundle args = new Bundle();
            final NumberPadDialogFragment newFragment = new NumberPadDialogFragment();
            // The "percentage", "integer" and "positive" argument keys tell the number pad what
            // kind of value to accept.
            args.putBoolean("percentage",true);
            newFragment.setArguments(args);
            //show the dialog to input the statistic value
            newFragment.show(getFragmentManager(), "tagnumpad");
        }
    }

    /**
     * Opens the same number pad for the quantity, restricted by its arguments to positive
     * integers.
     */
    public class QuantityChange implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            listenerCode=QUANTITY;
            ButtonClick.playSound();
            //set the number type to quantity
            //show number pad
            Bundle args = new Bundle();
            final NumberPadDialogFragment newFragment = new NumberPadDialogFragment();
            args.putBoolean("integer",true);
            args.putBoolean("positive",true);
            newFragment.setArguments(args);
            //show the dialog to input the statistic value
            newFragment.show(getFragmentManager(), "tagnumpad");
        }
    }

    //opens DistributionSelectActivity
    public class DistributionChange implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            ButtonClick.playSound();
            Intent intent = new Intent(getActivity(),DistributionSelectActivity.class);
            intent.putExtra("tempDist",activity.distribution);
            // The current distribution is passed as "tempDist", and request code 5 must match the
            // case handled in onActivityResult.
            startActivityForResult(intent, 5);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 5 with RESULT_OK changes the distribution; other codes or a cancelled
        // picker skip the switch, and setDistributionBox still redraws the unchanged choice.
        switch (requestCode)
        {
            case (5) :
            {
                if (resultCode == Activity.RESULT_OK)
                {
                    // If the result carries no "distSelectResult" extra, NORMAL is used.
                    activity.distribution = data.getIntExtra("distSelectResult",StatisticsActivity.NORMAL);
                }
            }
        }
        setDistributionBox();
    }

    public void setConfidenceIntervals()
    {
        // At least two values are required; with n of 1 or 0 both bounds show insufficientdata,
        // and the returned array supplies the lower bound at index 0 and the upper at index 1.
        if(activity.n>1)
        {
            double[] confidenceIntervals = Functions.confidenceInterval(activity.mean, activity.s, activity.n, activity.confidenceLevel);
            lowerXValue.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(confidenceIntervals[0]))));
            upperXValue.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(confidenceIntervals[1]))));
        }
        else
        {
            lowerXValue.setText(getString(R.string.insufficientdata));
            upperXValue.setText(getString(R.string.insufficientdata));
        }
        if(activity.ny>1)
        {
            double[] confidenceIntervals = Functions.confidenceInterval(activity.meany, activity.sy, activity.ny, activity.confidenceLevel);
            lowerYValue.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(confidenceIntervals[0]))));
            upperYValue.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(confidenceIntervals[1]))));
        }
        else
        {
            lowerYValue.setText(getString(R.string.insufficientdata));
            upperYValue.setText(getString(R.string.insufficientdata));
        }
    }

    public void setGoodnessOfFit()
    {
        if(goodnessCheck())
        {
            double test=Functions.goodnessOfFitTest(activity.values1,activity.values2);
            // The test value is rounded to 5 significant figures before formatting and is shown
            // after the criticalsig label.
            goodnesBox.setText(getString(R.string.criticalsig)+" "+CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Functions.roundSF(test,5)))));
        }
        else
        {
            goodnesBox.setText(getString(R.string.invaliddata));
        }
    }

    public void setIndependence()
    {
        if(independenceCheck())
        {
            double test=Functions.testForIndependence(activity.values1,activity.values2);
            independenceBox.setText(getString(R.string.criticalsig)+" "+CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Functions.roundSF(test,5)))));
        }
        else
        {
            independenceBox.setText(getString(R.string.invaliddata));
        }
    }

    //check if goodness data is valid
    public boolean goodnessCheck()
    {
        // Needs equal lengths and at least two entries, list 1 made of non-negative whole numbers
        // and list 2 strictly positive but possibly fractional; for example {3,5} with {4,4}
        // passes, while {3,5} with {4,0} fails.
        if(!(activity.values1.length==activity.values2.length)||activity.values1.length<2)
        {
            return false;
        }
        for (int i=0;i<activity.values1.length;i++)
        {
            if(activity.values1[i]<0||!(activity.values1[i]%1==0)||activity.values2[i]<=0)
            {
                return false;
            }
        }

        return true;
    }

    //check if independence data is valid
    public boolean independenceCheck()
    {
        // Both lists must be non-negative whole numbers of equal length with at least two entries,
        // and no position may be zero in both; for example {2,0} with {0,3} passes, while {2,0}
        // with {1,0} fails at the second position.
        if(!(activity.values1.length==activity.values2.length)||activity.values1.length<2)
        {
            return false;
        }
        for (int i=0;i<activity.values1.length;i++)
        {
            if(activity.values1[i]<0||!(activity.values1[i]%1==0)||activity.values2[i]<0||!(activity.values2[i]%1==0))
            {
                return false;
            }
            if(activity.values1[i]==0&&activity.values2[i]==0)
            {
                return false;
            }
        }

        return true;
    }

    public void setDistributionBox()
    {
        // Parameters come from static fields on StatisticsActivity; Poisson and exponential both
        // read distLamda, the two uniform cases differ only in parentheses versus braces, and an
        // unmatched distribution code leaves the box unchanged.
        switch (activity.distribution) {
            case StatisticsActivity.NORMAL:
                distributionBox.setText("N(" + CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(StatisticsActivity.distMu))) + "," + CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(StatisticsActivity.distSigma))) + "\u00B2)");
                break;
            case StatisticsActivity.BINOMIAL:
                distributionBox.setText("B(" + CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(StatisticsActivity.distN))) + "," + CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(StatisticsActivity.distP))) + ")");
                break;
            case StatisticsActivity.POISSON:
                distributionBox.setText("Pois(" + CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(StatisticsActivity.distLamda))) + ")");
                break;
            case StatisticsActivity.EXPONENTIAL:
                distributionBox.setText("Exp(" + CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(StatisticsActivity.distLamda))) + ")");
                break;
            case StatisticsActivity.UNIFORM:
                distributionBox.setText("U(" + CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(StatisticsActivity.distLower))) + "," + CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(StatisticsActivity.distUpper))) + ")");
                break;
            case StatisticsActivity.UNIFORMINT:
                distributionBox.setText("U{" + CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(StatisticsActivity.distLower))) + "," + CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(StatisticsActivity.distUpper))) + "}");
                break;
        }
    }

}
