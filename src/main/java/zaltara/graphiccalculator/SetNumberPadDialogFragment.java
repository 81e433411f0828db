/*
 * Sizes and wires the keys of the number pad dialog after its first layout. One text size is
 * worked out from the measured left key, then each key gets the Regular font, the dialog fragment
 * as its click listener and that size through setTextView. The fields font and newTextSize carry
 * these values from onGlobalLayout into setTextView, so they must be set before the first
 * setTextView call. It ends by calling setScreen on the fragment once the keys are ready.
 */
package zaltara.graphiccalculator;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

// Sets the sizing of the number pad dialog keys

public class SetNumberPadDialogFragment implements ViewTreeObserver.OnGlobalLayoutListener{
    View view;
    Typeface font;
    NumberPadDialogFragment fragment;
    float newTextSize;

//******************************************************************MY METHODS**************************************************
public SetNumberPadDialogFragment(View view, NumberPadDialogFragment fragment)
{
    this.view = view;
    this.fragment = fragment;
}

    //****************************************************GLOBAL LAYOUT EVENT***********************************************************************
    @Override
    public void onGlobalLayout ()
    {
        // Removed at once so the sizing runs on the first layout only and is not repeated by the
        // layout changes it causes.
        view.getViewTreeObserver().removeOnGlobalLayoutListener
                (this);

//find text size to use
        font = Typeface.createFromAsset(fragment.getActivity().getAssets(), "Roboto-Regular.ttf");
        TextView textView = (TextView) view.findViewById(R.id.dialognumpadleft);
        // The typeface is applied before the paint is copied so the measurement uses Roboto
        // Regular.
        textView.setTypeface(font);
        Paint mTextPaint = new Paint();
        mTextPaint.set(textView.getPaint());
        // Both limits are half the padded content size; e.g. a key 120 px wide with 10 px padding
        // on each side allows 50 px of width. The strings measured for height and width differ as
        // written.
        float height = (textView.getHeight() - textView.getPaddingTop() -
                textView.getPaddingBottom()) * 0.5f;
        float width = (textView.getWidth() - textView.getPaddingLeft() -
                textView.getPaddingRight()) * 0.5f;
        float heightTextSize = TextSize.textSizeForHeight("DR)",
                mTextPaint, height);
        float widthTextSize = TextSize.textSizeForWidth("DRG",
                mTextPaint, width);
        // The smaller size wins so the label fits both ways, and it is then turned into sp; the
        // fragment's toastTextSize is 70% of that.
        newTextSize = widthTextSize;
        if (newTextSize > heightTextSize) newTextSize = heightTextSize;
        newTextSize = newTextSize / MainActivity.scaledDensity;
        fragment.toastTextSize = newTextSize * 0.7f;

//set all of the keys
        setTextView(((TextView) view.findViewById(R.id.dialognumpadleft)));
        setTextView(((TextView) view.findViewById(R.id.dialognumpadcalc)));
        setTextView(((TextView) view.findViewById(R.id.dialognumpadpi)));
        setTextView(((TextView) view.findViewById(R.id.dialognumpadright)));
        setTextView(((TextView) view.findViewById(R.id.dialognumpadac)));
        setTextView(((TextView) view.findViewById(R.id.dialognumpaddel)));
        setTextView(((TextView) view.findViewById(R.id.dialognumpadminus)));
        setTextView(((TextView) view.findViewById(R.id.dialognumpadenter)));
        setTextView(((TextView) view.findViewById(R.id.dialognumpadE)));
        // The decimal key label comes from CalculatorActivity.decimalMarker and is set before
        // setTextView styles the key.
        TextView decimalPointView = (TextView) view.findViewById(R.id.dialognumpaddp);
        decimalPointView.setText(CalculatorActivity.decimalMarker);
        setTextView(decimalPointView);
        setTextView(((TextView) view.findViewById(R.id.dialognumpad0)));
        setTextView(((TextView) view.findViewById(R.id.dialognumpad1)));
        setTextView(((TextView) view.findViewById(R.id.dialognumpad2)));
        setTextView(((TextView) view.findViewById(R.id.dialognumpad3)));
        setTextView(((TextView) view.findViewById(R.id.dialognumpad4)));
        setTextView(((TextView) view.findViewById(R.id.dialognumpad5)));
        setTextView(((TextView) view.findViewById(R.id.dialognumpad6)));
        setTextView(((TextView) view.findViewById(R.id.dialognumpad7)));
        setTextView(((TextView) view.findViewById(R.id.dialognumpad8)));
        setTextView(((TextView) view.findViewById(R.id.dialognumpad9)));

//set the number box place where the number is
        TextView tv = (TextView) view.findViewById(R.id.dialognumberbox);
        // Half the box height, truncated to an int, is stored on the fragment; e.g. a 101 px box
        // gives 50.
        fragment.numberBoxHalfHeight = (int)(tv.getHeight() * 0.5f);
        tv.setTextSize(newTextSize);
        tv.setTypeface(font);

//set the listeners and trigger the setting of the screen
        ((TextView)view.findViewById(R.id.dialognumpadsleft)).setOnClickListener(fragment);
        ((TextView)view.findViewById(R.id.dialognumpadsright)).setOnClickListener(fragment);
        // The sleft and sright keys above receive only the listener and keep their layout font and
        // size. With putInfinity set, the pi key shows the infinity sign instead.
        if (fragment.putInfinity) ((TextView) view.findViewById(R.id.dialognumpadpi))
                .setText("\u221e");
        fragment.setScreen();
    }

    //******************************************************************MY METHODS***********************************************************************
    private void setTextView(TextView textView)
    {
        textView.setTypeface(font);
        textView.setOnClickListener(fragment);
        textView.setTextSize(newTextSize);
    }
}
