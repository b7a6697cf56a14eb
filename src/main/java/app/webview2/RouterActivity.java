/*
 * A routing activity that does its work in onResume: it reads PAGE_ID from its intent, opens the
 * scan page for id 1 through a reused ScanLauncher or routes to the welcome page for id 2, and
 * then finishes itself whatever the outcome.
 */
package app.webview2;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import app.orientation.OrientationLocker;

import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

public class RouterActivity extends Activity {

    public ScanLauncher scanLauncher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait before any routing happens in onResume.
        OrientationLocker.setOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onResume() {
        super.onResume();
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra defaults to 0, and 0 or any other unknown id starts nothing, yet the
            // activity still finishes.
            int pageId = intent.getIntExtra("PAGE_ID", 0);
            intent.getStringExtra("title");
            boolean startForResult = intent.getBooleanExtra("START_FOR_RESULT", false);
            if (pageId == 1) {
                if (scanLauncher == null) {
                    scanLauncher = new ScanLauncher(this);
                }
                if (startForResult) {
                    // Request code 1 is above -1, so ScanLauncher also adds START_FOR_RESULT to
                    // the routed intent.
                    scanLauncher.launchScanForResult(1);
                } else {
                    scanLauncher.launchScan();
                }
            } else if (pageId == 2) {
                QYIntent qyIntent = new QYIntent("iqiyi://router/welcome");
                ActivityRouter.getInstance().start(this, qyIntent);
            }
        }
        finish();    // 立即关闭本页面
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
