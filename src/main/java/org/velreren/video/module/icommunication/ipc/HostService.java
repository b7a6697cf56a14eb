/*
 * Gives other processes a ModuleManagerAidl binder, returned from onBind, through which
 * IPCRequests reach modules that ModuleManager looks up in this process. sendDataToModule passes
 * the request's ModuleBean to the named module. When the request carries a callback binder, the
 * module's success or failure result is packed into an IPCResponse and sent back through that
 * binder. getDataFromModule instead returns the module's result directly, packed as Parcelable or
 * Serializable. Every incoming call passes through the overridden onTransact, so a
 * RuntimeException from either method is reported there, and outside debug builds it becomes a
 * false return instead of propagating.
 */
package org.velreren.video.module.icommunication.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import androidx.annotation.Keep;

import java.io.Serializable;

import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.icommunication.ipc.aidl.CallbackAidl;
import org.velreren.video.module.icommunication.ipc.aidl.ModuleManagerAidl;
import org.velreren.video.module.utils.APMUtils;
import org.velreren.video.module.utils.LogUtils;

/**
 * Service through which other processes reach the modules of the host process.
 */
@Keep
public class HostService extends Service {

    private static final String TAG = "HostService";

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.v(TAG, "HostService onBind....");
        // Each onBind call builds a new stub. The stub keeps no state, so every instance routes to
        // the same ModuleManager singleton.
        return initBinder();
    }

    private ModuleManagerAidl.Stub initBinder() {
        return new ModuleManagerAidl.Stub() {
            @Override
            public void sendDataToModule(final IPCRequest request) throws RemoteException {
                // The method returns void, so a null request just ends the call with no reply to
                // the caller.
                if (request == null) {
                    LogUtils.v(TAG, "sendDataToModule but mRequest is null");
                    return;
                }
                LogUtils.v(TAG, "sendDataToModule:", request.toString());
                // With no callback binder the request is one-way: the module receives only the
                // bean, and nothing is sent back.
                if (request.getCallbackAidl() == null) {
                    ModuleManager.getInstance().getModule(request.getToModule(), false)
                                 .sendDataToModule(request.getModuleBean());
                } else {
                    //支持回执
                    final CallbackAidl callbackAidl = CallbackAidl.Stub.asInterface(
                            request.getCallbackAidl());
                    // The target module is looked up by name with the same false flag used in
                    // getDataFromModule. Its result comes back through the Callback below.
                    ModuleManager.getInstance().getModule(request.getToModule(), false)
                                 .sendDataToModule(request.getModuleBean(), new Callback<Object>() {
                                     @Override
                                     public void onFail(Object data) {
                                         IPCResponse response = new IPCResponse();
                                         try {
                                             // Failures always arrive at the caller as a String in
                                             // the serializable slot: the data's toString text, or
                                             // a fixed message when data is null.
                                             response.setSerializeableData(data != null ? data.toString() : "unknow error!");
                                             callbackAidl.onError(response);
                                         } catch (RemoteException e) {
                                             LogUtils.e(TAG, "error=", e);
                                         }
                                     }

                                     @Override
                                     public void onSuccess(Object data) {
                                         // Null data still produces a reply: an empty IPCResponse
                                         // with parceType false and both payloads null.
                                         if (callbackAidl != null) {
                                             IPCResponse response = new IPCResponse();
                                             if (data != null) {
                                                 // Parcelable is tested before Serializable, so a
                                                 // result that is both is sent by parcel.
                                                 if (data instanceof Parcelable) {
                                                     response.setParcelData((Parcelable) data);
                                                 } else if (data instanceof Serializable) {
                                                     response.setSerializeableData(
                                                             (Serializable) data);
                                                 } else {
                                                     LogUtils.e(TAG, "sendDataToModule not support result...",
                                                                    request.toString());
                                                     // A result that is neither type throws on whatever
                                                     // thread calls onSuccess, so the caller's callback
                                                     // receives no reply for this request.
                                                     throw new IllegalArgumentException(
                                                             "sendDataToModule not support result...");
                                                 }
                                             }
                                             try {
                                                 callbackAidl.onSuccess(response);
                                             } catch (RemoteException e) {
                                                 LogUtils.e(TAG, "error=", e);
                                             }
                                         }
                                     }
                                 });
                }
            }

            @Override public IPCResponse getDataFromModule(IPCRequest request) throws
                                                                               RemoteException {
                // The module's return value is handed back on the binder call itself, with the
                // same type rules as onSuccess above.
                Object obj = ModuleManager.getInstance().getModule(request.getToModule(), false).getDataFromModule(
                        request.getModuleBean());
                IPCResponse response = new IPCResponse();
                if (obj != null) {
                    if (obj instanceof Parcelable) {
                        response.setParcelData((Parcelable) obj);
                    } else if (obj instanceof Serializable) {
                        response.setSerializeableData((Serializable) obj);
                    } else {
                        // This IllegalArgumentException propagates out of super.onTransact and is
                        // handled by the override below.
                        throw new IllegalArgumentException("getDataFromModule not support result...");
                    }
                }
                return response;
            }

            @Override
            public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                    throws RemoteException {
                // A RuntimeException from either method is reported, then rethrown when
                // LogUtils.isDebug() is true, or answered with false otherwise.
                try {
                    return super.onTransact(code, data, reply, flags);
                } catch (RuntimeException e) {
                    APMUtils.reportBizException(e, "onTransact error");
                    if (LogUtils.isDebug()) {
                        throw e;
                    }
                    return false;
                }
            }
        };
    }

}
