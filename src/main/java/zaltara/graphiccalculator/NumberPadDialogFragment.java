/*
 * A dialog number pad that edits one numeric text value with a movable cursor and hands it to the
 * host activity once it passes the range checks chosen by boolean arguments. Key presses go
 * through onClick into editing methods that change valueText and cursorPosition, and each of these
 * ends in setScreen. setScreen regroups integer digits with spacer characters through setSpacer,
 * swaps decimal marks to match the setting, and draws the text with a cursor character inserted.
 * Between onResume and onPause a Handler runnable redraws every 500 ms to blink the cursor, and a
 * touch listener moves the cursor to a tapped spot. The Calc key opens CalculatorActivity, and its
 * result replaces the value; OK turns pi and infinity forms into a number, validates it, and
 * passes it to the activity as a DialogListener or shows an error toast.
 */
package zaltara.graphiccalculator;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Layout;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

public class NumberPadDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * The typed value without the cursor character; it may hold spacer characters, which setSpacer
     * removes and re-inserts on every redraw.
     */
    String valueText = "";
    /**
     * Index into valueText where the cursor sits, from 0 to valueText.length(); every edit must
     * keep it in that range because the substring calls throw otherwise.
     */
    int cursorPosition = 0;

    TextView valueBox;

    /**
     * Input rules read from the fragment arguments in onCreate; returnButton applies each one that
     * is true, and a value must pass all of them.
     */
    boolean putInfinity = false;
    boolean integer = false;
    boolean positive = false;
    boolean moreThanZero = false;
    boolean probability = false;
    boolean percentage = false;

    /**
     * Added to toastPosition to place the error toast; no method of this class assigns it or
     * toastTextSize, so both stay 0 unless set from outside.
     */
    int numberBoxHalfHeight;

    /**
     * cursorColor alternates between screenColor and gray; screenColor is set to white in
     * onCreateView.
     */
    int cursorColor;
    int screenColor;

    int toastPosition;
    float toastTextSize;

    /**
     * The no-argument constructor binds the handler to the looper of the thread that builds the
     * fragment, and myRunnable reposts itself on it.
     */
    Handler myHandler = new Handler();
    MyRunnable myRunnable = new MyRunnable();

    @Override
    public void onCreate(Bundle savedInstance){
        super.onCreate(savedInstance);
        // setStyle has to run here, before the dialog is created, for the theme to take effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialogtheme);

        Bundle extras = getArguments();

        // A missing key keeps the field's false default, so without arguments every check stays
        // off.
        if (extras != null){
            putInfinity = extras.getBoolean("putInfinity", putInfinity);
            integer = extras.getBoolean("integer", integer);
            positive = extras.getBoolean("positive", positive);
            moreThanZero = extras.getBoolean("moreThanZero", moreThanZero);
            probability = extras.getBoolean("probability", probability);
            percentage = extras.getBoolean("percentage", percentage);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_number_pad, container, false);

        // Size the pad as a square of 90% of the screen width

        LinearLayout con = (LinearLayout) view.findViewById(R.id.numpaddialogtop);

        Point size = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(size);
        // Example: a screen 1080 px wide gives a pad of 972 by 972 px.
        con.setLayoutParams(new LinearLayout.LayoutParams((int)((double)size.x*0.9), (int)((double)size.x*0.9)));

        // Center the dialog on the screen

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        window.setGravity(Gravity.TOP|Gravity.LEFT);
        // For a 1080 by 1920 screen, x is 54 and y is 960 minus 486, which is 474, so the square
        // keeps a 5% margin on each side and its center on the vertical middle.
        wlp.x = (int)(size.x*0.05);
        wlp.y = (int)(size.y*0.5-size.x*0.9/2);

        // In full screen mode the toast position is corrected by the status bar height
        if ((getActivity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
            toastPosition = wlp.y-MainActivity.statusBarHeight;
        } else {
            toastPosition = wlp.y;
        }
        window.setAttributes(wlp);

        // Finish the layout once the view tree has been measured
        ViewTreeObserver vto = view.getViewTreeObserver();
        // The listener gets both the view and this fragment, so it can work with them once real
        // sizes are known.
        vto.addOnGlobalLayoutListener(new SetNumberPadDialogFragment(view, this));

        valueBox = (TextView) view.findViewById(R.id.dialognumberbox);

        valueBox.setOnTouchListener(new NumberPadDialogFragment.ValueBoxListener());

        screenColor = Color.WHITE;
        cursorColor = screenColor;

        // The class saves no instance state, so a recreated dialog would come back empty; it is
        // dismissed instead.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Without a dialog, do not try to show this fragment as one
        if (getDialog() == null) {
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause () {
        super.onPause();
        // Stops the blink loop so no redraw runs while paused; onResume starts it again.
        myHandler.removeCallbacks(myRunnable);
    }

    @Override
    public void onResume () {
        super.onResume();
        // Posts only once, because MyRunnable reposts itself every 500 ms.
        myHandler.postDelayed(myRunnable, 500);
    }

    // Blinks the cursor every 500 ms
    public class MyRunnable implements Runnable {
        @Override
        public void run() {
            if (cursorColor == screenColor) {
                cursorColor = Color.GRAY;
            } else {
                cursorColor = screenColor;
            }
            // Builds the same text as setScreen but without regrouping or swapping marks, then
            // colors the single character at cursorPosition, where CalculatorActivity.cursor
            // begins.
            SpannableString newline = new SpannableString(valueText.substring(0, cursorPosition)+CalculatorActivity.cursor+valueText.substring(cursorPosition, valueText.length()));
            newline.setSpan(new ForegroundColorSpan(cursorColor), cursorPosition, cursorPosition + 1, 0);
            valueBox.setText(newline);
            myHandler.postDelayed(myRunnable, 500);
        }
    }


    public void onClick(View v){
        // Every key plays the click sound except the jump-to-start and jump-to-end keys.
        if (!(v.getId() == R.id.dialognumpadsleft || v.getId() == R.id.dialognumpadsright)) ButtonClick.playSound();
        switch (v.getId()) {
            case R.id.dialognumpadenter:
                returnButton();
                break;
            case R.id.dialognumpadleft:
                leftButton();
                break;
            case R.id.dialognumpadright:
                rightButton();
                break;
            case R.id.dialognumpadsleft:
                fullLeft();
                break;
            case R.id.dialognumpadsright:
                fullRight();
                break;
            case R.id.dialognumpaddel:
                delButton();
                break;
            case R.id.dialognumpadcalc:
                calcButton();
                break;
            case R.id.dialognumpadac:
                acButton();
                break;
            default:
                // Any other view is taken to be a TextView key, and its label is pasted; a view of
                // another type reaching here would fail the cast.
                TextView keypadnumber;
                keypadnumber = (TextView) v;
                paste(keypadnumber.getText().toString());
                break;
        }
    }


    public void setScreen() {

        // Spacers are regrouped first because that shifts cursorPosition, and the span below
        // depends on its final value.
        setSpacer();

        int i;
        for (i=0; i<valueText.length(); i++) {
            if (valueText.charAt(i) == '.' && CalculatorActivity.decimalMarker.equals("\u1808")) {
                valueText = valueText.substring(0,i)+","+valueText.substring(i+1, valueText.length());
            }
            if (valueText.charAt(i) == ',' && CalculatorActivity.decimalMarker.equals("\u00B7")) {
                valueText = valueText.substring(0,i)+"."+valueText.substring(i+1, valueText.length());
            }
        }

        SpannableString newline = new SpannableString(valueText.substring(0, cursorPosition)+CalculatorActivity.cursor+valueText.substring(cursorPosition, valueText.length()));
        newline.setSpan(new ForegroundColorSpan(cursorColor), cursorPosition, cursorPosition + 1, 0);
        valueBox.setText(newline);
    }


    /**
     * Removes all spacers, then inserts one before each group of three integer digits counted from
     * the right, moving cursorPosition when a spacer goes in at or before it. Example "12345":
     * digits are counted at indexes 4, 3 and 2; at index 2 the digits to the left reach no decimal
     * mark, so a spacer goes in there, giving "12", spacer, "345".
     */
    public void setSpacer() {

        int i;
        int countfigures;

        // Loop through the string and delete spacers

        for (i=0; i<valueText.length(); i++) {
            if (Validity.isSpacer(valueText.substring(i, i+1))) {
                if (cursorPosition>i) cursorPosition--;
                valueText = valueText.substring(0, i)+valueText.substring(i+1, valueText.length());
            }
        }

        String spacer;
        
        // Put a spacer before each group of three integer digits
        // Scan from right to left because this way the spacer will be placed in the right position
        // Do not deal with numbers following the decimal point

        if (CalculatorActivity.separatorType!=0) {
            spacer="";

            if (CalculatorActivity.separatorType==1) {
                spacer="\u2009";
            } else {
                if (CalculatorActivity.decimalMarker.equals("\u00B7")) {
                    spacer="\uE921";
                } else {
                    spacer="\uE922";
                }
            }

            countfigures=0;

            i=valueText.length()-1;

            // Index 0 is never tested itself, since a spacer is only placed between digits at i-1
            // and i.
            while (i>0) {

                if (valueText.charAt(i)=='0' || valueText.charAt(i)=='1' || valueText.charAt(i)=='2' || valueText.charAt(i)=='3' || valueText.charAt(i)=='4' || valueText.charAt(i)=='5' || valueText.charAt(i)=='6' || valueText.charAt(i)=='7' || valueText.charAt(i)=='8' || valueText.charAt(i)=='9') {
                    countfigures++;
                } else {
                    countfigures=0;
                }

                if (countfigures==3) {
                    boolean nofractiondigits=true;
                    int j;
                    // Scans left from i-1 through the digit run: reaching '.' or ',' means these
                    // digits are fractional, so no spacer goes in, while a non-digit or the start
                    // of the text allows it. Example "0.12345": at i=4 the scan reaches '.' at
                    // index 1, so the fraction stays ungrouped.
                    for (j=i-1; j>=0; j--) {
                        if (valueText.charAt(j)=='.' || valueText.charAt(j)==',') {
                            nofractiondigits=false;
                            break;
                        }
                        if (!(valueText.charAt(j)=='0' || valueText.charAt(j)=='1' || valueText.charAt(j)=='2' || valueText.charAt(j)=='3' || valueText.charAt(j)=='4' || valueText.charAt(j)=='5' || valueText.charAt(j)=='6' || valueText.charAt(j)=='7' || valueText.charAt(j)=='8' || valueText.charAt(j)=='9')) {
                            nofractiondigits=true;
                            break;
                        }
                    }
                    if ((valueText.charAt(i-1)=='0' || valueText.charAt(i-1)=='1' || valueText.charAt(i-1)=='2' || valueText.charAt(i-1)=='3' || valueText.charAt(i-1)=='4' || valueText.charAt(i-1)=='5' || valueText.charAt(i-1)=='6' || valueText.charAt(i-1)=='7' || valueText.charAt(i-1)=='8' || valueText.charAt(i-1)=='9') && nofractiondigits) {
                        valueText = valueText.substring(0, i)+spacer+valueText.substring(i, valueText.length());
                        if (cursorPosition>=i) {
                            cursorPosition++;
                        }
                        // Reset so the next spacer lands three digits further left; when no spacer
                        // is inserted the count keeps rising past 3, and no spacer is added in
                        // that run.
                        countfigures=0;
                    }
                }
                i--;
            }
        }
    }


    // Control event for the OK button
    // Validate the value, return it to the activity and close the number pad
    public void returnButton() {

        // Starts as the typed text and is replaced by a plain number string for the pi and
        // infinity forms.
        String returnDouble = valueText;

        // A trailing pi on its own gives Math.PI, "-π" gives its negative, and a numeric prefix is
        // multiplied by it, so "2π" becomes 6.283185307179586.
        if (valueText.length()>0 && valueText.substring(valueText.length()-1, valueText.length()).equals("\u03C0")) {
            if (valueText.length()==1) returnDouble = Double.toString(Math.PI);
            if (valueText.equals("-\u03C0")) returnDouble = Double.toString(-Math.PI);
            if (Validity.isDouble(valueText.substring(0, valueText.length()-1))) returnDouble = Double.toString(Double.parseDouble(Validity.toPlainDouble(valueText.substring(0, valueText.length()-1)))*Math.PI);
        }

        if (valueText.equals("\u221E")) {
            returnDouble = Double.toString(Double.POSITIVE_INFINITY);
        }

        if (valueText.equals("-\u221E")) {
            returnDouble = Double.toString(Double.NEGATIVE_INFINITY);
        }

        // If Validity.isDouble rejects the text, or the number fails any check, the dialog stays
        // open and shows an error toast.
        if (Validity.isDouble(returnDouble)) {

            double numberToValidate = Double.parseDouble(Validity.toPlainDouble(returnDouble));

            boolean isValid = true;

            // 2.5 % 1 is 0.5, so 2.5 fails the integer check; moreThanZero rejects 0, while
            // positive accepts it.
            if (integer && !((numberToValidate%1) == 0)) isValid = false;
            if (positive && numberToValidate<0) isValid = false;
            if (moreThanZero && numberToValidate<=0) isValid = false;
            if (probability && (numberToValidate<0 || numberToValidate>1)) isValid = false;
            if (percentage && (numberToValidate<0 || numberToValidate>100)) isValid = false;

            if (isValid) {
                // The host activity must implement DialogListener or this cast throws; with no
                // activity attached, no result is sent but the dialog is still dismissed.
                DialogListener listener = (DialogListener) getActivity();
                if (listener != null) {
                    listener.onDialogResult(Validity.toPlainDouble(returnDouble));
                }
                dismiss();
            } else {
                setToast();
            }

        } else {
            setToast();
        }
    }


    public void setToast() {
        String errorMessage;

        errorMessage = getString(R.string.invaliddata);

        // The host activity must also implement CustomToast; the toast appears at the dialog's top
        // offset plus numberBoxHalfHeight.
        CustomToast ct = (CustomToast) getActivity();
        ct.customToast(Toast.LENGTH_SHORT, 700L, errorMessage, toastTextSize, Gravity.TOP, 0, toastPosition+numberBoxHalfHeight);
        
    }

    public void leftButton() {
        if (cursorPosition>0) {
            cursorPosition--;
        }

        // Skips a spacer in the same press: in "12", spacer, "345" with the cursor at 3, one press
        // moves it to 1, before the spacer.
        if (cursorPosition>0 && Validity.isSpacer(valueText.substring(cursorPosition, cursorPosition+1))) {
            cursorPosition--;
        }

        setScreen();
    }


    public void rightButton() {
        if (cursorPosition<valueText.length()) {
            cursorPosition++;
        }

        // Mirror of leftButton: a cursor at 1 in the same text moves to 3, past the spacer.
        if (cursorPosition<valueText.length() && Validity.isSpacer(valueText.substring(cursorPosition, cursorPosition+1))) {
            cursorPosition++;
        }

        setScreen();
    }


    public void fullLeft() {
        cursorPosition = 0;
        setScreen();
    }


    public void fullRight() {
        // The cursor may sit at length(), just after the last character.
        cursorPosition = valueText.length();
        setScreen();
    }


    public void acButton() {
        valueText = "";
        cursorPosition = 0;
        setScreen();
    }


    public class ValueBoxListener implements View.OnTouchListener {

        /**
         * Uptime of the last ACTION_DOWN; a press of 500 ms or more does not move the cursor.
         */
        long clickstart;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Store the press time so only short taps move the cursor
                    clickstart = SystemClock.uptimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    // Place the cursor at the character boundary nearest to the tap
                    if (SystemClock.uptimeMillis()-clickstart < 500) {
                        float x = event.getX();
                        float leftx = 0;
                        float rightx;
                        int i;

                        Layout layout = valueBox.getLayout();

                        if(layout!=null){

                            i=0;
                            // The displayed text includes the cursor character, so it has
                            // valueText.length()+1 offsets. The loop finds the first offset to the
                            // right of the tap and steps back one when the tap lies in the left
                            // half of the gap before it. If no offset lies to the right, i ends at
                            // length+1 and the clamp below puts the cursor at the end.
                            while (i<valueText.length()+1) {
                                rightx = layout.getPrimaryHorizontal(i);
                                if (rightx>x) {
                                    if (leftx+(rightx-leftx)/2>x) {
                                        i--;
                                    }
                                    break;
                                }
                                leftx = rightx;
                                i++;
                            }

                            // Account for the cursor character shown in the text and keep the position in range

                            if (i>cursorPosition) {
                                // Offsets after the cursor character are one higher than the
                                // matching valueText index, so one is taken off.
                                cursorPosition = i-1;
                            } else {
                                cursorPosition = i;
                            }

                            if (cursorPosition > valueText.length()) {
                                cursorPosition = valueText.length();
                            }

                            if (cursorPosition<0) cursorPosition=0;

                            // If the character before the cursor is one that Validity.isFunction
                            // accepts, the cursor moves one further right; a following spacer is
                            // then skipped as in rightButton.
                            if (cursorPosition>0 && cursorPosition<valueText.length() && Validity.isFunction(valueText.substring(cursorPosition-1, cursorPosition))) {
                                cursorPosition++;
                            }

                            if (cursorPosition>0 && cursorPosition<valueText.length() && Validity.isSpacer(valueText.substring(cursorPosition, cursorPosition+1))) {
                                cursorPosition++;
                            }

                            setScreen();
                        }
                    }
                    break;
            }
            // Returning true consumes every touch, so the box gets no other touch handling.
            return true;
        }
    }


    public void delButton() {
        if (cursorPosition>0) {
            // A spacer before the cursor is removed together with the digit before it: "12",
            // spacer, "345" with the cursor at 3 becomes "1345" with the cursor at 1, which
            // setScreen regroups as "1", spacer, "345" with the cursor at 2.
            if (Validity.isSpacer(valueText.substring(cursorPosition-1, cursorPosition))) {
                valueText = valueText.substring(0, cursorPosition-1)+valueText.substring(cursorPosition, valueText.length());
                cursorPosition--;
            }
        }

        if (cursorPosition>0) {
            valueText = valueText.substring(0, cursorPosition - 1) + valueText.substring(cursorPosition, valueText.length());
            cursorPosition--;
        }

        setScreen();
    }


    // Handler for all number buttons
    // Paste the number text to the String text variable at the cursor position, and then skip the cursor until after the number just pasted
    // Convert the displayed decimal marks and minus sign to plain characters

    public void paste(String keypadnumber) {
        switch (keypadnumber) {
            case "·":
                keypadnumber=".";
                break;
            case "\u1808":
                keypadnumber=",";
                break;
            case "\u2212":
                keypadnumber="-";
                break;
        }

        valueText = valueText.substring(0,cursorPosition)+keypadnumber+valueText.substring(cursorPosition, valueText.length());
        // Advances by the full length of the key text, so the cursor lands after labels longer
        // than one character.
        cursorPosition += keypadnumber.length();

        // Set the screen with valueText string and cursor position
        setScreen();
    }


    // Control event for the Calc button, that opens the calculator to create a new input

    public void calcButton() {
        Intent myintent;
        myintent = new Intent(getActivity(), CalculatorActivity.class);
        // Request code 1 is the code that onActivityResult checks.
        myintent.putExtra("sendResult", true);
        startActivityForResult(myintent, 1);
    }


    // Get the result of the calculator Activity and show it in the value box
    // If process is cancelled then do nothing
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);
        // Check which request we're responding to
        if (requestCode == 1) {
            // Make sure the request was successful
            if (resultCode == Activity.RESULT_OK) {
                // A missing extra reads as 0; the cursor is placed at the end of the new text.
                valueText = CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(returnedIntent.getDoubleExtra("calcresult", 0))));
                cursorPosition = valueText.length();
                setScreen();
            }
        }
    }
}
