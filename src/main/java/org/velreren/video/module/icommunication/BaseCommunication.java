package org.velreren.video.module.icommunication;

import android.os.RemoteException;

import org.velreren.video.module.icommunication.ipc.HostServiceManager;
import org.velreren.video.module.icommunication.ipc.IPCRequest;
import org.velreren.video.module.icommunication.ipc.IPCResponse;
import org.velreren.video.module.icommunication.ipc.aidl.CallbackAidl;

/**
 * Base of the modules: a send without a callback is a send with none, and a module that
 * answers no query returns null. In a process other than the host, the host-process calls go to
 * the host's module through HostService.
 */
public abstract class BaseCommunication<T extends ModuleBean> implements ICommunication<T> {

    @Override
    public <V> V getDataFromModule(T bean) {
        return null;
    }

    @Override
    public void sendDataToModule(T bean) {
        sendDataToModule(bean, null);
    }

    @Override
    public <V> void sendDataToModule(T bean, Callback<V> callback) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public <V> V getDataFromHostProcessModule(T bean) {
        if (ModuleManager.getInstance().isHostProcess()) {
            return getDataFromModule(bean);
        }
        IPCResponse response = HostServiceManager.getInstance()
                .getDataFromModule(new IPCRequest<>(bean, getModuleName()));
        if (response == null) {
            return null;
        }
        return (V) (response.isParceType() ? response.getParcelData() : response.getSerializeableData());
    }

    @Override
    public void sendDataToHostProcessModule(T bean) {
        sendDataToHostProcessModule(bean, null);
    }

    @Override
    public <V> void sendDataToHostProcessModule(T bean, final Callback<V> callback) {
        if (ModuleManager.getInstance().isHostProcess()) {
            sendDataToModule(bean, callback);
            return;
        }
        IPCRequest<T> request = new IPCRequest<>(bean, getModuleName());
        if (callback != null) {
            request.callbackAidl = new CallbackAidl.Stub() {
                @Override
                @SuppressWarnings("unchecked")
                public void onSuccess(IPCResponse response) throws RemoteException {
                    callback.onSuccess((V) (response.isParceType()
                            ? response.getParcelData() : response.getSerializeableData()));
                }

                @Override
                public void onError(IPCResponse response) throws RemoteException {
                    callback.onFail(response.getSerializeableData());
                }
            }.asBinder();
        }
        HostServiceManager.getInstance().sendDataToModule(request);
    }
}
