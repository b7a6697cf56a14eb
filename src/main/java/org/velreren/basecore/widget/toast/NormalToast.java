/*
 * Builds a styled Android Toast from settings gathered through chained setters. The constructor
 * sets a bottom-centred position and default style names, and the setters store text, icon,
 * background, custom view, text size and position. create() inflates stand_toast_temp, fills it,
 * styles it through applyCss and configures a new Toast. Styling uses the ICssRender set on this
 * instance, or else ToastUtils.sGlobalRender, with style names kept in cssSet keyed by view id.
 * show() builds and shows the toast on the main thread, posting to a shared main-looper Handler
 * when called from another thread.
 */
package org.velreren.basecore.widget.toast;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import device.DisplayUtils;

import org.velreren.basecore.widget.ToastUtils;
import org.velreren.widget.toast.R;

import app.theme4.ThemeUtils;

public class NormalToast implements IToastRender {
    /**
     * Default style names that the constructor maps to the message and container ids; callers can
     * reuse them with addCss.
     */
    public static final String CSS_BASE_TOAST_BG = "base_view_toast_1_bg";
    public static final String CSS_BASE_TOAST_TEXT = "base_view_toast_1_text";
    /**
     * View ids inside stand_toast_temp, used both to find views in create() and as keys of cssSet.
     */
    public static final int CONTAINER_ID = R.id.container;
    public static final int ICON_ID = R.id.icon;
    public static final int MESSAGE_ID = R.id.message;
    private static final String THEME_DARK = "dark";
    /**
     * Default vertical offset in dp; the constructor converts it to pixels with
     * DisplayUtils.dpToPx.
     */
    private static int DEFAULT_Y_OFFSET = 75;
    /**
     * Shared by all instances; show() uses it to move create() and show() onto the UI thread.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private Drawable mIconDrawable;
    private View mCustomView;
    private TextView mTextView;
    private ImageView mIconView;
    private CharSequence mText;
    private LinearLayout mContainer;
    private Drawable mBgDrawable;

    /**
     * Replaced by each create() call, so it holds only the most recently built toast.
     */
    private Toast mToast;
    private boolean isForceDark;
    private int duration;
    private int gravity;
    private int xOffset;
    private int yOffset;

    /**
     * Maps a view id to a style name. A view with no entry, or with an empty name, is left
     * unstyled, and ICON_ID has no default entry.
     */
    private SparseArray<String> cssSet;

    private ICssRender cssRender;
    /**
     * 0 keeps the layout's own text size, because create() only applies values above 8.
     */
    private float mTextSize;

    public NormalToast(Context context) {
        duration = Toast.LENGTH_SHORT;
        gravity = Gravity.BOTTOM | Gravity.CENTER;
        xOffset = 0;
        yOffset = 0;
        cssSet = new SparseArray<>();
        cssRender = null;
        mTextSize = 0.0f;
        mIconDrawable = null;
        mCustomView = null;
        mBgDrawable = null;
        isForceDark = false;
        mContext = context;
        //设置默认位置
        yOffset = DisplayUtils.dpToPx(context, DEFAULT_Y_OFFSET);
        //默认样式
        cssSet.put(NormalToast.MESSAGE_ID, CSS_BASE_TOAST_TEXT);
        cssSet.put(NormalToast.CONTAINER_ID, CSS_BASE_TOAST_BG);
    }

    /**
     * The renderer set on this instance wins over the global one; a null result makes renderCss do
     * nothing.
     */
    private ICssRender getRender() {
        if (cssRender != null) {
            return cssRender;
        }
        if (ToastUtils.sGlobalRender != null) {
            return ToastUtils.sGlobalRender;
        }
        return null;
    }

    /**
     * Skipped when there is no renderer, the name is empty, or the view is not VISIBLE, such as
     * the icon hidden for lack of a drawable. With force dark on and ThemeUtils reporting no night
     * mode, THEME_DARK is passed so the style renders dark anyway.
     */
    private void renderCss(View target, String css) {
        ICssRender render = getRender();
        if (render != null && !TextUtils.isEmpty(css) && isViewVisible(target)) {
            //如果设置了强制随黑夜
            if (isForceDark && !ThemeUtils.shouldUseNightMode(target.getContext())) {
                render.renderCss(mContext, target, css, THEME_DARK);
            } else {
                render.renderCss(mContext, target, css);
            }
        }
    }

    @Override
    public void applyCss() {
        // Each view is null-checked because create() only looks up the message and icon views when
        // no custom view is set.
        if (mContainer != null && !TextUtils.isEmpty(cssSet.get(NormalToast.CONTAINER_ID))) {
            renderCss(mContainer, cssSet.get(NormalToast.CONTAINER_ID));
        }

        if (mTextView != null && !TextUtils.isEmpty(cssSet.get(NormalToast.MESSAGE_ID))) {
            renderCss(mTextView, cssSet.get(NormalToast.MESSAGE_ID));
        }

        if (mIconView != null && !TextUtils.isEmpty(cssSet.get(NormalToast.ICON_ID))) {
            renderCss(mIconView, cssSet.get(NormalToast.ICON_ID));
        }
    }

