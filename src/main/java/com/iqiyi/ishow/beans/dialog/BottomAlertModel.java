package com.iqiyi.ishow.beans.dialog;

import android.view.View;

/**
 * One row of a bottom alert: its text and what a tap does.
 */
public class BottomAlertModel {
    private String content;
    private View.OnClickListener onClickListener;

    public BottomAlertModel(String content, View.OnClickListener onClickListener) {
        this.content = content;
        this.onClickListener = onClickListener;
    }

    public String getContent() {
        return content;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }
}
