/*
 * Guards androidx ViewPager drawing. In debug builds, an exception from dispatchDraw is rethrown.
 * Otherwise it is logged and reported, with the values from setTags joined into a single string as
 * extra detail, and that frame's drawing is abandoned.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import app.log3.Logger2;

import org.velreren.basecore.utils.CommonInteractUtils;

public class ViewPager extends androidx.viewpager.widget.ViewPager {

    private static final String TAG = "S_ViewPager";
    private Object[] mTags;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                // Rethrowing an Exception here compiles because Java's precise rethrow sees that
                // only unchecked exceptions can come from super.dispatchDraw.
                throw e;
            } else {
                final StringBuilder builder = new StringBuilder();
                if (mTags != null) {
                    // Tags are joined with no separator, a null element is written as "null", and
                    // no tags give an empty string.
                    for (Object tag : mTags) {
                        builder.append(tag);
                    }
                }
                Logger2.logException(TAG, e);
                CommonInteractUtils.reportBizError(e, TAG, TAG, "3", builder.toString());
            }
        }
    }

    public void setTags(Object... tags) {
        // The varargs array is stored as passed and read only when a draw fails.
        mTags = tags;
    }
}
