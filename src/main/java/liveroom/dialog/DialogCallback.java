package liveroom.dialog;

/**
 * AnchorRetainDialog calls onConfirm when its countdown ends and onCancel when the retain area is
 * tapped.
 */
public interface DialogCallback {

    void onConfirm();

    void onCancel();
}
