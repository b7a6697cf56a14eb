/*
 * Gets camera permission, telling the caller whether it is usable right away. With a null activity
 * it returns without calling back. Below API 23, or when the check reports the permission already
 * held, it calls back true at once. Otherwise it shows an explanation dialog, and confirming it
 * launches the system request with the caller's request code. The callback then gets false,
 * meaning the request has started, not that it was refused; the grant result reaches the activity
 * in the usual way.
 */
package app.permission2;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import androidx.annotation.Nullable;

import com.iqiyi.finance.bankcardscan.R;

import app.restrictions.PermissionChecker;
import dialog2.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class CameraPermissionHelper{

    public static void requestCameraPermission(final Activity activity, int requestCode, @Nullable ResultCallback callback){
        if(activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 23) {
            int cameraCheck = PermissionChecker.checkPermission(activity, Manifest.permission.CAMERA);
            List<String> permissions = new ArrayList<>();

            // Any nonzero check result is treated as not granted.
            if(cameraCheck != 0){
                permissions.add(Manifest.permission.CAMERA);
            }
            // The list holds at most one entry, so size is 0 or 1.
            int size = permissions.size();
            if(size <=0){
                if(callback !=null){
                    callback.onResult(true);
                }
                return;
            }
            final String[] p = new String[size];
            permissions.toArray(p);
            String title = activity.getResources().getString(R.string.f_m_denied_permission_dialog_camera_title);
            String dialogDesc = activity.getResources().getString(R.string.f_m_denied_permission_camera_dialog_desc);
            int color = activity.getResources().getColor(R.color.f_m_denied_permission_camera_dialog_color);
            final ResultCallback finalCallback = callback;
            // The dialog's onShown is left empty; all the work happens on confirm.
            PermissionTipDialog.showTipDialog(activity, title, dialogDesc, color, new PermissionTipDialog.PermissionTipListener() {
                @Override
                public void onShown() {

                }
                @Override
                public void onConfirmed() {
                    activity.requestPermissions(p, requestCode);
                    if(finalCallback !=null){
                        // Called right after launching the request, before the user has answered
                        // the system prompt.
                        finalCallback.onResult(false);
                    }
                }
            });
        }else{
            if(callback !=null){
                callback.onResult(true);
            }
        }
    }
}
