/*
 * Adds style rendering to the strong loading dialog. applyCss styles the inherited loading image
 * and tint text views through an ICssRender, taken from setCssRender or else
 * ToastUtils.sGlobalRender. Icon styling stays off until setIconCss gives a non-empty name, and
 * text uses base_view_toast_1_text by default. Nothing in this class calls applyCss, so styling
 * happens only when something invokes it after the views exist.
 */
package org.velreren.basecore.widget.toast;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import org.velreren.basecore.widget.ToastUtils;
import org.velreren.basecore.widget.tips.LoadingDialog;
import org.velreren.basecore.widget.tips.ProgressLoadingDrawable;

/**
 * 基础库默认强提示loading
 */
public class StrongLoadingToast extends LoadingDialog implements IToastRender {
    private ICssRender mRender = null;
    /**
     * An empty name leaves the loading image unstyled.
     */
    private String mIconCss = "";
    private String mTextCss = "base_view_toast_1_text";


    public StrongLoadingToast(Context context) {
        super(context);
    }

    public StrongLoadingToast(Context ctx, String showMessage) {
        super(ctx, showMessage);
    }

    public StrongLoadingToast(Context context, ProgressLoadingDrawable drawable) {
        super(context, drawable);
    }

    private ICssRender getRender() {
        if (mRender != null) {
            return mRender;
        }
        if (ToastUtils.sGlobalRender != null) {
            return ToastUtils.sGlobalRender;
        }
        return null;
    }

    /**
     * Always renders with the renderer's default theme; there is no force-dark option here.
     */
    private void renderCss(View view, String css) {
        ICssRender render = getRender();
        if (render != null) {
            render.renderCss(getContext(), view, css);
        }
    }

    public StrongLoadingToast setIconCss(String css) {
        mIconCss = css;
        return this;
    }

    @Override
    public void applyCss() {
        // The inherited views are null until the dialog builds them, so each one is checked along
        // with its style name.
        if (mLoadingImage != null && !TextUtils.isEmpty(mIconCss)) {
            renderCss(mLoadingImage, mIconCss);
        }
        if (mTintView != null && !TextUtils.isEmpty(mTextCss)) {
            renderCss(mTintView, mTextCss);
        }
    }

    @Override
    public void setCssRender(ICssRender render) {
        mRender = render;
    }

    /**
     * Passing null or an empty string turns text styling off.
     */
    public StrongLoadingToast setTextCss(String css) {
        this.mTextCss = css;
        return this;
    }
}
