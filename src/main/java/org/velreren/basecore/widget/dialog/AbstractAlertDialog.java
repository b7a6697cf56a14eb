/*
 * Extends GeneralAlertDialog with one CSS style name per dialog part (icon, title, message, each
 * button, button area and option button) and applies each to its matching inherited view during
 * onCreate. The nested Builder collects the same names, seeds defaults through the
 * configDefaultCss hook in every constructor, and copies all of them, plus the render switch, into
 * the dialog in create(). Subclasses supply createDialog and their own defaults; setter calls made
 * on the builder afterwards override those defaults. Style names changed after onCreate take
 * effect only if renderCss is called again.
 */
package org.velreren.basecore.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.theme2.ThemeStore;

import org.velreren.basecore.widget.CssRenderHelper;

public class AbstractAlertDialog extends GeneralAlertDialog {
    public String imageCss;
    public String titleCss;
    public String messageCss;
    public String confirmCss;
    public String cancelCss;
    public String neutralCss;
    public String horizontalButtonAreaCSS;
    public String optionCss;
    /**
     * When false, onCreate skips renderCss; the builder copies its own flag here in create().
     */
    public boolean enableCssRender = true;

    public AbstractAlertDialog(Context context) {
        super(context);
    }

    public AbstractAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * 设置图片样式
     *
     * @param imageCss
     */
    public void setImageCss(String imageCss) {
        // Only stored; nothing is rendered until onCreate or an explicit renderCss call.
        this.imageCss = imageCss;
    }

    /**
     * 设置标题样式
     *
     * @param titleCss
     */
    public void setTitleCss(String titleCss) {
        this.titleCss = titleCss;
    }

    /**
     * 设置信息样式
     *
     * @param messageCss
     */
    public void setMessageCss(String messageCss) {
        this.messageCss = messageCss;
    }

    /**
     * 设置正处理样式
     *
     * @param confirmCss
     */
    public void setPositiveCss(String confirmCss) {
        this.confirmCss = confirmCss;
    }

    /**
     * 设置负处理样式
     *
     * @param cancelCss
     */
    public void setNegativeCss(String cancelCss) {
        this.cancelCss = cancelCss;
    }

    /**
     * 设置中处理样式
     *
     * @param neutralCss
     */
    public void setNeutralCss(String neutralCss) {
        this.neutralCss = neutralCss;
    }

    /**
     * 设置水平按键样式
     *
     * @param horizontalButtonAreaCSS
     */
    public void setHorizontalButtonAreaCSS(String horizontalButtonAreaCSS) {
        this.horizontalButtonAreaCSS = horizontalButtonAreaCSS;
    }

    /**
     * 设置选择样式
     *
     * @param optionCss
     */
    public void setOptionCss(String optionCss) {
        this.optionCss = optionCss;
    }

    /**
     * Returns -1 when there are no resources or the name is empty; otherwise returns whatever the
     * lookup of that name and defType within the app package gives.
     */
    private static int getResourceId(Context context, String resourceName, String defType) {
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        if (resources != null && !TextUtils.isEmpty(resourceName)) {
            return resources.getIdentifier(resourceName, defType, packageName);
        }
        return -1;
    }

