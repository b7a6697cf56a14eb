/*
 * Builds a popover menu: a vertical list of rows inside a bubble-shaped layout, hosted by a popup
 * window wrapper. Every addItem overload ends in addItemInternal, which builds one row and records
 * it in mItemLayouts, so setSelected and renderOnModeChange can reach rows by the order they were
 * added. Styling is left to the renderBackground, renderIcon and renderText hooks, which do
 * nothing here; renderBackground already runs inside the base constructor. Each show method first
 * attaches an optional dimming mask window, and the dismiss listener removes it again. The red-dot
 * and mark listeners are read while each row is built, so they must be set before rows are added.
 */
package org.velreren.basecore.widget.popupwindow.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velreren.baselib.utils.CollectionUtils;
import com.velreren.baselib.utils.StringCodec;

import device.DisplayUtils;

import app.theme.StyleTheme;

import compat.ColorCompat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QYPopupWindow;
import org.velreren.basecore.widget.bubble.BubbleLinearLayout;
import org.velreren.basecore.widget.popupwindow.IDismissListener;
import org.velreren.basecore.widget.popupwindow.IMarkListener;
import org.velreren.basecore.widget.popupwindow.IRedDotListener;
import org.velreren.widget.R;

/**
 * Popover样式
 */
public class PopupOverView {
    /**
     * 建议使用如下位置，不要使用其它位置的箭头
     */
    public static final int TOP_MIDDLE = 0; //上方居中

    /**
     * With the existing comment above, these are the values setArrowPosition switches on.
     */
    public static final int TOP_LEFT = 1; //左上

    public static final int TOP_RIGHT = 2; //右上

    public static final int BOTTOM_MIDDLE = 3; //下方居中

    public static final int BOTTOM_LEFT = 4; //左下

    public static final int BOTTOM_RIGHT = 5; //右下

    public static final int TOP_MIDDLE_1 = 6; //上方，箭头靠右

    /**
     * Marks int parameters meant to hold one of the constants above. It is kept only in source and
     * adds no range check, so setArrowPosition silently does nothing for other values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ArrowPosition {
    }

    /**
     * Bubble root that every item row is appended to, top to bottom; render hooks and
     * setArrowPosition style it directly.
     */
    public BubbleLinearLayout mRootLinearLayout;
    /**
     * Built in init around mRootLinearLayout; the show and dismiss methods delegate to it.
     */
    public QYPopupWindow mPopupWindow;
    public Context mContext;
    /**
     * Passed to renderWithSkin. Empty or null selects the class-only skin path, any other name the
     * theme path. It is assigned before init, so hook overrides called during construction can
     * already read it.
     */
    public String mThemeName;
    /**
     * Hosts the mask view as a separate window, through addMask and removeMask.
     */
    private WindowManager mWindowManager;
    //Popover 弹窗蒙层
    public boolean mNeedMask = false;
    //用来在弹窗弹出时出现蒙层
    private View mMaskView;
    /**
     * These three are only handed to the builder in init, so changing them after construction has
     * no effect.
     */
    private boolean mFocusable = true;
    private boolean mOutsideTouchable = true;
    private int mAnimationStyle;
    /**
     * 150dp converted to pixels in init and applied as the root's minimum width.
     */
    public int mMinWidth = 0;

    //红点监听
    private IRedDotListener mRedDotListener;
    //弹窗关闭监听
    private IDismissListener mDismissListener;
    //菜单上标记样式监听
    private IMarkListener mMarkListener;
    // 菜单项的LinearLayout
    private List<LinearLayout> mItemLayouts;

    /**
     * Defaults are focusable, not outside-touchable, the default animation and an empty theme
     * name.
     */
    public PopupOverView(Context context) {
        this(context, true, false, -1);
    }

    public PopupOverView(Context context, String themeName) {
        this(context, true, false, -1, themeName);
    }

    /**
     * Passing -1 as animationStyle picks the default animation in the full constructor.
     */
    public PopupOverView(Context context, boolean focusable, boolean outsideTouchable, int animationStyle) {
        this(context, focusable, outsideTouchable, animationStyle, "");
    }

    public PopupOverView(Context context, boolean focusable, boolean outsideTouchable, int animationStyle,
                         String themeName) {
        mContext = context;
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mFocusable = focusable;
        mOutsideTouchable = outsideTouchable;
        mThemeName = themeName;
        // Only -1 is the sentinel; any other value, 0 included, is used as given.
        if (animationStyle == -1) {
            mAnimationStyle = R.style.TitleBarPopAnim;
        } else {
            mAnimationStyle = animationStyle;
        }
        // Must come after the assignments above, because init reads the flags and animation style,
        // and renderBackground overrides read mThemeName.
        init(context);
    }

