/*
 * Base page for the payment fragments, tying each fragment to its host. onAttach keeps the host.
 * When the host is a BaseActivity2, fragment switches, back navigation, loading dialogs and hub
 * events are forwarded to it; with any other host those calls do nothing. After the view is
 * created, the page runs setupPage, applyTheme and initData in that order. It follows night mode
 * changes and timestamps onStart and onStop to measure how long the page was visible. It also
 * supplies title-bar helpers, a three-step progress bar, a retry view for failed loads, toasts,
 * and alias methods that forward to these.
 */
package paymentui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import dialog.LoadingDialog2;
import app.image.ImageManager;
import log3.LogHelper;
import ui.theme2.ThemeResolver;
import utils.ActivityUtil;
import util.ResourceUtil;
import util.StringUtils2;

import com.velreren.financesdk.forpay.R;

public abstract class BaseFragment extends Fragment {
    /**
     * Refreshed by applyTheme and closed by dismissDialogs.
     */
    public LoadingDialog2 dialog;
    /**
     * A page's own prompt dialog (dismissDialogs closes it with the loading dialog).
     */
    public LoadingDialog2 payDialog;
    /**
     * Always holds the attached activity. parentActivity is set only when the host is a
     * BaseActivity2, and the title-bar and navigation helpers do nothing, or return null, while it
     * is null.
     */
    public Activity hostActivity;
    public boolean nightMode = false;
    public BaseActivity2 parentActivity;
    public View rootView;
    /**
     * onStart records startTime, and onStop stores the elapsed milliseconds in visibleDuration.
     * For example, starting at 1000 and stopping at 4500 gives 3500.
     */
    public long startTime = 0L;
    public long visibleDuration = 0L;

    public void onBackHandled() {
    }

    public void onPageShown() {
    }

    /**
     * BaseActivity2.onBackPressed reads this on the visible top page. Returning true sends the
     * back press to onBackHandled instead of popping the stack.
     */
    public boolean isInterceptingBack() {
        return false;
    }

    public <V extends View> V findViewById(int id) {
        // Returns null while the fragment has no view.
        if (getView() != null) {
            return getView().findViewById(id);
        }
        return null;
    }

    public void applyTheme(boolean nightMode) {
        // Exceptions from the dialog are swallowed. Subclasses override this method and call super
        // to theme their own views.
        try {
            LoadingDialog2 loadingDialog = this.dialog;
            if (loadingDialog != null) {
                loadingDialog.refreshTheme();
            }
        } catch (Exception e) {
        }
    }

    /** Themes a title bar of the page for day or night. */
    public void applyTitleTheme(boolean nightMode, View titleBar) {
        ResourceUtil.applyTitleTheme(getContext(), titleBar);
    }

