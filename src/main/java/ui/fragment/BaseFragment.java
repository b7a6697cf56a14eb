/*
 * Base fragment that inflates its layout once, caches the root view, and lets subclasses wire
 * widgets in bindViews and react in onInitView. viewReady tracks whether a view currently exists
 * and feeds isFragmentInvalid. Registered lifecycle callbacks are told once the view has been
 * created.
 */
package ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import personalspace2.FragmentLifecycleAdapter;

public abstract class BaseFragment extends app.fragment.BaseFragment {
    public View rootView = null;
    public boolean viewReady = false;
    public List<FragmentLifecycleAdapter> callbacks = new ArrayList<>();

    public void addCallback(FragmentLifecycleAdapter cb) {
        if (cb == null) return;
        // A callback equal to one already listed replaces it in place, so it keeps a single entry
        // at its original position.
        int index = callbacks.indexOf(cb);
        if (index >= 0) {
            callbacks.set(index, cb);
        } else {
            callbacks.add(cb);
        }
    }

    @Override
    public boolean isFragmentInvalid() {
        // Invalid when there is no view yet, the fragment is not added or is detached, or either
        // the activity or context is missing.
        return !viewReady || !isAdded() || isDetached() || getActivity() == null || context == null;
    }

    /**
     * fragment是否对用户可见
     */
    public boolean isVisibleToUser() {
        return isAdded() && getUserVisibleHint() && !isHidden();
    }

    public <T extends View> T findViewById(int id) {
        return rootView == null ? null : rootView.<T>findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            bindViews(rootView);
        } else {
            // A cached root may still sit in its old parent; it is detached before it is returned
            // so it can be added again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        viewReady = true;
        onInitView();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Dropping rootView here makes the next onCreateView inflate and bind afresh.
        viewReady = false;
        rootView = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewReady = true;
        // Callbacks run in the order they were added, each time a view is created.
        for (FragmentLifecycleAdapter cb : callbacks) {
            cb.onFragmentAttached(this);
        }
    }

    public void onInitView() {

    }

    @Override
    public void findViews(View view) {

    }

    /**
     * 绑定控件
     */
    public void bindViews(View view) {

    }

    /**
     * 获取布局id
     */
    public abstract int getLayoutId();

    @Override
    public void registerNotifications() {

    }

    @Override
    public void unRegisterNotifications() {

    }
}
