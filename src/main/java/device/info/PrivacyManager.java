/*
 * Holds the PrivacyDelegate installed by init and answers process, license and access-rate
 * questions for the privacy layer. Without a delegate it falls back to permissive answers: main
 * process, licensed, a null context, and the status CALCULATE_ERROR_NO_MC, which isLevelAllowed
 * treats as allowed. getPrivacyStatus combines the delegate's license, the record's permission
 * needs, per-caller access and the delegate's interval for the record's level into one of four
 * status codes. allowGet and allowSet are loaded from preferences in init.
 */
package device.info;

import android.content.Context;
import android.text.TextUtils;

import app.log3.Logger2;

import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;

import util.PermissionUtil;

import privacy.api.PrivacyRecord;

/**
 * MC管理中心，主要用于管理组件设置的代理，以及指纹权限的控制异常调用的检查
 */
public class PrivacyManager {
    /**
     * Static and unsynchronized; only init assigns it.
     */
    public static PrivacyDelegate delegate;

    /**
     * Both flags start true and stay true unless init finds a context and reads a stored value
     * other than 1.
     */
    public static boolean allowGet = true;

    public static boolean allowSet = true;

    /**
     * 获取上下文
     *
     * @return 上下文
     */
    public static Context getContext() {
        if (delegate != null) {
            return delegate.getContext();
        }
        return null;
    }

    /**
     * @return 是否允许应用执行敏感权限获取操作
     */
    public static boolean isLicensed() {
        if (delegate != null) {
            return delegate.isLicensed();
        }
        return true;
    }

    /**
     * 获取当前进程是否为主进程
     *
     * @param context
     * @return true为主进程，false反之
     */
    public static boolean isMainProcess(Context context) {
        if (delegate != null) {
            return delegate.isMainProcess(context);
        }
        return true;
    }

    /**
     * 判断控制状态
     *
     * @param privacyRecord 控制对象
     * @return {@link #CALCULATE_ERROR_NO_MC} 未接入MC,
     * {@link #CALCULATE_ERROR_LICENSE} 合规权限失败,
     * {@link #CALCULATE_SUCCESS} 允许访问,
     * {@link #CALCULATE_ERROR_INTERVAL} 频率判断失败
     */
    public static int getPrivacyStatus(PrivacyRecord privacyRecord, String caller) {
        // Checks run in a fixed order and the first decisive one wins: no delegate, license,
        // permission-free read, caller access, then the time interval.
        if (delegate == null)
            return CALCULATE_ERROR_NO_MC;

        if (Logger2.isDebugEnabled()) {
            Logger2.i("PrivacyApi", "[Condition] isLicensed:" + delegate.isLicensed()
                    + "; intervalLevel:" + privacyRecord.getIntervalLevel()
                    + "; intervalTime:" + delegate.getIntervalTime(privacyRecord.getIntervalLevel())
                    + "; readWithPermission:" + privacyRecord.isReadWithPermission()
                    + "; permission:" + privacyRecord.getPermission()
                    + "; timeStamp:" + privacyRecord.getTimeStamp());
        }
        if (!delegate.isLicensed()) {
            return CALCULATE_ERROR_LICENSE;
        }
        // For a record not flagged readWithPermission, an empty permission or a granted one
        // returns 3, the same value as CALCULATE_SUCCESS, before the caller and interval checks
        // run.
        if (!privacyRecord.isReadWithPermission()) {
            boolean permissionEmpty = TextUtils.isEmpty(privacyRecord.getPermission());
            boolean permissionAllowed = TextUtils.isEmpty(privacyRecord.getPermission()) || PermissionUtil.hasPermission(delegate.getContext(), privacyRecord.getPermission());
            if (permissionEmpty || permissionAllowed) {
                return 3;
            }
        }
        // An empty caller skips this check and falls through to the interval test.
        if (!TextUtils.isEmpty(caller) && privacyRecord.canAccess(caller))
            return CALCULATE_SUCCESS;
        // The interval is in seconds and is compared with elapsed milliseconds; a negative
        // interval always fails. Example: with interval 60 and a last access 90 000 ms ago, 90 000
        // > 60 000 gives success, while 30 000 ms ago gives CALCULATE_ERROR_INTERVAL. Math.abs
        // makes a timestamp in the future count by its distance as well.
        if (delegate.getIntervalTime(privacyRecord.getIntervalLevel()) >= 0
                && Math.abs(System.currentTimeMillis() - privacyRecord.getTimeStamp())
                > delegate.getIntervalTime(privacyRecord.getIntervalLevel()) * 1000)
            return CALCULATE_SUCCESS;
        return CALCULATE_ERROR_INTERVAL;

    }

    /**
     * 允许访问
     */
    static final int CALCULATE_SUCCESS = 3;

    /**
     * 未接入MC
     */
    static final int CALCULATE_ERROR_NO_MC = 1;

    /**
     * 合规权限失败
     */
    static final int CALCULATE_ERROR_LICENSE = 2;

    /**
     * 频率判断失败
     */
    static final int CALCULATE_ERROR_INTERVAL = 4;

    /**
     * 初始化代理
     *
     * @param p 代理类
     */
    public static void init(PrivacyDelegate p) {
        // The delegate is stored before the preference reads because getContext goes through it.
        delegate = p;
        try {
            if(getContext() != null) {
                // A missing key reads as the default 1, so the flag becomes true; any other stored
                // number makes it false. An exception is logged and leaves the flags not yet read
                // at their previous values.
                allowGet = 1 == SharedPreferencesFactory.get(getContext(), "key_privacy_c_get", 1, "qy_private_policy");
                allowSet = 1 == SharedPreferencesFactory.get(getContext(), "key_privacy_c_set", 1, "qy_private_policy");
            }
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    public static boolean isAllowGet() {
        return allowGet;
    }


    public static boolean isAllowSet() {
        return allowSet;
    }

    /**
     * @return 状态是否允许访问（未接入MC或允许访问）
     */
    public static boolean isLevelAllowed(int status) {
        // Example: statuses 1 and 3 give true; 2 and 4 give false.
        if (status == CALCULATE_ERROR_NO_MC || status == CALCULATE_SUCCESS) {
            return true;
        }
        return false;
    }
}
