/*
 * Base for activity pages that wires up shared page behavior: on create it applies the font scale,
 * sends page pingbacks, reads the caller's source info from the intent and registers with
 * ActivityStack, undoing the registration on destroy. While resumed it observes notification ids
 * 2224 and 2225 and turns them into a global dialog or toast, so only the resumed page reacts.
 * After setContentView, onContentChanged picks the status-bar treatment from the two immersive
 * flags and then calls the findViews hook. Subclasses supply notification registration and the
 * dialog display, and may supply a page title or pingback parameters. It also offers permission
 * checks and intent JSON parsing through AlertManager.
 */
package app.base2;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import analytics.PingbackReporter;
import app.alert.AlertManager;
import app.config6.RuntimeUtils;
import app.floating.FloatingMagnetListener;
import app.log10.Logger2;
import app.net3.ShowRequests;
import app.notify.NotificationCenter;
import app.permission.PermissionHelper;
import androidx.core.content.ContextCompat;
import app.util4.AppUtils;
import app.util4.StatusBarUtil;
import com.iqiyi.core.route.bean.BaseIntent;
import com.iqiyi.ishow.debug.FloatingMagnetView;
import com.iqiyi.ishow.mobileapi.R;
import com.iqiyi.ishow.utils.StringUtils;
import fragment.base.FragmentBase;

import java.util.Map;

