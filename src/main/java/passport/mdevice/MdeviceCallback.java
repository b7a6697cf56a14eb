/*
 * Callback for an online-device lookup: cancelled, error message, no devices, or the device list.
 */
package passport.mdevice;

import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfoNew;

public interface MdeviceCallback {
    void onCancelled();

    void onError(String message);

    void onNoDevices();

    void onOnlineDevices(OnlineDeviceInfoNew onlineDeviceInfoNew);
}
