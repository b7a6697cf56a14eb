/*
 * RelativeLayout counterpart of CustomBaseViewLinear. The constructor inflates
 * getLayoutResourceId() into this view and calls initViews unless the id is -1, with the same rule
 * that both run before subclass field initialisers.
 */
package com.iqiyi.ishow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

public abstract class CustomBaseViewRelative extends RelativeLayout {
    public LayoutInflater inflater;

    public CustomBaseViewRelative(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public abstract int getLayoutResourceId();

    public abstract void initViews();

    public CustomBaseViewRelative(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflater = LayoutInflater.from(context);
        try {
            if (getLayoutResourceId() != -1) {
                inflater.inflate(getLayoutResourceId(), this, true);
                initViews();
            }
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
