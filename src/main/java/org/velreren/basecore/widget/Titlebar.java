/*
 * Builds a title bar widget: a logo, a title, an optional custom content area and a row of menu
 * views built from a menu resource. Every constructor calls init, which inflates the layout, looks
 * up the child views and applies the styled attributes. inflateMenu fills the Menu of a PopupMenu
 * that only serves as an item holder, and adds one view per item to the menu container. onClick
 * maps a clicked view back to its menu item by position. adjustMenuItemMargin recomputes right
 * margins whenever items are added or their visibility changes.
 */
package org.velreren.basecore.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import app.widget.DensityUtils;

import app.restrictions.con;

import org.velreren.basecore.widget.qytitlebar.R;
import org.velreren.context.QyContext;
import org.velreren.context.font.FontSizeManager;

/**
 * Acts as the click listener for every menu view, so all menu clicks pass through onClick.
 */
public class Titlebar extends RelativeLayout implements View.OnClickListener {
    private FrameLayout mContentContainer;
    private View mDivider;
    public PopupMenu mPopupMenu;
    public ImageView mLogoView;
    public RelativeLayout mTitleLayout;
    private MenuItem.OnMenuItemClickListener mMenuItemListener;
    public LinearLayout mMenuContainer;
    public TextView mTitleView;
    /**
     * -1 means no size came from attributes, and inflateMenu then keeps its 16sp default.
     */
    private int mMenuItemTextSize = -1;
    /**
     * Field initializers run after the RelativeLayout constructor and before init, so getContext()
     * is usable here and init can override these defaults.
     */
    public int mMenuItemTextColor = con.b(getContext(), R.color.base_level1_CLR);
    /**
     * -1 means no style; values of 0 or more are passed as a Typeface style to the menu TextViews.
     */
    private int mMenuItemTextStyle = -1;
    /**
     * Right margin for visible non-text items other than the rightmost one; e.g. at density 2.0,
     * 16*2.0+0.5=32.5, truncated to 32px.
     */
    private int mMenuSpace = dp2px(16);
    /**
     * Finishes the hosting activity when the logo acts as home; a context that is not itself an
     * Activity instance, such as a wrapper around one, makes this a no-op.
     */
    private void finishActivity() {
        if (!(this.getContext() instanceof Activity)) {
            return;
        }

        Activity ac = (Activity) this.getContext();
        ac.finish();
    }

    public boolean mEnableSkin = false;
    public boolean mIsCustomLogo = false;



