/*
 * Base AppCompat activity that reports page pingbacks, reads source-page tracking fields from the
 * launch intent, and is listed in ActivityStack for its lifetime. onCreate runs font scaling, the
 * pingbacks, intent parsing and registration in that order, and onDestroy unregisters. While
 * resumed it subscribes to notifications 2224 and 2225, which didReceivedNotification routes to
 * showGlobalDialog (left to subclasses) and to showGlobalToast.
 */
package app.base2;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import app.alert.AlertManager;
import app.floating.FloatingMagnetListener;
import app.log10.Logger2;
import app.net3.ShowRequests;
import app.notify.NotificationCenter;
import app.util4.AppUtils;
import analytics.PingbackReporter;
import com.iqiyi.core.route.bean.BaseIntent;
import com.iqiyi.ishow.debug.FloatingMagnetView;

import java.util.Map;

public abstract class BaseAppCompatPageActivity extends AppCompatActivity {
    public String block = "";
    public String rpage = "";

    public String rseat = "";

    /**
     * Shared by all instances: any magnet view change posts 2224 with payload 1000000, which every
     * activity subscribed at that moment handles through showGlobalDialog.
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
     * The JSON parameter is read through AlertManager, bound to this activity and its lifecycle;
     * parseIntent(Intent, Class) decodes it.
     */
    public String getIntentJsonParam(Intent intent) {
        return AlertManager.handleJsonParam(getActivity(), getLifecycle(), intent);
    }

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
        // getPingbackParams is called twice here, so an override should return the same map on
        // each call. A non-null map replaces the title-based page-show report.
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
                // The three fields take whatever the intent carries, including null. They keep
                // their empty-string defaults when nothing parses or parsing throws.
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
        // Because observing lasts only from onResume to onPause, a paused activity below another
        // one gets neither notification.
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
}
