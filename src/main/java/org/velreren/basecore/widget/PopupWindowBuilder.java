/*
 * Collects popup settings by writing each one straight into a field of a single QYPopupWindow
 * created in the constructor, with every setter returning the builder for chaining. build() calls
 * that window's build() and returns the same instance. Setter calls made after build still write
 * to the returned window's fields, and calling build again returns the same object.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 利用此Builder构建一个PopupWindow对象，具体的用法参考{@link QYPopupWindow}
 */
public class PopupWindowBuilder {
    private QYPopupWindow mPopupWindow;

    public PopupWindowBuilder(Context context) {
        mPopupWindow = new QYPopupWindow(context);
    }

    public QYPopupWindow build() {
        mPopupWindow.build();
        return mPopupWindow;
    }

    /**
     * 设置布局资源文件作为PopupWindow的内容
     */
    public PopupWindowBuilder setView(int resLayoutId) {
        // Content comes from either a layout id or a view: setting the layout clears mRootView,
        // and setView(View) sets mResLayoutId to -1, so the later of the two calls wins.
        mPopupWindow.mResLayoutId = resLayoutId;
        mPopupWindow.mRootView = null;
        return this;
    }

    /**
     * 设置宽度和高度，不设置的话会测量view来计算宽高
     */
    public PopupWindowBuilder size(int w, int h) {
        // These are the sizes PopupShowHelper.measureSize reads; a value of 0 or less leaves that
        // dimension to be measured from the content, e.g. size(600, 0) keeps width 600 and
        // measures the height.
        mPopupWindow.mWidth = w;
        mPopupWindow.mHeight = h;
        return this;
    }

    /**
     * 设置view作为PopupWindow的内容
     */
    public PopupWindowBuilder setView(View view) {
        mPopupWindow.mRootView = view;
        // -1 marks that no layout resource is set, so the view given here is the content.
        mPopupWindow.mResLayoutId = -1;
        return this;
    }

    /**
     * 控制弹出后的背景透明度
     */
    public PopupWindowBuilder changeWindowBackground(float mBgAlpha) {
        mPopupWindow.mBgAlpha = mBgAlpha;
        return this;
    }

    /**
     * {@link PopupWindow#setBackgroundDrawable(Drawable)}
     */
    public PopupWindowBuilder setBackgroundDrawable(Drawable backgroundDrawable) {
        mPopupWindow.mBackgroundDrawable = backgroundDrawable;
        return this;
    }
    /**
     * 显示弹窗后是否使背景变暗
     */
    public PopupWindowBuilder enableBackgroundDark(boolean isBackgroundDark) {
        mPopupWindow.mIsBackgroundDark = isBackgroundDark;
        return this;
    }

    /**
     * 设置点击外部是否消失
     */
    public PopupWindowBuilder enableOutsideTouchableDissmiss(boolean enableOutsideTouchableDissmiss){
        // Stored separately from mOutsideTouchable, which setOutsideTouchable writes; the two
        // setters fill different fields.
        mPopupWindow.mEnableOutsideTouchDismiss = enableOutsideTouchableDissmiss;
        return this;
    }

    /**
     * {@link PopupWindow#setAnimationStyle(int)}
     */
    public PopupWindowBuilder setAnimationStyle(int animationStyle) {
        mPopupWindow.mAnimationStyle = animationStyle;
        return this;
    }

    /**
     * {@link PopupWindow#setClippingEnabled(boolean)}
     */
    public PopupWindowBuilder setClippingEnable(boolean clippingEnable) {
        mPopupWindow.mClippingEnable = clippingEnable;
        return this;
    }

    /**
     * {@link PopupWindow#setFocusable(boolean)}
     */
    public PopupWindowBuilder setFocusable(boolean focusable) {
        mPopupWindow.mIsFocusable = focusable;
        return this;
    }

    /**
     * {@link PopupWindow#setIgnoreCheekPress()}
     */
    public PopupWindowBuilder setIgnoreCheekPress(boolean ignoreCheekPress) {
        mPopupWindow.mIgnoreCheekPress = ignoreCheekPress;
        return this;
    }

    /**
     * {@link PopupWindow#setInputMethodMode(int)}
     */
    public PopupWindowBuilder setInputMethodMode(int inputMode) {
        mPopupWindow.mInputMode = inputMode;
        return this;
    }

    /**
     * {@link PopupWindow#setOnDismissListener(PopupWindow.OnDismissListener)}
     */
    public PopupWindowBuilder setOnDissmissListener(PopupWindow.OnDismissListener onDismissListener) {
        mPopupWindow.mOnDismissListener = onDismissListener;
        return this;
    }

    /**
     * {@link PopupWindow#setOutsideTouchable(boolean)}
     */
    public PopupWindowBuilder setOutsideTouchable(boolean outsideTouchable) {
        mPopupWindow.mOutsideTouchable = outsideTouchable;
        return this;
    }

    /**
     * {@link PopupWindow#setSoftInputMode(int)}
     */
    public PopupWindowBuilder setSoftInputMode(int softInputMode) {
        mPopupWindow.mSoftInputMode = softInputMode;
        return this;
    }

    /**
     * {@link PopupWindow#setTouchInterceptor(View.OnTouchListener)}
     */
    public PopupWindowBuilder setTouchIntercepter(View.OnTouchListener onTouchListener) {
        mPopupWindow.mOnTouchListener = onTouchListener;
        return this;
    }

    /**
     * {@link PopupWindow#setTouchable(boolean)}
     */
    public PopupWindowBuilder setTouchable(boolean touchable) {
        mPopupWindow.mIsTouchable = touchable;
        return this;
    }



}
