/*
 * Reads the device's advertising identifiers (OAID, VAID, AAID) through MdidSdkHelper and hands
 * them to one SupplierCallback. The constructor loads the native library, and getIds then sets up
 * the certificate, calls InitSdk with this object as the listener and sorts the return code. On
 * each of the five error codes it calls onSupport itself with a new IdSupplierImpl, so the
 * callback still gets a result. For INIT_INFO_RESULT_DELAY and INIT_INFO_RESULT_OK no call is made
 * here, and the callback depends on the SDK calling onSupport through the listener.
 */
package org.velreren.video.util.oaid;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import app.device3.CertificateHelper;
import app.device3.OaidHelper;
import app.log3.Logger2;

import org.velreren.basecore.utils.ExceptionUtils;

public class OaidGetter implements IIdentifierListener {

    private static final String TAG = "QyContext_IQSDK_DeviceId";

    // MdidSdkHelper.InitSdk 的返回码
    private static final int INIT_INFO_RESULT_OK = 1008610;
    private static final int INIT_ERROR_MANUFACTURER_NOSUPPORT = 1008611;
    private static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;
    private static final int INIT_ERROR_LOAD_CONFIGFILE = 1008613;
    private static final int INIT_INFO_RESULT_DELAY = 1008614;
    private static final int INIT_ERROR_SDK_CALL_ERROR = 1008615;
    private static final int INIT_ERROR_CERT_ERROR = 1008616;

    /**
     * Static, so it is shared by every instance; it is only ever set from InitCert's result, so a
     * false result or a throw leaves it false and the next initCert tries again.
     */
    public static boolean certInited = false;
    public SupplierCallback callback;
    public boolean debugMode = true;

    public OaidGetter(SupplierCallback callback) {
        this.callback = callback;

        // Runs before any getIds call can reach MdidSdkHelper.
        OaidHelper.loadOaidLibrary();
    }

    public int getIds(Context context) {
        if (Logger2.isDebug()) {
            Logger2.logInfo(TAG, "OaidGetter#getIds start");
        }
        // The certificate result is not checked, so InitSdk runs even when it is false.
        initCert(context);
        long startTime = System.currentTimeMillis();
        // Passing this registers onSupport as the listener; costTime covers only the synchronous
        // part of InitSdk.
        int result = MdidSdkHelper.InitSdk(context, debugMode, this);
        long costTime = System.currentTimeMillis() - startTime;

        String resultDesc = "unkown";
        // Passed on the error codes so the callback fires once; what its getters return is decided
        // by IdSupplierImpl.
        IdSupplierImpl supplier = new IdSupplierImpl();
        if (result == INIT_ERROR_DEVICE_NOSUPPORT) {
            resultDesc = "INIT_ERROR_DEVICE_NOSUPPORT";
            onSupport(supplier);
        } else if (result == INIT_ERROR_LOAD_CONFIGFILE) {
            resultDesc = "INIT_ERROR_LOAD_CONFIGFILE";
            onSupport(supplier);
        } else if (result == INIT_ERROR_MANUFACTURER_NOSUPPORT) {
            resultDesc = "INIT_ERROR_MANUFACTURER_NOSUPPORT";
            onSupport(supplier);
        } else if (result == INIT_ERROR_CERT_ERROR) {
            resultDesc = "INIT_ERROR_CERT_ERROR";
            onSupport(supplier);
        } else if (result == INIT_ERROR_SDK_CALL_ERROR) {
            resultDesc = "INIT_ERROR_SDK_CALL_ERROR";
            onSupport(supplier);
        } else if (result == INIT_INFO_RESULT_DELAY) {
            resultDesc = "INIT_INFO_RESULT_DELAY";
        } else if (result == INIT_INFO_RESULT_OK) {
            resultDesc = "INIT_INFO_RESULT_OK";
        }
        new StringBuilder().append("getIds value:").append(result).append(" msg:").append(resultDesc).append(" time:").append(costTime);
        // The raw code is returned; a code matching no constant keeps resultDesc "unkown" and
        // triggers no callback here.
        return result;
    }

    public final boolean initCert(Context context) {
        if (!certInited) {
            String certContent = CertificateHelper.loadCertMd5(context);
            try {
                certInited = MdidSdkHelper.InitCert(context, certContent);
            } catch (Throwable e) {
                ExceptionUtils.printStackTrace(e);
            }
            if (Logger2.isDebug()) {
                Logger2.log(TAG, "initCert:", certInited, " , certContent:", certContent);
            }
        }
        return certInited;
    }

    @Override
    public void onSupport(IdSupplier supplier) {
        // A null supplier or no callback means the result is dropped without notice.
        if (supplier != null && callback != null) {
            String oaid = supplier.getOAID();
            String vaid = supplier.getVAID();
            String aaid = supplier.getAAID();
            callback.onResult(supplier.isSupported(), supplier.isLimited(), oaid, vaid, aaid);
        }
    }

    public interface SupplierCallback {
        void onResult(boolean isSupport, boolean isLimit, String oaid, String vaid, String aaid);
    }
}
