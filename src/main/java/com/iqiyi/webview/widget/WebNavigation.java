/*
 * Builds a black title bar in code, with a back arrow, a hidden close icon, a centred single-line
 * title, a hidden bottom divider and a right menu area created on demand. init stores the bridge
 * and runs buildContent, so the title, button and divider setters do nothing before then, since
 * each checks its view for null. The right menu container is made on first use by
 * initRightMenuLayout and added as the last child. Its contents come from showRightMenuIcon or
 * addRightMoreMenuItem, and overflow items go into a popup container that setMoreItemPopWindow
 * must supply first.
 */
package com.iqiyi.webview.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import webview.bridge.WebBridge;
import com.iqiyi.webview.container.R;
import device.DisplayUtils;

import app.log3.Logger2;

public class WebNavigation extends FrameLayout implements IWebWidget {

    public static final String TAG = "WebNavigation";

    private TextView mBottomLine;
    private AppCompatImageView mFinishButton;//左上箭头
    private AppCompatImageView mCloseButton;//左上箭头旁边的小x
    public WebBridge mBridge;
    private RelativeLayout mRightMenuLayout;
    private LinearLayout mRightMoreMenuItemParent;

    public TextView mTitleLabel;
    //是否需要锁定标题，默认为false
    private boolean mShouldLockTitle = false;

    /**
     * Creates no children; the bar stays empty until init or buildContent runs.
     */
    public WebNavigation(Context context) {
        super(context);
    }

    public View buildContent(Context context) {
        Logger2.log(TAG, "buildContent(): " + this);
        // The height is fixed at 42 dp, converted to pixels for the current screen density.
        setLayoutParams(new ViewGroup.LayoutParams(-1, DisplayUtils.dip2px(context, 42.0f)));

        setBackgroundColor(Color.BLACK);

        mFinishButton = new AppCompatImageView(context);
        mFinishButton.setImageResource(R.drawable.drawable_widget_navigation_back);
        addView(mFinishButton);
        LayoutParams layoutParams = new LayoutParams(-2, -2);
        layoutParams.leftMargin = DisplayUtils.dip2px(context, 10.0f);
        layoutParams.gravity = 8388627;
        mFinishButton.setLayoutParams(layoutParams);

        mCloseButton = new AppCompatImageView(context);
        mCloseButton.setImageResource(R.drawable.drawable_widget_navigation_close);
        addView(mCloseButton);
        LayoutParams layoutParams1 = new LayoutParams(-2, -2);
        // The close icon sits 45 dp from the left edge, beside the back arrow placed 10 dp in.
        layoutParams1.leftMargin = DisplayUtils.dip2px(context, 45.0f);
        layoutParams1.rightMargin = DisplayUtils.dip2px(context, 20.0f);
        layoutParams1.gravity = 8388627;
        mCloseButton.setLayoutParams(layoutParams1);
        // Hidden until showCloseButton(true) is called.
        mCloseButton.setVisibility(GONE);


        mTitleLabel = new TextView(context);
        mTitleLabel.setSingleLine();
        mTitleLabel.setGravity(Gravity.CENTER);
        // valueOf("END") resolves to TruncateAt.END, so a long title ends in an ellipsis on its
        // single line.
        mTitleLabel.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        mTitleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
        mTitleLabel.setTextColor(Color.WHITE);
        addView(mTitleLabel);
        // The title has a fixed 215 dp width and is centred in the bar, so its position does not
        // depend on the side buttons; text wider than that is cut with the ellipsis.
        LayoutParams layoutParams3 = new LayoutParams(DisplayUtils.dip2px(context, 215.0f), -1);
        layoutParams3.gravity = Gravity.CENTER;
        // setMargins takes raw pixels, so these 98 px margins are not scaled by density, unlike
        // the dip values above.
        layoutParams3.setMargins(98, 0, 98, 0);
        mTitleLabel.setLayoutParams(layoutParams3);

        mBottomLine = new TextView(context);
        // A 1 px strip in light grey, pinned to the bottom edge and hidden until
        // showBottomLine(true).
        mBottomLine.setHeight(1);
        mBottomLine.setBackgroundColor(Color.parseColor("#E6E7EA"));
        mBottomLine.setVisibility(GONE);
        addView(mBottomLine);
        LayoutParams params = new LayoutParams(-1, 1);
        params.gravity = Gravity.BOTTOM;
        mBottomLine.setLayoutParams(params);
        return this;
    }

    public void setTitleText(String titleText) {
        if (mTitleLabel != null) {
            mTitleLabel.setText(titleText);
        }
    }

    /**
     * The value goes straight to TextView.setTextColor, so it must be a packed colour int.
     */
    public void setTitleColor(int colorRes) {
        if (mTitleLabel != null) {
            mTitleLabel.setTextColor(colorRes);
        }
    }

    public void setTitleTextSize(int unit, float size) {
        if (mTitleLabel != null) {
            mTitleLabel.setTextSize(unit, size);
        }
    }

    public void setTitleTextTypeface(Typeface titleTextTypeface) {
        if (mTitleLabel != null) {
            mTitleLabel.setTypeface(titleTextTypeface);
        }
    }

    /**
     * Creates the right menu container on first use, so this works even before any menu content
     * was added.
     */
    public void showRightMenu(boolean flag) {
        if (mRightMenuLayout == null) {
            mRightMenuLayout = initRightMenuLayout();
        }
        mRightMenuLayout.setVisibility(flag ? View.VISIBLE : View.GONE);
    }


