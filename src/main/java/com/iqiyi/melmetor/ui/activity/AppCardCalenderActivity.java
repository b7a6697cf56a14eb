/*
 * Keeps a stack of dialog fragments that callers push onto. When the activity is destroyed, it
 * pops every entry and dismisses those whose dialog is still showing.
 */
package com.iqiyi.melmetor.ui.activity;

import androidx.fragment.app.DialogFragment;

import com.iqiyi.ishow.liveroom.component.CardCalenderActivity;

import java.util.Stack;

public class AppCardCalenderActivity extends CardCalenderActivity {
    public Stack<DialogFragment> dialogStack = new Stack<>();

    public static void dismissAllDialogs(AppCardCalenderActivity activity) {
        try {
            while (!activity.dialogStack.isEmpty()) {
                DialogFragment dialog = activity.dialogStack.pop();
                if (dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing()) {
                    // dismissAllowingStateLoss avoids the IllegalStateException a plain dismiss
                    // can raise after state is saved, as it is by onDestroy. Any exception ends
                    // the loop silently and leaves the remaining entries on the stack.
                    dialog.dismissAllowingStateLoss();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissAllDialogs(this);
    }
}