    public void hideEmptyView() {
        try {
            // Hides the view kept by showEmptyView, and only while the page is active. If
            // showEmptyView has not found a view, nothing happens.
            if (this.rootView != null && isActive()) {
                this.rootView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogHelper.logException(e);
        }
    }

    public View getBackButton() {
        // The back button and the right text are looked up in this fragment's view, and only under
        // a BaseActivity2 host.
        if (this.parentActivity != null) {
            return findViewById(R.id.phoneTopBack);
        }
        return null;
    }

    public TextView getRightText() {
        if (this.parentActivity != null) {
            return (TextView) findViewById(R.id.phoneRightTxt);
        }
        return null;
    }

    public void dispatchEventWithTag(int eventId, Bundle bundle, String tag) {
        // Hosts that are not a BaseActivity2 drop the event.
        if (getActivity() instanceof BaseActivity2) {
            ((BaseActivity2) getActivity()).dispatchEventWithTag(eventId, bundle, tag);
        }
    }

    public void sendEventToActivity(int eventId, Bundle bundle) {
        if (getActivity() instanceof BaseActivity2) {
            ((BaseActivity2) getActivity()).sendEvent(eventId, bundle);
        }
    }

    public void goBack() {
        // Goes through the host's popBackStack, which finishes the activity once one or fewer
        // entries remain.
        BaseActivity2 baseActivity2 = this.parentActivity;
        if (baseActivity2 != null) {
            baseActivity2.popBackStack();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        if (activity instanceof BaseActivity2) {
            this.parentActivity = (BaseActivity2) activity;
        }
        this.hostActivity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        boolean isNight = ActivityUtil.isNightMode(getContext());
        // Only a real change of night mode updates the theme; a configuration change that keeps
        // the same mode does nothing.
        if (this.nightMode != isNight) {
            this.nightMode = isNight;
            ThemeResolver.setNightMode(isNight);
            applyTheme(this.nightMode);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Read before the view exists, so applyTheme in onViewCreated already uses the current
        // mode.
        boolean isNight = ActivityUtil.isNightMode(getContext());
        this.nightMode = isNight;
        ThemeResolver.setNightMode(isNight);
    }

    @Override
    public void onStart() {
        super.onStart();
        this.startTime = System.currentTimeMillis();
        // Null installs the default handler, which calls goBack, when the page set no listener of
        // its own. The view exists by onStart, so the back button can be found.
        View backView = getBackButton();
        if (backView == null || !backView.hasOnClickListeners()) {
            setBackClickListener2(null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        this.visibleDuration = System.currentTimeMillis() - this.startTime;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        setupPage();
        applyTheme(this.nightMode);
        // initData runs last, after the views have been built and themed.
        initData();
    }

    /*
     * The password pages' steps: setupPage builds a page once its view stands, before its theme;
     * its title bar takes the presenter's listener, and the step bar (three steps, each with its
     * number and label) shows how far the flow is.
     */
    public TextView firstStepText;
    public TextView secondStepText;
    public TextView thirdStepText;

    public void setupPage() {
        initView();
    }

    public void initView() {
    }

    public void initViews() {
    }

    public void setupTitleBar(PageTitleInfo pageTitleInfo) {
        setBackClickListener2(pageTitleInfo == null ? null : pageTitleInfo.getClickListener());
    }

    public void setupTitle(PageTitleInfo pageTitleInfo) {
        setupTitleBar(pageTitleInfo);
    }

    /** Finds the three steps' labels. */
    public void initTitles() {
        // Each step's label has the same id and is found inside that step's own view. A missing
        // step gives null.
        firstStepText = stepView(R.id.p_w_schedule_first, R.id.p_w_notice_info);
        secondStepText = stepView(R.id.p_w_schedule_second, R.id.p_w_notice_info);
        thirdStepText = stepView(R.id.p_w_schedule_third, R.id.p_w_notice_info);
    }

    /** Marks the first two steps done: the page is the flow's second step. */
    public void initSchedule() {
        initStepOne();
        initStepTwo();
    }

    public void initStepOne() {
        firstStepText = selectStep(R.id.p_w_schedule_first);
    }

    public void initStepTwo() {
        secondStepText = selectStep(R.id.p_w_schedule_second);
    }

    public void initStepThree() {
        thirdStepText = selectStep(R.id.p_w_schedule_third);
    }

    /** Selects a step's number, lines and label, and returns its label. */
    public final TextView selectStep(int stepId) {
        View step = findViewById(stepId);
        if (step == null) {
            return null;
        }
        // Parts missing from a step are skipped, so a step layout may contain any subset of them.
        int[] parts = {R.id.p_w_line_left, R.id.qy_w_content_mid, R.id.qy_w_line_right, R.id.p_w_notice_info};
        for (int part : parts) {
            View view = step.findViewById(part);
            if (view != null) {
                view.setSelected(true);
            }
        }
        return step.findViewById(R.id.p_w_notice_info);
    }

    public final TextView stepView(int stepId, int partId) {
        View step = findViewById(stepId);
        return step == null ? null : (TextView) step.findViewById(partId);
    }

    /** Cancelling a password page ends the flow. */
    public void onCancel() {
        finishActivity();
    }

    /** The page's answer to the back key. */
    public void onBackKey() {
    }

    public void hideExceptionView() {
        hideEmptyView();
    }

    public void openNextPage(BaseFragment fragment, boolean addToBackStack) {
        pushFragment(fragment, addToBackStack);
    }

    /** Pages that load their data once their views stand do it here. */
    public void initData() {
    }

    /** The title bar: title, and the presenter's listener on its buttons. */
    public void updateTitle(PageTitleInfo pageTitleInfo, String title) {
        // Null info passes a null listener, which installs the default goBack handler.
        initTitle(pageTitleInfo == null ? null : pageTitleInfo.getClickListener(), title);
    }

    public boolean isActive() {
        if (this.parentActivity == null) {
            return false;
        }
        // For example, a page that is still added counts as inactive once its host starts
        // finishing.
        return isAdded() && !this.parentActivity.isFinishing() && !this.parentActivity.isActivityDestroyed();
    }

    public void showFragment(BaseFragment baseFragment, boolean addToBackStack) {
        showFragmentInMain(baseFragment, addToBackStack, true);
    }

    public void showLoadingDialog() {
        BaseActivity2 baseActivity2 = this.parentActivity;
        if (baseActivity2 != null) {
            baseActivity2.showLoadingDialog();
        }
    }

    public void showFragmentInMain(BaseFragment baseFragment, boolean addToBackStack, boolean animate) {
        if (baseFragment == null) {
            return;
        }
        BaseActivity2 baseActivity2 = this.parentActivity;
        if (baseActivity2 != null) {
            baseActivity2.showFragmentInMain(baseFragment, addToBackStack, animate);
        }
    }

    public void setBackClickListener2(View.OnClickListener onClickListener) {
        if (this.parentActivity != null) {
            View backView = findViewById(R.id.phoneTopBack);
            if (backView != null) {
                // A given listener replaces the default handler; null installs one that calls
                // goBack.
                if (onClickListener != null) {
                    backView.setOnClickListener(onClickListener);
                } else {
                    backView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            BaseFragment.this.goBack();
                        }
                    });
                }
            }
        }
    }

    public void setTitle(String title) {
        if (this.parentActivity != null) {
            TextView textView = (TextView) findViewById(R.id.phoneTitle);
            if (textView != null) {
                textView.setText(title);
            }
        }
    }

    public void dismissDialogs() {
        // Closes this page's dialog and payDialog, then the host's dialog and secondDialog.
        AlertDialog alertDialog = this.dialog;
        if (alertDialog != null && alertDialog.isShowing()) {
            this.dialog.dismiss();
        }
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
        BaseActivity2 baseActivity2 = this.parentActivity;
        if (baseActivity2 != null) {
            baseActivity2.dismissDialogs();
        }
    }

    public void showEmptyView(int containerId, View.OnClickListener onClickListener) {
        if (getActivity() != null) {
            // The container is looked up in the whole activity rather than in this fragment's
            // view, and is kept in rootView for hideEmptyView.
            View view = getActivity().findViewById(containerId);
            this.rootView = view;
            if (view != null) {
                try {
                    TextView textView = (TextView) view.findViewById(R.id.phoneEmptyText);
                    ImageView imageView = (ImageView) this.rootView.findViewById(R.id.phone_empty_img);
                    if (imageView != null) {
                        imageView.setTag("http://images.example/app/wallet/no_wifi@2x.png");
                        ImageManager.reset(imageView);
                    }
                    if (textView != null) {
                        // Offline shows the no-network text; otherwise the general load-failure
                        // text is shown.
                        if (!StringUtils2.isNetworkAvailable(getActivity())) {
                            textView.setText(getString(R.string.p_loading_data_not_network));
                        } else {
                            textView.setText(getString(R.string.p_loading_data_fail));
                        }
                        // The view is shown and made clickable only when the
                        // text view was found.
                        this.rootView.setVisibility(View.VISIBLE);
                        this.rootView.setOnClickListener(onClickListener);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /*
     * The finance pages call the members above under these names too.
     */

    public boolean isAttached() {
        return isActive();
    }

    public boolean isUiAvailable() {
        return isActive();
    }

    public boolean isPageActive() {
        return isActive();
    }

    public void showDefaultLoading() {
        showLoadingDialog();
    }

    public void showLoading() {
        showLoadingDialog();
    }

    public void showProgress() {
        showLoadingDialog();
    }

    /**
     * Closes the host's loading dialogs.
     */
    public void dismissLoading() {
        // Unlike dismissDialogs, this leaves the fragment's own dialog and payDialog open.
        if (this.parentActivity != null) {
            this.parentActivity.dismissDialogs();
        }
    }

    public void hideLoadingView() {
        dismissLoading();
    }

    public void dismissProgress() {
        if (this.parentActivity != null) {
            this.parentActivity.dismissDialogs();
        }
    }

    public void doBack() {
        goBack();
    }

    public void closePage() {
        goBack();
    }

    public void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public View getTitleLeftView() {
        return getBackButton();
    }

    public View getTitleBackView() {
        return getBackButton();
    }

    public TextView getTitleRightView() {
        return getRightText();
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    /**
     * The page's title; the presenter, when it listens for clicks, handles the back button.
     */
    public void initTitle(Object presenter, String title) {
        setTitle(title);
        // A presenter that is null, or that is not a View.OnClickListener, gets the default goBack
        // handler.
        setBackClickListener2(presenter instanceof View.OnClickListener ? (View.OnClickListener) presenter : null);
    }

    public void initTitleBar(Object presenter, String title) {
        initTitle(presenter, title);
    }

    public void setTopTitle(Object presenter, String title) {
        initTitle(presenter, title);
    }

    public void showErrorMsg(String message) {
        // Shows nothing without an activity or when StringUtils2.isEmpty reports the message
        // empty.
        if (getActivity() != null && !StringUtils2.isEmpty(message)) {
            app.util4.ToastHelper.show(getActivity(), message);
        }
    }

    public void showErrorToast(String message) {
        showErrorMsg(message);
    }

    public void showErrorMessage(String message) {
        showErrorMsg(message);
    }

    public void showTip(String message) {
        showErrorMsg(message);
    }

    public void showResultMessage(String message) {
        showErrorMsg(message);
    }

    public void showExceptionView(int containerId, View.OnClickListener onClickListener) {
        showEmptyView(containerId, onClickListener);
    }

    /**
     * Asks the host to open page eventId with bundle (tag names the asking page).
     */
    public void openPage(int eventId, Bundle bundle) {
        sendEventToActivity(eventId, bundle);
    }

    public void openPageWithResult(int eventId, Bundle bundle, String tag) {
        // The hub stores the tag as its page tag before dispatching, and a later event-9 exit
        // reports it as its message.
        dispatchEventWithTag(eventId, bundle, tag);
    }

    public void pushFragment(BaseFragment fragment, boolean addToBackStack) {
        showFragment(fragment, addToBackStack);
    }

    public void pushFragment(BaseFragment fragment, boolean addToBackStack, boolean animate) {
        showFragmentInMain(fragment, addToBackStack, animate);
    }

    public void replaceContainerFragment(BaseFragment fragment, boolean addToBackStack, boolean animate) {
        showFragmentInMain(fragment, addToBackStack, animate);
    }
}
