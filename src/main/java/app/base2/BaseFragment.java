package app.base2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.backpress.BackPressHandler;
import app.permission.PermissionHelper;
import personalspace2.FragmentLifecycleAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends Fragment implements BackPressHandler {
    /**
     * Set in onAttach and cleared in onDestroy; null outside that span.
     */
    public Context context = null;

    /** The context field under the name that the Kotlin pages read (hostContext). */
    public Context getHostContext() {
        return context;
    }

    /** The attached context under the name (mContext) that the Kotlin pages read. */
    public Context getMContext() {
        return context;
    }

    /** The page's pingback names; a page that reports itself gives them. */
    public String getRpageKey() {
        return "";
    }

    public String getRpage() {
        return "";
    }

    public int contentLayoutId() {
        return getLayoutId();
    }

    /** The page's layout under the name some subclasses override; contentLayoutId hands on to it. */
    public int getLayoutId() {
        return 0;
    }

    public void registerNotifications() {
    }

    public void unRegisterNotifications() {
    }

    public String getTitleText() {
        return "";
    }

    public void findViews(View view) {
    }

    public boolean isBackEnabled() {
        return false;
    }

    /** The listeners that addCallback registers; each hears of every attach. */
    public final List<FragmentLifecycleAdapter> lifecycleCallbacks = new ArrayList<>();

    public void addCallback(FragmentLifecycleAdapter callback) {
        if (callback != null) {
            lifecycleCallbacks.add(callback);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        for (FragmentLifecycleAdapter callback : lifecycleCallbacks) {
            callback.onFragmentAttached(this);
        }
    }

    /** Called when the tab that shows this page is tapped again; nothing by default. */
    public void onReselected() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        int layout = contentLayoutId();
        // A layout id of 0 falls back to the Fragment default, which gives no view.
        return layout == 0 ? super.onCreateView(inflater, container, savedInstanceState)
                : inflater.inflate(layout, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Notifications are registered in onViewCreated but removed only here, after the view is
        // gone.
        unRegisterNotifications();
        this.context = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews(view);
        registerNotifications();
    }

    /**
     * Does nothing when the fragment is not attached to an activity.
     */
    public void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
