package base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.iqiyi.basepay.R;

import cashierbase.BaseActivity2;

/**
 * Base of the cashier's pages (hosted by cashierbase.BaseActivity2): the host activity, the
 * shared loading dialog, page changes in the host's container, the title bar's back button, the
 * reload view and back presses. The pages name several of these under more than one name.
 */
public abstract class PayBaseFragment extends Fragment {
    /**
     * The host activity, set on attach; the pages read it under these names.
     */
    public Activity activity;
    public Activity baseActivity;
    public Activity hostActivity;
    public Activity context;
    /**
     * The page's view, once created.
     */
    public View contentView;
    /**
     * The view that showReloadView / showEmptyLayout showed, hidden again by reloadData.
     */
    public View reloadView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.activity = (Activity) context;
            this.baseActivity = this.activity;
            this.hostActivity = this.activity;
            this.context = this.activity;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.contentView = view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.contentView = null;
    }

    /**
     * Null before the view exists or after it is destroyed.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(int id) {
        View view = getView();
        return view == null ? null : (V) view.findViewById(id);
    }

    /**
     * True while the page is attached to a host that is not finishing, so its views may be used.
     */
    public boolean isUISafe() {
        Activity host = getActivity();
        return isAdded() && host != null && !host.isFinishing();
    }

    public boolean isUiSafe() {
        return isUISafe();
    }

    public boolean isFragmentAlive() {
        return isUISafe();
    }

    public boolean isPageValid() {
        return isUISafe();
    }

    public boolean isUiAvailable() {
        return isUISafe();
    }

    public boolean isUiActive() {
        return isUISafe();
    }

    public boolean isActive() {
        return isUISafe();
    }

    public BaseActivity2 getPayActivity() {
        Activity host = getActivity();
        return host instanceof BaseActivity2 ? (BaseActivity2) host : null;
    }

    public void showLoading(String message) {
        BaseActivity2 host = getPayActivity();
        if (host != null && isUISafe()) {
            host.showLoading(message);
        }
    }

    public void showLoadingMessage(String message) {
        showLoading(message);
    }

    public void showLoading() {
        showLoading("");
    }

    public void showLoading(String text, int progressId, String animationName, int time) {
        BaseActivity2 host = getPayActivity();
        if (host != null && isUISafe()) {
            host.showLoading(text, progressId, animationName, time);
        }
    }

    public void dismissLoading() {
        BaseActivity2 host = getPayActivity();
        if (host != null) {
            host.dismissLoading();
        }
    }

    public void hideLoading() {
        dismissLoading();
    }

    /**
     * The presenters' loading hooks (app.view's page contracts): onStop4 / onLoading show the
     * loading while a request runs, onStart3 / onStart4 / onStart5 end it.
     */
    public void onLoading() {
        showLoading("");
    }

    public void onStop4() {
        onLoading();
    }

    public void onStart3() {
        dismissLoading();
    }

    public void onStart4() {
        dismissLoading();
    }

    public void onStart5() {
        dismissLoading();
    }

    /**
     * True while the loading of a pay step is showing.
     */
    public boolean isVerifying() {
        BaseActivity2 host = getPayActivity();
        return host != null && host.isLoading();
    }

    /**
     * The page's content is on screen: the loading ends.
     */
    public void onPayViewShown() {
        dismissLoading();
    }

    /**
     * Shows page in the host's container in place of this one.
     */
    public void showFragment(PayBaseFragment page, boolean addToBackStack) {
        BaseActivity2 host = getPayActivity();
        if (host != null) {
            host.showFragment(page, addToBackStack);
        }
    }

    public void replaceContainerFragment(PayBaseFragment page, boolean addToBackStack) {
        showFragment(page, addToBackStack);
    }

    public void replaceFragment(PayBaseFragment page, boolean addToBackStack) {
        showFragment(page, addToBackStack);
    }

    public void startPage(PayBaseFragment page, boolean addToBackStack) {
        showFragment(page, addToBackStack);
    }

    public void setOnBackClickListener(View.OnClickListener listener) {
        View back = findViewById(R.id.phoneTopBack);
        if (back != null) {
            back.setOnClickListener(listener);
        }
    }

    public void setTopBackListener(View.OnClickListener listener) {
        setOnBackClickListener(listener);
    }

    /**
     * Shows the view with the given id (the page's, else the host's) and runs listener when it is
     * tapped.
     */
    public void showReloadView(int viewId, View.OnClickListener listener) {
        View view = findViewById(viewId);
        if (view == null && getActivity() != null) {
            view = getActivity().findViewById(viewId);
        }
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(listener);
            reloadView = view;
        }
    }

    public void showEmptyLayout(int viewId, View.OnClickListener listener) {
        showReloadView(viewId, listener);
    }

    /**
     * Loading again: the reload view goes away and the loading shows.
     */
    public void reloadData() {
        if (reloadView != null) {
            reloadView.setVisibility(View.GONE);
        }
        showLoading();
    }

    /**
     * The host's back press. Pages override it, or onBack, onBackKeyPressed, onCloseRequested or
     * (a result page) finishWithResult; by default the page goes back one step.
     */
    public void onBackPressed() {
        onBack();
    }

    public void onBack() {
        onBackKeyPressed();
    }

    public void onBackKeyPressed() {
        onCloseRequested();
    }

    public void onCloseRequested() {
        finishWithResult();
    }

    public void finishWithResult() {
        doBack();
    }

    /**
     * A hook for pages that show an identity check over their content; nothing to do here.
     */
    public void resumeFromCheck() {
    }

    /**
     * Goes back one page in the host, or closes the host from the first page.
     */
    public void doBack() {
        BaseActivity2 host = getPayActivity();
        if (host != null) {
            host.popPage();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public void handleBack() {
        doBack();
    }

    public void goBack() {
        doBack();
    }

    public void generatePayViewModelFactory() {
        doBack();
    }
}
