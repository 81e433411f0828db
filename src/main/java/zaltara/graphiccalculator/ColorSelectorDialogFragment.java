/*
 * Lets the user pick a color in a dialog. A ColorChooser square with hue held constant picks
 * saturation and value, and a HueChooser strip supplies the hue. The starting color comes from the
 * sendColor argument and defaults to red. Hue changes go through onHueChoose into
 * colorChooser.setHue, which calls back onColorChooser; that stores the color and paints the
 * preview box. The OK button passes the stored color to the listener from
 * setOnColorSelectedListener, or to the host activity if none was set.
 */
package zaltara.graphiccalculator;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

public class ColorSelectorDialogFragment extends DialogFragment implements HueChooser.HueChooseListener, ColorChooser.ColorChooserListener, View.OnClickListener {
    TextView titleBox, colorBox;
    Button OKButton, cancelButton;
    ColorChooser colorChooser;
    HueChooser hueChooser;
    OnColorSelectedListener onColorSelectedListener;

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    int color;
    float hue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialogtheme);
        // getArguments() is null when no argument bundle was given, so the fragment must be
        // created with arguments.
        color = getArguments().getInt("sendColor", Color.RED);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //create view and assign listeners
        View view = inflater.inflate(R.layout.dialog_color_selector, container, false);
        LinearLayout wrapper;
        Point point;
        wrapper = view.findViewById(R.id.dialogtop);
        colorChooser = view.findViewById(R.id.colchooser);
        // Setting hue-constant mode before setColor builds the bitmap for the right mode. The
        // listener is attached only after setColor, so that first setColor does not call
        // onColorChooser while colorBox is still null.
        colorChooser.setConstantHSV(ColorChooser.HUE);
        colorChooser.setChooserType(ColorChooser.SQUARE);
        colorChooser.setColor(color);
        colorChooser.setOnColorChooserListener(this);
        hueChooser = view.findViewById(R.id.huechooser);
        float[] hsv = new float[3];
        // The hue is pulled out separately so the HueChooser starts at the same hue as the square.
        Color.colorToHSV(color, hsv);
        hue = hsv[0];
        hueChooser.setHue(hue);
        hueChooser.setOnHueChooseListener(this);
        colorBox = view.findViewById(R.id.colordialogbox);
        colorBox.setBackgroundColor(color);
        titleBox = view.findViewById(R.id.dialogcolseltitle);
        OKButton = view.findViewById(R.id.colordialogok);
        cancelButton = view.findViewById(R.id.colordialogcancel);
        OKButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        point = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(point);
        //width is 90 percent of screen width, height equals screen width
        wrapper.setLayoutParams(new LinearLayout.LayoutParams((int) (0.9 * point.x), point.x));

        //this section positions the dialog vertically centered
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.TOP | Gravity.LEFT);
        params.x = (int) (0.05 * point.x);
        // This centers the square dialog vertically. For example, on a 1080x1920 screen y is
        // 0.5*(1920-1080)=420, so the 1080-tall dialog spans 420 to 1500.
        params.y = (int) (0.5 * (point.y - point.x));
        window.setAttributes(params);
        if (savedInstanceState != null)
            dismissAllowingStateLoss();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        //no dialog exists, so do not try to show one
        if (getDialog() == null) {
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onHueChoose(float hue) {
        // In hue-constant mode setHue rebuilds the square's bitmap and reports the new color back
        // through onColorChooser.
        colorChooser.setHue(hue);
    }

    @Override
    public void onColorChooser(int color) {
        // The last reported color is what OK hands out, so the preview box and the result always
        // match.
        this.color = color;
        colorBox.setBackgroundColor(this.color);
    }

    public void setOnColorSelectedListener(OnColorSelectedListener onColorSelectedListener) {
        this.onColorSelectedListener = onColorSelectedListener;
    }

    /**
     * titleBox is only assigned in onCreateView, so setTitle and getTitle work only after the view
     * is created.
     */
    public void setTitle(String title) {
        titleBox.setText(title);
    }

    public String getTitle() {
        return titleBox.getText().toString();
    }

    @Override
    public void onClick(View v) {
        ButtonClick.playSound();
        //fall back to the activity as listener
        if (onColorSelectedListener == null){
            // If no listener was set, the host activity must implement OnColorSelectedListener, or
            // this cast throws.
            onColorSelectedListener = (OnColorSelectedListener) getActivity();
        }
        // Only the OK button reports a color. Cancel, and any other click, just closes the dialog.
        if (v.getId() == R.id.colordialogok) {
            if (onColorSelectedListener != null)
                onColorSelectedListener.onColorSelected(color);
        }
        dismiss();
    }
}
