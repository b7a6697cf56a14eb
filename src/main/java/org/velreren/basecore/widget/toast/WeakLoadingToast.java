/*
 * Adds style rendering to the small loading dialog. The icon and tint text views inherited from
 * SmallLoadingDialog are styled through an ICssRender, taken from setCssRender or else
 * ToastUtils.sGlobalRender. onCreate applies the styles once the superclass has built its views.
 * Style names set after that take effect only if applyCss is called again.
 */
package org.velreren.basecore.widget.toast;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import org.velreren.basecore.widget.ToastUtils;
import org.velreren.basecore.widget.tips.SmallLoadingDialog;

public class WeakLoadingToast extends SmallLoadingDialog implements IToastRender {
    private ICssRender mRender = null;
    /**
     * An empty name leaves the loading image unstyled.
     */
    private String mIconCss = "";
    private String mTextCss = "base_view_toast_1_text";


    public WeakLoadingToast(Context context) {
        super(context);
    }

    public WeakLoadingToast(Context context, String loadingText) {
        super(context, loadingText);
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

    private void renderCss(View view, String css) {
        ICssRender render = getRender();
        if (render != null) {
            render.renderCss(getContext(), view, css);
        }
    }

    public WeakLoadingToast setIconCss(String css) {
        mIconCss = css;
        return this;
    }

    @Override
    public void applyCss() {
        // Each inherited view is styled only when it exists and its style name is non-empty.
        if (mLoadingImage != null && !TextUtils.isEmpty(mIconCss)) {
            renderCss(mLoadingImage, mIconCss);
        }
        if (mTintView != null && !TextUtils.isEmpty(mTextCss)) {
            renderCss(mTintView, mTextCss);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the inherited views exist before they are styled.
        applyCss();
    }

    @Override
    public void setCssRender(ICssRender render) {
        mRender = render;
    }

    /**
     * Passing null or an empty string turns text styling off.
     */
    public WeakLoadingToast setTextCss(String css) {
        this.mTextCss = css;
        return this;
    }
}
