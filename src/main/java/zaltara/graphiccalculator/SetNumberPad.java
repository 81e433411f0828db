/*
 * Finishes setting up the statistics number pad once its view has been laid out. On the first
 * global layout it labels the decimal and minus keys, wires each key to the matching listener held
 * by NumberPadFragment, applies Roboto fonts, and derives one text size for the keys from the
 * measured DEL key. It also records the AC key height in static fields on StatisticsActivity and
 * sizes the number box text from the box's own height. Finally it asks the fragment to show the
 * value of the table cell selected in the host StatisticsActivity. All sizing depends on real view
 * dimensions, so the work waits for layout instead of running when the view is created.
 */
package zaltara.graphiccalculator;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

public class SetNumberPad implements ViewTreeObserver.OnGlobalLayoutListener
{
    /**
     * Root view of the number pad; the keys and the number box are all looked up inside it, so it
     * must be the inflated pad layout.
     */
    View view;
    /**
     * Supplies the key listeners, the value box and the host activity; onGlobalLayout casts that
     * activity to StatisticsActivity, so the fragment must be attached to one when layout fires.
     */
    NumberPadFragment fragment;

//********************************************************************************MY METHODS****************************************************
public SetNumberPad(View view, NumberPadFragment fragment)
{
    this.view = view;
    this.fragment = fragment;
}

//********************************************************************************ON GLOBAL LAYOUT EVENT********************************************************
    @Override
    public void onGlobalLayout ()
    {
        // Unregisters first so the setup runs only once; the setTextSize calls below change the
        // layout, and a listener left in place would be called again on each later layout pass.
        view.getViewTreeObserver().removeOnGlobalLayoutListener
                (this);
        TextView textView;

//set the key labels and listeners
        ((TextView)view.findViewById(R.id.numpaddp)).setText(CalculatorActivity.decimalMarker);
        ((TextView)view.findViewById(R.id.numpadminus)).setText("−");
        // The digit keys plus minus, decimal point and E all share keyPadButtonPress, which must
        // tell them apart by the view it receives; the remaining keys each get their own listener
        // from the fragment.
        view.findViewById(R.id.numpad0).setOnClickListener(fragment.keyPadButtonPress);
        view.findViewById(R.id.numpad1).setOnClickListener(fragment.keyPadButtonPress);
        view.findViewById(R.id.numpad2).setOnClickListener(fragment.keyPadButtonPress);
        view.findViewById(R.id.numpad3).setOnClickListener(fragment.keyPadButtonPress);
        view.findViewById(R.id.numpad4).setOnClickListener(fragment.keyPadButtonPress);
        view.findViewById(R.id.numpad5).setOnClickListener(fragment.keyPadButtonPress);
        view.findViewById(R.id.numpad6).setOnClickListener(fragment.keyPadButtonPress);
        view.findViewById(R.id.numpad7).setOnClickListener(fragment.keyPadButtonPress);
        view.findViewById(R.id.numpad8).setOnClickListener(fragment.keyPadButtonPress);
        view.findViewById(R.id.numpad9).setOnClickListener(fragment.keyPadButtonPress);
        view.findViewById(R.id.numpadminus).setOnClickListener(fragment.keyPadButtonPress);
        view.findViewById(R.id.numpaddp).setOnClickListener(fragment.keyPadButtonPress);
        view.findViewById(R.id.numpadE).setOnClickListener(fragment.keyPadButtonPress);
        view.findViewById(R.id.numpadleft).setOnClickListener(fragment.keyPadLeft);
        view.findViewById(R.id.numpadright).setOnClickListener(fragment.keyPadRight);
        view.findViewById(R.id.numpaddel).setOnClickListener(fragment.keyPadDelete);
        view.findViewById(R.id.numpadac).setOnClickListener(fragment.keyPadAC);
        view.findViewById(R.id.numpadenter).setOnClickListener(fragment.keyPadEnter);
        view.findViewById(R.id.numpadup).setOnClickListener(fragment.keyPadUp);
        view.findViewById(R.id.numpaddown).setOnClickListener(fragment.keyPadDown);
        view.findViewById(R.id.numpadclose).setOnClickListener(fragment.keyPadClose);
        view.findViewById(R.id.numpadinsert).setOnClickListener(fragment.keyPadInsert);
        view.findViewById(R.id.numpadclear).setOnClickListener(fragment.keyPadClear);

//set the key fonts
        Typeface font = Typeface.createFromAsset(fragment.getActivity().getAssets(), "Roboto-Medium.ttf");
        ((TextView)view.findViewById(R.id.numpad0)).setTypeface(font);
        ((TextView)view.findViewById(R.id.numpad1)).setTypeface(font);
        ((TextView)view.findViewById(R.id.numpad2)).setTypeface(font);
        ((TextView)view.findViewById(R.id.numpad3)).setTypeface(font);
        ((TextView)view.findViewById(R.id.numpad4)).setTypeface(font);
        ((TextView)view.findViewById(R.id.numpad5)).setTypeface(font);
        ((TextView)view.findViewById(R.id.numpad6)).setTypeface(font);
        ((TextView)view.findViewById(R.id.numpad7)).setTypeface(font);
        ((TextView)view.findViewById(R.id.numpad8)).setTypeface(font);
        ((TextView)view.findViewById(R.id.numpad9)).setTypeface(font);
        ((TextView)view.findViewById(R.id.numpadminus)).setTypeface(font);
        ((TextView)view.findViewById(R.id.numpaddp)).setTypeface(font);
        ((TextView)view.findViewById(R.id.numpadE)).setTypeface(font);
        ((TextView)view.findViewById(R.id.numpadenter)).setTypeface(font);
        ((TextView)view.findViewById(R.id.numpadac)).setTypeface(font);
        ((TextView)view.findViewById(R.id.numpaddel)).setTypeface(font);
        ((TextView)view.findViewById(R.id.numpadleft)).setTypeface(font);
        ((TextView)view.findViewById(R.id.numpadup)).setTypeface(font);
        ((TextView)view.findViewById(R.id.numpadclose)).setTypeface(font);
        ((TextView)view.findViewById(R.id.numpaddown)).setTypeface(font);
        ((TextView)view.findViewById(R.id.numpadright)).setTypeface(font);
        ((TextView)view.findViewById(R.id.numpadclear)).setTypeface(font);
        ((TextView)view.findViewById(R.id.numpadinsert)).setTypeface(font);

//find size of key text
        font = Typeface.createFromAsset(fragment.getActivity().getAssets(), "Roboto-Regular.ttf");
        // The Regular face goes to the fragment's value box, while the keys keep the Medium face
        // set above.
        fragment.valueBox.setTypeface(font);
        textView = (TextView) view.findViewById(R.id.numpaddel);
        Paint mTextPaint = new Paint();
        // Copying the DEL key's paint lets the measurement use that key's current typeface and
        // settings without changing the key itself.
        mTextPaint.set(textView.getPaint());
        // The DEL label is sized to a quarter of the key's padded height and 90% of its padded
        // width; e.g. a key 200 px tall and 150 px wide, with 20 px padding top and bottom and 10
        // px left and right, gives limits of 40 px and 117 px.
        float height = (textView.getHeight() - textView.getPaddingTop() -
                textView.getPaddingBottom()) * 0.25f;
        float width = (textView.getWidth() - textView.getPaddingLeft() -
                textView.getPaddingRight()) * 0.9f;
        float heightSize = TextSize.textSizeForHeight("DEL",
                mTextPaint, height);
        float widthSize = TextSize.textSizeForWidth("DEL",
                mTextPaint, width);
        // Taking the smaller of the two sizes keeps DEL inside both limits, and dividing by
        // MainActivity.scaledDensity turns the pixel size into the sp units setTextSize expects.
        // The other keys below get this same size, so their labels are sized by what fits DEL.
        float textSize = Math.min(heightSize,widthSize) / MainActivity.scaledDensity;
        textView.setTextSize(textSize);
        ((TextView)view.findViewById(R.id.numpad0)).setTextSize(textSize);
        ((TextView)view.findViewById(R.id.numpad1)).setTextSize(textSize);
        ((TextView)view.findViewById(R.id.numpad2)).setTextSize(textSize);
        ((TextView)view.findViewById(R.id.numpad3)).setTextSize(textSize);
        ((TextView)view.findViewById(R.id.numpad4)).setTextSize(textSize);
        ((TextView)view.findViewById(R.id.numpad5)).setTextSize(textSize);
        ((TextView)view.findViewById(R.id.numpad6)).setTextSize(textSize);
        ((TextView)view.findViewById(R.id.numpad7)).setTextSize(textSize);
        ((TextView)view.findViewById(R.id.numpad8)).setTextSize(textSize);
        ((TextView)view.findViewById(R.id.numpad9)).setTextSize(textSize);
        ((TextView)view.findViewById(R.id.numpadminus)).setTextSize(textSize);
        ((TextView)view.findViewById(R.id.numpaddp)).setTextSize(textSize);
        ((TextView)view.findViewById(R.id.numpadE)).setTextSize(textSize);
        ((TextView)view.findViewById(R.id.numpadenter)).setTextSize(textSize);
        ((TextView)view.findViewById(R.id.numpadac)).setTextSize(textSize);
        ((TextView)view.findViewById(R.id.numpadleft)).setTextSize(textSize);
        ((TextView)view.findViewById(R.id.numpadup)).setTextSize(textSize);
        ((TextView)view.findViewById(R.id.numpadclose)).setTextSize(textSize);
        ((TextView)view.findViewById(R.id.numpaddown)).setTextSize(textSize);
        ((TextView)view.findViewById(R.id.numpadright)).setTextSize(textSize);
        ((TextView)view.findViewById(R.id.numpadclear)).setTextSize(textSize);
        ((TextView)view.findViewById(R.id.numpadinsert)).setTextSize(textSize);

//make clear widget long clickable
        view.findViewById(R.id.numpadclear).setOnLongClickListener(fragment);
        // The AC key height is kept in static StatisticsActivity fields, and the text height is
        // half of it in sp; e.g. 120 px with a scaledDensity of 3 gives 120 * 0.5 / 3 = 20.
        StatisticsActivity.numbpadKeyHeight = view.findViewById(R.id.numpadac).getHeight();
        StatisticsActivity.numbpadTextHeight = StatisticsActivity.numbpadKeyHeight * 0.5f / MainActivity.scaledDensity;

//find number box text size
        TextView tv = (TextView)view.findViewById(R.id.numberbox);
        // mTextPaint is reused and now holds the number box's paint; only a height limit applies
        // here, half of the box's padded height, with no width check.
        mTextPaint.set(tv.getPaint());
        height = (tv.getHeight() - tv.getPaddingTop() -
                tv.getPaddingBottom()) * 0.5f;
        heightSize = TextSize.textSizeForHeight("DEL",
                mTextPaint, height);
        // Converted to sp like the key size. After this the fragment is given the value at
        // listSelect and rowSelect of the activity's tableColumn, so that selection must already
        // be set.
        tv.setTextSize(heightSize / MainActivity.scaledDensity);

//show the value of the selected cell
        fragment.setExistValue(((StatisticsActivity)fragment.getActivity())
                  .tableColumn.getValue(((StatisticsActivity)fragment.getActivity())
                                           .listSelect,((StatisticsActivity)fragment.getActivity()).rowSelect));
    }
}
