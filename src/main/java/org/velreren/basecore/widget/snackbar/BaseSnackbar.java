/*
 * Builds a themed popup banner on top of QYPopupWindow, with an optional image, title, subtitle,
 * label, button and right icon. The constructors create the popup and its content view right away,
 * using the subclass's layout id and default height. The chainable setters only record values.
 * build() asks the subclass to fill mProperties, pushes the recorded values into the views, then
 * applies each registered theme class through StyleTheme. Setters therefore belong before build(),
 * and a show method after it. Every close reaches onDismiss through the listener registered on the
 * popup, and onDismiss forwards to an optional listener.
 */
package org.velreren.basecore.widget.snackbar;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import device.DisplayUtils;

import app.theme.StyleTheme;

import java.util.HashMap;
import java.util.Map;

import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.QYPopupWindow;
import org.velreren.context.QyContext;
import org.velreren.widget.R;

public abstract class BaseSnackbar implements PopupWindow.OnDismissListener {
    public Context mContext;
    public QYPopupWindow mPopupWindow;
    /**
     * Maps each view to the theme class name that renderAll applies to it; subclasses fill it in
     * loadRenderProperties. Because it is a HashMap, the order in which the classes are applied is
     * not fixed.
     */
    public Map<View, String> mProperties = new HashMap<>();
    public ViewGroup mContentView;
    private String title;
    private String subTitle;
    private String labelText; // 标签文字，显示时会限制主标题的宽度
    private String iconUrl;
    /**
     * -1 means no local icon resource; any other value is set on the view after the URL load has
     * been started.
     */
    private int iconResId = -1;
    private String imgUrl;
    /**
     * -1 means no local image resource, the same sentinel as iconResId.
     */
    private int imgResId = -1;
    private String btnText;
    /**
     * The visibility flags are read only during build(), so changing them afterwards has no effect
     * until build() runs again.
     */
    private boolean iconVisible = true;
    private boolean buttonVisible = true;
    private PopupWindow.OnDismissListener dismissListener;
    /**
     * Passed both as outside-touchable and as focusable when the popup is created, so these two
     * settings always match.
     */
    private boolean isOutsideTouchable = true;
    private boolean imageVisible = true;
    /**
     * -1 selects R.style.TitleBarPopAnim in createContentView.
     */
    private int animStyle = -1;
    /**
     * When true, build() ends by drawing the whole content view in grayscale.
     */
    public boolean mThemeForceGray;

    /**
     * 把View灰色化的方法
     */
    private void forceGray(View view) {
        if (view == null) {
            return;
        }
        //灰度处理
        Paint paint = new Paint();
        // Saturation 0 removes all colour and keeps only brightness. The filter goes on the layer
        // paint, so it covers the view and all of its children.
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        // The paint only takes effect through a layer, so a hardware layer is requested here.
        view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }

    /**
     * Order matters here. renderLabel runs after renderRightIcon so it sees the icon's final
     * visibility, and graying comes last so it covers the finished content.
     */
    private void renderContentView() {
        renderBackground();
        renderImage();
        renderTitle();
        renderSubTitle();
        renderRightButton();
        renderRightIcon();
        renderLabel();
        if (mThemeForceGray) {
            forceGray(mContentView);
        }
    }

    private void renderImage() {
        // 图片
        ImageView imageView = findImageView();
        if (imageView == null) {
            return;
        }

        if (!imageVisible) {
            imageView.setVisibility(View.GONE);
        }
        // The loader receives only the view, so the URL travels in the view's tag.
        if (!TextUtils.isEmpty(imgUrl)) {
            imageView.setTag(imgUrl);
            ImageLoader.loadImage(imageView);
        }
        // A resource id, when one is set, is applied right after the URL load has been started.
        if (imgResId != -1) {
            imageView.setImageResource(imgResId);
        }
    }

    private void renderLabel() {
        TextView labelView = findLabelView();
        if (labelView != null) {
            if (!TextUtils.isEmpty(labelText)) {
                labelView.setText(labelText);
                labelView.setVisibility(View.VISIBLE);
                //动态修改主标题的属性
                TextView titleView = findTitleView();
                // This local shadows the field of the same name and holds the icon view's actual
                // visibility, as left by renderRightIcon.
                boolean iconVisible = false;
                if (titleView != null) {
                    View iconView = findRightIconView();
                    if (iconView != null && iconView.getVisibility() == View.VISIBLE) {
                        iconVisible = true;
                    }
                    // Caps the title so the label fits beside it: 132dp when the right icon is
                    // visible, 150dp otherwise. For example, after hideIcon(true) the icon is GONE
                    // and the cap is 150dp.
                    titleView.setMaxWidth(DisplayUtils.dp2px(QyContext.getAppContext(), iconVisible ? 132 : 150));
                    titleView.setMaxLines(1);
                    titleView.setEllipsize(TextUtils.TruncateAt.END);
                }
            } else {
                // A null or empty label hides the label view and leaves the title without a width
                // cap.
                labelView.setVisibility(View.GONE);
            }
        }
    }

