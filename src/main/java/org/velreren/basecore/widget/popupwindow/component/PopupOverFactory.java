/*
 * Maps a popover type string to a PopupOverView subclass, returning a plain PopupOverView for any
 * unrecognised type. The second overload passes rpage on to the chosen class's constructor.
 */
package org.velreren.basecore.widget.popupwindow.component;

import android.content.Context;

/**
 * 浮层popover类型工厂
 */
public class PopupOverFactory {
    public static final String BASE_VIEW_POPOVER_1 = "base_view_popover_1";
    public static final String BASE_VIEW_POPOVER_2 = "base_view_popover_2";

    public static PopupOverView getQYPopWindow(Context context, String popoverType) {
        // A string switch on a null popoverType throws NullPointerException.
        switch (popoverType) {
            case BASE_VIEW_POPOVER_1:
                return new PopupViewPopOver1(context);
            case BASE_VIEW_POPOVER_2:
                return new PopupViewPopOver2(context);
            default:
                return new PopupOverView(context);
        }
    }

    public static PopupOverView getQYPopWindow(Context context, String popoverType, String rpage) {
        switch (popoverType) {
            case BASE_VIEW_POPOVER_1:
                return new PopupViewPopOver1(context, rpage);
            case BASE_VIEW_POPOVER_2:
                return new PopupViewPopOver2(context, rpage);
            default:
                return new PopupOverView(context, rpage);
        }
    }

}
