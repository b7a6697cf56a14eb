/*
 * Callback that reports an integer action on an ItemData and returns a boolean.
 */
package app.chat.dialog;

import app.adapter2.ItemData;

public interface OnEntityActionListener {
    boolean onEntityAction(int action, ItemData item);
}
