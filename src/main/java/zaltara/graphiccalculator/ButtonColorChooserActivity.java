package zaltara.graphiccalculator;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Edits the colours of one key, named by its ButtonColorSet tag: hue (HueChooser), saturation and
 * value (ColorChooser), depth (ButtonDepthChooser) and text colour (ColorSelectorDialogFragment),
 * shown on the preview button. The 45 display keys show the saved colours, and tapping one edits
 * that key instead. Save writes the key's colours to "buttonColors" as fetchButtonColor reads
 * them; Cancel and Back discard them.
 */
public class ButtonColorChooserActivity extends AppCompatActivity implements HueChooser.HueChooseListener,
        ColorChooser.ColorChooserListener, ButtonDepthChooser.ButtonDepthListener,
        ColorSelectorDialogFragment.OnColorSelectedListener {

    Button button;
    HueChooser hueChooser;
    ColorChooser colorChooser;
    ButtonDepthChooser buttonDepthChooser;
    String buttonTag;
    float hue, saturation, value, depth;
    int textColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_button_color_chooser);
        button = (Button) findViewById(R.id.button);
        hueChooser = (HueChooser) findViewById(R.id.hueChooser);
        colorChooser = (ColorChooser) findViewById(R.id.colorChooser);
        buttonDepthChooser = (ButtonDepthChooser) findViewById(R.id.buttonDepthChooser);
        colorChooser.setChooserType(ColorChooser.SQUARE);
        colorChooser.setConstantHSV(ColorChooser.HUE);
        ButtonColorSet.setDisplayButtons(this, getSharedPreferences("buttonColors", MODE_PRIVATE));
        setButton(getIntent().getStringExtra("buttonTag"));
        hueChooser.setOnHueChooseListener(this);
        colorChooser.setOnColorChooserListener(this);
        buttonDepthChooser.setButtonDepthListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ButtonClick.set(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ButtonClick.remove();
    }

    /**
     * Loads the saved colours of the key with this tag into the choosers and the preview.
     */
    void setButton(String tag) {
        buttonTag = tag;
        double[] values = ButtonColorSet.fetchButtonColor(getSharedPreferences("buttonColors", MODE_PRIVATE), tag);
        hue = (float) values[0];
        depth = (float) values[3];
        textColor = (int) values[4];
        hueChooser.setHue(hue);
        buttonDepthChooser.setDepth(depth);
        // The square's setters report to onColorChooser, which reads saturation and value back
        // from it, so they are set from the array and read back afterwards.
        colorChooser.setHue(hue);
        colorChooser.setSaturation((float) values[1]);
        colorChooser.setValue((float) values[2]);
        saturation = colorChooser.saturation;
        value = colorChooser.value;
        button.setText(((TextView) getWindow().getDecorView().findViewWithTag(tag)).getText());
        setPreview();
    }

    /**
     * The unpressed look of the key: a gradient from the value down to value times depth.
     */
    void setPreview() {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{Color.HSVToColor(new float[]{hue, saturation, value}), Color.HSVToColor(new float[]{hue, saturation, value * depth})});
        drawable.setCornerRadius(getResources().getDimension(R.dimen.radius));
        button.setBackground(drawable);
        button.setTextColor(textColor);
    }

    @Override
    public void onHueChoose(float hue) {
        this.hue = hue;
        // The square reports back through onColorChooser, which updates the preview.
        colorChooser.setHue(hue);
    }

    @Override
    public void onColorChooser(int color) {
        saturation = colorChooser.saturation;
        value = colorChooser.value;
        setPreview();
    }

    @Override
    public void onDepthChoose(float buttonDepth) {
        depth = buttonDepth;
        setPreview();
    }

    @Override
    public void onColorSelected(int color) {
        textColor = color;
        setPreview();
    }

    public void textColorChange(View view) {
        ButtonClick.playSound();
        ColorSelectorDialogFragment colorSelectorDialog = new ColorSelectorDialogFragment();
        colorSelectorDialog.setOnColorSelectedListener(this);
        Bundle bundle = new Bundle();
        bundle.putInt("sendColor", textColor);
        colorSelectorDialog.setArguments(bundle);
        colorSelectorDialog.show(getSupportFragmentManager(), "tagcolorselect");
    }

    /**
     * A tapped display key becomes the key being edited; edits not saved are dropped.
     */
    public void displayButtonClick(View view) {
        ButtonClick.playSound();
        setButton(view.getTag().toString());
    }

    public void save(View view) {
        ButtonClick.playSound();
        SharedPreferences.Editor editor = getSharedPreferences("buttonColors", MODE_PRIVATE).edit();
        editor.putFloat(buttonTag + "hue", hue);
        editor.putFloat(buttonTag + "saturation", saturation);
        editor.putFloat(buttonTag + "value", value);
        editor.putFloat(buttonTag + "depth", depth);
        editor.putInt(buttonTag + "textColor", textColor);
        editor.commit();
        setResult(RESULT_OK);
        finish();
    }

    public void cancel(View view) {
        ButtonClick.playSound();
        finish();
    }
}
