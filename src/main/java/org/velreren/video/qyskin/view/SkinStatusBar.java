/*
 * View that holds three public status-bar style flags, changed only through setters, and does
 * nothing in its constructors beyond the platform View setup and a call to initView.
 */
package org.velreren.video.qyskin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;


public class SkinStatusBar extends View {

    public boolean needNewUI = false;

    public boolean needOpacityNewUI = false;

    public boolean needUI2020 = false;


    public void setNeedNewUI(boolean needNewUI) {
        this.needNewUI = needNewUI;
    }

    /**
     * Writes the argument to both flags, so true turns on needNewUI too and false clears both.
     */
    public void setNeedOpacityNewUI(boolean needNewUI) {
        this.needNewUI = needNewUI;
        this.needOpacityNewUI = needNewUI;
    }

    public void setNeedUI2020(boolean needUI2020) {
        this.needUI2020 = needUI2020;
    }

    public SkinStatusBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public SkinStatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public void initView(Context context) {
    }

}