    public void showCloseButton(boolean flag) {
        if (mCloseButton != null) {
            mCloseButton.setVisibility(flag ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Works on any ImageView, such as those from getFinishButton or getCloseButton; a null view is
     * ignored.
     */
    public void setImageViewColorFilter(ImageView imageView, int color) {
        if (imageView != null) {
            imageView.setColorFilter(color);
        }
    }

    /**
     * Removes the menu's children but keeps the container; does nothing if the container was never
     * created.
     */
    public void clearRightMenu() {
        if (mRightMenuLayout != null) {
            mRightMenuLayout.removeAllViews();
        }
    }

    /**
     * Replaces everything in the right menu with the single given view.
     */
    public void showRightMenuIcon(View view) {
        if (mRightMenuLayout == null) {
            RelativeLayout initRightMenuLayout = initRightMenuLayout();
            mRightMenuLayout = initRightMenuLayout;
        }
        mRightMenuLayout.removeAllViews();
        // Only ImageViews get centre-inside scaling and a 6 dp right margin; other views keep
        // whatever layout params they already carry.
        if (view instanceof ImageView) {
            ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
            layoutParams.rightMargin = DisplayUtils.dip2px(getContext(), 6.0f);
            view.setLayoutParams(layoutParams);
        }
        mRightMenuLayout.addView(view);
    }

    /**
     * The first call builds the container, attaches it as the bar's last child and stores it;
     * later calls return that same instance. Being added after the other children, it draws above
     * them where they overlap.
     */
    public RelativeLayout initRightMenuLayout() {
        if (mRightMenuLayout == null) {
            mRightMenuLayout = new RelativeLayout(getContext());
            LayoutParams layoutParams = new LayoutParams(-2, -2);
            layoutParams.gravity = 8388629;
            mRightMenuLayout.setLayoutParams(layoutParams);
            addView(mRightMenuLayout);
        }
        return mRightMenuLayout;
    }

    /**
     * Returns 0 until the container has been laid out, as View.getHeight does before layout.
     */
    public int getRightMenuHeight() {
        if (mRightMenuLayout == null) {
            mRightMenuLayout = initRightMenuLayout();
        }
        return mRightMenuLayout.getHeight();
    }

    /**
     * Styles the popup's item container, not the bar, and has effect only after
     * setMoreItemPopWindow.
     */
    public void setRightMenuBackground(final Drawable drawable) {
        if (mRightMoreMenuItemParent != null) {
            mRightMoreMenuItemParent.setBackgroundDrawable(drawable);
        }
    }

    public int getRightMenuChildCount() {
        if (mRightMenuLayout == null) {
            mRightMenuLayout = initRightMenuLayout();
        }
        return mRightMenuLayout.getChildCount();
    }

    /**
     * Expects the right menu container and the popup container to exist already (via
     * initRightMenuLayout or showRightMenu, and setMoreItemPopWindow); this method creates
     * neither. A null or empty array leaves the menu untouched.
     */
    public void addRightMoreMenuItem(final View[] viewList, ImageView triggerMenu) {
        if (viewList != null && viewList.length > 0) {
            mRightMenuLayout.removeAllViews();
            // A single item goes straight into the bar and no trigger icon is shown.
            if (viewList.length == 1) {
                mRightMenuLayout.addView(viewList[0]);
                return;
            }
            // With two or more items, only the trigger icon, 35 dp wide and full height, goes into
            // the bar and every item moves into the popup container; no click listener is attached
            // to the trigger here.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dip2px(getContext(), 35.0f), -1);
            layoutParams.rightMargin = DisplayUtils.dip2px(getContext(), 3.0f);
            mRightMenuLayout.addView(triggerMenu, layoutParams);
            mRightMoreMenuItemParent.removeAllViews();
            for (View child : viewList) {
                mRightMoreMenuItemParent.addView(child);
            }
        }
    }

    /**
     * Inflates the overflow layout, keeps its item container for addRightMoreMenuItem and
     * setRightMenuBackground, and makes the layout the popup's content; calling it again replaces
     * the container reference with a freshly inflated one.
     */
    public void setMoreItemPopWindow(PopupWindow pop) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.web_navigation_more_menu_layout, null);
        mRightMoreMenuItemParent = (LinearLayout) view.findViewById(R.id.web_navigation_menu_parent);
        pop.setContentView(view);
    }

    /**
     * Returns "" before buildContent has created the label.
     */
    public String getTitleText() {
        return mTitleLabel != null ? mTitleLabel.getText().toString() : "";
    }


    public TextView getTitleTextView() {
        return mTitleLabel;
    }

    public ImageView getFinishButton() {
        return mFinishButton;
    }

    public ImageView getCloseButton() {
        return mCloseButton;
    }

    @Override
    public View init(WebBridge bridge) {
        this.mBridge = bridge;
        return buildContent(getContext());
    }

    public void showBottomLine(boolean flag) {
        if (mBottomLine != null) {
            mBottomLine.setVisibility(flag ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Read by WebNavigationListener to decide whether page titles may overwrite the label.
     */
    public boolean getShouldLockTitle() {
        return mShouldLockTitle;
    }

    public void setShouldLockTitle(boolean mShouldLockTitle) {
        this.mShouldLockTitle = mShouldLockTitle;
    }
}
