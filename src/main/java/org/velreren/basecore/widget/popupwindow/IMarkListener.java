package org.velreren.basecore.widget.popupwindow;

import android.content.Context;
import android.view.View;

/** Makes the mark view shown beside a popup item (an icon and a text). */
public interface IMarkListener {
    View createMarkView(Context context, int icon, String text);
}
