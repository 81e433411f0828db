/*
 * Shows a warning dialog with two buttons; a tap on either plays the click sound, passes that
 * button's tag text to the host activity through DialogListener.onDialogResult, and dismisses the
 * dialog.
 */
package zaltara.graphiccalculator;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

public class SettingWarningDialogFragment extends DialogFragment implements
        View.OnClickListener
{

    //********************************************************************************ON CREATE*********************************************
@Override
public void onCreate(Bundle savedInstanceState)
{
    super.onCreate(savedInstanceState);
    // The Dialogtheme style has to be set here, before the dialog is built.
    setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialogtheme);
}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
// do everything that is needed once the layout is created
        View view = inflater.inflate(R.layout.dialog_setting_warning, container, false);
        Typeface mFont = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");

//set up the listeners and the font
        view.findViewById(R.id.settingcloseno).setOnClickListener(this);
        view.findViewById(R.id.settingcloseyes).setOnClickListener(this);
        ((TextView)view.findViewById(R.id.settingwarningtext)).setTypeface(mFont);

//return the created view to create the dialog
        return view;
    }

    //**********************************************************************************ON ACTIVITY CREATED******************************************************
    @Override
    public void onActivityCreated(Bundle arg0)
    {
        if (getDialog()==null)
        {
            // When there is no dialog, showing as a dialog is turned off before
            // super.onActivityCreated, so the base class does not try to put the view into a
            // missing dialog.
            setShowsDialog(false);
        }
        super.onActivityCreated(arg0);
    }

    //*****************************************************************************INTERFACE****************************************************
    @Override
    public void onClick(View v)
    {
        ButtonClick.playSound();
        // The host activity must implement DialogListener or this cast throws; each button needs a
        // non-null tag, since the tag's text is the result sent.
        DialogListener activity = (DialogListener) getActivity();
        if (activity != null)
            activity.onDialogResult(v.getTag().toString());
        SettingWarningDialogFragment.this.dismiss();
    }
}
