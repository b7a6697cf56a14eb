/*
 * Wraps each user-center page's content in a shared 48dp title bar and manages a loading, empty
 * and error overlay on top of it. onCreate caches the screen density, the inflater and the
 * android.R.id.content frame. setContentView then either hands the layout to the base class, when
 * a mini-app title bar was configured or the build is a debug build, or stacks the title layout
 * above the content. The title, right-side and bar-colour helpers look views up by id in that
 * title layout, so they only take effect after setContentView. The overlay is created lazily, sits
 * in contentFrame below the bar, and is dropped on removal or destroy.
 */
package com.iqiyi.ishow.usercenter;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.DimenUtils;
import com.iqiyi.minapps.MinAppsTitleBarConfig;

import app.account2.LantaRenDialogs;
import app.base2.BaseTitleBarActivity;
import app.config6.RuntimeUtils;
import app.util4.StatusBarUtil;
import butterknife.ButterKnife;

/**
 * 用于个人中心整体公共头部的设置
 *
 */
public class BaseTitleActivity extends BaseTitleBarActivity implements LoadingView.ReloadListener {
    public LayoutInflater inflater;

    public FrameLayout contentFrame; // 有着公共头部的ContentView
    public LoadingView loadingView;
    /**
     * 公共头部标题，默认会设置为布局中的label_title类型
     */
    public TextView titleLabel;
    public RelativeLayout titleBarLayout;
    public RelativeLayout rightViewContainer;
    public PopupViewForTitle titlePopView;
    public View divideLine;
    public TextView incomeTipsView;
    public float density;
    /**
     * A value of -1 selects R.layout.base_title_layout. A subclass must set its own layout id
     * before calling setContentView, because both setContentView paths read it at that moment.
     */
    public int titleLayoutRes = -1; // default
    /**
     * darkTextColor and grayTextColor are the right-text colours for the enabled and disabled
     * states. Their defaults come from resources in onCreate, and setRightTextColors can replace
     * them.
     */
    public int darkTextColor;
    public int grayTextColor;
    /**
     * configTitleBar sets this flag. Once it is true, both setContentView overloads skip the
     * built-in title layout and defer to the base class.
     */
    public boolean customTitleBar = false;

    @Override
    public void registerNotifications() {
    }

    @Override
    public void unRegisterNotifications() {
    }

    /**
     * Copies the activity title into the mini-app title bar and hides fl_base_title, if present,
     * so only one title bar is visible.
     */
    @Override
    public void pluginMinAppsconfig() {
        super.pluginMinAppsconfig();
        getTitleBar().setTitle(getTitle());
        View findViewById = findViewById(R.id.fl_base_title);
        if (findViewById != null) {
            findViewById.setVisibility(View.GONE);
        }
    }

    @Override
    public void configTitleBar(MinAppsTitleBarConfig config) {
        super.configTitleBar(config);
        customTitleBar = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first so the window exists. Without that, android.R.id.content could
        // not be found and contentFrame would stay null.
        super.onCreate(savedInstanceState);

        // density stays 0 until this line runs, so dpToPx returns 0 if it is called before
        // onCreate.
        density = getResources().getDisplayMetrics().density;
        inflater = LayoutInflater.from(this);
        contentFrame = (FrameLayout) findViewById(android.R.id.content);
        // The registerNotifications hook runs here and is paired with unRegisterNotifications in
        // onDestroy.
        registerNotifications();
        darkTextColor = getResources().getColor(R.color.gray_666);
        grayTextColor = getResources().getColor(R.color.gray);
    }

