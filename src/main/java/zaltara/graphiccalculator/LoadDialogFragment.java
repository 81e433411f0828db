/*
 * Shows the saved data files of a private app directory as a list, lets the user pick one by
 * tapping or typing its name, reads it as a run of doubles and passes the array to the registered
 * LoadFileListener before closing. A long press opens a delete-confirmation dialog with this
 * fragment as its DialogListener, so onDialogResult deletes the file at the remembered position
 * and rebuilds the list. setLoadFileListener must be called before a load can succeed; otherwise a
 * load, like a failed read, only shows the "no such file" toast. The dialog is sized and placed as
 * fractions of the display size.
 */
package zaltara.graphiccalculator;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

public class LoadDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener, DialogListener {

    EditText loadFileBox;
    ListView files;
    File directory;
    String[] fileNames;
    double[] data;
    LoadFileListener listener;
    /**
     * Set only by setLoadFileListener; onClick checks it before delivering data.
     */
    boolean listenerSet;
    /**
     * Position of the long-pressed entry in fileNames, kept because the confirmation result
     * arrives later in onDialogResult.
     */
    int deleteValue;
    /**
     * Vertical offset for the error toast, 20% of the display height.
     */
    int toastPosition;

    public interface LoadFileListener{
        void onLoadFile(double[] data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialogtheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.dialog_load, container, false);

        LinearLayout top = (LinearLayout) rootView.findViewById(R.id.dialogtop);
        Point size = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(size);
        int statusBarHeight = 0;
        // The status bar height comes from the system dimen resource; if it is not found the
        // height stays 0.
        int resourceId = getActivity().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getActivity().getResources().getDimensionPixelSize(resourceId);
        }
        // Example: a 1080x1920 display with a 72 px status bar gives a 972 px wide and 831 px tall
        // top layout.
        top.setLayoutParams(new LinearLayout.LayoutParams((int) (0.9 * size.x), (int) (0.45 * (size.y - statusBarHeight))));
        toastPosition = (int) (0.2 * size.y);

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams setWindow = window.getAttributes();
        // With LEFT|TOP gravity, x and y are offsets from the top-left corner, so a 5% left margin
        // with 90% width centres the dialog horizontally.
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        setWindow.x = (int) (0.05 * size.x);
        setWindow.y = (int) (0.05 * size.y);
        window.setAttributes(setWindow);

        loadFileBox = (EditText) rootView.findViewById(R.id.loadFileBox);
        loadFileBox.requestFocus();
        files = (ListView) rootView.findViewById(R.id.loadFiles);
        directory = getActivity().getDir("statsdata", Context.MODE_PRIVATE);
        // Adapter positions are indices into fileNames, which both click handlers rely on.
        fileNames = directory.list();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.simple_text_view, fileNames);
        files.setAdapter(adapter);
        files.setOnItemClickListener(this);
        files.setOnItemLongClickListener(this);
        View load = rootView.findViewById(R.id.loadButton);
        load.setOnClickListener(this);

        // After recreation with saved state the dialog is closed instead of being restored.
        if (savedInstanceState != null) dismissAllowingStateLoss();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        // Must run before super, where DialogFragment would otherwise attach the view to a dialog
        // that was never created.
        if (getDialog() == null) setShowsDialog(false);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) { // clicking on a file set loadFileBox to name selected
        ButtonClick.playSound();
        loadFileBox.setText(fileNames[position]);
        // Moves the cursor to the end of the inserted name.
        loadFileBox.setSelection(loadFileBox.getText().toString().length());
    }

    @Override
    public void onClick(View v) {
        ButtonClick.playSound();
        boolean proceed = true;
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(new File(directory, loadFileBox.getText().toString())));
            try {
                // Each double takes 8 bytes, so e.g. 24 available bytes give 3 values; integer
                // division drops any trailing bytes.
                data = new double[(in.available() / 8)]; // 8 bytes in a double
                for (int i = 0; i < data.length; i++) {
                    data[i] = in.readDouble();
                }
            }
            finally {
                in.close();
            }
        } catch (Exception e) {
            // A missing file or any read error skips the listener call.
            proceed = false;
        }
        if (proceed && listenerSet) {
            listener.onLoadFile(data);
            dismiss();
        }
        else setToast();
    }

    public void setToast(){
        // Converts the pixel dimension back to scaled units so the toast text matches the settings
        // text size.
        int fontSize = (int) (getResources().getDimension(R.dimen.settingstextsize) / MainActivity.scaledDensity);
        ((CustomToast)getActivity()).customToast(0, 700, getString(R.string.nosuchfile), fontSize, Gravity.TOP, 0, toastPosition); // show near the top of the screen
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        deleteValue = position;
        DeleteWarningDialogFragment deleteWarning = new DeleteWarningDialogFragment();
        deleteWarning.setDialogListener(this);
        deleteWarning.show(getFragmentManager(), "tagdelwarfrag");
        // Returning true consumes the long press, so onItemClick does not also fire.
        return true;
    }

    @Override
    public void onDialogResult(String result) {
        // Only the exact result "yes" deletes; any other result leaves the files unchanged.
        if (result.equals("yes")) { // means true
            new File(directory, fileNames[deleteValue]).delete();
            // Re-listing and replacing the adapter keeps list positions aligned with fileNames
            // after the removal.
            fileNames = directory.list(); // update
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.simple_text_view, fileNames);
            files.setAdapter(adapter);
        }
    }

    public void setLoadFileListener(LoadFileListener listener){
        this.listener = listener;
        listenerSet = true;
    }

}
