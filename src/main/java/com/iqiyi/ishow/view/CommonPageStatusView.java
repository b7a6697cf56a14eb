/*
 * Page overlay that switches between a loading spinner, a retry panel, an empty panel, or hidden.
 * Every show method goes through setStatus, which records the state, hides the whole view for
 * HIDE, shows only the matching panel and re-enables the retry sub-message. Tapping the retry
 * sub-message switches to loading, then calls the registered RetryClickListener, whose default
 * onRetryClick forwards to onRetry. The remaining methods set texts, images, sizes, colours and
 * alphas on the inflated child views.
 */
package com.iqiyi.ishow.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.ishow.liveroom.R;

import app.log10.DrawableUtils;

public class CommonPageStatusView extends LinearLayout {

    public enum Status2 {
        LOADING, RETRY, HIDE, EMPTY
    }

    public View loadingView;

    public LinearLayout emptyStatusLayout;
    public TextView emptyMsgTv;
    public TextView emptySubMsgTv;
    public ImageView emptyStatusImg;

    public LinearLayout retryStatusLayout;
    public ImageView retryStatusImg;
    public TextView retryMsgTv;
    public TextView retrySubMsgTv;

    public RetryClickListener retryListener;
    /**
     * Starts as HIDE before any setStatus call, while the view's own visibility is still whatever
     * the layout gives it.
     */
    public Status2 status = Status2.HIDE;

    public CommonPageStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommonPageStatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void setStatus(Status2 status) {
        this.status = status;

        // With HIDE the whole view is GONE; otherwise exactly one of the three panels is visible.
        // For example, RETRY shows retryStatusLayout and hides the loading and empty views.
        setVisibility(status == Status2.HIDE ? View.GONE : View.VISIBLE);
        loadingView.setVisibility(Status2.LOADING == status ? View.VISIBLE : View.GONE);
        retryStatusLayout.setVisibility(Status2.RETRY == status ? View.VISIBLE : View.GONE);
        emptyStatusLayout.setVisibility(Status2.EMPTY == status ? View.VISIBLE : View.GONE);
        // This runs on every state change, so a sub-message hidden with
        // setRetrySubMsgVisible(false) comes back at the next change; hide it after calling the
        // show method.
        setRetrySubMsgVisible(true);
    }

    public void showLoading() {
        setStatus(Status2.LOADING);
    }

    public void showEmpty() {
        setStatus(Status2.EMPTY);
    }

    public void showRetry() {
        setStatus(Status2.RETRY);
    }

    /** The error state is the retry state, under the name that some callers use. */
    public void showError() {
        showRetry();
    }

    public void hide() {
        setStatus(Status2.HIDE);
    }

    public final void initView(Context context) {
        setGravity(Gravity.CENTER);
        // Inflating with this as parent attaches the layout's children to this LinearLayout, and
        // Gravity.CENTER centres them.
        LayoutInflater.from(context).inflate(R.layout.view_common_page_status, this);
        loadingView = findViewById(R.id.frontpage_connect_progress);
        emptyStatusLayout = findViewById(R.id.ll_empty_status);
        emptyMsgTv = findViewById(R.id.tv_empty_msg);
        // clickListener is a field initialiser, which Java runs after super() and before this
        // constructor body, so it is already set when initView runs.
        emptyMsgTv.setOnClickListener(clickListener);
        emptySubMsgTv = findViewById(R.id.tv_empty_sub_msg);
        emptyStatusImg = findViewById(R.id.img_empty_status);
        retryStatusLayout = findViewById(R.id.ll_retry_status);
        retryStatusImg = findViewById(R.id.img_retry_status);
        retryMsgTv = findViewById(R.id.tv_msg_retry);
        retrySubMsgTv = findViewById(R.id.tv_sub_msg_retry);
        retrySubMsgTv.setOnClickListener(clickListener);
        // ImageView.setAlpha(int) takes 0–255, so 125 draws both status images at about half
        // opacity.
        setImageAlpha(125);
    }

