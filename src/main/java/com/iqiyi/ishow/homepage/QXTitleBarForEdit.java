/*
 * Title bar for an edit mode with back, edit and cancel buttons, where BarState decides which of
 * edit and cancel is visible. Clicks go to a TitleBarAction: back only reports, cancel switches
 * the bar to EDIT and then calls onCancelEdit, and edit switches to CANCEL only when canEdit
 * returns true. Both buttons start INVISIBLE and barState stays null until setBarState is first
 * called, so getBarState can return null.
 */
package com.iqiyi.ishow.homepage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.iqiyi.ishow.liveroom.R;

public class QXTitleBarForEdit extends RelativeLayout {
    /**
     * Null until setBarState is first called.
     */
    BarState barState;
    AppCompatImageView backButton;//返回按钮
    Button editButton, cancelButton;//编辑和取消两个按钮，互斥显示
    TextView titleText;   //标题
    private View dividerLine;  //底部分隔线
    TitleBarAction titleBarAction;
    private boolean hideBottomLine = false;

    public QXTitleBarForEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public QXTitleBarForEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.layout_qx_title_bar_for_edit, this);
        backButton = root.findViewById(R.id.back_btn);
        titleText = root.findViewById(R.id.title);
        cancelButton = root.findViewById(R.id.cancel_btn);
        editButton = root.findViewById(R.id.edit_btn);
        dividerLine = root.findViewById(R.id.divide_line);
        backButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        editButton.setOnClickListener(clickListener);

        // Both start INVISIBLE, keeping their layout space, until the host chooses a state.
        editButton.setVisibility(INVISIBLE);
        cancelButton.setVisibility(INVISIBLE);

        // hideBottomLine is still false here, so the divider starts visible; setHideBottomLine
        // changes it afterwards.
        dividerLine.setVisibility(hideBottomLine ? GONE : VISIBLE);
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Without an action set, every button, back included, is ignored.
            if (titleBarAction == null) {
                return;
            }
            int id = view.getId();
            if (id == R.id.back_btn) {
                titleBarAction.onBack();
            } else if (id == R.id.cancel_btn) {
                // The state changes before the callback, so onCancelEdit already sees
                // getBarState() return EDIT.
                setBarState(BarState.EDIT);
                titleBarAction.onCancelEdit();
            } else if (id == R.id.edit_btn && titleBarAction.canEdit()) {
                setBarState(BarState.CANCEL);
            }
        }
    };

    public void setTitle(CharSequence text) {
        titleText.setText(text);
    }


    public void setTitle(int res) {
        titleText.setText(res);
    }

    /**
     * 改变状态，共三种状态：HIDE隐藏两个按钮，EDIT只显示编辑按钮，CANCEL只显示取消按钮
     */
    public void setBarState(BarState state) {
        barState = state;
        // state must not be null, since switching on a null enum throws NullPointerException.
        switch (state) {
            case HIDE:
                editButton.setVisibility(INVISIBLE);
                cancelButton.setVisibility(INVISIBLE);
                break;
            case EDIT:
                editButton.setVisibility(VISIBLE);
                cancelButton.setVisibility(INVISIBLE);
                break;
            case CANCEL:
                editButton.setVisibility(INVISIBLE);
                cancelButton.setVisibility(VISIBLE);
                break;
        }
    }

    public BarState getBarState() {
        return barState;
    }

    public void setiTitleBarAction(TitleBarAction action) {
        titleBarAction = action;
    }


    //三种状态的枚举
    public enum BarState {
        HIDE, EDIT, CANCEL
    }


    //接口
    public interface TitleBarAction {
        void onBack();

        void onCancelEdit();

        boolean canEdit();
    }

    /**
     * 设置底部分割线的显示隐藏
     *
     * @param hideLine 为true时隐藏分割线
     */
    public void setHideBottomLine(boolean hideLine) {
        this.hideBottomLine = hideLine;
        // Also stores the choice in hideBottomLine.
        if (dividerLine != null) {
            dividerLine.setVisibility(hideLine ? GONE : VISIBLE);
        }
    }
}
