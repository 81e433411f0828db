package zaltara.graphiccalculator;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

/**
 * Keypad laid out like the calculator's, in the calculator colours SettingsActivity passes in.
 * ButtonScreenSetup sizes it and colours the keys; tapping a key opens ButtonColorChooserActivity
 * for that key's tag, and the keys are coloured again when a colour has been saved there.
 */
public class ButtonColorSelectActivity extends AppCompatActivity {

    TextView textView;
    ButtonListener buttonlistener = new ButtonListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_button_color_select);
        textView = (TextView) findViewById(R.id.textView);
        // The resource colours are the same fallbacks SettingsActivity uses.
        findViewById(R.id.calculatortoplevel).setBackgroundColor(getIntent().getIntExtra("backgroundColor",
                ResourcesCompat.getColor(getResources(), R.color.backgroundBlue, null)));
        textView.setBackgroundColor(getIntent().getIntExtra("screenColor",
                ResourcesCompat.getColor(getResources(), R.color.backgroundYellow, null)));
        findViewById(R.id.calculatortoplevel).getViewTreeObserver().addOnGlobalLayoutListener(new ButtonScreenSetup(this));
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
     * ButtonColorChooserActivity answers RESULT_OK only after writing "buttonColors".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
            ButtonColorSet.setButtonColors(this, getSharedPreferences("buttonColors", MODE_PRIVATE));
    }

    /**
     * Set on every key by ButtonScreenSetup. The key's tag names its colours in "buttonColors".
     */
    public class ButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ButtonClick.playSound();
            Intent intent = new Intent(ButtonColorSelectActivity.this, ButtonColorChooserActivity.class);
            intent.putExtra("buttonTag", v.getTag().toString());
            startActivityForResult(intent, 0);
        }
    }
}
