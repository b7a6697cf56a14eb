package device.info;

import android.content.Context;

/**
 * Supplied through PrivacyManager.init. While none is set, PrivacyManager falls back to fixed
 * defaults.
 */
public interface PrivacyDelegate {
    /**
     * 返回是否为主进程
     *
     * @param context
     * @return 是否为主进程，返回true的话，不走MC获取
     */
    boolean isMainProcess(Context context);

    /**
     * @return 是否允许应用执行敏感权限获取操作
     */
    boolean isLicensed();

    /**
     * 获取上下文，可返回NULL
     * @return 上下文
     */
    Context getContext();

    /**
     * 权限级别的检查间隔
     *
     * @param intervalLevel 访问级别
     * @return 检查间隔（秒）
     */
    long getIntervalTime(int intervalLevel);

}
