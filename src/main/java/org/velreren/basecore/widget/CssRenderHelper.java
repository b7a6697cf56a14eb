/*
 * Renders CSS strings onto Android views through one lazily created, shared QyUiCompat, gated by a
 * static flag that starts false. The theme variant temporarily switches the current style,
 * renders, then restores it.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.view.View;

import theme.QyUiCompat;
import app.theme.StyleTheme;

/**
 * widget与css的链接
 */
public class CssRenderHelper {

    private static boolean sEnable;
    private static QyUiCompat sQyUiCompat;

    /**
     * 对简单的view进行渲染
     */
    public static void renderCss(Context context, View target, String css){
        // Every render call is ignored until setEnable(true) has run.
        if(!sEnable) return;
        if (sQyUiCompat == null) {
            // Created on the first enabled render and reused afterwards.
            sQyUiCompat = new QyUiCompat();
        }
        sQyUiCompat.render(target, css);
    }

    public static void renderCssWithTheme(Context context, View target, String css, String theme) {
        // Saved so the caller's style is put back once this render finishes.
        String tempTheme = StyleTheme.getCurrentStyleName(context);
        StyleTheme.setStyle(context, theme);
        renderCss(context, target, css);
        StyleTheme.setStyle(context, tempTheme);
    }

    /**
     * 设置是否开启渲染
     */
    public static void setEnable(boolean enable) {
        sEnable = enable;
    }

}
