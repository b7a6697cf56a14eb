/*
 * Keeps one action alert dialog per instance and ties it to the activity that asked for it. Each
 * showActionAlerts call dismisses the previous dialog, builds a new one, and registers this object
 * as a lifecycle observer of the activity; onDestroy later unregisters and, for the most recent
 * owner, dismisses the dialog.
 */
package com.iqiyi.ishow.core.aroute;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import app.alert.LifecycleObserver;

import com.iqiyi.ishow.beans.CommonAlertAction;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.AlertActionDialog;

public class QXActionAlert implements LifecycleObserver {
    private AlertActionDialog commonAlertDialog;
    private LifecycleOwner alertOwner;

    public void dissmissActionAlerts() {// dismiss the alert dialog that is currently shown
        // dismissAllowingStateLoss avoids the exception a plain dismiss throws once the activity
        // has saved its state.
        if (commonAlertDialog != null && commonAlertDialog.isAdded() && commonAlertDialog.isVisible()) {
            commonAlertDialog.dismissAllowingStateLoss();
        }
        // The reference is cleared even when the dialog was not added or visible, so no later call
        // works on a stale dialog.
        commonAlertDialog = null;
    }

    public void showActionAlerts(FragmentActivity activity, CommonAlertAction commonAlertAction) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (commonAlertAction == null) {
            return;
        }
        // Every activity passed in gets observed, but alertOwner keeps only the latest one, so
        // when an earlier owner is destroyed it just unregisters and leaves the current dialog
        // alone.
        activity.getLifecycle().addObserver(this);
        alertOwner = activity;
        dissmissActionAlerts();
        // A null title or message is shown as an empty string rather than failing.
        commonAlertDialog = new AlertActionDialog.Builder().setTitle(StringUtils.nullToEmpty(commonAlertAction.alertTitle))
                .setContent(StringUtils.nullToEmpty(commonAlertAction.msg)).setActions(commonAlertAction.actions)
                .show(activity.getSupportFragmentManager(), "");
    }

    @Override
    public void onCreate(LifecycleOwner owner) {

    }

    @Override
    public void onLifecycleChanged(LifecycleOwner owner, Lifecycle.Event event) {

    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        owner.getLifecycle().removeObserver(this);
        if (owner == alertOwner) {
            dissmissActionAlerts();
            alertOwner = null;
        }
    }

    public static QXActionAlert getInstance() {
        return InstanceHolder.getInstance();
    }

    public static final class InstanceHolder {
        public static final QXActionAlert instance = new QXActionAlert();

        public static QXActionAlert getInstance() {
            return instance;
        }
    }
}