    /**
     * Order matters: applyCss runs after the icon's visibility is decided, so a hidden icon is
     * skipped, and the explicit text size is set after styling so it overrides any size the style
     * sets.
     */
    public Toast create() {
        mToast = ToastUtils.newToast(mContext);
        // Inflated without a parent so it can become the toast's own view.
        View root = LayoutInflater.from(mContext).inflate(R.layout.stand_toast_temp, null);
        mContainer = (LinearLayout) root.findViewById(R.id.container);
        if (mBgDrawable != null) {
            mContainer.setBackgroundDrawable(mBgDrawable);
        }
        if (mCustomView != null) {
            mContainer.removeAllViews();
            // A view that already has a parent cannot be added again, because addView throws
            // IllegalStateException, so it is detached from its old parent first.
            if (mCustomView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mCustomView.getParent()).removeView(mCustomView);
            }
            mContainer.addView(mCustomView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            mTextView = (TextView) root.findViewById(R.id.message);
            mTextView.setText(mText);
            // Posted, so the line count is read after layout has measured the text.
            adjustTextGravity(mTextView);
            mIconView = (ImageView) root.findViewById(R.id.icon);
            if (mIconDrawable != null) {
                mIconView.setVisibility(View.VISIBLE);
                mIconView.setImageDrawable(mIconDrawable);
            } else {
                mIconView.setVisibility(View.GONE);
            }
        }
        applyCss();
        if (mTextView != null) {
            // For example, 14 is applied in sp, while 8 or the default 0 leaves the layout's size.
            if (mTextSize > 8) {
                mTextView.setTextSize(mTextSize);
            }
        }
        mToast.setView(root);
        mToast.setDuration(duration);
        // With the defaults this is BOTTOM|CENTER, x 0 and y equal to 75 dp in pixels.
        mToast.setGravity(gravity, xOffset, yOffset);
        return mToast;
    }

    /**
     * Changes gravity only and keeps the current offsets, including the default y offset.
     */
    public NormalToast setLocation(int location) {
        this.gravity = location;
        return this;
    }

    /**
     * The toast is built and shown on the main thread.
     */
    public void show() {
        // Comparing loopers detects the UI thread; elsewhere both building and showing are posted,
        // because create() inflates views.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            create().show();
        } else {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    create().show();
                }
            });
        }
    }

    /**
     * The offsets are passed to Toast.setGravity unchanged, so they are in pixels, not dp.
     */
    public NormalToast setLocation(int location, int xoffset, int yoffset) {
        this.gravity = location;
        this.xOffset = xoffset;
        this.yOffset = yoffset;
        return this;
    }

    /**
     * getLineCount is 0 before layout, so the check runs in a posted Runnable. A single line, or
     * 0, is centred, and wrapped text is left-aligned.
     */
    private static void adjustTextGravity(final TextView tv) {
        tv.post(new Runnable() {
            @Override
            public void run() {
                if (tv.getLineCount() <= 1) {
                    tv.setGravity(Gravity.CENTER);
                } else {
                    tv.setGravity(Gravity.LEFT);
                }
            }
        });
    }

    private boolean isViewVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * Overwrites any existing name for the key, so it can replace either default style.
     */
    public NormalToast addCss(final int key, final String css) {
        cssSet.put(key, css);
        return this;
    }

    public boolean isForceDark() {
        return isForceDark;
    }

    public NormalToast setBackgroundDrawable(Drawable drawable) {
        mBgDrawable = drawable;
        return this;
    }

    @Override
    public void setCssRender(ICssRender render) {
        this.cssRender = render;
    }

    /**
     * When set, the text and icon are not shown; the background drawable and the container style
     * still apply.
     */
    public NormalToast setCustomView(View view) {
        this.mCustomView = view;
        return this;
    }

    public NormalToast setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public NormalToast setForceDark(boolean isDark) {
        this.isForceDark = isDark;
        return this;
    }

    public NormalToast setIconDrawable(Drawable drawable) {
        this.mIconDrawable = drawable;
        return this;
    }

    /**
     * The drawable is resolved immediately from mContext's resources.
     */
    public NormalToast setIconRes(int icon) {
        mIconDrawable = mContext.getResources().getDrawable(icon);
        return this;
    }

    public NormalToast setText(CharSequence text) {
        this.mText = text;
        return this;
    }

    public NormalToast setTextSize(float textSize) {
        this.mTextSize = textSize;
        return this;
    }
}
