/*
 * Base dialog fragment that shows its window without focus at first, copying the host activity's
 * system UI flags, and makes it focusable and relays it out once shown. Subclasses supply
 * contentLayoutId, findViews, onConfigWindow and the notification hooks. onViewCreated calls
 * findViews and then registerNotifications, onDestroy calls unRegisterNotifications, and onStart
 * passes the window attributes through onConfigWindow. show and showAllowingStateLoss replace any
 * fragment under the same tag. Both dismiss paths do nothing when no dialog exists or the fragment
 * is not added.
 */
package app.base2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.permission.PermissionHelper;
import com.iqiyi.ishow.qxcommon.R;

public abstract class BaseDialogFragment extends DialogFragment
        implements DialogInterface.OnShowListener {
    public int contentLayoutId() {
        return 0;
    }

    public void onConfigWindow(WindowManager.LayoutParams param) {
    }

    public void registerNotifications() {
    }

    public void unRegisterNotifications() {
    }

    @Override
    public void dismiss() {
        // dismiss goes through the state-loss variant, so it does not fail when the host state is
        // already saved. With no dialog, or when not added, the call does nothing.
        if (getDialog() == null) {
            return;
        }
        if (isAdded()) {
            super.dismissAllowingStateLoss();
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        if (getDialog() == null) {
            return;
        }
        if (isAdded()) {
            super.dismissAllowingStateLoss();
        }
    }

    /**
     * Throws before onCreateView has returned a view, or after the view is destroyed. The lookup
     * searches the fragment's content view, not the dialog window.
     */
    public <V extends View> V findViewById(int id) {
        if (getView() == null) {
            throw new IllegalStateException("View has not created yet");
        }
        return getView().findViewById(id);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The listener is set here, once the dialog exists, so onShow runs when the window
            // appears and clears the not-focusable flag set in onCreateView.
            dialog.setOnShowListener(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run in onCreate, before the dialog is built, for the style and theme to
        // take effect.
        setStyle(1, R.style.Dialog_NoTitle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        if (!(getDialog() == null || getDialog().getWindow() == null)) {
            // Not focusable until shown, so the dialog keeps the activity's system UI state
            getDialog().getWindow()
                    .setFlags(8, 8);
            getDialog().getWindow().getDecorView()
                    .setSystemUiVisibility(getActivity().getWindow().getDecorView()
                            .getSystemUiVisibility());
        }
        int layout = contentLayoutId();
        // A contentLayoutId of 0 defers to the superclass. Any other id is inflated without
        // attaching, since the dialog window hosts the view.
        return (layout == 0 ? super.onCreateView(inflater, container, savedInstanceState)
                : inflater.inflate(layout, container, false));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A dialog's view has no container, so a transaction's hide or show reaches its window here.
        if (getDialog() != null) {
            if (hidden) {
                getDialog().hide();
            } else {
                getDialog().show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterNotifications();
    }

    @Override
    public void onShow(DialogInterface dialog) {
        try {
            // Each check excludes a state in which the window calls could fail: no window, a
            // detached fragment, or a host activity that is finishing or destroyed. Any exception
            // is printed, and the dialog then stays not focusable.
            if (getDialog() != null && getDialog().getWindow() != null
                    && getActivity() != null && isAdded()
                    && (getActivity() instanceof Activity)
                    && !getActivity().isDestroyed()
                    && !getActivity().isFinishing()) {
                getDialog().getWindow().clearFlags(8);
                ((WindowManager) getActivity()
                        .getSystemService(Context.WINDOW_SERVICE))
                        .updateViewLayout(getDialog().getWindow().getDecorView(),
                        getDialog().getWindow().getAttributes());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!(getDialog() == null || getDialog().getWindow() == null)) {
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            if (params != null) {
                // Subclasses edit the attributes in place in onConfigWindow. They are written
                // back, and the background set to color 0 (fully transparent), each time the
                // fragment starts.
                onConfigWindow(params);
                getDialog().getWindow().setAttributes(params);
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews(view);
        registerNotifications();
    }

    public void findViews(View view) {
    }

    @Override
    @SuppressLint({"CommitTransaction"})
    public void show(FragmentManager manager, String tag) {
        if (manager == null) {
            return;
        }
        // Returns without showing once the state is saved; an existing fragment under the same tag
        // is removed before this one is added. showAllowingStateLoss runs the same steps.
        if (!manager.isStateSaved()) {
            Fragment old = manager.findFragmentByTag(tag);
            FragmentTransaction transaction = manager.beginTransaction();
            if (old != null) {
                transaction.remove(old);
            }
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        }
    }

    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        if (manager == null) {
            return;
        }
        if (!manager.isStateSaved()) {
            Fragment old = manager.findFragmentByTag(tag);
            FragmentTransaction transaction = manager.beginTransaction();
            if (old != null) {
                transaction.remove(old);
            }
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, 
            String[] permissions, int[] grantResults) {
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
