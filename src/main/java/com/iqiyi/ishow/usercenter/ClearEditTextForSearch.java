package com.iqiyi.ishow.usercenter;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The search field: a ClearEditText that hands every change of its text to its listener.
 */
public class ClearEditTextForSearch extends ClearEditText {

    public interface TextChangeListener {
        void onTextChange(String text);
    }

    private TextChangeListener textChangeListener;

    public ClearEditTextForSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTextChangeGoingListener(TextChangeListener listener) {
        this.textChangeListener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (textChangeListener != null) {
            textChangeListener.onTextChange(text.toString());
        }
    }
}