    private void renderView(View view, String css) {
        // Skips null views, empty styles and views that are INVISIBLE or GONE, so a style for a
        // hidden part is not applied even if that view is shown later.
        if (view != null && !TextUtils.isEmpty(css) && view.getVisibility() == View.VISIBLE) {
            // A styled view gets the tag "1" under the id named view_tag_ignore_reset_font_family
            // whenever that id resolves.
            int paramsId = getResourceId(view.getContext(), "view_tag_ignore_reset_font_family", "id");
            if (paramsId != -1) {
                view.setTag(paramsId, "1");
            }
            // isForceDark comes from the parent dialog; when it is set, the style is rendered with
            // ThemeStore.darkTheme.
            if (isForceDark) {
                CssRenderHelper.renderCssWithTheme(getContext(), view, css, ThemeStore.darkTheme);
            } else {
                CssRenderHelper.renderCss(getContext(), view, css);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Styling comes after super.onCreate, so the parent's own setup runs first.
        super.onCreate(savedInstanceState);
        if (enableCssRender) {
            renderCss();
        }
    }

    /**
     * Public so callers can restyle after changing style names; each part is handled on its own,
     * and an empty name leaves that view untouched.
     */
    public void renderCss() {
        if (!TextUtils.isEmpty(imageCss)) {
            renderView(mIconImage, imageCss);
        }
        if (!TextUtils.isEmpty(titleCss)) {
            renderView(mTitleTv, titleCss);
        }
        if (!TextUtils.isEmpty(messageCss)) {
            renderView(mMessageTv, messageCss);
        }
        if (!TextUtils.isEmpty(confirmCss)) {
            renderView(mPositiveBtn, confirmCss);
        }
        if (!TextUtils.isEmpty(cancelCss)) {
            renderView(mNegativeBtn, cancelCss);
        }
        if (!TextUtils.isEmpty(neutralCss)) {
            renderView(mNeutralBtn, neutralCss);
        }
        if (!TextUtils.isEmpty(horizontalButtonAreaCSS)) {
            renderView(mHorizontalButtonArea, horizontalButtonAreaCSS);
        }
        if (!TextUtils.isEmpty(optionCss)) {
            renderView(mOptionBtn, optionCss);
        }
    }

    public static abstract class Builder<T extends AbstractAlertDialog> extends
            GeneralAlertDialog.AbstractBuilder<T, Builder<T>> {
        public String imageCss;
        public String titleCss;
        public String messageCss;
        public String confirmCss;
        public String cancelCss;
        public String neutralCss;
        public String horizontalButtonAreaCss;
        public String optionCss;
        /**
         * Copied into the dialog by create(); disableCssRender and setEnableCssRender both write
         * it.
         */
        public boolean enableCssRender = true;

        public Builder(Activity activity) {
            super(activity);
            // Each constructor calls configDefaultCss right after the parent builder is set up, so
            // a subclass's defaults are in place before any setter call can replace them.
            configDefaultCss();
        }

        public Builder(Activity activity, int theme, boolean isForceDark) {
            super(activity, theme, isForceDark);
            configDefaultCss();
        }

        public Builder(Activity activity, int theme) {
            super(activity, theme);
            configDefaultCss();
        }

        /**
         * 禁用该弹窗的CSS渲染
         *
         * @return
         */
        public Builder<T> disableCssRender() {
            this.enableCssRender = false;
            return this;
        }

        /**
         * 是否启用该弹窗的CSS渲染
         *
         * @param enableCssRender
         * @return
         */
        public Builder<T> setEnableCssRender(boolean enableCssRender) {
            this.enableCssRender = enableCssRender;
            return this;
        }

        public Builder<T> setImageCss(String imageCss) {
            this.imageCss = imageCss;
            return this;
        }

        public Builder<T> setTitleCss(String titleCss) {
            this.titleCss = titleCss;
            return this;
        }

        public Builder<T> setMessageCss(String messageCss) {
            this.messageCss = messageCss;
            return this;
        }

        public Builder<T> setPositiveBtnCss(String confirmCss) {
            this.confirmCss = confirmCss;
            return this;
        }

        public Builder<T> setNegativeBtnCss(String cancelCss) {
            this.cancelCss = cancelCss;
            return this;
        }

        public Builder<T> setNeutralBtnCss(String neutralCss) {
            this.neutralCss = neutralCss;
            return this;
        }

        public Builder<T> setOptionCss(String optionCss) {
            this.optionCss = optionCss;
            return this;
        }

        /**
         * Hook for subclasses to seed default style names; the base leaves all of them null.
         * horizontalButtonAreaCss has no builder setter, so this hook or a direct field write is
         * the only way to set it.
         */
        public void configDefaultCss() {

        }

        @Override
        public T create() {
            // Every style name is copied, null ones included, overwriting whatever the dialog
            // held.
            final T dialog = super.create();
            dialog.setImageCss(imageCss);
            dialog.setTitleCss(titleCss);
            dialog.setMessageCss(messageCss);
            dialog.setPositiveCss(confirmCss);
            dialog.setNegativeCss(cancelCss);
            dialog.setNeutralCss(neutralCss);
            dialog.setHorizontalButtonAreaCSS(horizontalButtonAreaCss);
            dialog.setOptionCss(optionCss);
            dialog.enableCssRender = enableCssRender;
            return dialog;
        }

        /**
         * Each concrete builder returns its own dialog type, built with the given theme.
         */
        @Override
        public abstract T createDialog(Activity activity, int themeResId);
    }
}
