/*
 * Single-method callback that signals an action with no arguments and no result.
 */
package jalsaria.dialog;

public interface ActionCallback2 {

    void onAction();
}
