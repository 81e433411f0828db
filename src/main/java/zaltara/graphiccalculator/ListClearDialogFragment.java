package zaltara.graphiccalculator;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

/**
 * Shows two buttons that clear one of two statistics lists, sized from the statistics keypad's
 * text and key heights. Their labels are set in code. The window uses top gravity, placed half a
 * key height above the top of the statistics fragment container. A tap plays a click sound, calls
 * the host StatisticsActivity's clearList with 1 or 2, and closes. An instance restored from saved
 * state dismisses at once.
 */
public class ListClearDialogFragment extends DialogFragment implements View.OnClickListener{

    @Override
    public void onCreate(Bundle savedInstance){
        super.onCreate(savedInstance);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialogtheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance){

        View v = inflater.inflate(R.layout.dialog_list_clear, container, false);
        //This code selects the Roboto medium typeface:
        Typeface typefaceMedium = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium.ttf");
        //Add listeners to all the buttons:
        v.findViewById(R.id.dialogl1clear).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.dialogl1clear)).setTypeface(typefaceMedium);
        ((TextView) v.findViewById(R.id.dialogl1clear)).setTextSize(StatisticsActivity.numbpadTextHeight);
        ((TextView) v.findViewById(R.id.dialogl1clear)).setHeight(StatisticsActivity.numbpadKeyHeight);
        ((TextView) v.findViewById(R.id.dialogl1clear)).setText("\uE8E7");
        v.findViewById(R.id.dialogl2clear).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.dialogl2clear)).setTypeface(typefaceMedium);
        ((TextView) v.findViewById(R.id.dialogl2clear)).setTextSize(StatisticsActivity.numbpadTextHeight);
        ((TextView) v.findViewById(R.id.dialogl2clear)).setHeight(StatisticsActivity.numbpadKeyHeight);
        ((TextView) v.findViewById(R.id.dialogl2clear)).setText("\uE900");

        //Define size and location of the dialog window:
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();

        // The host layout must contain statistics_fragment_container, which serves as the vertical
        // anchor.
        LinearLayout statsFragmentContainer = getActivity().findViewById(R.id.statistics_fragment_container);
        window.setGravity(Gravity.TOP);
        //Find absolute position of the fragment container to use as the anchor:
        int[] positionOfStatsFragmentContainer = new int[2];
        statsFragmentContainer.getLocationOnScreen(positionOfStatsFragmentContainer);
        // Example: a container top at y=600 with a key height of 120 gives y = 600 - 60 = 540.
        windowParams.y = (int) (positionOfStatsFragmentContainer[1]-0.5*StatisticsActivity.numbpadKeyHeight);
        window.setAttributes(windowParams);

        //Dismiss when recreated from a saved state:
        if (savedInstance != null)
            dismissAllowingStateLoss();

        return v;

    }

    @Override
    public void onActivityCreated(Bundle savedInstance){
        if (this.getDialog() == null) {
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstance);
    }

    @Override
    public void onClick(View v){
        ButtonClick.playSound();
        // The starting 1 is always overwritten. Only two buttons have this listener, so any view
        // other than dialogl1clear means list 2.
        int listNumb = 1;
        if(v.getId()==R.id.dialogl1clear)listNumb = 1;
        else listNumb = 2;
        // The host must be a StatisticsActivity or the cast throws. A detached fragment skips the
        // clear but still dismisses.
        StatisticsActivity callingActivity = (StatisticsActivity) getActivity();
        if(callingActivity!=null)callingActivity.clearList(listNumb);
        dismiss();
    }
}
