/*
 * Shows a one-button dialog just above the activity's COSButton. Tapping the button reads plain
 * text from the system clipboard and rewrites it for the calculator's current mode. The text then
 * goes to CalculatorActivity.pasteEquation, or a "not a valid number" toast is shown instead. In
 * LOGIC mode, lowercase a to f become uppercase and each character must pass
 * Validity.isPasteLogic. In other modes, commas and 'e' are rewritten and the whole text must also
 * parse as a double.
 */
package zaltara.graphiccalculator;

import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

public class PasteDialogFragment extends DialogFragment implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Dialogtheme);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_paste, container,false);

        // The font is loaded from assets each time the view is created and is applied only to the
        // single paste button.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");
        v.findViewById(R.id.dialogpaste).setOnClickListener(this);
        ((TextView)v.findViewById(R.id.dialogpaste)).setTypeface(font);
        ((TextView)v.findViewById(R.id.dialogpaste)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView)v.findViewById(R.id.dialogpaste)).setHeight(CalculatorActivity.dialogHeight);

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        Button cos = ((CalculatorActivity) getActivity()).COSButton;

        window.setGravity(Gravity.TOP);
        int location[] = new int[2];
        cos.getLocationOnScreen(location);
        // The dialog's top edge sits 3.7 button heights above the COS button's top. For example, a
        // screen y of 1000 and a height of 100 give 1000 - 370 = 630.
        wlp.y = (int) ((double)location[1]-(double)cos.getHeight()*3.7);

        window.setAttributes(wlp);

        if (savedInstanceState != null) {
            // Dismiss when restored from saved state
            dismissAllowingStateLoss();
        }

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Without a dialog, show the fragment as a plain view

        if (getDialog() == null)
            setShowsDialog(false);

        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onClick(View v) {

        ButtonClick.playSound();
        CalculatorActivity activity = (CalculatorActivity) getActivity();

        if (activity != null)
        {
            // Every failure path (no clipboard service, no primary clip, or a clip that is not
            // plain text) sets notvalidnumber and ends in the toast.
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

            String paste = "";
            boolean notvalidnumber = false;

            if (clipboard != null) {
                if (clipboard.hasPrimaryClip() && clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                    // Only the first clip item is used, coerced to text.
                    paste = clipboard.getPrimaryClip().getItemAt(0).coerceToText(activity).toString();

                    // Logic mode
                    if (activity.mode == CalculatorActivity.LOGIC) {
                        // Each replacement swaps one character for one character, so the length
                        // and index i stay aligned. The character just replaced is what gets
                        // validated below.
                        for (int i = 0; i < paste.length(); i++) {
                            if (paste.charAt(i) == 'a')
                                paste = paste.substring(0, i) + "A" + paste.substring(i + 1, paste.length());
                            if (paste.charAt(i) == 'b')
                                paste = paste.substring(0, i) + "B" + paste.substring(i + 1, paste.length());
                            if (paste.charAt(i) == 'c')
                                paste = paste.substring(0, i) + "C" + paste.substring(i + 1, paste.length());
                            if (paste.charAt(i) == 'd')
                                paste = paste.substring(0, i) + "D" + paste.substring(i + 1, paste.length());
                            if (paste.charAt(i) == 'e')
                                paste = paste.substring(0, i) + "E" + paste.substring(i + 1, paste.length());
                            if (paste.charAt(i) == 'f')
                                paste = paste.substring(0, i) + "F" + paste.substring(i + 1, paste.length());

                            // The check runs on the character at i after uppercasing. The first
                            // rejected character stops the scan.
                            if (!Validity.isPasteLogic(paste.substring(i, i + 1))) {
                                notvalidnumber = true;
                                break;
                            }
                        }
                    } else {
                        // Decimal commas become points and 'e' becomes 'E'. For example, "1,5e3"
                        // becomes "1.5E3", which parses to 1500.
                        for (int i = 0; i < paste.length(); i++) {
                            if (paste.charAt(i) == ',')
                                paste = paste.substring(0, i) + "." + paste.substring(i + 1, paste.length());
                            if (paste.charAt(i) == 'e')
                                paste = paste.substring(0, i) + "E" + paste.substring(i + 1, paste.length());

                            if (!Validity.isPasteDigit(paste.substring(i, i + 1))) {
                                notvalidnumber = true;
                                break;
                            }
                        }
                        // Passing the per-character check is not enough, because "1..2" or "E"
                        // alone would fail here. The parse result is discarded; only success
                        // matters.
                        try {
                            Double.parseDouble(paste);
                        } catch (Exception e) {
                            notvalidnumber = true;
                        }
                    }

                } else
                    notvalidnumber = true;
            } else
                notvalidnumber = true;

            // Empty clipboard text also lands here, because coerced text of length 0 is rejected.
            if (notvalidnumber || paste == null || paste.length() == 0)
                activity.customToast(0, 800, activity.getString(R.string.notavalidnumber), CalculatorActivity.defaultAnswerBoxTextSize*0.5f,Gravity.TOP,0,MainActivity.toastPos);
            else
                activity.pasteEquation(paste);
        }
        // The dialog closes whatever the outcome, including when the activity is already gone.
        dismiss();
    }

}
