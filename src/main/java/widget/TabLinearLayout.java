package widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The row that holds a tab indicator's tabs, styled by the theme attribute it is made with.
 */
public class TabLinearLayout extends LinearLayout {

    public TabLinearLayout(Context context, int themeAttr) {
        super(context, null, themeAttr);
    }
}
