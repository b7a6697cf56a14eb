/*
 * Base layout for rating widgets. Each subclass names a layout resource, and the constructor
 * inflates that layout into this view and keeps the result in contentView. The anchor id is
 * static, so calling setAnchorId on any instance changes it for every RatingView.
 */
package com.iqiyi.ishow.rating;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class RatingView extends RelativeLayout {
    public View contentView;
    public Context context;

    public LayoutInflater inflater;
    public String simpleName = "RatingView";

    public static String anchorId;

    /**
     * Runs during construction, before a subclass's own field initializers, so implementations
     * should return a constant resource id.
     */
    public abstract int getContentViewId();

    public View inflateContentView() {
        if (inflater != null) {
            removeAllViews();
            return inflater.inflate(getContentViewId(), this, true);
        }
        return null;
    }

    public RatingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflater = LayoutInflater.from(context);
        contentView = inflateContentView();
        simpleName = this.getClass().getSimpleName();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setAnchorId(String id) {
        anchorId = id;
    }
}
