/*
 * Sizes and styles the main menu once, after its first global layout, when the real display size
 * is known. It applies the Roboto Medium font to the title and the six menu entries. It then
 * derives a title height from the window size, widens or zeroes the two side spacers, and fits the
 * title and menu text into the space they get. At the end it asks the top-level view to lay out
 * again so the new parameters take effect.
 */
package zaltara.graphiccalculator;

import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Space;
import android.widget.TextView;

public class MenuSetup implements ViewTreeObserver.OnGlobalLayoutListener
{
    MainActivity activity;

    public MenuSetup(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout()
    {
        View content = activity.findViewById(R.id.toplevel);
        ViewTreeObserver observer = content.getViewTreeObserver();
        // Unregistering first makes this run only once; otherwise the requestLayout at the end
        // would fire the listener again and repeat the work on every layout pass.
        observer.removeOnGlobalLayoutListener(this);

        Typeface roboto = Typeface.createFromAsset(activity.getAssets(), "Roboto-Medium.ttf");

        Display display = activity.getWindowManager().getDefaultDisplay();

        Point displaySize = new Point();
        display.getSize(displaySize);

        int winWidth = displaySize.x;
        int winHeight = displaySize.y;

        TextView menuButton = (TextView)(activity.findViewById(R.id.menu_graph));
        menuButton.setTypeface(roboto);

        menuButton = (TextView)(activity.findViewById(R.id.menu_3d_graph));
        menuButton.setTypeface(roboto);

        menuButton = (TextView)(activity.findViewById(R.id.menu_calculator));
        menuButton.setTypeface(roboto);

        menuButton = (TextView)(activity.findViewById(R.id.menu_statistics));
        menuButton.setTypeface(roboto);

        menuButton = (TextView)(activity.findViewById(R.id.menu_distributions));
        menuButton.setTypeface(roboto);

        menuButton = (TextView)(activity.findViewById(R.id.menu_settings));
        menuButton.setTypeface(roboto);

        TextView menuMainTitle = (TextView)(activity.findViewById(R.id.mainTitle));
        menuMainTitle.setTypeface(roboto);

        // The title takes whatever height is left once the menu occupies 1.5 times the width, but
        // never less than 10% of the height. For 1080x1920: 1920-1620=300 against 192, so the
        // title gets 300.
        float titleHeight = Math.max((winHeight - winWidth * 1.5f), winHeight * 0.1f);

        // True exactly when the 10% floor was chosen, that is, when the screen is too short for
        // the menu to use the full width.
        if( (winHeight * 0.1) > (winHeight - winWidth * 1.5) )
        {
            Space spaceLeft = (Space) activity.findViewById(R.id.spacerLeft);
            Space spaceRight = (Space) activity.findViewById(R.id.spacerRight);

            ViewGroup.LayoutParams params;
            ViewGroup.LayoutParams params2;
            params = spaceLeft.getLayoutParams();

            // The spacers narrow the menu so that its width is two-thirds of the height below the
            // title. For 1080x1600: the title is 160, the menu width is 2*1440/3=960, and each
            // spacer is (1080-960)/2=60.
            params.width = (int)(((winWidth - 2 * (winHeight - titleHeight) / 3) / 2));

            spaceLeft.setLayoutParams(params);

            params2 = spaceRight.getLayoutParams();

            params2.width = params.width;

            spaceRight.setLayoutParams(params2);
        } else
        {
            Space spaceLeft = (Space)activity.findViewById(R.id.spacerLeft);
            Space spaceRight = (Space)activity.findViewById(R.id.spacerRight);

            ViewGroup.LayoutParams params;
            ViewGroup.LayoutParams params2;
            params = spaceLeft.getLayoutParams();
            // On tall screens the menu keeps the full width, so both spacers are collapsed.
            params.width = 0;
            spaceLeft.setLayoutParams(params);

            params2 = spaceRight.getLayoutParams();
            params2.width = 0;
            spaceRight.setLayoutParams(params2);
        }


        Paint mainTitlePaint = new Paint();
        // Measuring is done on a copy so that trying out sizes does not alter the paint the
        // TextView draws with.
        mainTitlePaint.set(menuMainTitle.getPaint());

        // Fits the title into 80% of the window width and 65% of the title height. setTextSize
        // reads its argument in scaled pixels, so the result is divided by
        // MainActivity.scaledDensity first.
        float mainTitleTextSize = TextSize.textSizeForRect(menuMainTitle.getText().toString(), mainTitlePaint, winWidth * 0.8f, titleHeight * 0.65f);

        mainTitleTextSize = mainTitleTextSize / MainActivity.scaledDensity;

        menuMainTitle.setTextSize(mainTitleTextSize);

        ViewGroup.LayoutParams layoutParams = menuMainTitle.getLayoutParams();
        layoutParams.height = (int)(titleHeight);

        menuMainTitle.setLayoutParams(layoutParams);

        menuButton = (TextView)(activity.findViewById(R.id.menu_graph));

        Paint menuTitlePaint = new Paint();

        menuTitlePaint.set(menuButton.getPaint());

        // A single sample string sets the size for all six entries, so they share one text size,
        // fitted to 75% of half the window width.
        String menuTitle = activity.getString(R.string.ComplexNumber);

        float menuTextSize = TextSize.textSizeForWidth(menuTitle, menuTitlePaint, winWidth / 2 * 0.75f);

        menuTextSize = menuTextSize / MainActivity.scaledDensity;

        ((TextView)(activity.findViewById(R.id.menu_calculator))).setTextSize(menuTextSize);
        ((TextView)(activity.findViewById(R.id.menu_3d_graph))).setTextSize(menuTextSize);
        ((TextView)(activity.findViewById(R.id.menu_graph))).setTextSize(menuTextSize);
        ((TextView)(activity.findViewById(R.id.menu_statistics))).setTextSize(menuTextSize);
        ((TextView)(activity.findViewById(R.id.menu_distributions))).setTextSize(menuTextSize);
        ((TextView)(activity.findViewById(R.id.menu_settings))).setTextSize(menuTextSize);


        activity.findViewById(R.id.toplevel).requestLayout();


    }
}
