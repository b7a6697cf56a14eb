/*
 * A floating magnet view whose layout, named by getLayoutId, holds a close image. Tapping the
 * image passes that image's view id to onIndexChangedListener if one is assigned.
 */
package com.iqiyi.ishow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import feed.callback.OnIndexChangedListener;
import com.iqiyi.ishow.qxcommon.R;
import com.iqiyi.ishow.debug.FloatingMagnetView;

public class WebCloseView extends FloatingMagnetView {

    /**
     * Assigned directly by callers, since there is no setter. While it is null, taps do nothing.
     */
    public OnIndexChangedListener onIndexChangedListener;

    public WebCloseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebCloseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Expects iv_close to already be in this view when the superclass constructor returns. If
        // it is not, findViewById returns null and setting the listener throws.
        ImageView closeView = (ImageView) findViewById(R.id.iv_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both static getters return the same field, so the null check and the call refer
                // to the same listener.
                if(getCloseHandler(WebCloseView.this)!=null){
                    getDismissHandler(WebCloseView.this).onIndexChanged(view.getId());
                }
            }
        });
    }

    public static OnIndexChangedListener getCloseHandler(WebCloseView webCloseView) {
        return webCloseView.onIndexChangedListener;
    }

    public static OnIndexChangedListener getDismissHandler(WebCloseView webCloseView) {
        return webCloseView.onIndexChangedListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_web_close;
    }
}
