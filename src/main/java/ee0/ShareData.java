package ee0;

import android.content.Context;

/**
 * The app's toaster (ui.toast.ToastHelper hands each toast to the one that is set; DefaultToaster
 * is the default).
 */
public interface ShareData {

    void showToastRes(Context context, int resId);

    void showToastText(Context context, String msg);
}
