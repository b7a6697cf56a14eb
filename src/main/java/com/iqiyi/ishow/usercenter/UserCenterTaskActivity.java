/*
 * Full-screen activity that hosts a TaskFragment built from the intent extras and sets its title
 * in pluginMinAppsconfig. While resumed, it observes notification 2230 and, when the notification
 * carries a payload, passes it to NewUserSignDialog.showDialogIfNeeded.
 */
package com.iqiyi.ishow.usercenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.liveroom.NewUserSignDialog;

import app.account2.LantaRenDialogs;
import app.alert.AlertManager;
import app.base2.BaseTitleBarActivity;
import app.notify.NotificationCenter;
import app.task.adapter.TaskFragment;

public class UserCenterTaskActivity extends BaseTitleBarActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which follows below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Bundle extras = getIntent().getExtras();
        setContentView(R.layout.activity_usercenter_msg_layout);
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The extras may be null and are passed unchanged to the fragment.
        TaskFragment myFragment = TaskFragment.newInstance(extras);
        fragmentTransaction.replace(R.id.fragment_ilike_container, myFragment);
        fragmentTransaction.commit();

    }

    @Override
    public void registerNotifications() {

    }

    @Override
    public void findViews() {

    }

    @Override
    public void pluginMinAppsconfig() {
        super.pluginMinAppsconfig();
        getTitleBar().setTitle("直播通行证");
    }

    @Override
    public void showGlobalDialog(int id, Object... args) {
        LantaRenDialogs.showDialog(this, args);
    }

    @Override
    public void unRegisterNotifications() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // The observer is added in onResume and removed here, so 2230 is only handled while this
        // screen is in front.
        NotificationCenter.getInstance().removeObserver(this, 2230);
    }

    @Override
    public void onResume() {
        super.onResume();
        NotificationCenter.getInstance().addObserver(this, 2230);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        View decorView = findViewById(R.id.root_view);
        int px0 = 0;
        // Keeps the root view's left, right and bottom padding and resets its top padding to 0 on
        // every focus change.
        decorView.setPadding(decorView.getPaddingLeft(), px0, decorView.getPaddingRight(), decorView.getPaddingBottom());
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        switch (id) {
            case 2230:
                Context context = AlertManager.getCurrentContext();
                // Ignores the event unless the app's current context is this activity type and
                // args[0] holds a value. Other ids go to the base class.
                if (context == null || !(context instanceof UserCenterTaskActivity)) {
                    return;
                }
                if (args == null || args.length <= 0 || args[0] == null) {
                    return;
                }
                NewUserSignDialog.showDialogIfNeeded(this, args[0]);
                break;
            default:
                super.didReceivedNotification(id, args);
        }
    }
}
