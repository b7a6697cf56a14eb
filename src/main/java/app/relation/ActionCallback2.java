/*
 * Reports action outcomes: per item position, with a result string, or plain success.
 */
package app.relation;

public interface ActionCallback2 {
    void onItemAction(int position, String action, boolean success);
    void onActionDone(String action, String result, boolean success);
    void onResult(String action, boolean success);
}
