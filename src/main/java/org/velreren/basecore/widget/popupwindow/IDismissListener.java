package org.velreren.basecore.widget.popupwindow;

/** Hears that a popup closed. */
public interface IDismissListener {
    void onDismiss();
}
