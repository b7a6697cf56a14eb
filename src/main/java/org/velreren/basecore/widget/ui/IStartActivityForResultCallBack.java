package org.velreren.basecore.widget.ui;

import android.content.Intent;

/**
 * Hears the result of an activity started for one.
 */
public interface IStartActivityForResultCallBack {

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