    /**
     * Every other member dereferences the views looked up here, so this must run before any of
     * them; the constructors call it first.
     */
    public void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.phone_title_bar, this, true);

        mTitleLayout        = findViewById(R.id.phone_title_bar);
        mLogoView           = findViewById(R.id.phone_title_logo);
        mTitleView          = findViewById(R.id.phone_title_text);
        mContentContainer   = findViewById(R.id.phone_title_content_view);
        mMenuContainer      = findViewById(R.id.phone_title_menu_container);
        mDivider            = findViewById(R.id.phone_title_divider);
        // The PopupMenu is not shown by this class; its Menu only holds the inflated items so
        // onClick can hand them to the listener.
        mPopupMenu          = new PopupMenu(context, mMenuContainer);

        // Without attributes the defaults stay and the logo gets no click listener, unlike the
        // attribute path where homeAsUp defaults to true.
        if (attrs == null) {
            return;
        }
        TypedArray styledAttr = context.obtainStyledAttributes(attrs, R.styleable.Titlebar);

        if (styledAttr.hasValue(R.styleable.Titlebar_enableSkin)) {
            mEnableSkin = styledAttr.getBoolean(R.styleable.Titlebar_enableSkin, false);
        }

        if (styledAttr.hasValue(R.styleable.Titlebar_tb_logo)) {
            mIsCustomLogo = true;
            Drawable logoDrawable = styledAttr.getDrawable(R.styleable.Titlebar_tb_logo);
            mLogoView.setImageDrawable(logoDrawable);
        }

        // An absent homeAsUp counts as true, so by default tapping the logo finishes the activity;
        // false leaves the logo without this listener.
        setHomeAsUp(!styledAttr.hasValue(R.styleable.Titlebar_homeAsUp) || styledAttr.getBoolean(R.styleable.Titlebar_homeAsUp, true));

        boolean showTitle = !styledAttr.hasValue(R.styleable.Titlebar_showTitle) || styledAttr.getBoolean(R.styleable.Titlebar_showTitle, true);
        mTitleView.setVisibility(showTitle ? View.VISIBLE : View.GONE);

        if (styledAttr.hasValue(R.styleable.Titlebar_tb_title)) {
            CharSequence title = styledAttr.getText(R.styleable.Titlebar_tb_title);
            mTitleView.setText(title);
        }

        if (styledAttr.hasValue(R.styleable.Titlebar_titleTextColor)) {
            int color = styledAttr.getColor(R.styleable.Titlebar_titleTextColor
                    , con.b(getContext(), R.color.color_gray_7_3));
            mTitleView.setTextColor(color);
        }

        // The size is read in pixels and applied with COMPLEX_UNIT_PX, so the unit given in XML is
        // not scaled a second time.
        if (styledAttr.hasValue(R.styleable.Titlebar_titleTextSize)) {
            int size = styledAttr.getDimensionPixelSize(R.styleable.Titlebar_titleTextSize, dp2px(18));
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }

        if (styledAttr.hasValue(R.styleable.Titlebar_dividerColor)) {
            int color = styledAttr.getColor(R.styleable.Titlebar_dividerColor, Color.parseColor("#e7e7e7"));
            mDivider.setBackgroundDrawable(new ColorDrawable(color));
        }

        if (styledAttr.hasValue(R.styleable.Titlebar_menuItemTextSize)) {
            mMenuItemTextSize = styledAttr.getDimensionPixelSize(R.styleable.Titlebar_menuItemTextSize, -1);
        }

        if (styledAttr.hasValue(R.styleable.Titlebar_menuItemTextColor)) {
            mMenuItemTextColor = styledAttr.getColor(R.styleable.Titlebar_menuItemTextColor, con.b(getContext(), R.color.color_gray_7_6));
        }

        if (styledAttr.hasValue(R.styleable.Titlebar_menuItemTextStyle)) {
            mMenuItemTextStyle = styledAttr.getInt(R.styleable.Titlebar_menuItemTextStyle, -1);
        }

        if (styledAttr.hasValue(R.styleable.Titlebar_menuSpace)) {
            mMenuSpace = styledAttr.getDimensionPixelSize(R.styleable.Titlebar_menuSpace, dp2px(16));
        }

        // The menu is inflated only after item size, color, style and spacing are read, because
        // inflateMenu applies those fields to the views it creates; moving this block earlier
        // would build items with the defaults.
        if (styledAttr.hasValue(R.styleable.Titlebar_tb_menu)) {
            int resId = styledAttr.getResourceId(R.styleable.Titlebar_tb_menu, 0);
            inflateMenu(resId);
        }

		// Font adjustment runs last, so it overrides any titleTextSize applied above.
		boolean needAdjustFont = false;
        if(styledAttr.hasValue(R.styleable.Titlebar_adjustFont)){
        	needAdjustFont = styledAttr.getBoolean(R.styleable.Titlebar_adjustFont, false);
		}

		if(needAdjustFont){
			adjustFont();
		}

        // Recycling happens only on the path that obtained the array; the null-attrs return comes
        // before obtainStyledAttributes.
        styledAttr.recycle();
    }

    /**
     * Replaces the title size with a FontSizeManager value and gives the title, content container
     * and menu container one height, chosen by FontSizeManager.pickByLevel from 40, 42 or 44 and
     * passed through DensityUtils.dip2px. It edits the existing layout params, which these views
     * have once inflated into this layout.
     */
    public void adjustFont(){
		mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, FontSizeManager.sizeOf("base_font_size_4-2"));

		float pickByLevel =	FontSizeManager.pickByLevel(40f,42f,44f);
		mTitleView.getLayoutParams().height = DensityUtils.dip2px(QyContext.getAppContext(), pickByLevel);
		mContentContainer.getLayoutParams().height = DensityUtils.dip2px(QyContext.getAppContext(), pickByLevel);
		mMenuContainer.getLayoutParams().height = DensityUtils.dip2px(QyContext.getAppContext(), pickByLevel);
	}

    public Titlebar(Context context) {
        super(context);
        init(context, null);
    }

    public Titlebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public Titlebar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * This four-argument constructor is marked for API 21 because the matching RelativeLayout
     * constructor takes defStyleRes.
     */
    @TargetApi(21)
    public Titlebar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public void setOnLogoClickListener(View.OnClickListener l) {
        if (mLogoView != null) {
            mLogoView.setOnClickListener(l);
        }
    }

    public void setOnTitleClickListener(View.OnClickListener l) {
        if (mTitleView != null) {
            mTitleView.setOnClickListener(l);
        }
    }

    /**
     * A listener is installed only when the flag is true; a later call with false does not remove
     * one set earlier.
     */
    public void setHomeAsUp(boolean homeAsUp) {
        if (homeAsUp) {
            if (mLogoView != null) {
                mLogoView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishActivity();
                    }
                });
            }
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before the int cast; e.g. 16dp at density 1.5
     * gives 24.5, which becomes 24.
     */
    private int dp2px(int dp) {
        return (int) (dp * (getContext().getResources().getDisplayMetrics().density) + 0.5);
    }

    /**
     * 用新的view来替换内容区。
     * @param view -
     */
    public void setContentView(View view) {
        // The logo is hidden so the content takes its place. Each call adds one more child, and
        // earlier children stay in the container.
        if (mLogoView != null) {
            mLogoView.setVisibility(View.GONE);
        }

        mContentContainer.setVisibility(View.VISIBLE);
        mContentContainer.addView(view);
    }

    /**
     * 用新的view来替换内容区。
     * @param view -
     * @param layoutParams -
     */
    public void setContentView(View view, FrameLayout.LayoutParams layoutParams) {
        if (mLogoView != null) {
            mLogoView.setVisibility(View.GONE);
        }

        mContentContainer.setVisibility(View.VISIBLE);
        mContentContainer.addView(view, layoutParams);
    }

    public void setLogoVisibility(boolean visibility) {
        if (mLogoView != null) {
            mLogoView.setVisibility(visibility ? View.VISIBLE: View.GONE);
        }
    }

    public void setTitleVisibility(boolean visibility) {
        if (mTitleView != null) {
            mTitleView.setVisibility(visibility ? View.VISIBLE: View.GONE);
        }
    }

    public void setLogo(Drawable drawable) {
        if (mLogoView != null) {
            mLogoView.setImageDrawable(drawable);
        }
    }

    /**
     * The int overload treats the argument as a string resource id.
     */
    public void setTitle(int title) {
        mTitleView.setText(title);
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }
    public void setTitlebarBackground(@ColorInt int backgroundColor) {
        setBackgroundColor(backgroundColor);
    }
    /**
     * 为menu item设置图标。
     * @param resid
     */
    public void setMenuIcon(int id, int resid) {
        // Only ImageView items, which inflateMenu creates for items with icons, are changed; text
        // items and unknown ids are ignored.
        View item = mMenuContainer.findViewById(id);
        if (item instanceof ImageView) {
            ImageView img = (ImageView) item;
            img.setImageResource(resid);
        }
    }

    /**
     * 为menu item设置图标。
     * @param drawable
     */
    public void setMenuIcon(int id, Drawable drawable) {
        // A null drawable is ignored rather than clearing the icon.
        if (drawable == null) {
            return;
        }

        View item = mMenuContainer.findViewById(id);
        if (item instanceof ImageView) {
            ImageView img = (ImageView) item;
            img.setImageDrawable(drawable);
        }
    }

    /**
     * 设置图标item的左间距，并清除其前一个item的右间距。
     */
    public void adjustMargin(int id, int leftMargin) {
        // The left margin is set only for an ImageView, but the previous sibling's right margin is
        // cleared for any view found. An unknown id gives null, indexOfChild returns -1 and
        // nothing changes. A later adjustMenuItemMargin call, e.g. from setMenuVisibility,
        // rewrites those right margins.
        View menuView = mMenuContainer.findViewById(id);
        if (menuView instanceof ImageView) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) menuView.getLayoutParams();
            if (params != null) {
                params.leftMargin = leftMargin;
            }
        }
        int index = mMenuContainer.indexOfChild(menuView);
        if (index > 0) {
            View previous = mMenuContainer.getChildAt(index - 1);
            if (previous != null) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) previous.getLayoutParams();
                if (params != null) {
                    params.rightMargin = 0;
                }
            }
        }
    }


    /**
     * 设置标题栏menu区域的视图。
     * @param resId
     */
    @SuppressLint("WrongConstant")
    public void inflateMenu(int resId) {
        // Items are appended to the same Menu and container, so a second call keeps both sets,
        // still in matching order.
        Menu menu = mPopupMenu.getMenu();
        mPopupMenu.getMenuInflater().inflate(resId, menu);

        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            View view;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = 0;
            params.topMargin = 0;
            params.leftMargin = 0;

            // Items with an icon become ImageViews and the rest become TextViews. The id-based
            // setters check the view type, so text setters skip icon items and icon setters skip
            // text items.
            if (item.getIcon() != null) {
                ImageView img = new ImageView(getContext());
                img.setImageDrawable(item.getIcon());
                img.setBackgroundResource(R.drawable.title_bar_back_bg_dark);
                img.setScaleType(ImageView.ScaleType.FIT_XY);

                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.rightMargin = dp2px(16);
                view = img;
                img.setTag(i);
            } else {
                TextView item_view = new TextView(getContext());
                item_view.setText(item.getTitle());
                item_view.setTextColor(mMenuItemTextColor);
                // 16sp is the default, and a positive mMenuItemTextSize replaces it in pixels.
                item_view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                if (mMenuItemTextSize > 0) {
                    item_view.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMenuItemTextSize);
                }
                if (mMenuItemTextStyle >= 0) {
                    item_view.setTypeface(item_view.getTypeface(), mMenuItemTextStyle);
                }
                params.rightMargin = dp2px(16);
                view = item_view;
            }
            // The view id equals the menu item id, which is how setMenuIcon, setMenuText and the
            // other id-based setters find the view.
            view.setId(item.getItemId());
            view.setOnClickListener(this);

            params.weight = 1;
            mMenuContainer.addView(view, params);
            // Hidden items are still added, so container positions keep matching menu positions
            // for onClick; adjustMenuItemMargin skips them.
            view.setVisibility(item.isVisible() ? View.VISIBLE : View.GONE);
        }

        // 计算参数
        adjustMenuItemMargin();
    }
    /**
     * 调整menu item之间的间距。
     */
    private void adjustMenuItemMargin() {
        // Walks backward from the last child. The rightmost visible item gets 16dp, earlier
        // visible TextViews get 16dp and other visible views get mMenuSpace. E.g. with visible
        // [icon A, text B, icon C], C gets 16dp, B gets 16dp and A gets mMenuSpace. Hidden
        // children keep their old margin.
        boolean first = true;

        for (int i = mMenuContainer.getChildCount() - 1; i >= 0; --i) {
            View view = mMenuContainer.getChildAt(i);
            if (view.getVisibility() != View.VISIBLE) {
                continue;
            }

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            if (first) {
                params.rightMargin = dp2px(16);
                first = false;
            } else {
                params.rightMargin = (view instanceof TextView) ? dp2px(16) : mMenuSpace;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Finds the clicked view's position in the container and passes the menu item at the same
        // position. This relies on the container holding exactly the views inflateMenu added, in
        // menu order. With no listener the click is ignored.
        int childCount= mMenuContainer.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = mMenuContainer.getChildAt(i);

            if (child == v) {
                Menu menu = mPopupMenu.getMenu();
                if (mMenuItemListener != null) {
                    mMenuItemListener.onMenuItemClick(menu.getItem(i));
                }
                break;
            }
        }

    }

    public void setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener menuItemClickListener) {
        mMenuItemListener = menuItemClickListener;
    }

    public ImageView getLogoView() {
        return mLogoView;
    }
    public TextView getTitleView() {
        return mTitleView;
    }
    public LinearLayout getmMenuContainer() {
        return mMenuContainer;
    }

    public void setMenuVisibility(int id, boolean isVisible) {
        View menuView = mMenuContainer.findViewById(id);
        if (menuView != null) {
            menuView.setVisibility(isVisible ? VISIBLE : GONE);
            // Margins are recomputed so that whichever item is now the rightmost visible one gets
            // 16dp.
            adjustMenuItemMargin();
        }
    }
    public void setMenuText(int id, int resId) {
        View menuView = mMenuContainer.findViewById(id);
        if (menuView != null && menuView instanceof TextView) {
            ((TextView) menuView).setText(resId);
        }
    }

    public void setMenuText(int id, String str) {
        View menuView = mMenuContainer.findViewById(id);
        if (menuView != null && menuView instanceof TextView) {
            ((TextView) menuView).setText(str);
        }
    }

    public void setMenuTextColor(int id, @ColorInt int color) {
        View menuView = mMenuContainer.findViewById(id);
        if (menuView != null && menuView instanceof TextView) {
            ((TextView) menuView).setTextColor(color);
        }
    }

    public void setMenuTextSize(int id, int unit, float size) {
        View menuView = mMenuContainer.findViewById(id);
        if (menuView != null && menuView instanceof TextView) {
            ((TextView) menuView).setTextSize(unit, size);
        }
    }

    public void setMenuTextStyle(int id, int style) {
        // A negative style is ignored, matching the -1 convention for "no style".
        if (style < 0) {
            return;
        }
        View menuView = mMenuContainer.findViewById(id);
        if (menuView != null && menuView instanceof TextView) {
            TextView menuTV = (TextView)menuView;
            menuTV.setTypeface(menuTV.getTypeface(), style);
        }
    }

    public void setMenuIconVip(int id, Bitmap bitmap) {
        // Turns an icon item into a fixed 44dp square with no side margins, and setLayoutParams
        // makes the change take effect. A later adjustMenuItemMargin call may set its right margin
        // again; a null bitmap leaves the item unchanged.
        if (bitmap == null) {
            return;
        }

        View item = mMenuContainer.findViewById(id);
        if (item instanceof ImageView) {
            ImageView img = (ImageView) item;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img.getLayoutParams();
            params.width = params.height = dp2px(44);
            params.leftMargin = params.rightMargin = 0;
            img.setLayoutParams(params);
            img.setImageBitmap(bitmap);
        }
    }
}
