/*
 * Base FragmentActivity that observes NotificationCenter itself, reports page pingbacks, reads
 * source-page tracking fields from the launch intent, and is listed in ActivityStack from onCreate
 * to onDestroy. Its subscription to 2224 and 2225 lasts from onResume to onPause, and
 * didReceivedNotification routes them to the subclass's showGlobalDialog or to showGlobalToast.
 * Subclasses also implement unRegisterNotifications, which onDestroy calls before the superclass
 * teardown.
 */
package app.base2;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.alert.AlertManager;
import app.floating.FloatingMagnetListener;
import app.log10.Logger2;
import app.net3.ShowRequests;
import app.notify.NotificationCenter;
import app.permission.PermissionHelper;
import app.util4.AppUtils;
import analytics.PingbackReporter;
import com.iqiyi.core.route.bean.BaseIntent;
import com.iqiyi.ishow.debug.FloatingMagnetView;

import java.util.Map;

public abstract class BasePageActivity extends FragmentActivity implements NotificationCenter.Observer {
    public String block = "";
    public String rpage = "";

    public String rseat = "";

    /**
     * Any magnet view change posts 2224 with payload 1000000, and every activity subscribed at
     * that moment handles it through showGlobalDialog.
     */
    public static final FloatingMagnetListener magnetListener = 
            new FloatingMagnetListener() {
        @Override
        public void onMagnetViewChanged(FloatingMagnetView magnetView) {
            NotificationCenter.getInstance()
                    .notifyObservers(2224, 1000000);
        }
    };

    /**
     * Reads the JSON parameter via AlertManager with this activity and its lifecycle;
     * parseIntent(Intent, Class) decodes it into the requested type.
     */
    public String getIntentJsonParam(Intent intent) {
        return AlertManager.handleJsonParam(getActivity(), getLifecycle(), intent);
    }

    public abstract void unRegisterNotifications();

    public void didReceivedNotification(int notificationId, Object... objects) {
        if (notificationId == 2224) {
            showGlobalDialog(notificationId, objects);
        } else if (notificationId == 2225) {
            showGlobalToast(objects);
        }
    }

    public String getPageTitle() {
        return "";
    }

    public Map<String, String> getPingbackParams() {
        return null;
    }

    public FragmentActivity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.applyFontScaleOnContext(this);
        PingbackReporter.sendPageInitialize(getPageTitle());
        // getPingbackParams runs twice, so an override should build the same map on each call. A
        // non-null map sends the parameter report instead of the title-based one.
        if (getPingbackParams() != null) {
            PingbackReporter.sendPageShowWithParams(getPingbackParams());
        } else {
            PingbackReporter.sendPageShow(getPageTitle());
        }
        parseIntent(getIntent());
        ActivityStack.INSTANCE.register(this);
    }

    public void parseIntent(Intent intent) {
        try {
            BaseIntent baseIntent = parseIntent(intent, BaseIntent.class);
            if (baseIntent != null) {
                // The fields keep their empty-string defaults when no BaseIntent parses or parsing
                // throws. Otherwise they take the intent's values, which may be null.
                rpage = baseIntent.getRpage();
                block = baseIntent.getBlock();
                rseat = baseIntent.getRseat();
                Logger2.logOff("jdoe", "上个页面传递了来向信息" + rpage + "-" + block + "-" + rseat);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public <T> T parseIntent(Intent intent, Class<T> cls) {
        return AlertManager.parseJson(intent, getIntentJsonParam(intent), cls);
    }

    @Override
    public void onDestroy() {
        // Notifications are unregistered before super.onDestroy runs, and removal from
        // ActivityStack comes last.
        unRegisterNotifications();
        super.onDestroy();
        ActivityStack.INSTANCE.unregister(this);
    }

    public void showGlobalToast(Object[] objects) {
        ShowRequests.showMultiTaskReward(objects, null);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A paused activity gets neither notification until the next onResume adds this observer
        // again.
        NotificationCenter.getInstance().removeObserver(this, 2224);
        NotificationCenter.getInstance().removeObserver(this, 2225);
    }

    @Override
    public void onResume() {
        super.onResume();
        NotificationCenter.getInstance().addObserver(this, 2224);
        NotificationCenter.getInstance().addObserver(this, 2225);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public abstract void showGlobalDialog(int notificationId, Object... objects);

    @Override
    public void onRequestPermissionsResult(int requestCode, 
            String[] permissions, int[] grantResults) {
        // Results go to the superclass first, which dispatches them to fragments, and then to
        // PermissionHelper.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
