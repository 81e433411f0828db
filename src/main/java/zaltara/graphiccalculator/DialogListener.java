/*
 * Callback through which the dialogs return the tapped view's tag as a string.
 */
package zaltara.graphiccalculator;

public interface DialogListener {
    void onDialogResult(String result);
}