    private void init(Context context) {
        mItemLayouts = new ArrayList<>();
        mMinWidth = DisplayUtils.dipToPx(context, 150.0F);
        mRootLinearLayout = new BubbleLinearLayout(mContext);
        mRootLinearLayout.setMinimumWidth(mMinWidth);
        mRootLinearLayout.setOrientation(LinearLayout.VERTICAL);
        // Hook call made during the base constructor, before any subclass constructor body runs,
        // so overrides may only use state set by this class.
        renderBackground(context);
        // Removes the mask first, so the dim layer goes whenever the popup closes, including by
        // outside touch, then forwards to the optional listener.
        PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                removeMask();
                if (mDismissListener != null) {
                    mDismissListener.onDismiss();
                }
            }
        };
        mPopupWindow = QYPopupWindow.getBuilder(mContext)
                .setView(mRootLinearLayout)
                .setOutsideTouchable(mOutsideTouchable)
                .setFocusable(mFocusable)
                .setBackgroundDrawable(new BitmapDrawable())
                .setAnimationStyle(mAnimationStyle)
                .build();
        mPopupWindow.getPopupWindow().setOnDismissListener(dismissListener);
    }

    /**
     * No-op hook; subclasses paint mRootLinearLayout here. Both renderOnModeChange variants call
     * it again.
     */
    public void renderBackground(Context context) {
        return;
    }

    /**
     * Integer.MIN_VALUE means no resource icon, and a null or empty iconUrl means no remote icon;
     * with both absent the row has no image.
     */
    public View addItem(String text) {
        return addItem(null, Integer.MIN_VALUE, text, null, false);
    }

    public View addItem(String text, boolean isSelected) {
        return addItemInternal(null, Integer.MIN_VALUE, text, null, isSelected);
    }

    public View addItem(String text, View.OnClickListener itemClick) {
        return addItem(null, Integer.MIN_VALUE, text, itemClick, false);
    }

    public View addItem(String text, View.OnClickListener itemClick, boolean isSelected) {
        return addItemInternal(null, Integer.MIN_VALUE, text, itemClick, isSelected);
    }

    public View addItem(int icon, String text) {
        return addItem(null, icon, text, null, false);
    }

    public View addItem(int icon, String text, boolean isSelected) {
        return addItemInternal(null, icon, text, null, isSelected);
    }

    public View addItem(int icon, String text, View.OnClickListener itemClick) {
        return addItem(icon, text, itemClick, false);
    }

    public View addItem(int icon, String text, View.OnClickListener itemClick, boolean isSelected) {
        return addItemInternal(null, icon, text, itemClick, isSelected);
    }

    /**
     * The cast holds because addItemInternal returns the row LinearLayout it built.
     */
    public LinearLayout addItem(String iconUrl, String text) {
        return addItem(iconUrl, text, false);
    }
    public LinearLayout addItem(String iconUrl, String text, boolean isSelected) {
        return (LinearLayout) addItemInternal(iconUrl, Integer.MIN_VALUE, text, null, isSelected);
    }

    public View addItem(String iconUrl, String text, View.OnClickListener itemClick) {
        return addItem(iconUrl, Integer.MIN_VALUE, text, itemClick);
    }
    public View addItem(String iconUrl, String text, View.OnClickListener itemClick, boolean isSelected) {
        return addItemInternal(iconUrl, Integer.MIN_VALUE, text, itemClick, isSelected);
    }

    public View addItem(String iconUrl, int icon, String text, View.OnClickListener itemClick) {
        return addItem(iconUrl, icon, text, itemClick, false);
    }

    public View addItem(String iconUrl, int icon, String text, View.OnClickListener itemClick, boolean isSelected) {
        return addItemInternal(iconUrl, icon, text, itemClick, isSelected);
    }

    /**
     * Builds one row from start to end: optional icon, text, red dot, optional mark. It appends
     * the row to the root, records it in mItemLayouts and returns it, so a row's index equals the
     * number of rows added before it.
     */
    private View addItemInternal(String iconUrl, int icon, String text, View.OnClickListener itemClick, boolean isSelected ) {
        boolean isShowIcon = false;

        LinearLayout.LayoutParams params;
        //菜单项
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setClickable(true);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);

        // If both icon sources are given, the URL wins and the resource id is not used.
        if (TextUtils.isEmpty(iconUrl) && icon == Integer.MIN_VALUE) {
            // no icon
        } else {
            ImageView imageView = new ImageView(mContext);
            imageView.setId(R.ViewIds.icon_img);
            if (!TextUtils.isEmpty(iconUrl)) {
                // ImageLoader.loadImage receives only the view, so the URL travels in its tag.
                imageView.setTag(iconUrl);
                ImageLoader.loadImage(imageView);
            } else if (icon != Integer.MIN_VALUE) {
                imageView.setImageResource(icon);
            }
            imageView.setClickable(false);
            // Icon is an 18dp square with a 16dp start margin.
            params = new LinearLayout.LayoutParams(DisplayUtils.dipToPx(18.0F), DisplayUtils.dipToPx(mContext, 18.0F));
            params.leftMargin = DisplayUtils.dipToPx(16.0F);
            linearLayout.addView(imageView, params);
            renderIcon(imageView);
            // Chooses the text's start margin below.
            isShowIcon = true;
        }

        TextView textView = new TextView(mContext);
        textView.setId(R.ViewIds.bubble_text);
        textView.setText(text);
        // The unit is dp, not sp, so the size does not follow the system font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        textView.setTextColor(Color.WHITE);
        textView.setClickable(false);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtils.dipToPx(mContext,
                45.0F));
        linearLayout.addView(textView, params);

        // The hook runs after the text is added to the row; the start margin set next overwrites
        // any leftMargin the hook assigned.
        renderText(textView, isSelected);

        if (textView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams textViewParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
            // 8dp after an icon, 30dp when the row has no icon.
            textViewParams.leftMargin = isShowIcon ? DisplayUtils.dipToPx(mContext, 8.0F) : DisplayUtils.dipToPx
                    (mContext, 30.0F);
        }

        // The id is set after creation, so a view from the red-dot listener has its own id
        // replaced too.
        final View redDotView = createRedDotView(mContext);
        redDotView.setId(R.ViewIds.bubble_view);
        linearLayout.addView(redDotView);

        // Only a mark listener produces a view; it receives the icon id, possibly
        // Integer.MIN_VALUE, and the text.
        final View itemMarkView = createMarkView(mContext, icon, text);
        if (itemMarkView != null) {
            linearLayout.addView(itemMarkView);
        }

        // The red dot is handled first (hidden by default), then the caller's listener runs; the
        // popup is not dismissed here.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRedDotViewClick(redDotView);
                if (itemClick != null) {
                    itemClick.onClick(v);
                }
            }
        });

        // Row fills the root's width at a fixed height of 45dp.
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dipToPx(mContext, 45.0F));
        mRootLinearLayout.addView(linearLayout, params);
        // Tracks rows in insertion order; indexes used by setSelected and renderOnModeChange
        // depend on it.
        mItemLayouts.add(linearLayout);

        return linearLayout;
    }

    /**
     * No-op hook, called once per row that has an icon.
     */
    public void renderIcon(ImageView imageView) {
        return;
    }

    /**
     * No-op hook; isSelected tells an override which style to apply.
     */
    public void renderText(TextView textView, boolean isSelected) {
        return;
    }

    /**
     * Chooses a renderer by runtime type: TextView first, then ImageView, and anything else (the
     * bubble root too) gets the default renderer. An empty or null themeName calls applyClass with
     * the skin id alone; otherwise applyTheme gets both.
     */
    public static void renderWithSkin(Context context, View view, String skinId, String themeName){
        if (TextUtils.isEmpty(themeName)) {
            if (view instanceof TextView) {
                StyleTheme.getRenderManager(context)
                        .buildTextRender((TextView)view)
                        .applyClass(skinId);
            } else if (view instanceof ImageView) {
                StyleTheme.getRenderManager(context)
                        .buildImageRender((ImageView)view)
                        .applyClass(skinId);
            } else {
                StyleTheme.getRenderManager(context)
                        .buildDefaultRender(view)
                        .applyClass(skinId);
            }
        } else {
            if (view instanceof TextView) {
                StyleTheme.getRenderManager(context)
                        .buildTextRender((TextView)view)
                        .applyTheme(themeName, skinId);
            } else if (view instanceof ImageView) {
                StyleTheme.getRenderManager(context)
                        .buildImageRender((ImageView)view)
                        .applyTheme(themeName, skinId);
            } else {
                StyleTheme.getRenderManager(context)
                        .buildDefaultRender(view)
                        .applyTheme(themeName, skinId);
            }
        }
    }

    /**
     * Positions outside the list are ignored. Selection goes to the row and each direct child so
     * selector states can react. renderText is not re-run, so text skinned at creation keeps that
     * skin.
     */
    public void setSelected(int position, boolean isSelected) {
        if (position < 0 || position >= mItemLayouts.size()) {
            return;
        }
        LinearLayout layout = mItemLayouts.get(position);
        layout.setSelected(isSelected);
        for (int i = 0; i < layout.getChildCount(); i ++) {
            layout.getChildAt(i).setSelected(isSelected);
        }
    }

    /**
     * Repaints after a mode change: the background hook first, then per row the icon is reloaded
     * from the URL at the same index and the text is re-skinned. With three rows and two URLs,
     * rows 0 and 1 reload and row 2 keeps its image; invalid URLs and rows without an icon are
     * skipped too. renderIcon is not re-run.
     */
    public void renderOnModeChange(String[] iconUrlArray, Context context) {
        renderBackground(context);
        if (CollectionUtils.isNotEmpty(mItemLayouts) && null != context) {
            for (int index = 0; index < mItemLayouts.size(); index++) {
                final LinearLayout layout = mItemLayouts.get(index);

                ImageView icon = layout.findViewById(R.ViewIds.icon_img);
                if (icon != null && index < iconUrlArray.length && StringCodec.isValid(iconUrlArray[index])) {
                    icon.setTag(iconUrlArray[index]);
                    ImageLoader.loadImage(icon);
                }
                TextView text = layout.findViewById(R.ViewIds.bubble_text);
                // Always passes false, so a row created as selected gets the unselected text skin
                // after this.
                renderText(text, false);
            }
        }
    }

    /**
     * Same as the URL variant but with resource ids; any value at a covered index, 0 included, is
     * applied.
     */
    public void renderOnModeChange(int[] resIdArray, Context context) {
        renderBackground(context);
        if (CollectionUtils.isNotEmpty(mItemLayouts) && null != context) {
            for (int index = 0; index < mItemLayouts.size(); index++) {
                final LinearLayout layout = mItemLayouts.get(index);

                ImageView icon = layout.findViewById(R.ViewIds.icon_img);
                if (icon != null && index < resIdArray.length) {
                    icon.setImageResource(resIdArray[index]);
                }
                TextView text = layout.findViewById(R.ViewIds.bubble_text);
                renderText(text, false);
            }
        }
    }

    /**
     * The mask is attached first, with the parent's window token, and the popup is shown after it,
     * so the popup lies over the dim layer.
     */
    public void showAtLocation(final View parent, final int gravity,
                               final int x, final int y) {
        if (mPopupWindow != null) {
            addMask(parent.getWindowToken());
            mPopupWindow.showAtLocation(parent, gravity, x, y);
        }
    }

    public void showAsDropDown(final View anchor) {
        if (mPopupWindow != null) {
            addMask(anchor.getWindowToken());
            mPopupWindow.showAsDropDown(anchor);
        }
    }

    public void showAsDropDown(final View anchor, final int xoff,
                               final int yoff) {
        if (mPopupWindow != null) {
            addMask(anchor.getWindowToken());
            mPopupWindow.showAsDropDown(anchor, xoff, yoff);
        }
    }

    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        if (mPopupWindow != null) {
            addMask(anchor.getWindowToken());
            mPopupWindow.showAsDropDown(anchor, xoff, yoff, gravity);
        }
    }

    /**
     * No-op unless mNeedMask. Otherwise it adds a full-window panel on the anchor's window token,
     * holding one view that is created once and re-added on each show. removeMask, run on dismiss,
     * detaches it between shows.
     */
    private void addMask(IBinder token) {
        if (!mNeedMask) {
            return;
        }
        final WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        wlp.width = -1;
        wlp.height = -1;
        wlp.format = -3;
        wlp.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        // Panel windows belong to a parent window, so the token must come from an attached view.
        wlp.token = token;
        if (mMaskView == null) {
            mMaskView = new View(mContext);
            mMaskView.setBackgroundResource(R.color.bpa_alpha_gray3_CLR);
            mMaskView.setFitsSystemWindows(false);
        }
        mWindowManager.addView(mMaskView, wlp);
    }

    /**
     * A non-null parent means the mask is still attached; immediate removal lets the next addMask
     * reuse the same view.
     */
    private void removeMask() {
        if (mMaskView != null && mMaskView.getParent() != null) {
            mWindowManager.removeViewImmediate(mMaskView);
        }
    }

    /**
     * A listener's factory takes precedence. The default is a hidden 6dp dot, raised 4dp and
     * placed 3dp after the text.
     */
    public View createRedDotView(Context context) {
        if (mRedDotListener != null) {
            return mRedDotListener.createRedDotView(context);
        } else {
            View redDotView = new View(context);
            redDotView.setBackgroundResource(R.drawable.popup_over_reddot_bg_shape);
            redDotView.setVisibility(View.GONE);
            LinearLayout.LayoutParams redDotParams = new LinearLayout.LayoutParams(
                    DisplayUtils.dipToPx(mContext, 6.0F), DisplayUtils.dipToPx(mContext, 6.0F)
            );
            redDotParams.topMargin = -DisplayUtils.dipToPx(mContext, 4.0F);
            redDotParams.leftMargin = DisplayUtils.dipToPx(mContext, 3.0F);
            redDotView.setLayoutParams(redDotParams);
            return redDotView;
        }
    }

    /**
     * By default the dot is hidden on click; with a listener set, visibility is left to it.
     */
    public void onRedDotViewClick(View redDotView) {
        if (mRedDotListener != null) {
            mRedDotListener.onRedDotViewClick(redDotView);
        } else {
            redDotView.setVisibility(View.GONE);
        }
    }

    /**
     * Null without a listener, and addItemInternal then adds no mark view.
     */
    public View createMarkView(Context context, int icon, String text) {
        return mMarkListener != null ? mMarkListener.createMarkView(context, icon, text) : null;
    }

    /**
     * defValue is returned only when the context or its resources are null.
     */
    public int getColor(Context context, int resId, int defValue) {
        if (context != null && context.getResources() != null){
            int color = ColorCompat.getColor(context, resId);
            return color;
        } else {
            return defValue;
        }
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    public BubbleLinearLayout getContentView() {
        return mRootLinearLayout;
    }

    public QYPopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    /**
     * Uses an offset of 0.
     */
    public void setArrowPosition(@ArrowPosition int position) {
        setArrowPosition(position, 0.0F);
    }

    // 箭头方向：0 在上方，3 在下方
    public void setArrowPosition(@ArrowPosition int position, float arrowPosition) {
        // LEFT and RIGHT cases also set an arrow style and anchor the arrow to start or end, with
        // arrowPosition as the offset. MIDDLE cases change orientation only, so the offset is
        // unused and any earlier style and position stay. TOP_MIDDLE_1 anchors to end without
        // setting a style.
        switch (position) {
            case TOP_MIDDLE :
                mRootLinearLayout.setArrowOrientation(0);
                break;
            case TOP_LEFT :
                mRootLinearLayout.setArrowOrientation(0);
                mRootLinearLayout.setArrowStyle(0);
                mRootLinearLayout.setArrowPosition(Gravity.START, arrowPosition);
                break;
            case TOP_RIGHT :
                mRootLinearLayout.setArrowOrientation(0);
                mRootLinearLayout.setArrowStyle(2);
                mRootLinearLayout.setArrowPosition(Gravity.END, arrowPosition);
                break;
            case BOTTOM_MIDDLE :
                mRootLinearLayout.setArrowOrientation(3);
                break;
            case BOTTOM_LEFT :
                mRootLinearLayout.setArrowOrientation(3);
                mRootLinearLayout.setArrowStyle(0);
                mRootLinearLayout.setArrowPosition(Gravity.START, arrowPosition);
                break;
            case BOTTOM_RIGHT :
                mRootLinearLayout.setArrowOrientation(3);
                mRootLinearLayout.setArrowStyle(2);
                mRootLinearLayout.setArrowPosition(Gravity.END, arrowPosition);
                break;
            case TOP_MIDDLE_1: //顶部箭头靠右
                mRootLinearLayout.setArrowOrientation(0);
                mRootLinearLayout.setArrowPosition(Gravity.END, arrowPosition);
                break;
        }
    }

    /**
     * Read only when the popup closes, so it can be set at any time before that.
     */
    public void setDismissListener(IDismissListener dismissListener) {
        this.mDismissListener = dismissListener;
    }

    /**
     * Read while rows are built and clicked; rows added before this call keep the default dot.
     */
    public void setRedDotListener(IRedDotListener redDotListener) {
        this.mRedDotListener = redDotListener;
    }

    /**
     * Read only while rows are built; earlier rows get no mark view.
     */
    public void setMarkListener(IMarkListener markListener) {
        this.mMarkListener = markListener;
    }

    /**
     * Read in addMask, so it applies from the next show call.
     */
    public void setNeedMask(boolean isNeedMask) {
        this.mNeedMask = isNeedMask;
    }

    /**
     * Returns the live list, so changes made through it shift the indexes used by setSelected and
     * renderOnModeChange.
     */
    public List<LinearLayout> getItemLayouts() {
        return mItemLayouts;
    }
}
