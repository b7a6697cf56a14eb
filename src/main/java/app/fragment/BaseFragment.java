/*
 * Base fragment that sends analytics page pingbacks, times how long a page stays visible and
 * manages the status bar. Becoming visible calls reportPageShow, which may send a pingback and
 * starts pageStartTime. Hiding, pausing or destruction calls reportPageDuration, which sends the
 * elapsed time and clears the timer. userVisible and reportPending decide whether a resume
 * reports. The status bar theme and an optional status-bar-height top padding are kept in fields,
 * and the padding flag survives state saves.
 */
package app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import app.base2.ThemeMode;

import analytics.PingbackReporter;

import app.util4.StatusBarUtil;

import tracking.EventTracker;

public abstract class BaseFragment extends app.base2.BaseFragment {

    public final String statusBarPaddingKey = "KEY_STATUS_BAR_PADDING";

    public boolean reportPending = true;
    public boolean userVisible = false;
    public ThemeMode statusBarTheme = ThemeMode.LIGHT;
    public boolean statusBarPadding = false;

    /**
     * A pingback is sent for hide and visibility-hint changes (forResume false), or for a resume
     * only when reportEnable is true; in every case the timer restarts once the fragment is added.
     */
    public void reportPageShow(boolean forResume, boolean reportEnable) {
        if (!isAdded()) {
            return;
        }
        if (forResume && reportEnable || !forResume) {
            reportPageName(getRpageKey());
        }
        pageStartTime = System.currentTimeMillis();
    }

    public String getRpage() {
        return "";
    }

    public void reportPageName(String rpageKey) {
        if (TextUtils.isEmpty(rpageKey)) {
            return;
        }
        PingbackReporter.sendPageShow(rpageKey);
    }

    public String getRpageKey() {
        return "";
    }


    public boolean isFragmentInvalid() {
        // True when any one of these holds: not added, detached, no activity, or the inherited
        // context is null.
        return !isAdded() || isDetached() || (getActivity() == null) || (context == null);
    }

    public void setStatusBarLight() {
        StatusBarUtil.setLightMode(getActivity());
        statusBarTheme = ThemeMode.LIGHT;
    }

    public void setStatusBarDark() {
        StatusBarUtil.setDarkMode(getActivity());
        statusBarTheme = ThemeMode.DARK;
    }

    /**
     * Returns false without changing anything when there is no activity, so callers such as
     * TabSwitcher.showFragment can apply the stored theme themselves.
     */
    public boolean applyStatusBarTheme() {
        if (getActivity() == null) {
            return false;
        }
        switch (statusBarTheme) {
            case LIGHT:
                setStatusBarLight();
                break;
            case DARK:
                setStatusBarDark();
                break;
        }
        return true;
    }

    public ThemeMode getStatusBarTheme() {
        return statusBarTheme;
    }


    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A page that becomes shown always reports, because forResume false ignores reportPending;
        // a page that becomes hidden reports its duration.
        userVisible = !hidden;
        if (!hidden) {
            reportPageShow(false, reportPending);
        } else {
            onPageHidden(false);
        }
    }

    public void onPageHidden(boolean fromTab) {
        String s = getRpage();
        reportPageDuration(s);
    }

    public void reportPageDuration(String rpage) {
        // A missing page name or an unstarted timer yields nothing, and the timer is zeroed either
        // way, so a second call (for example onPause then onDestroy) cannot report twice.
        if (TextUtils.isEmpty(rpage) || pageStartTime <= 0) {
            pageStartTime = 0;
            return;
        }
        long duration = System.currentTimeMillis() - pageStartTime;
        pageStartTime = 0;
        // Example: a start at 10000 ms and an end at 10400 gives 400, which is dropped; an end at
        // 10800 sends tm "800".
        if (duration <= 500) {
            //页面停留时间太短，不统计了
            return;
        }
        EventTracker.create()
                .put("rpage", rpage)
                .put("tm", String.valueOf(duration))
                .put("bstp", "1")
                .send();
    }

    //页面可见起始时间
    public long pageStartTime = 0;

    public void onPause() {
        super.onPause();
        onPageHidden(true);
    }

    public void onResume() {
        super.onResume();
        // Resume reports only while visible; clearing reportPending means later resumes restart
        // the timer without another pingback until the view is recreated.
        if (userVisible) {
            reportPageShow(true, reportPending);
            reportPending = false;
        }
    }

    public void onReselected() {

    }

    /** Asks a page with inner tabs to show tab position (FeedTabFragment keeps it until its pager has pages). */
    public void selectTab(int position) {
    }

    public void onPageScrolled2(int position) {

    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The flag is stored even before attachment so the first onResume can use it; reporting
        // itself waits until the fragment is added.
        this.userVisible = isVisibleToUser;
        if (!isAdded()) {
            return;
        }
        if (userVisible) {
            reportPageShow(false, reportPending);
        } else {
            onPageHidden(false);
        }
    }

    public void onDestroyView() {
        super.onDestroyView();
        reportPending = true;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A flag already set to true through setStatusBarPadding before creation is kept;
        // otherwise the saved value is restored, defaulting to false.
        if (!statusBarPadding) {
            statusBarPadding = savedInstanceState != null && savedInstanceState.getBoolean(statusBarPaddingKey, false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(statusBarPaddingKey, statusBarPadding);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        reportPending = true;
        if (!TextUtils.isEmpty(getRpageKey())) {
            PingbackReporter.sendPageInitialize(getRpageKey());
        }
        if (statusBarPadding) {
            // Top padding is replaced rather than added to, so recreating the view does not stack
            // the offset.
            view.setPadding(view.getPaddingLeft(), StatusBarUtil.getStatusBarHeight(view.getContext()), view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    public void onDestroy() {
        super.onDestroy();
        reportPageDuration(getRpage());
    }

    public BaseFragment setStatusBarPadding(boolean padding) {
        statusBarPadding = padding;
        return this;
    }
    public void removeFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
