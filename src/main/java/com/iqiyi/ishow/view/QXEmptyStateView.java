/*
 * Shows an empty-state placeholder: an icon above a message, centred, with the message acting as a
 * retry trigger. Construction reads the XML attributes into fields first and only then inflates
 * the layout, because that step uses those fields to load the image, size the icon and set the
 * text. Later setters replace the image or text, and a registered listener receives taps on the
 * message.
 */
package com.iqiyi.ishow.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.ishow.liveroom.R;

public class QXEmptyStateView extends RelativeLayout implements View.OnClickListener {
    public int emptyImageRes;
    public float emptyImageSize;
    public String emptyText;
    public int emptyTextColor;
    public ImageView iconView;
    public TextView textView;
    /**
     * Null until setOnClickRetry is called; taps on the text are ignored while it is null.
     */
    public RetryListener retryListener;

    public QXEmptyStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QXEmptyStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Must run before initView, which reads the fields filled here.
        applyAttributes(context, attrs);
        initView(context);
    }

    public final void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.QXEmptyState);

        emptyImageRes = a.getResourceId(R.styleable.QXEmptyState_empty_image, R.drawable.bg_attention_default_img);
        // Zero when unset, which leaves the icon at the size the layout gives it.
        emptyImageSize = a.getDimension(R.styleable.QXEmptyState_empty_image_size, 0);
        // Null when the attribute is absent; initView then keeps the layout's own text.
        emptyText = a.getString(R.styleable.QXEmptyState_empty_text);
        emptyTextColor = a.getColor(R.styleable.QXEmptyState_empty_text_color, Color.parseColor("#999999"));

        a.recycle();
    }

    public final void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.qx_empty_layout, this);

        iconView = findViewById(R.ViewIds.empty_icon);
        textView = findViewById(R.ViewIds.empty_text);

        if (emptyImageRes > 0) {
            imageloader.ImageLoader2.with(getContext()).loadRes(emptyImageRes).into(iconView);
        }

        // Truncates the dimension to whole pixels; for example, 72.6 becomes 72. The icon is then
        // made square at that size and given a fresh centring rule, because new LayoutParams
        // replace any rules the layout had set.
        int width = (int) emptyImageSize;
        if (width > 0) {
            LayoutParams lp = new LayoutParams(width, width);
            lp.addRule(CENTER_HORIZONTAL);
            iconView.setLayoutParams(lp);
        }
        setGravity(Gravity.CENTER);

        if (!TextUtils.isEmpty(emptyText)) {
            textView.setText(emptyText);
        }
        textView.setTextColor(emptyTextColor);

        textView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.ViewIds.empty_text) {
            if (retryListener != null)
                retryListener.onRetryClick(v);
        }
    }

    public void setEmptyImageView(String url) {
        // A null iconView or a blank URL leaves the current image in place.
        if (iconView != null && !TextUtils.isEmpty(url)) {
            imageloader.ImageLoader2.with(getContext()).loadUrl(url).into(iconView);
        }
    }

    public void setEmptyImageView(int res) {
        if (iconView != null && res > 0) {
            imageloader.ImageLoader2.with(getContext()).loadRes(res).into(iconView);
        }
    }

    public void setEmptyText(String res) {
        if (textView != null && !TextUtils.isEmpty(res)) {
            textView.setText(res);
        }

    }

    public void setOnClickRetry(RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public interface RetryListener {
        void onRetryClick(View v);
    }
}
