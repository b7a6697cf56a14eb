package org.velreren.basecore.widget.toast;

import android.content.Context;
import android.view.View;

/**
 * A toast or loading tip whose views take their look from css keys.
 */
public interface IToastRender {

    void applyCss();

    void setCssRender(ICssRender render);

    /**
     * Styles a view by a css key, in the current theme or in the one named.
     */
    interface ICssRender {
        void renderCss(Context context, View target, String css);

        void renderCss(Context context, View target, String css, String theme);
    }
}
