/*
 * After the settings screen's first layout, sets the Regular font on two text views and derives
 * heights and text sizes for the link rows from the measured width of the link layout. It then
 * requests a new layout so the changes take effect.
 */
package zaltara.graphiccalculator;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SettingsSetUp implements ViewTreeObserver.OnGlobalLayoutListener
{
    SettingsActivity activity;

    public SettingsSetUp(SettingsActivity settingsActivity)
    {
        activity = settingsActivity;
    }

    @Override
    public void onGlobalLayout()
    {
        activity.findViewById(R.id.settingstoplevel).getViewTreeObserver().removeOnGlobalLayoutListener
                (this);
        Typeface mFont = Typeface.createFromAsset(activity.getAssets(), "Roboto-Regular.ttf");
        ((TextView) activity.findViewById(R.id.consentChange)).setTypeface(mFont);
        ((TextView) activity.findViewById(R.id.privacyPolicyShow)).setTypeface(mFont);
        LinearLayout linkLayout = ((LinearLayout) activity.findViewById(R.id.link));
        int width = linkLayout.getWidth();
        Paint mTextPaint = new Paint();
        ViewGroup.LayoutParams params = linkLayout.getLayoutParams();
        // Both link rows get a height of a quarter of the link layout's width; e.g. 800 px wide
        // gives 200 px rows.
        params.height = (width / 4);
        linkLayout.setLayoutParams(params);
        linkLayout = ((LinearLayout) activity.findViewById(R.id.link2));
        params = linkLayout.getLayoutParams();
        params.height = (width / 4);
        linkLayout.setLayoutParams(params);
        TextView textView = (TextView) activity.findViewById(R.id.linktext);
        mTextPaint.set(textView.getPaint());
        String string = String.valueOf(textView.getText());
        float width0 = textView.getWidth() * 0.98f;
        // Each text must fit 98% of its own view's width and a height of width / 16.5, about 48 px
        // for an 800 px width.
        float height = (width / 16.5f);
        float textSize = TextSize.textSizeForRect(string,
                mTextPaint, width0, height) / MainActivity.scaledDensity;
        textView = (TextView) activity.findViewById(R.id.linktext3);
        mTextPaint.set(textView.getPaint());
        string = String.valueOf(textView.getText());
        width0 = textView.getWidth() * 0.98f;
        // The smaller of the two sizes is kept so that linktext and linktext3 share one size;
        // linktext2 and linktext4 get 80% of it.
        textSize = Math.min(textSize,TextSize.textSizeForRect(string,
                mTextPaint, width0, height) / MainActivity.scaledDensity);
        textView.setTextSize(textSize);
        textView = (TextView) activity.findViewById(R.id.linktext4);
        textView.setTextSize(textSize * 0.8f);

        textView = ((TextView) activity.findViewById(R.id.linktext));
        textView.setTextSize(textSize);
        textView = ((TextView) activity.findViewById(R.id.linktext2));
        textView.setTextSize(textSize * 0.8f);

        // Needed because the new row heights were only written into the layout params.
        activity.findViewById(R.id.settingstoplevel).requestLayout();
    }
}
