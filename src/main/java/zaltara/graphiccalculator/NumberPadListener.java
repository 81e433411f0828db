/*
 * Callback the host activity implements to receive the pad's text and the key code.
 */
package zaltara.graphiccalculator;

public interface NumberPadListener {
    void numberPadResult(String value, int key);
}