    public OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the retry sub-message acts. emptyMsgTv shares this listener, but its id fails
            // the check. Without a registered listener the tap does nothing and the state stays.
            if (v.getId() == R.id.tv_sub_msg_retry && retryListener != null) {
                // Switching to loading before the callback lets the callback move on to another
                // state itself, e.g. hide() on success, without being overwritten.
                showLoading();
                retryListener.onRetryClick();
            }
        }

    };

    /**
     * 图片透明度
     */
    public void setImageAlpha(int alpha) {
        if (emptyStatusImg != null) {
            emptyStatusImg.setAlpha(alpha);
        }
        if (retryStatusImg != null) {
            retryStatusImg.setAlpha(alpha);
        }
    }

    public void setRetryImageVisibility(int visibility) {
        this.retryStatusImg.setVisibility(visibility);
    }

    /**
     * 设置页面状态点击重试回调
     */
    public void setOnRetryClick(RetryClickListener listener) {
        // Null is ignored, so once a listener is set it cannot be cleared through this method.
        if (listener != null)
            this.retryListener = listener;
    }

    public static interface RetryClickListener {
        /** The view calls this one; it hands on to onRetry, which implementers override. */
        default void onRetryClick() {
            onRetry();
        }

        void onRetry();
    }

    public void setRetryText(int retryText) {
        retryMsgTv.setText(retryText);
    }

    public void setRetrySubMsgVisible(boolean visible) {
        DrawableUtils.setVisibilityCompat(retrySubMsgTv, visible);
    }

    public Status2 getCurrentStatus() {
        return status;
    }

    /**
     * 设置空白文案
     */
    public void setEmptyText(String emptyText) {
        emptyMsgTv.setText(emptyText);
    }

    /**
     * 设置空白副文案
     */
    public void setSubEmptyText(String emptyText) {
        emptySubMsgTv.setText(emptyText);
    }

    /**
     * 设置空白文案
     */
    public void setEmptyText(int emptyText) {
        emptyMsgTv.setText(emptyText);
    }

    /**
     * 设置空白副文案
     */
    public void setSubEmptyText(int emptyText) {
        emptySubMsgTv.setText(emptyText);
    }

    /**
     * 设置重试文案
     */
    public void setRetryText(CharSequence retryText) {
        // Null or empty text falls back to msg_load_error.
        CharSequence text = TextUtils.isEmpty(retryText) ? getResources().getString(R.string.msg_load_error) : retryText;
        retryMsgTv.setText(text);
    }

    public void setEmptyImageSrc(int repId) {
        emptyStatusImg.setImageResource(repId);
    }

    /**
     * 设置空白状态图片
     */
    public void setEmptyImageUrl(String curl) {
        g60.lpt8.u(getContext())
                .m(curl)
                .i(emptyStatusImg);
    }

    /**
     * 获取子空白状态文案textView
     */
    public TextView getSubEmptyTextView() {
        return emptySubMsgTv;
    }

    /**
     * 设置子空白状态是否显示
     */
    public void setSubEmptyVisible(boolean isVisible) {
        emptySubMsgTv.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * 设置子空白状态文字大小
     */
    public void setSubEmptyTextSize(int textSize) {
        emptySubMsgTv.setTextSize(textSize);
    }

    /**
     * 设置子空白状态字体颜色
     */
    public void setSubEmptyTextColor(int textColor) {
        emptySubMsgTv.setTextColor(textColor);
    }

    public void setEmptyStateImgFromUrl(String url) {
        // Same loading chain as setEmptyImageUrl.
        g60.lpt8.u(getContext())
                .m(url)
                .i(emptyStatusImg);
    }

    public void setEmptyStatusImg(LinearLayout.LayoutParams lp) {
        emptyStatusImg.setLayoutParams(lp);
    }

    public void setEmptyStatusIVAlpha(float alpha) {
        // Drawable alpha runs 0–255 and the float is truncated, e.g. 127.9 becomes 127. mutate()
        // gives this drawable its own state, so other users of the same resource keep theirs.
        if (emptyStatusImg != null && emptyStatusImg.getDrawable() != null && emptyStatusImg.getDrawable().mutate() != null) {
            emptyStatusImg.getDrawable().mutate().setAlpha((int) alpha);
        }
    }

    public void setEmptyMsgTVAlpha(float alpha) {
        emptyMsgTv.setAlpha(alpha);
    }

    public void setEmptyTextColor(int color) {
        emptyMsgTv.setTextColor(color);
    }

    public void setRetryStatusImg(LinearLayout.LayoutParams lp) {
        retryStatusImg.setLayoutParams(lp);
    }

    public void setRetryStatusIVAlpha(float alpha) {
        // Unlike setEmptyStatusIVAlpha, this is View.setAlpha with a 0–1 range and applies to the
        // whole image view.
        retryStatusImg.setAlpha(alpha);
    }

    public void setRetryTextColor(int color) {
        retryMsgTv.setTextColor(color);
    }

    public void setRetryMsgTVAlpha(float alpha) {
        retryMsgTv.setAlpha(alpha);
    }

    public void setRetrySubMsgTVColor(int color) {
        retrySubMsgTv.setTextColor(color);
    }
}
