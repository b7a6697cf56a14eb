/*
 * Title bar with a back button, a title and a right-hand container for extra controls. The
 * constructor inflates the layout, routes back-button clicks to this view and styles the title
 * from XML attributes. Clicks go to a caller-supplied listener if one is set; otherwise the back
 * button triggers the host Activity's onBackPressed.
 */
package com.iqiyi.ishow.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.ishow.liveroom.R;

public class QXTitleBar extends RelativeLayout implements View.OnClickListener {
    public RelativeLayout rightBtnContainer;
    public TextView titleView;

    /**
     * When set, it receives every click routed here, including the back button, and the default
     * back handling no longer runs.
     */
    public View.OnClickListener clickListener;

    public QXTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        setBackgroundResource(R.color.bg_qx_title_bar);
        LayoutInflater.from(context).inflate(R.layout.layout_qx_title_bar, this, true);
        rightBtnContainer = (RelativeLayout) this.findViewById(R.ViewIds.right_btn_container);
        titleView = (TextView) this.findViewById(R.ViewIds.title);

        this.findViewById(R.ViewIds.back_btn).setOnClickListener(this);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.QXTitleBar);
        if (a != null) {
            CharSequence text = a.getText(R.styleable.QXTitleBar_titleTextContent);
            titleView.setText(text);

            // The fallback is 18sp converted to pixels for this display; with a scaled density of
            // 2 that is 36px. The size is applied in PX units below because the value is already
            // in pixels.
            float textSize = a.getDimension(R.styleable.QXTitleBar_titleTextSize,
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        a.recycle();
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        } else {
            // Without a listener, only the back button acts, and only when the context is an
            // Activity; any other context makes the click do nothing.
            if (v.getId() == R.ViewIds.back_btn && getContext() instanceof Activity) {
                ((Activity) getContext()).onBackPressed();
            }
        }
    }

    public void setText(int res) {
        titleView.setText(res);
    }

    public void setText(CharSequence res) {
        titleView.setText(res);
    }

    public RelativeLayout getRightBtnContainer() {
        return rightBtnContainer;
    }

    public TextView getTitle() {
        return titleView;
    }

    public void setOnBtnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }
}