    @Override
    public void findViews() {

    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. At density 2.75, 48dp gives 132
     * + 0.5, which truncates to 132; 15dp gives 41.25 + 0.5 = 41.75, which truncates to 41.
     */
    public int dpToPx(int dp) {
        return (int) (dp * density + 0.5f);
    }

    /**
     * Builds a vertical LinearLayout with the title at a fixed 48dp height and the content filling
     * the rest. The result goes to super.setContentView, which bypasses this class's own override
     * so its title branch is not entered again.
     */
    private void setupTitleLayout(int contentLayoutRes) {

        LinearLayout linearLayout = new LinearLayout(contentFrame.getContext());

        linearLayout.setBackgroundColor(getResources().getColor(R.color.white));
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        int titleRes = -1 == titleLayoutRes ? R.layout.base_title_layout : titleLayoutRes;
        int dpToPx = dpToPx(48);
        // The layout is inflated with a null root, so the root's own layout params are discarded
        // and the ones given here apply instead.
        linearLayout.addView(inflater.inflate(titleRes, null),
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, dpToPx));
        View inflate = inflater.inflate(contentLayoutRes, null);
        inflate.setBackgroundColor(getResources().getColor(R.color.white));
        linearLayout.addView(inflate,
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT)
        );
        // Calls the base setContentView directly, because the int and View overloads of this class
        // would add another title bar.
        super.setContentView(linearLayout);
    }

    @Override
    public void showGlobalDialog(int dialogId, Object... args) {
        // Only args reach LantaRenDialogs.showDialog; dialogId is not passed on.
        LantaRenDialogs.showDialog(this, args);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The base class takes the layout unchanged when a mini-app title bar was configured or
        // the build is a debug build.
        if (customTitleBar || RuntimeUtils.getDebugBuild()) {
            super.setContentView(layoutResID);
        } else {
            setupTitleLayout(layoutResID);
            // titlePopView and incomeTipsView are looked up only on the built-in title path. On
            // the other path they stay null.
            titlePopView = (PopupViewForTitle) findViewById(R.id.title_popView);
            incomeTipsView = (TextView) findViewById(R.id.income_tips);
        }
        // Fills the @BindView fields of the subclasses (the settings and my-videos pages).
        ButterKnife.bind(this);
    }

    /**
     * Takes a different route from the int overload. The title layout is inflated straight into
     * contentFrame, and the view is added on top with a 48dp top margin so it starts below the
     * bar. ButterKnife.bind is not called here.
     */
    @Override
    public void setContentView(View view) {
        if (customTitleBar || RuntimeUtils.getDebugBuild()) {
            super.setContentView(view);
        } else {
            contentFrame.setBackgroundColor(getResources().getColor(R.color.background_color));
            // base标题头
            int titleRes = -1 == titleLayoutRes ? R.layout.base_title_layout : titleLayoutRes;
            inflater.inflate(titleRes, contentFrame);
            int dpToPx = dpToPx(48);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT, Gravity.BOTTOM);
            params.topMargin = dpToPx;
            contentFrame.addView(view, params
            );
        }
    }

    public void setContentBackgroundColor(int color) {
        // Expects a colour resource id, not a colour value.
        contentFrame.setBackgroundColor(getResources().getColor(color));
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getString(titleId));
    }

    /**
     * In a debug build the title goes to the mini-app title bar. Otherwise label_title is looked
     * up again on every call and cached in titleLabel. If setContentView has not run yet, the
     * label is null and only the base class gets the title.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (RuntimeUtils.getDebugBuild()) {
            if (getTitleBar() != null){
                getTitleBar().setTitle(title);
            }
        } else {
            titleLabel = (TextView) findViewById(R.id.label_title);
            if (titleLabel != null) {
                titleLabel.setText(title);
            }
        }
    }

    public void setRightText(String text, boolean show) {
        // Uses a text size of 14 by default.
        setRightTextWithSize(text, show, 14);
    }

    /**
     * When show is true, finds right_view, clears it, pins it to the right and centres it
     * vertically, then adds a single TextView. The colour passed to createTextView is replaced by
     * the color_right_text_selector state list. When show is false, the cached rightViewContainer
     * field is hidden; it is null until an earlier show call found the view, so in that case
     * nothing happens.
     */
    public void setRightTextWithSize(String text, boolean show, float size) {
        if (show) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);

            rightViewContainer = (RelativeLayout) findViewById(R.id.right_view);
            if (rightViewContainer != null) {
                rightViewContainer.setVisibility(View.VISIBLE);
                rightViewContainer.removeAllViews();
                rightViewContainer.setLayoutParams(params);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                final TextView textView = DimenUtils.createTextView(this, text, 0xFFFEFFFE, size);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setPadding(dpToPx(8), 0, dpToPx(15), 0);
                textView.setTextColor(getResources().getColorStateList(R.color.color_right_text_selector));
                rightViewContainer.addView(textView, lp);
                rightViewContainer.setVisibility(View.VISIBLE);
            }
        } else {
            if (rightViewContainer != null) {
                rightViewContainer.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Sets enabled and clickable together, then recolours the first child. updateRightTextColor
     * replaces any selector colours with a single plain colour.
     */
    public void setRightViewEnabled(boolean enable) {
        View rightView = findViewById(R.id.right_view);
        if (rightView != null) {
            rightView.setEnabled(enable);
            rightView.setClickable(enable);
            updateRightTextColor(enable);
        }
    }

    /**
     * Only stores the colours. The text is repainted on the next updateRightTextColor or
     * setRightViewEnabled call.
     */
    public void setRightTextColors(int enabledColor, int disabledColor) {
        darkTextColor = enabledColor;
        grayTextColor = disabledColor;
    }

    /**
     * Recolours only the first child of right_view, and only if it is a TextView. An ImageView
     * added by setRightViewIcon is left as it is.
     */
    public void updateRightTextColor(boolean isEnable) {
        RelativeLayout rightView = (RelativeLayout) findViewById(R.id.right_view);
        if (rightView != null && rightView.getChildAt(0) != null) {
            View firstChild = rightView.getChildAt(0);
            if (firstChild instanceof TextView) {
                int textColor = isEnable ? darkTextColor : grayTextColor;
                ((TextView) firstChild).setTextColor(textColor);
            }
        }
    }

    /**
     * The local variable shadows the field, so the rightViewContainer field is not updated by this
     * method.
     */
    public void setRightViewIcon(int iconRes) {
        RelativeLayout rightViewContainer = (RelativeLayout) findViewById(R.id.right_view);
        if (rightViewContainer != null) {
            rightViewContainer.removeAllViews();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(iconRes);
            rightViewContainer.addView(imageView, params);
            rightViewContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The overlay is detached and its reference dropped before the notification hook is
        // unregistered.
        removeLoadingView();
        unRegisterNotifications();
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        super.didReceivedNotification(id, args);
    }

    /**
     * Paints the bar with a colour resource and makes divide_line INVISIBLE. INVISIBLE keeps the
     * divider's space in the layout, unlike GONE.
     */
    public void setTitleBarColor(int color) {
        titleBarLayout = (RelativeLayout) findViewById(R.id.title_bar_layout);
        if (titleBarLayout != null) {
            titleBarLayout.setBackgroundColor(getResources().getColor(color));
        }
        divideLine = findViewById(R.id.divide_line);
        if (divideLine != null) {
            divideLine.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Does nothing unless showLoadingView has created the overlay.
     */
    public void setLoadingMessage(String message) {
        if (loadingView != null) {
            loadingView.setProgressTip(message);
        }
    }

    /**
     * The overlay is created once and registers this activity for onReload. Its layout params put
     * it below the 48dp bar, so the title stays usable while loading.
     */
    public void showLoadingView() {
        if (loadingView == null) {
            loadingView = new LoadingView(BaseTitleActivity.this);
            loadingView.setOnReloadListener(this);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        int dpToPx = dpToPx(48);
        layoutParams.topMargin = dpToPx;
        layoutParams.gravity = Gravity.CENTER;
        loadingView.setLayoutParams(layoutParams);
        // Detaching from any current parent first lets repeated calls re-add the view. Without it,
        // addView would throw IllegalStateException because the child already has a parent.
        ViewParent parent = loadingView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(loadingView);
        }
        loadingView.showLoading();
        contentFrame.addView(loadingView);
    }

    public void removeLoadingView() {
        if (loadingView != null) {
            ViewParent parent = loadingView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(loadingView);
            }
            // Clearing the reference means the next showLoadingView builds a new overlay and
            // registers the reload listener again.
            loadingView = null;
        }
    }

    /**
     * Switches the existing overlay to its empty state with the given image and text.
     */
    public void setLoadingProgress(int networkErrorImgRes, int networkErrorTextRes) {
        if (loadingView != null) {
            loadingView.showEmpty(networkErrorImgRes, networkErrorTextRes);
        }
    }

    /**
     * Switches the existing overlay to its network-error state.
     */
    public void stopLoadingAnimation() {
        if (loadingView != null) {
            loadingView.showNetworkError();
        }
    }

    // The names UserCenterILiveActivity and UserCenterSettingActivity call for the members above.

    public void hideLoadingView() {
        removeLoadingView();
    }

    public void setRightText(int textRes, boolean show) {
        setRightText(getString(textRes), show);
    }

    public void setRightViewEnable(boolean enable) {
        setRightViewEnabled(enable);
    }

    /** The title bar's background from a colour resource, leaving the divider as it is. */
    public void setTitleBarBackground(int colorRes) {
        titleBarLayout = (RelativeLayout) findViewById(R.id.title_bar_layout);
        if (titleBarLayout != null) {
            titleBarLayout.setBackgroundColor(getResources().getColor(colorRes));
        }
    }

    /** The space in dp between the empty state's icon and its line (nothing in the tree says more of the value). */
    public void setErrorIcon(int spacingDp) {
        if (loadingView != null) {
            loadingView.setIconSpacing(spacingDp);
        }
    }

    public void showEmptyMsg(int imageRes, int textRes) {
        setLoadingProgress(imageRes, textRes);
    }

    public void showOffline() {
        stopLoadingAnimation();
    }

    /** Shows the network error state on the loading view, or takes the loading view away. */
    public void showErrorView(boolean show) {
        // true keeps the overlay and shows its error state; false removes the overlay altogether.
        if (show) {
            stopLoadingAnimation();
        } else {
            removeLoadingView();
        }
    }

    public void setStatusBarColor(int colorRes) {
        StatusBarUtil.setStatusBarColor(this, colorRes);
    }

    public void onRightViewClicked(View view) {
        //子类去重写

    }

    /**
     * The default back action just finishes the activity.
     */
    public void onLeftButtonClicked(View view) {
        finish();
    }

    /**
     * Called through the reload listener registered in showLoadingView. It does nothing here.
     */
    @Override
    public void onReload() {

    }

}
