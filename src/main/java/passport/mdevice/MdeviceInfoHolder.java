/*
 * Process-wide holder that lets callers share a device info object, a string callback and a QR
 * login response. getInstance returns one static instance, created eagerly when InstanceHolder
 * first loads. The setters only replace fields, so readers get whatever value was stored last, or
 * null before any set.
 */
package passport.mdevice;

import com.iqiyi.passportsdk.mdevice.model.MdeviceInfoNew;

import login.QrLoginResponseParser;

public class MdeviceInfoHolder {
    public QrLoginResponseParser.ResponseData authCallback;
    public StringCallback callback;
    public MdeviceInfoNew mdeviceInfo;

    public static MdeviceInfoHolder getInstance() {
        return InstanceHolder.getInstance();
    }

    public StringCallback getCallback() {
        return this.callback;
    }

    public MdeviceInfoNew getMdeviceInfo() {
        return this.mdeviceInfo;
    }

    public QrLoginResponseParser.ResponseData getAuthCallback() {
        return this.authCallback;
    }

    public void setCallback(StringCallback stringCallback) {
        this.callback = stringCallback;
    }

    public void setMdeviceInfo(MdeviceInfoNew mdeviceInfoNew) {
        this.mdeviceInfo = mdeviceInfoNew;
    }

    public void setAuthCallback(QrLoginResponseParser.ResponseData responseData) {
        this.authCallback = responseData;
    }

    public static class InstanceHolder {
        /**
         * Created when InstanceHolder first loads, which the first getInstance call triggers.
         */
        public static MdeviceInfoHolder INSTANCE = new MdeviceInfoHolder();

        public static MdeviceInfoHolder getInstance() {
            return INSTANCE;
        }
    }
}
