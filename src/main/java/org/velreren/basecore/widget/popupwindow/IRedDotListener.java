package org.velreren.basecore.widget.popupwindow;

import android.content.Context;
import android.view.View;

/** Makes a popup item's red dot and handles a click on it, in place of the default dot. */
public interface IRedDotListener {
    View createRedDotView(Context context);

    void onRedDotViewClick(View redDotView);
}
