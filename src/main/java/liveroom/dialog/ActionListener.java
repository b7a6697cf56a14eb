/*
 * Callback for a plain action, or for one that carries a business id string.
 */
package liveroom.dialog;

public interface ActionListener {

    void onAction();

    void onActionWithText(String bizId);
}
