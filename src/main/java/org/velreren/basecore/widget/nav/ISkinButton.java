/*
 * Defines the behaviour of a navigation button whose look can be reskinned. Implementers swap
 * icons, text colors and Lottie click or custom animations, each with light or dark variants, and
 * can show floating guide icons that may hide themselves.
 */
package org.velreren.basecore.widget.nav;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import com.airbnb.lottie.LottieComposition;

/**
 * Description: 换肤的行为定义
 */

public interface ISkinButton {

    /**
     * Callback that is notified when an auto-hiding floating icon disappears.
     */
    interface IAutoHideIconCall {
        void onHide();
    }

    Context getContext();

    String getType();

    void resetCommonDrawable(long time);

    //根据类型设置不同的常用点击效果
    void changeCommonDrawable(LottieComposition clickType, Drawable drawable, boolean isNight);

    /**
     * An overload that also takes a flag saying whether the drawable should be used as a
     * state-list drawable.
     */
    void changeCommonDrawable(LottieComposition clickType, Drawable drawable,
                              boolean isDark, boolean stateListDrawable);

    /**
     * Deprecated variant that takes a separate Lottie composition for the animation in addition to
     * the click composition.
     */
    @Deprecated
    void changeCommonDrawable(LottieComposition clickType, LottieComposition animationType,
                              Drawable drawable, boolean isDark);

    void playCustomAnimation(LottieComposition animation, boolean isDark);
    /**
     *
     * 重置布局高度
     */
    void resetLayoutHeight(int marginEnd);

    /**
     * 获取布局高度
     */
    int getLayoutHeight();

    /**
     * The flag limits the reset to the floating state only.
     */
    void resetFloatState(boolean onlyResetFloat);

    //设置皮肤的Drawable
    void setSkinDrawable(Drawable mSkinIcon);

    /**
     * The reset methods pair with their setters and undo the skin, special or holiday icon that
     * was applied.
     */
    void resetSkinDrawable();

    void setSpecialDrawable(Drawable specialIcon, boolean isConfigChange);

    void setHolidaySkinDrawable(Drawable holidayIcon);

    void resetSpecialDrawable();

    /**
     * Sets a color state list, so the label color can change with the button's pressed or selected
     * state.
     */
    void setSkinTextColor(ColorStateList colors);

    /**
     * 展示浮标动效
     *
     * @param tipId asset 动画json地址
     * @param icon  正常状态下的图片地址
     */
    @Deprecated
    void showFloatIco(String tipId, String icon);

    /**
     * 展示频道引导icon，并设置消失时间
     *
     * @param iconText 展示icon的文字
     * @param iconUrl  图标地址
     * @param autoHideTime
     */
    void showFloatIconThenAutoHide(String iconText, String iconUrl, int autoHideTime, IAutoHideIconCall call);
}
