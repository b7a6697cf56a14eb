/*
 * An AppCompatTextView that only carries an int index, set and read by its users.
 */
package com.iqiyi.ishow.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewWrapper extends AppCompatTextView {
    
    /**
     * Stays 0 until setIndex is called.
     */
    public int index;
    
    
    public TextViewWrapper(Context context) {
        super(context);
    }
    
    public TextViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public TextViewWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    public int getIndex() {
        return index;
    }
    
    public void setIndex(int index) {
        this.index = index;
    }
}
