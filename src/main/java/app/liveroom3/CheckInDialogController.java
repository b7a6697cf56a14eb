/*
 * Shows the daily check-in dialog inside a fragment at most once per day for the signed-in user.
 * showCheckInDialog screens out debug builds and mismatched plans, then replaces any pending
 * runnable with a new one posted 300 ms later on the main looper. That runnable rechecks the
 * fragment's state and the sign-in data before showing. The last time is stored in PreferenceStore
 * under a per-user key, and isShownToday compares it with the current time.
 */
package app.liveroom3;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.iqiyi.ishow.beans.SignInData;

import analytics.PingbackReporter;
import app.checkin.CheckInDialog;
import app.config6.RuntimeUtils;
import app.net2.ApiHolder;
import device.util.PreferenceStore;
import app.util4.AppUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.velreren.video.module.v2.ModuleManager;

/**
 * 每日签到弹窗，通过 handler 延迟检查 Fragment 的可见性后再显示
 */
public final class CheckInDialogController {
    public Handler                              handler;
    public Runnable                             pendingRunnable;
    public CheckInDialog                        dialog;
    public Fragment fragment;

    //region Util
    public static CheckInDialogController create(Fragment fragment) {
        return new CheckInDialogController(fragment);
    }

    public CheckInDialogController(Fragment fragment) {
        // Posting to the main looper runs the delayed check and dialog.show on the UI thread,
        // whatever thread showCheckInDialog is called from.
        handler = new Handler(Looper.getMainLooper());
        this.fragment = fragment;
    }

    @Deprecated
    public void release() {
    }

    public static String lastShowTimeKey() {
        // The key carries the user id, so each account keeps its own date; for user id 42 the key
        // is LAST_SHOW_TIME_42.
        return "LAST_SHOW_TIME_" + ApiHolder.getInstance().getAuthParam().getUserId();
    }

    public static void saveLastShowTime(long lastShowTime) {
        // Stored as the decimal string of epoch milliseconds, the form that isShownToday reads
        // back.
        PreferenceStore.getInstance(ModuleManager.getContext()).putString(lastShowTimeKey(), String.valueOf(lastShowTime));
    }

    public boolean isShownToday() {
        String time = PreferenceStore.getInstance(ModuleManager.getContext()).getString(lastShowTimeKey());
        return AppUtils.isSameDayTimestamps(time, String.valueOf(System.currentTimeMillis()));
    }

    //endregion

    public void showCheckInDialog(final SignInData signInData, final String checkInPlan) {
        if (RuntimeUtils.getDebugBuild()) {
            return;
        }

        // signInData must not be null; its plan has to equal the requested plan, and two null
        // plans count as equal under TextUtils.equals.
        if (!TextUtils.equals(signInData.checkin_plan, checkInPlan)) {
            return;
        }

        // Cancelling the earlier runnable means a burst of calls leads to a single check, 300 ms
        // after the last call.
        if (pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
        }
        // 延迟 300ms 后，仅在 Fragment 已添加、可见且 resumed 时显示
        handler.postDelayed(pendingRunnable = new Runnable() {
            @Override
            public void run() {
                if (ModuleManager.getContext() == null
                        || !fragment.isAdded()
                        || !fragment.getUserVisibleHint()
                        || !fragment.isResumed()) {
                    return;
                }


                // When the user is not logged in, this returns without showing or saving a time,
                // so a later call can still show the dialog today.
                if (!TextUtils.equals(signInData.isLogin, "1")) {
                    return;
                }

                // If the user has already checked in, the dialog is skipped but the time below is
                // still saved, which blocks the dialog for the rest of the day.
                if (!TextUtils.equals(signInData.isCheckIn, "1")) {
                    if (isShownToday()) return;//今日已经显示过

                    boolean isTypeA = "A".equals(checkInPlan);
                    dialog = CheckInDialog.newInstance(signInData, isTypeA);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Clearing the field on dismiss makes getDialog return null once the
                            // dialog is gone.
                            CheckInDialogController.this.dialog = null;
                        }
                    });
                    dialog.show(fragment.getChildFragmentManager(), "UserCheckInDialogFragment");

                    // Only plans other than A send the room_qdyd block pingback.
                    if (!isTypeA) {
                        Map<String, String> params = new HashMap<>();
                        params.put("t", "22");
                        params.put("rpage", "room");
                        params.put("block", "room_qdyd");
                        PingbackReporter
                                .sendBlockBatch(Collections.singletonList(PingbackReporter
                                        .addCommonParams(new HashMap<>(params))));
                    }
                }
                saveLastShowTime(System.currentTimeMillis());
            }
        }, 300L);
    }

    public CheckInDialog getDialog() {
        return dialog;
    }
}
