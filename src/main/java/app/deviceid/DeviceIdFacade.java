package app.deviceid;

import android.content.Context;

/**
 * 设备ID模块外观类（Facade）
 * <p>
 * 对外提供统一的设备ID相关API接口，委托DeviceIdManager实现
 * </p>
 */
public class DeviceIdFacade {

    /**
     * 获取设备唯一标识
     *
     * @param c 应用上下文
     * @return 设备唯一ID
     */
    public static String getDeviceId(Context c) {
        // Before privacy licensing this is the locally generated ID. Afterwards it is the deviceId
        // from the collected device info.
        return DeviceIdManager.getDeviceId(c);
    }

    /**
     * 获取设备iqid
     *
     * @param context 应用上下文
     * @return iqid
     */
    public static String getIqid(Context context) { return DeviceIdManager.getIqid(context);}

    /**
     * 获取设备唯一key
     *
     * @param c 应用上下文
     * @return 设备唯一key
     */
    public static String getUniqueKey(Context c) {
        return DeviceIdManager.getUniqueKey(c);
    }

    /**
     * 获取由各设备标识拼接编码而成的ID
     *
     * @param c 上下文
     * @return 设备ID
     */
    public static String getIdFromInfo(Context c) {
        // Recomputed from fresh identifiers on each call, and may rewrite the saved device info.
        return DeviceIdManager.getIdFromInfo(c);
    }


}
