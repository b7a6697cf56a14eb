package org.velreren.basecore.widget.ui;

/**
 * Result of asking for several permissions at once.
 */
public interface IPermissionsCallBack {

    void onRequestPermissionsResult(String[] permissions, int[] grantResults, int requestCode);
}
