/*
 * EditText that shows a clear icon as its right compound drawable and empties itself when that
 * icon area is touched. showingClear mirrors whether the icon is set: a text watcher updates it
 * after every change, focus changes update it too, and onTouchEvent acts only while it is true.
 */
package com.iqiyi.ishow.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.iqiyi.ishow.qxcommon.R;

public class DeleteEditText extends AppCompatEditText {
    public Drawable clearIcon;
    public boolean showingClear;
    /**
     * Read once in initClearIcon from the constructor, so changing this field later does not
     * change clearIcon.
     */
    public int clearIconRes = R.drawable.certification_info_ic_close_3x;

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            String tmp = getText().toString();
            // Gaining focus shows the icon only when text already exists; losing focus always
            // removes it.
            if (tmp.length() > 0) {
                showingClear = true;
                this.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        clearIcon, null);
            }
        } else {
            showingClear = false;
            this.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                    null);
        }
    }

    public DeleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClearIcon(context);
    }

    /*
     * 设置删除按钮
     */
    public final void initClearIcon(Context context) {
        clearIcon = app.restrictions.con.d(context, clearIconRes);

        this.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence tmp, int start,
                                      int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit regardless of focus, so setting text on an unfocused field
                // also shows the icon. The setText("") in clearText removes it here.
                if (s.length() > 0) {
                    showingClear = true;
                    DeleteEditText.this.setCompoundDrawablesWithIntrinsicBounds(
                            null, null, clearIcon, null);
                } else {
                    showingClear = false;
                    DeleteEditText.this.setCompoundDrawablesWithIntrinsicBounds(
                            null, null, null, null);
                }

            }
        });
    }

    /*
     * 清除文字
     */
    public final void clearText() {
        this.setText("");
        showingClear = false;
        // Making the field focusable and requesting focus puts the cursor back in the emptied
        // field so typing can continue.
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.requestFocus();
        this.findFocus();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (showingClear) {
            // Index 2 is the right drawable in getCompoundDrawables order (left, top, right,
            // bottom). showingClear is true only while clearIcon is set there.
            Drawable drawable = getCompoundDrawables()[2];
            Rect bounds = drawable.getBounds();
            int x = (int) event.getX();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // The hit area is the icon width plus 30 px of slack, measured in from the right
                // padding edge; e.g. width 600, icon 48 and padding 20 give x > 502. Returning
                // true skips the EditText's own handling of that press.
                if (x > getWidth() - bounds.width() - 30 - getPaddingRight()) {
                    clearText();
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }
}
