/*
 * Shows a dialog that saves the double array passed in the "data" argument to a named file in the
 * app's private "statsdata" directory. It lists the files already there: tapping one copies its
 * name into the text box, and a long press opens a DeleteWarningDialogFragment whose answer comes
 * back through onDialogResult. The arrays filesNames and deleteValue carry state between these
 * callbacks. onCreate must read the arguments before the save button can use data.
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

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class SaveDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener,
                                    AdapterView.OnItemLongClickListener, View.OnClickListener, DialogListener {
    EditText saveFileBox;
    ListView files;
    File directory;
    /**
     * Snapshot of the directory listing. List positions index into it, so it must always be
     * replaced together with the adapter.
     */
    String[] filesNames;
    /**
     * Position that was long-pressed, kept until the delete warning reports back.
     */
    int deleteValue;
    double[] data;
    /**
     * Y offset of the error toast: 20% of the display height.
     */
    int toastPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NORMAL,R.style.Dialogtheme);
        // A missing "data" key leaves data null. data.length then throws inside onClick's try, so
        // saving only shows the error toast.
        data = getArguments().getDoubleArray("data");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.dialog_save, container, false);
        LinearLayout topLayout = (LinearLayout) view.findViewById(R.id.dialogtop);
        Point size = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(size);
        int statusBarHeight = 0;
        int resourceId = getActivity().getResources().getIdentifier("status_bar_height","dimen","android");
        if(resourceId>0)
        {statusBarHeight = getActivity().getResources().getDimensionPixelSize(resourceId);}
        // Width is 90% of the display, and height is 45% of what is left after the status bar;
        // e.g. 1080x1920 with a 60 px bar gives 972x837.
        topLayout.setLayoutParams(new LinearLayout.LayoutParams((int)(0.9*size.x),(int)(0.45*(size.y-statusBarHeight))));
        toastPosition = (int)(0.2*size.y);

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // With top-left gravity, x and y are offsets from the corner; a 5% left margin plus 90%
        // width centres the dialog.
        window.setGravity(Gravity.TOP | Gravity.LEFT);
        layoutParams.x = (int) (0.05*size.x);
        layoutParams.y = (int) (0.05*size.y);
        window.setAttributes(layoutParams);

        saveFileBox = (EditText) view.findViewById(R.id.saveFileBox);
        saveFileBox.requestFocus();
        files = (ListView) view.findViewById(R.id.saveFiles);
        directory = getActivity().getDir("statsdata", Context.MODE_PRIVATE);
        filesNames = directory.list();
        ArrayAdapter<String> filesAdapt = new ArrayAdapter<String>(getActivity(),R.layout.simple_text_view,
                                                                                                    filesNames);
        files.setAdapter(filesAdapt);
        files.setOnItemClickListener(this);
        files.setOnItemLongClickListener(this);
        view.findViewById(R.id.saveButton).setOnClickListener(this);
        // A dialog rebuilt from saved state closes itself instead of restoring.
        if(savedInstanceState!=null)
            dismissAllowingStateLoss();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Turning showsDialog off before super stops the base class from attaching the view to a
        // dialog that does not exist.
        if (getDialog() == null)
            setShowsDialog(false);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ButtonClick.playSound();
        saveFileBox.setText(filesNames[position]);
        saveFileBox.setSelection(saveFileBox.getText().toString().length());
    }

    @Override
    public void onClick(View view) {
        ButtonClick.playSound();
        boolean success=true;
        try {
            // The name is used exactly as typed, and an existing file is overwritten. An empty or
            // illegal name makes the stream constructor throw, which shows the toast.
            DataOutputStream writer = new DataOutputStream(new FileOutputStream(new File(directory,saveFileBox.getText().toString())));
            try {
                // Each value is written as 8 big-endian bytes with no header, so n values make an
                // 8n-byte file.
                for(int i=0;i<data.length;++i)
                    writer.writeDouble(data[i]);
            }
            finally {
                writer.close();
            }
        }
        catch(Exception e){
            success = false;
        }
        // The dialog closes only on success, so after a failure the user can edit the name.
        if(success)
            dismiss();
        else
            setToast();
    }

    public void setToast(){
        // Converts the pixel dimension to scaled units before passing it to the toast.
        int toastTextHeight = (int) (getResources().getDimension(R.dimen.settingstextsize) / MainActivity.scaledDensity);
        ((CustomToast) getActivity()).customToast(0, 700, getString(R.string.invalidfilename), toastTextHeight,
                            Gravity.TOP, 0, toastPosition);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        deleteValue = position;
        DeleteWarningDialogFragment deleteWarning = new DeleteWarningDialogFragment();
        // This fragment receives the answer in onDialogResult.
        deleteWarning.setDialogListener(this);
        deleteWarning.show(getFragmentManager(), "tagdelwarfrag");
        // Returning true consumes the long press, so onItemClick does not fire as well.
        return true;
    }

    @Override
    public void onDialogResult(String button) {
        // Any answer other than "yes" leaves the files untouched.
        if(button.equals("yes")){
            new File(directory,filesNames[deleteValue]).delete();
            // Re-listing and rebuilding the adapter keeps list positions in step with filesNames.
            filesNames = directory.list();
            ArrayAdapter<String> filesAdapt = new ArrayAdapter<String>(getActivity(), R.layout.simple_text_view,
                                                                       filesNames);
            files.setAdapter(filesAdapt);
        }
    }
}
