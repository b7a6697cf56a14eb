/*
 * Extends the title bar with helpers that toggle a child's visibility and swap the right-hand area
 * for a single edit or cancel label.
 */
package com.iqiyi.ishow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.ishow.liveroom.R;

public class QXEditableTitleBar extends QXTitleBar {
    public QXEditableTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewVisible(int id, boolean visible) {
        View view = findViewById(id);
        // The id must name a view inside this bar. INVISIBLE keeps the hidden view's space in the
        // layout.
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setEditState(boolean flag) {
        RelativeLayout container = getRightBtnContainer();
        // Clearing first means repeated calls leave exactly one label; true shows the edit text,
        // false the cancel text.
        container.removeAllViews();
        TextView textView = new TextView(getContext());
        textView.setText(flag ? getResources().getString(R.string.fragment_cancel_attention_action_bar_edit)
                : getResources().getString(R.string.fragment_cancel_attention_action_bar_cancel));
        container.addView(textView);
    }
}