public abstract class BasePageActivity2 extends FragmentBase implements NotificationCenter.Observer {
    /**
     * Shared by all pages: posts notification 2224 with argument 1000000 whenever a floating
     * magnet view changes, and pages observing 2224 route that to showGlobalDialog.
     */
    private static final FloatingMagnetListener listener = new FloatingMagnetListener() {
        @Override
        public void onMagnetViewChanged(FloatingMagnetView view) {
            NotificationCenter.getInstance().notifyObservers(2224, 1000000);
        }
    };
    /**
     * Both flags are read in onContentChanged, so set them before setContentView;
     * sptImmersiveForWindow wins when both are true.
     */
    public boolean sptdefaultImmersive = true; //是否采用默认沉浸式方案（fitsystem方式的沉浸式），默认启动
    public boolean sptImmersiveForWindow = false; //是否采用更加极致的沉浸式方案（通过隐藏系统的状态栏，让页面内容直接占满全屏的方式），默认关闭，本字段与sptdefaultImmersive会互斥
    /**
     * Source info from the caller's BaseIntent (rpage, block, rseat), filled by parseIntent in
     * onCreate; these stay empty when the intent yields no BaseIntent or parsing throws.
     */
    public String lastPageRpage_S2 = "";
    public String lastPageBlock_S3 = "";
    public String lastPageRseat_S4 = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.applyFontScaleOnContext(this);
        // The page-init pingback always uses the title; the page-show pingback prefers the
        // subclass's parameter map and falls back to the title when getPingbackParams returns
        // null.
        PingbackReporter.sendPageInitialize(getPageTitle());
        if (getPingbackParams() != null) {
            PingbackReporter.sendPageShowWithParams(getPingbackParams());
        } else {
            PingbackReporter.sendPageShow(getPageTitle());
        }
        // parseIntent swallows its own exceptions, so a malformed intent never stops the page from
        // registering below.
        parseIntent(getIntent());
        ActivityStack.INSTANCE.register(this);
    }

    @Override
    public void onDestroy() {
        // Subclass notifications are removed before super.onDestroy while the activity is still
        // intact, and the stack entry is dropped last.
        unRegisterNotifications();
        super.onDestroy();
        ActivityStack.INSTANCE.unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume: the dialog and toast ids are observed only while this page is resumed,
        // so a page in the background never shows them.
        NotificationCenter.getInstance().removeObserver(this, 2224);
        NotificationCenter.getInstance().removeObserver(this, 2225);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onContentChanged() {
        // Runs after setContentView. Full-window immersion is tried first; otherwise the white
        // status bar is applied only in non-debug builds, and nothing is applied when both flags
        // are false.
        if (sptImmersiveForWindow) {
            StatusBarUtil.setFullImmersive(this);
        } else if (sptdefaultImmersive && !RuntimeUtils.getDebugBuild()) {
            StatusBarUtil.setStatusBarColor(this, R.color.white);
        }
        // The content views exist at this point, so findViews is where subclasses look them up.
        findViews();
    }

    public void findViews() {

    }

    @Override
    public void onResume() {
        super.onResume();
        NotificationCenter.getInstance().addObserver(this, 2224);
        NotificationCenter.getInstance().addObserver(this, 2225);
    }

    public abstract void registerNotifications();

    public abstract void unRegisterNotifications();

    /**
     * The page is itself the FragmentActivity, and getIntentJsonParam passes it this way to
     * AlertManager.
     */
    public FragmentActivity getActivity() {
        return this;
    }

    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // OR-ing sets only the translucent-status bit, and AND-ing with its complement clears only
        // that bit, leaving other window flags untouched; setAttributes makes the change take
        // effect.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    public void setStatusBar() {
        setTranslucentStatus(true);
    }

    public boolean checkPermission(String permission) {
        // A blank name returns false without asking the system; otherwise the result is true only
        // when ContextCompat reports PERMISSION_GRANTED.
        if (StringUtils.isBlank(permission)) {
            return false;
        }
        int checkCallPhonePermission = ContextCompat.checkSelfPermission(this, permission);
        if (checkCallPhonePermission == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    public boolean checkLocationPermission() {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk < Build.VERSION_CODES.M) {
            // 低于6.0的系统默认拥有权限
            return true;
        }
        return checkPermission(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public boolean checkStoragePermission() {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk < Build.VERSION_CODES.M) {
            // 低于6.0的系统默认拥有权限
            return true;
        }
        return checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results also go to PermissionHelper, after the framework's own handling.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public String getIntentJsonParam(final Intent intent) {
        return AlertManager.handleJsonParam(getActivity(), getLifecycle(), intent);
    }

    /**
     * Two steps: getIntentJsonParam gets a name from AlertManager, and parseJson then uses that
     * name with the intent to build an instance of clazz.
     */
    public <T> T parseIntent(final Intent intent, final Class<T> clazz) {
        String name = getIntentJsonParam(intent);
        return AlertManager.parseJson(intent, name, clazz);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Id 2224 goes to the subclass dialog and 2225 goes to the toast; other ids are ignored.
        if (id == 2224) {
            showGlobalDialog(id, args);
        } else if (id == 2225) {
            showGlobalToast(args);
        }
    }

    public abstract void showGlobalDialog(int id, Object... args);

    public void showGlobalToast(Object[] args) {
        // The default toast passes the notification args to ShowRequests.showMultiTaskReward with
        // a null second argument; subclasses may override it.
        ShowRequests.showMultiTaskReward(args, null);
    }

    public void parseIntent(Intent intent) {
        // Any exception from parsing is printed and swallowed, so the lastPage fields keep their
        // previous values.
        try {
            BaseIntent baseIntent = parseIntent(intent, BaseIntent.class);
            if (baseIntent != null) {
                this.lastPageRpage_S2 = baseIntent.getRpage();
                this.lastPageBlock_S3 = baseIntent.getBlock();
                this.lastPageRseat_S4 = baseIntent.getRseat();
                Logger2.logOff("pagetrace", "上个页面传递了来向信息" + lastPageRpage_S2 + "-" + lastPageBlock_S3 + "-" + lastPageRseat_S4);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Default title used by both pingbacks in onCreate; subclasses override it to name the page.
     */
    public String getPageTitle() {
        return "";
    }

    /**
     * The null default makes onCreate send the title-based page-show pingback instead.
     */
    public Map<String, String> getPingbackParams() {
        return null;
    }


}
