/*
 * A Parcelable envelope that carries a target module name, an optional callback binder and a
 * ModuleBean across the binder to HostService. writeToParcel writes the name, then the binder,
 * then the bean's class name followed by the bean. The Parcel constructor reads the same order and
 * uses the class name to pick the class loader for the bean. After writing, the parcel's total
 * size is checked, and sizes above the limit are logged and reported.
 */
package org.velreren.video.module.icommunication.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import exception.DetailedException;

import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.utils.APMUtils;
import org.velreren.video.module.utils.LogUtils;

public class IPCRequest<T extends ModuleBean> implements Parcelable {
    /**
     * Name handed to ModuleManager.getModule on the host side.
     */
    public String toModule;

    /**
     * callback recepted is implement by client ,so use IBinder parecable type
     */
    public IBinder callbackAidl;
    /**
     * Payload passed to the target module's sendDataToModule or getDataFromModule.
     */
    public T moduleBean;

    public IPCRequest(T moduleBean, String toModule) {
        this.moduleBean = moduleBean;
        this.toModule = toModule;
    }

    /**
     * size is the destination parcel's total dataSize, including anything written before this
     * request. Example: 1024 passes, while 1025 is logged and reported, with Action shown as 0
     * when the bean is null.
     */
    public final void checkParcelSize(T moduleBean, String tomodule, int size){
        int limit = 1024;
        if (size > limit) {
            String s = String.format(
                    "To Module=%s, Action=%d, Parcel size=%d",
                    tomodule,
                    moduleBean != null ? moduleBean.getAction() : 0,
                    size);
            LogUtils.e("MM_IPCRequest", "[MM IPC]", s);
            APMUtils.reportBizException(new DetailedException(s), "MM IPC");
        }
    }

    @Override public String toString() {
        try {
            // A null moduleBean throws here; the exception is logged and Object's toString is
            // returned instead.
            return "toModule:" + toModule + "mAction:" + moduleBean.getAction()
                    + "className:" + moduleBean.getClass().getName();
        } catch (Exception e) {
            LogUtils.e("MM_IPCRequest", "error=", e);
        }
        return super.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toModule);
        // A null binder is written as null and read back as null, which HostService treats as a
        // one-way request.
        dest.writeStrongBinder(callbackAidl);
        if (null != moduleBean) {
            // The class name goes first so the reader can load that class's loader before calling
            // readParcelable.
            dest.writeString(moduleBean.getClass().getName());
            dest.writeParcelable(moduleBean, flags);
        } else {
            // A null class name marks a missing bean, and the reader's TextUtils.isEmpty check
            // then skips the bean read.
            dest.writeString(null);
        }

        int size = dest.dataSize();
        checkParcelSize(moduleBean, toModule, size);
    }

    public static final Parcelable.Creator<IPCRequest> CREATOR =
            new Parcelable.Creator<IPCRequest>() {

                @Override public IPCRequest createFromParcel(Parcel source) {
                    return new IPCRequest(source);
                }

                @Override public IPCRequest[] newArray(int size) {
                    return new IPCRequest[size];
                }
            };

    public IPCRequest(Parcel in) {
        toModule = in.readString();
        callbackAidl = in.readStrongBinder();
        String className = in.readString();
        try {
            // An unknown class is logged and leaves moduleBean null. Since the bean is the last
            // field, no other field is misread.
            if (!TextUtils.isEmpty(className)) {
                moduleBean = in.readParcelable(
                        Class.forName(className).getClassLoader());
            }
        } catch (ClassNotFoundException e) {
            LogUtils.e("MM_IPCRequest", "error=",  e);
        }
    }

    public IBinder getCallbackAidl() {
        return callbackAidl;
    }

    public T getModuleBean() {
        return moduleBean;
    }

    public String getToModule() {
        return toModule;
    }

    public void setCallbackAidl(IBinder callbackAidl) {
        this.callbackAidl = callbackAidl;
    }

    public void setModuleBean(T moduleBean) {
        this.moduleBean = moduleBean;
    }

    public void setToModule(String toModule) {
        this.toModule = toModule;
    }
}
