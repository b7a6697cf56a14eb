/*
 * Starts the scan page through ActivityRouter for one activity, passing its task id and, only for
 * non-negative request codes, a START_FOR_RESULT flag.
 */
package app.webview2;

import android.app.Activity;

import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

public class ScanLauncher {

    public Activity activity;

    public ScanLauncher(Activity context){
        this.activity = context;
    }

    public void launchScanForResult(int requestCode){
        if(activity == null){
            return;
        }
        QYIntent qyIntent = new QYIntent("iqiyi://router/scan");
        qyIntent.withParams("webTaskId", activity.getTaskId());
        qyIntent.setRequestCode(requestCode);
        // launchScan passes -1, so plain launches omit the flag, though both kinds go through
        // startForResult.
        if (requestCode > -1) {
            qyIntent.withParams("START_FOR_RESULT", true);
        }
        ActivityRouter.getInstance().startForResult(activity, qyIntent, null);
    }

    public void launchScan(){
        launchScanForResult(-1);
    }

}
