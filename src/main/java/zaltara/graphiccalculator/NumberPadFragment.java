/*
 * Provides an on-screen number pad: a text box holding an editable number string with a blinking
 * cursor, grouped digits and an optional whole-text selection. Each key handler edits valueText
 * and cursorPosition, then calls setScreen, which regroups digits via setSpacer, swaps the decimal
 * character and draws the cursor spans. Between onResume and onPause a Handler re-posts MyRunnable
 * every 500 ms to blink the cursor by changing its colour. Navigation keys pass the current text
 * and a key code to the host activity, which must implement NumberPadListener or the cast throws;
 * Close pops the back stack.
 */
package zaltara.graphiccalculator;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Layout;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public class NumberPadFragment extends Fragment implements View.OnLongClickListener {
    TextView valueBox;
    /**
     * The displayed number, separator characters included; cursorPosition is an index into it from
     * 0 to valueText.length(), and the cursor glyph is added only when rendering.
     */
    String valueText;
    int cursorPosition = 0;
    /**
     * When cursorColor equals the background (screenColor, or LTGRAY under a selection) the cursor
     * is hidden; GRAY is the visible blink phase.
     */
    int cursorColor;
    int screenColor;

    /**
     * One listener per key; as inner classes they edit this fragment's text and cursor directly.
     */
    KeyPadButtonPress keyPadButtonPress = new KeyPadButtonPress();
    KeyPadLeft keyPadLeft = new KeyPadLeft();
    KeyPadRight keyPadRight = new KeyPadRight();
    KeyPadDelete keyPadDelete = new KeyPadDelete();
    KeyPadAC keyPadAC = new KeyPadAC();
    KeyPadEnter keyPadEnter = new KeyPadEnter();
    KeyPadUp keyPadUp = new KeyPadUp();
    KeyPadDown keyPadDown = new KeyPadDown();
    KeyPadClose keyPadClose = new KeyPadClose();
    KeyPadClear keyPadClear = new KeyPadClear();
    KeyPadInsert keyPadInsert = new KeyPadInsert();

    /**
     * The same runnable instance is both posted and removed, so onPause can cancel the pending
     * blink.
     */
    Handler myHandler = new Handler();
    MyRunnable myRunnable = new MyRunnable();

    /**
     * True when the whole value is highlighted; the next character key then replaces the text
     * instead of inserting, and most keys clear it.
     */
    boolean selected = false;

    /**
     * Key codes sent with the text to NumberPadListener.numberPadResult so the host can tell which
     * key was pressed.
     */
    public static final int ENTER_PRESSED = 1;
    public static final int UP_PRESSED = 2;
    public static final int DOWN_PRESSED = 3;
    public static final int CLEAR_PRESSED = 4;
    public static final int INSERT_PRESSED = 5;

    /**
     * Last number given through setValue or setExistValue; NaN leaves the text empty.
     */
    double value;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        valueText = "";
        cursorPosition = valueText.length();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View layout = inflater.inflate(R.layout.fragment_numberpad, container, false);

        valueBox = layout.findViewById(R.id.numberbox);
        valueBox.setOnTouchListener(new ValueBoxListener());
        // Selecting happens only when there is text, so an empty box never shows a highlight.
        valueBox.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (valueText.length() != 0) {
                    selected = true;
                    setScreen();
                }
                return true;
            }
        });
        // The cursor starts in the background colour, so it stays hidden until the first blink.
        screenColor = Color.WHITE;
        cursorColor = screenColor;
        valueBox.setBackgroundColor(screenColor);

        // the keypad buttons are wired up once the layout has been measured
        ViewTreeObserver vto = layout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new SetNumberPad(layout, this));

        // Draws once so the empty box shows before any key is pressed.
        setScreen();

        return layout;
    }

    @Override
    public void onPause(){
        super.onPause();
        // Stops the blink while paused; onResume posts it again after 500 ms.
        myHandler.removeCallbacks(myRunnable);
    }

    @Override
    public void onResume(){
        super.onResume();
        myHandler.postDelayed(myRunnable, 500);
    }

    /**
     * getActivity() is dereferenced directly, so this must only run while the fragment is
     * attached.
     */
    private void killFragment(){
        FragmentActivity lActivity = getActivity();
        FragmentManager lManager = lActivity.getSupportFragmentManager();
        lManager.popBackStack();
    }

    /**
     * Formats the number with CalculatorActivity.doubleResult then setAnswerSpacer, puts the
     * cursor at the end and redraws; the selected flag is left as it was.
     */
    public void setValue(double passedvalue){
        value = passedvalue;
        if (Double.isNaN(value)){
            valueText = "";
        }
        else {
            valueText = CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(value)));
        }
        cursorPosition = valueText.length();
        setScreen();
    }

    /**
     * Like setValue, but a real number also becomes selected so typing replaces it; NaN clears
     * both the text and the selection.
     */
    public void setExistValue(double passedvalue){
        value = passedvalue;
        if (Double.isNaN(value)){
            selected = false;
            valueText = "";
        }
        else {
            selected = true;
            valueText = CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(value)));
        }
        cursorPosition = valueText.length();
        setScreen();
    }

    /**
     * Redraws from valueText and cursorPosition: regroups digits, builds the text with
     * CalculatorActivity.cursor inserted at cursorPosition and colours the single character there.
     * Example: valueText "12" with cursorPosition 1 renders "1", the cursor, then "2", with the
     * colour span on index 1.
     */
    public void setScreen() {
        setSpacer();

        // If decimalMarker matches the first character tested, dots become commas; if it matches
        // the second, commas become dots; for any other marker nothing changes. Each swap keeps
        // the length, so cursorPosition stays valid.
        for (int i = 0; i < valueText.length(); i++) {
            if (valueText.charAt(i) == '.' && CalculatorActivity.decimalMarker.equals(Character.toString((char)6152))) {
                valueText = valueText.substring(0, i) + "," + valueText.substring(i + 1, valueText.length());
            }
            if (valueText.charAt(i) == ',' && CalculatorActivity.decimalMarker.equals(Character.toString((char)183))) {
                valueText = valueText.substring(0, i) + "." + valueText.substring(i + 1, valueText.length());
            }
        }

        SpannableString span =
                new SpannableString(valueText.substring(0,cursorPosition) + CalculatorActivity.cursor + valueText.substring(cursorPosition,valueText.length()));
        // Keeps a hidden cursor matched to the background now in use; a visible GRAY cursor is
        // left alone.
        if (selected) {
            if (cursorColor == screenColor) {
                cursorColor = Color.LTGRAY;
            }
        }else {
            if (cursorColor == Color.LTGRAY) {
                cursorColor = screenColor;
            }
        }
        ForegroundColorSpan foreground = new ForegroundColorSpan(cursorColor);
        span.setSpan(foreground, cursorPosition, cursorPosition + 1, 0);

        if (selected) {
            BackgroundColorSpan background = new BackgroundColorSpan(Color.LTGRAY);
            span.setSpan(background, 0, span.length(), 0);
        }

        valueBox.setText(span);
    }

    // Blinks the cursor by toggling its colour every 500 ms
    public class MyRunnable implements Runnable {

        /**
         * A visible cursor is hidden by taking the current background colour; a hidden one turns
         * GRAY. The spans are rebuilt here without setScreen, so a blink never regroups the text,
         * and the runnable re-posts itself so the blink continues until onPause removes it.
         */
        @Override
        public void run() {

            if (cursorColor != screenColor && cursorColor != Color.LTGRAY) {
                if (selected) {
                    cursorColor = Color.LTGRAY;
                }
                else{
                    cursorColor = screenColor;
                }
            } else {
                cursorColor = Color.GRAY;
            }
            SpannableString span =
                    new SpannableString(valueText.substring(0,cursorPosition) + CalculatorActivity.cursor + valueText.substring(cursorPosition,valueText.length()));

            ForegroundColorSpan foreground = new ForegroundColorSpan(cursorColor);
            span.setSpan(foreground, cursorPosition, cursorPosition + 1, 0);
            if (selected){
                BackgroundColorSpan background = new BackgroundColorSpan(Color.LTGRAY);
                span.setSpan(background, 0, span.length(), 0);
            }
            valueBox.setText(span);
            myHandler.postDelayed(myRunnable, 500);
        }
    }

    public class KeyPadLeft implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            ButtonClick.playSound();

            selected = false;

            // Moving the cursor by hand always drops the selection first.
            if (cursorPosition > 0) {
                cursorPosition--;
            }
            // If the character now right of the cursor is a separator, the cursor steps over it
            // too, so it never rests just before a separator. Example: in "1 234" (separator at
            // index 1), a step left from 2 reaches 1, sees the separator and ends at 0.
            if (cursorPosition > 0) {
                if (Validity.isSpacer(valueText.substring(cursorPosition,cursorPosition+1))) {
                    cursorPosition--;
                }
            }
            setScreen();
        }

    }

    public class KeyPadRight implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            ButtonClick.playSound();

            selected = false;

            if (cursorPosition < valueText.length()){
                cursorPosition++;
            }
            // Mirror of the left move: in "1 234" a step right from 0 reaches 1, sees the
            // separator at index 1 and ends at 2.
            if (cursorPosition < valueText.length()) {
                if (Validity.isSpacer(valueText.substring(cursorPosition,cursorPosition+1))) {
                    cursorPosition++;
                }
            }
            setScreen();
        }

    }

    public class KeyPadButtonPress implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            ButtonClick.playSound();

            // A selected value is discarded, so the typed character starts a fresh number.
            if (selected){
                valueText = "";
                cursorPosition = 0;
            }
            selected = false;

            // Three display labels are mapped to the plain characters '-', '.' and ',' before
            // insertion.
            String string = ((TextView) view).getText().toString();
            switch (string) {
                case "\u2212":
                    string = "-";
                    break;
                case "\u00b7":
                    string = ".";
                    break;
                case "\u1808":
                    string = ",";
                    break;
            }
            // Saved so the insertion can be undone if the result would not fit.
            String holdScreen = valueText;
            int holdCursor = cursorPosition;
            valueText = valueText.substring(0,cursorPosition) + string + valueText.substring(cursorPosition,valueText.length());
            // Regrouping happens before measuring because new separators widen the text; setSpacer
            // also shifts cursorPosition past separators it adds before the cursor.
            setSpacer();
            Paint paint = new Paint();
            paint.set(valueBox.getPaint());
            // The text is measured with a trailing "|" to leave room for the cursor; if it would
            // reach the box's inner width the key is ignored.
            if (paint.measureText(valueText + "|") >= valueBox.getWidth()-valueBox.getPaddingLeft()-valueBox.getPaddingRight()) {
                valueText = holdScreen;
                cursorPosition = holdCursor;
            }
            else{
                // On success the cursor moves past the inserted text, and setScreen then regroups
                // again.
                cursorPosition+=string.length();
            }
            setScreen();
        }

    }

    public class KeyPadDelete implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            ButtonClick.playSound();

            selected = false;

            // A separator left of the cursor is removed first, so the next step deletes the digit
            // before it. Example: "1 234" with cursor 2 drops the separator (cursor 1), then the
            // '1', leaving "234" with cursor 0.
            if (cursorPosition > 0) {
                if (Validity.isSpacer(valueText.substring(cursorPosition - 1, cursorPosition))) {
                    valueText = valueText.substring(0,cursorPosition-1) + valueText.substring(cursorPosition,valueText.length());
                    cursorPosition--;
                }
            }

            if (cursorPosition > 0) {
                valueText = valueText.substring(0,cursorPosition-1) + valueText.substring(cursorPosition,valueText.length());
                cursorPosition--;
            }

            setScreen();
        }

    }

    public class KeyPadUp implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            // Up, Down, Clear, Insert and Enter leave the text unchanged here; each only hands
            // valueText and its key code to the host activity.
            ButtonClick.playSound();

            ((NumberPadListener) getActivity()).numberPadResult(valueText, UP_PRESSED);
        }

    }

    public class KeyPadDown implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            ButtonClick.playSound();

            ((NumberPadListener) getActivity()).numberPadResult(valueText, DOWN_PRESSED);
        }

    }

    public class KeyPadClose implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            ButtonClick.playSound();

            // Closing does not report the text to the listener.
            killFragment();
        }
    }

    public class KeyPadClear implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            ButtonClick.playSound();

            ((NumberPadListener) getActivity()).numberPadResult(valueText, CLEAR_PRESSED);
        }
    }

    public class KeyPadAC implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            ButtonClick.playSound();

            // AC empties the text locally without telling the host, unlike Clear.
            selected = false;

            valueText = "";
            cursorPosition = 0;

            setScreen();
        }
    }

    public class KeyPadInsert implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            ButtonClick.playSound();

            ((NumberPadListener) getActivity()).numberPadResult(valueText, INSERT_PRESSED);
        }
    }

    public class KeyPadEnter implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            ButtonClick.playSound();

            ((NumberPadListener) getActivity()).numberPadResult(valueText, ENTER_PRESSED);
        }
    }

    // Removes existing group separators, then regroups integer digits in threes
    public void setSpacer(){

        // The first pass strips every separator, lowering cursorPosition for each one before it so
        // the cursor keeps its place among the digits.
        for (int i=0; i<valueText.length(); i++){
            if (Validity.isSpacer(valueText.substring(i,i+1))){
                if (cursorPosition > i) {
                    cursorPosition--;
                }
                valueText = valueText.substring(0,i)+valueText.substring(i+1,valueText.length());
            }
        }

        // separatorType 0 turns grouping off; 1 uses a thin space; any other value uses one of two
        // characters chosen by the decimal marker.
        if (CalculatorActivity.separatorType != 0) {

            String separatorString;

            if (CalculatorActivity.separatorType == 1) {
                separatorString = "\u2009";
            } else {
                if (CalculatorActivity.decimalMarker.equals(Character.toString((char)183))) {
                    separatorString = "\ue921";
                } else {
                    separatorString = "\ue922";
                }
            }

            int count = 0;

            // Scans right to left counting consecutive digits; on every third, a separator goes
            // before that digit when a digit precedes it and no decimal mark ends the digit run to
            // its left. Example: "1234567" gets a separator at index 4, then at index 1, giving "1
            // 234 567".
            for (int i = valueText.length() - 1; i > 0; i--) {
                if (valueText.charAt(i) == '0' || valueText.charAt(i) == '1' || valueText.charAt(i) == '2' || valueText.charAt(i) == '3' || valueText.charAt(i) == '4' || valueText.charAt(i) == '5' || valueText.charAt(i) == '6' || valueText.charAt(i) == '7' || valueText.charAt(i) == '8' || valueText.charAt(i) == '9') {
                    count++;
                } else {
                    count = 0;
                }
                if (count == 3) {
                    boolean front = false;
                    for (int j = i - 1; j >= 0; j--) {
                        if (valueText.charAt(j) == '.' || valueText.charAt(j) == ',') {
                            front = true;
                            break;
                        } else if (valueText.charAt(j) != '0' && valueText.charAt(j) != '1' && valueText.charAt(j) != '2' && valueText.charAt(j) != '3' && valueText.charAt(j) != '4' && valueText.charAt(j) != '5' && valueText.charAt(j) != '6' && valueText.charAt(j) != '7' && valueText.charAt(j) != '8' && valueText.charAt(j) != '9') {
                            break;
                        }
                    }
                    boolean back = false;
                    if (valueText.charAt(i - 1) == '0' || valueText.charAt(i - 1) == '1' || valueText.charAt(i - 1) == '2' || valueText.charAt(i - 1) == '3' || valueText.charAt(i - 1) == '4' || valueText.charAt(i - 1) == '5' || valueText.charAt(i - 1) == '6' || valueText.charAt(i - 1) == '7' || valueText.charAt(i - 1) == '8' || valueText.charAt(i - 1) == '9') {
                            back = true;
                    }
                    // digits after a decimal marker are not grouped
                    if (!front && back) {
                        valueText = valueText.substring(0, i) + separatorString + valueText.substring(i, valueText.length());
                        // A cursor at or after the insertion point moves right by one so it stays
                        // beside the same digit.
                        if (cursorPosition >= i) {
                            cursorPosition++;
                        }
                        count = 0;
                    }
                }
            }
        }
    }

    /**
     * Places the cursor where a short tap lands; touches held 500 ms or longer are left to the
     * long-click listener, and returning false lets that listener still see them.
     */
    public class ValueBoxListener implements View.OnTouchListener {
        long clickstart;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            switch (motionEvent.getAction()) {

                case MotionEvent.ACTION_DOWN:

                    clickstart = SystemClock.uptimeMillis();
                    break;

                case MotionEvent.ACTION_UP:

                    if (SystemClock.uptimeMillis()-clickstart < 500) {
                        selected = false;
                        float lastfactor = 0;
                        float factor;
                        float touchedFactor;
                        float touch = motionEvent.getX();
                        int position = 0;

                        Layout layout = valueBox.getLayout();
                        if (layout != null) {
                            // Walks each character edge from offset 0 to valueText.length(); at
                            // the first edge right of the touch it takes that edge or the previous
                            // one, whichever is nearer, by comparing with their midpoint.
                            for (int i = 0; i < valueText.length() + 1; i++) {

                                touchedFactor = layout.getPrimaryHorizontal(i);

                                if (touchedFactor > touch) {
                                    factor = (touchedFactor - lastfactor) / (float) 2;
                                    if (lastfactor + factor > touch) {
                                        position = i - 1;
                                    } else {
                                        position = i;
                                    }
                                    break;
                                } else {
                                    lastfactor = touchedFactor;
                                    position = i + 1;
                                }
                            }
                            // The laid-out text contains the cursor character, so an offset past
                            // the current cursor is one too high for valueText. Example: "12" with
                            // cursor 0 displays the cursor then "12"; a tap past the end gives
                            // position 3, which becomes 2.
                            if (position > cursorPosition) {
                                cursorPosition = position - 1;
                            } else {
                                cursorPosition = position;
                            }
                            if (cursorPosition > valueText.length()){
                                cursorPosition = valueText.length();
                            }
                            if (cursorPosition < 0){
                                cursorPosition = 0;
                            }
                            // If Validity.isFunction accepts the character left of the cursor, or
                            // the character right of it is a separator, the cursor moves one
                            // further right.
                            if (cursorPosition > 0 && cursorPosition<valueText.length()) {
                                if (Validity.isFunction(valueText.substring(cursorPosition - 1, cursorPosition))) {
                                    cursorPosition++;
                                }
                            }
                            if (cursorPosition > 0 && cursorPosition<valueText.length()) {
                                if (Validity.isSpacer(valueText.substring(cursorPosition, cursorPosition + 1))) {
                                    cursorPosition++;
                                }
                            }
                            setScreen();
                        }
                    }
                    break;
            }
            return false;
        }
    }

    /**
     * The fragment's own long-click handler opens ListClearDialogFragment with the tag
     * "taglistclearfrag"; it is separate from the selecting listener on the value box.
     */
    @Override
    public boolean onLongClick(View view){

        FragmentActivity lActivity = getActivity();
        FragmentManager lManager = lActivity.getSupportFragmentManager();

        ListClearDialogFragment dialog = new ListClearDialogFragment();
        dialog.show(lManager, "taglistclearfrag");

        return true;
    }

}