    private void renderRightButton() {
        Button button = findRightButton();
        if (button != null) {
            // With empty text the button keeps the text from its layout.
            if (!TextUtils.isEmpty(btnText)) {
                button.setText(btnText);
            }
        }
        if (!buttonVisible && button != null) {
            button.setVisibility(View.GONE);
        }
    }

    private void renderRightIcon() {
        // 图标
        ImageView imageView = findRightIconView();
        if (imageView == null) {
            return;
        }

        if (!TextUtils.isEmpty(iconUrl)) {
            imageView.setTag(iconUrl);
            ImageLoader.loadImage(imageView);
        }
        if (iconResId != -1) {
            imageView.setImageResource(iconResId);
        }

        // Tapping the icon closes the popup, which ends in onDismiss.
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        if (!iconVisible) {
            imageView.setVisibility(View.GONE);
        }
    }

    private void renderSubTitle() {
        TextView subTitleView = findSubTitleView();
        if (subTitleView != null) {
            // Without a subtitle the view is set GONE. renderTitle, by contrast, keeps the
            // layout's own text when the title is empty.
            if (!TextUtils.isEmpty(subTitle)) {
                subTitleView.setText(subTitle);
            } else {
                subTitleView.setVisibility(View.GONE);
            }
        }
    }

    private void renderTitle() {
        TextView titleView = findTitleView();
        if (titleView != null && !TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    /**
     * Call after the setters. loadRenderProperties registers the theme classes, renderContentView
     * applies the recorded values, and renderAll applies the classes. Calling it again re-applies
     * everything with the current values.
     */
    public void build() {
        loadRenderProperties();
        renderContentView();
        renderAll();
    }

    public void createContentView(int width, int height) {
        // 0 means use the default: WRAP_CONTENT for width and getPopHeight() for height. This runs
        // from the constructor, so getPopHeight and getLayoutId are called before the subclass's
        // own field initializers have run.
        if (width == 0) {
            width = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        if (height == 0) {
            height = getPopHeight();
        }
        // The local copy resolves the -1 sentinel without changing the field.
        int animStyle = this.animStyle == -1 ? R.style.TitleBarPopAnim : this.animStyle;
        // The popup reports dismissal back to this object, so onDismiss runs on every close.
        mPopupWindow = QYPopupWindow.getBuilder(mContext).size(width, height).
                setView(getLayoutId()).setOutsideTouchable(isOutsideTouchable).
                setFocusable(isOutsideTouchable).
                setBackgroundDrawable(new BitmapDrawable()).
                setAnimationStyle(animStyle).setOnDissmissListener(this).build();
        // The layout root is cast to ViewGroup; every find method below searches from it.
        mContentView = (ViewGroup) mPopupWindow.getContentView();
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Find methods return null when the layout lacks the id, and each render method checks for
     * that.
     */
    public ImageView findImageView() {
        return (ImageView) mContentView.findViewById(R.id.img);
    }

    public TextView findLabelView() {
        return (TextView) mContentView.findViewById(R.id.label);
    }

    public Button findRightButton() {
        return (Button) mContentView.findViewById(R.id.btn);
    }

    public ImageView findRightIconView() {
        return (ImageView) mContentView.findViewById(R.id.icon);
    }

    public TextView findSubTitleView() {
        return (TextView) mContentView.findViewById(R.id.subtitle);
    }

    public TextView findTitleView() {
        return (TextView) mContentView.findViewById(R.id.title);
    }

    public ViewGroup getContentView() {
        return mContentView;
    }

    public abstract int getLayoutId();

    /**
     * Default height used when a height of 0 is passed; subclasses override it.
     */
    public int getPopHeight() {
        return DisplayUtils.dp2px(50f);
    }

    /**
     * hide=true stores false, and the change takes effect on build().
     */
    public BaseSnackbar hideButton(boolean hide) {
        buttonVisible = !hide;
        return this;
    }

    public BaseSnackbar hideIcon(boolean hide) {
        iconVisible = !hide;
        return this;
    }

    public BaseSnackbar hideImage(boolean hide) {
        imageVisible = !hide;
        return this;
    }

    public abstract void loadRenderProperties();

    @Override
    public void onDismiss() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * Hook called only after a show call has succeeded; it does nothing here.
     */
    public void onShow() {

    }

    /**
     * A Button is a TextView, so buttons get the text renderer. Views that are neither a TextView
     * nor an ImageView get the default renderer.
     */
    public void renderAll() {
        for (Map.Entry<View, String> entry : mProperties.entrySet()) {
            View view = entry.getKey();
            if (view instanceof TextView) {
                StyleTheme.getRenderManager(mContext).buildTextRender((TextView) view).applyClass(entry.getValue());
            } else if (view instanceof ImageView) {
                StyleTheme.getRenderManager(mContext).buildImageRender((ImageView) view).applyClass(entry.getValue());
            } else {
                StyleTheme.getRenderManager(mContext).buildDefaultRender(view).applyClass(entry.getValue());
            }
        }
    }

    /**
     * Empty hook that runs first in renderContentView, for subclasses to fill.
     */
    public void renderBackground() {

    }

    public BaseSnackbar setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
        return this;
    }

    public BaseSnackbar setBtnText(String btnText) {
        this.btnText = btnText;
        return this;
    }

    public BaseSnackbar setDismissListener(
            PopupWindow.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    public BaseSnackbar setForceGray(boolean forceGray) {
        mThemeForceGray = forceGray;
        return this;
    }

    public BaseSnackbar setIconResId(int iconResId) {
        this.iconResId = iconResId;
        return this;
    }

    public BaseSnackbar setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    public BaseSnackbar setImgResId(int imgResId) {
        this.imgResId = imgResId;
        return this;
    }

    public BaseSnackbar setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
        return this;
    }

    public BaseSnackbar setLabelText(String labelText) {
        this.labelText = labelText;
        return this;
    }

    public BaseSnackbar setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        return this;
    }

    public BaseSnackbar setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Does nothing if no popup exists. A BadTokenException, thrown when the window token is no
     * longer valid, is logged instead of crashing, and onShow is skipped.
     */
    public void showAsDropDown(View anchor, int offsetX, int offsetY) {
        if (mPopupWindow != null) {
            try {
                mPopupWindow.showAsDropDown(anchor, offsetX, offsetY);
                onShow();
            } catch (WindowManager.BadTokenException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
    }

    /**
     * Same guard and exception handling as the other show methods.
     */
    public void showAtLocation(View anchor, int gravity, int x, int y) {
        if (mPopupWindow != null) {
            try {
                mPopupWindow.showAtLocation(anchor, gravity, x, y);
                onShow();
            } catch (WindowManager.BadTokenException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
    }

    /**
     * Same guard and exception handling as the other show methods.
     */
    public void showAsDropDown(View anchor) {
        if (mPopupWindow != null) {
            try {
                mPopupWindow.showAsDropDown(anchor);
                onShow();
            } catch (WindowManager.BadTokenException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
    }

    /**
     * Same guard and exception handling as the other show methods.
     */
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        if (mPopupWindow != null) {
            try {
                mPopupWindow.showAsDropDown(anchor, xoff, yoff, gravity);
                onShow();
            } catch (WindowManager.BadTokenException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
    }

    /**
     * Returns the wrapped platform PopupWindow, or null when no popup exists.
     */
    public PopupWindow getPopupWindow() {
        return mPopupWindow != null ? mPopupWindow.getPopupWindow() : null;
    }

    /**
     * Passes 0 for both sizes, which gives WRAP_CONTENT width and getPopHeight() height, with
     * outside touch on and the default animation.
     */
    public BaseSnackbar(Context context) {
        mContext = context;
        createContentView(0, 0);
    }

    /**
     * -1 keeps the default animation style.
     */
    public BaseSnackbar(Context context, boolean outSideTouchable, int width, int height) {
        this(context, outSideTouchable, width, height, -1);
    }

    public BaseSnackbar(Context context, boolean outSideTouchable, int width, int height,
                        int animStyle) {
        // These fields are set before createContentView because it reads isOutsideTouchable and
        // animStyle.
        mContext = context;
        isOutsideTouchable = outSideTouchable;
        this.animStyle = animStyle;
        createContentView(width, height);
    }
}
