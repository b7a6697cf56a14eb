/*
 * Base dialog fragment that skips show and dismiss requests in states where the fragment machinery
 * would fail, centers a wrap-content window by default, and gives subclasses hooks to find views
 * and to register notifications. In onViewCreated the hooks run in the order window configuration,
 * findViews, registerNotifications. unRegisterNotifications runs in onDestroy.
 */
package ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public abstract class BaseDialogFragment extends DialogFragment {

    public Activity activity =null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void dismiss() {
        // Dismissing is skipped when no dialog exists or the fragment has not yet been attached,
        // since activity is only set in onAttach.
        if(getDialog() == null) {
            return;
        }
        if(activity != null) {
            super.dismiss();
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        if(getDialog() == null) {
            return;
        }
        if(activity != null) {
            super.dismissAllowingStateLoss();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (manager == null) {
            return;
        }
        // Committing a transaction after the state is saved throws, so the show request is dropped
        // silently.
        if (manager.isStateSaved()) {
            return;
        }
        show(manager.beginTransaction(), tag);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Removing this fragment before adding it in the same transaction makes the fragment end
        // up added once, under the new tag.
        return transaction.remove(this).add(this, tag).commit();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Window attributes are read, passed to onConfigWindow for adjustment, then written back.
        // The dialog must already exist at this point.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        onConfigWindow(params);
        getDialog().getWindow().setAttributes(params);
        getDialog().setCanceledOnTouchOutside(false);

        findViews(view);
        registerNotifications();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterNotifications();
    }

    /**
     * Subclasses override this to size or place the window. The default centers the window and
     * sizes it to its content.
     */
    public void onConfigWindow(WindowManager.LayoutParams params) {
        params = getDialog().getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    public abstract void findViews(View view);

    public void registerNotifications(){
    }

    public void unRegisterNotifications(){
    }


}
