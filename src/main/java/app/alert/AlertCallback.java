/*
 * Contract that the alert manager delegates to for showing alerts on a FragmentActivity, handling
 * action strings and dismissing them.
 */
package app.alert;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.ishow.beans.CommonAlertAction;

public interface AlertCallback {

    void dismiss();

    boolean handleAction(Context context, String action);

    void showAlert(FragmentActivity activity, CommonAlertAction alertAction);
}
