/*
 * Keeps a single binding from a non-host process to HostService and forwards IPCRequests over the
 * ModuleManagerAidl proxy that the binding yields. connectToHostProcess binds only when no live
 * connection is recorded. onServiceConnected then records the proxy and the connection, notifies
 * the listener and links a death recipient. When the host dies, that recipient clears the recorded
 * state and rebinds, up to sMaxReconnectTimes times. boundConnection remembers the connection last
 * handed to bindService, so every rebind or disconnect unbinds it first. The public methods
 * synchronize on the manager, while the connection and death callbacks synchronize on their own
 * objects; the proxy field is volatile.
 */
package org.velreren.video.module.icommunication.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.icommunication.ipc.aidl.ModuleManagerAidl;
import org.velreren.video.module.utils.APMUtils;
import org.velreren.video.module.utils.LogUtils;

/**
 * when this process it not the host process ,the MM Module which should be running on host process will be implemented here
 * to communication with host process or other inter-process  
 *
 */
public class HostServiceManager {

    /**
     * Counts rebinds started by binderDied. It is incremented there and not reset by any method
     * here, so the cap applies over the object's whole lifetime.
     */
    public int reconnectTimes = 0;

    /**
     * Cap on automatic rebinds. With 5, the sixth host death leaves the manager unbound until
     * connectToHostProcess is called again.
     */
    public static int sMaxReconnectTimes = 5;

    /**
     * Null whenever no connection is live. It is set in onServiceConnected and cleared on
     * disconnect, host death or disConnectHostProcess.
     */
    public volatile ModuleManagerAidl moduleManagerAidl = null;

    /**
     * Set only once a connection has actually connected, unlike boundConnection, which is set as
     * soon as bindService returns.
     */
    public ServiceConnection serviceConnection = null;

    /**
     * The connection last passed to bindService and not yet unbound, whether connected or pending.
     */
    private volatile ServiceConnection boundConnection = null;

    public static HostServiceManager getInstance() {
        return HostServiceManagerHolder.get();
    }

    /**
     * Both fields must be set, so a binding that is still pending counts as not connected.
     */
    public boolean checkHostServiceContected() {
        return moduleManagerAidl != null && serviceConnection != null;
    }
    
    /**
     * 连接到HostService
     * @param listener
     */
    public synchronized void connectToHostProcess(IBindHostServiceListener listener) {
        // The host process runs its modules locally, so there is nothing to bind.
        if (ModuleManager.getInstance().isHostProcess()) {
            //host module running on host process
            return;
        }

        if (!checkHostServiceContected()) {
            // Only one binding is kept, so a pending one is released before binding again.
            releaseBinding();
            bindToHostProcess(listener);
        }
    }
    
    /**
     * 断开连接HostService
     */
    public synchronized void disConnectHostProcess() {
        // Any binding, pending or connected, is released; recorded state is cleared when present.
        releaseBinding();
        if (moduleManagerAidl != null && serviceConnection != null) {
            moduleManagerAidl = null;
            serviceConnection = null;
        }
    }

    private void releaseBinding() {
        // The field is read and cleared before unbinding, so a repeated call finds null and does
        // not unbind the same connection twice.
        ServiceConnection connection = boundConnection;
        boundConnection = null;
        if (connection != null) {
            try {
                ModuleManager.getInstance().getGlobalContext().unbindService(connection);
            } catch (Exception e) {
                LogUtils.e("BaseCommunication", "error=",  e);
            }
        }
    }

    /**
     * Registered on the host binder in onServiceConnected.
     */
    public IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public synchronized void binderDied() {
            LogUtils.v("BaseCommunication", "bindToHostProcess host process die...");
            if (moduleManagerAidl != null && moduleManagerAidl.asBinder() != null) {
                moduleManagerAidl.asBinder().unlinkToDeath(this, 0);
            }
            moduleManagerAidl = null;
            serviceConnection = null;
            // Example: with reconnectTimes at 4, it becomes 5 and a rebind runs with no listener;
            // at 5 no rebind happens.
            if (reconnectTimes < sMaxReconnectTimes) {
                reconnectTimes++;
                LogUtils.v("BaseCommunication", "bindToHostProcess host process die, try to reconnect to host service, retry_time=", reconnectTimes);
                releaseBinding();
                bindToHostProcess(null);
            }
        }
    };

    /**
     * Each call creates a new ServiceConnection, and boundConnection remembers only the newest
     * one, so callers release the earlier binding first.
     */
    public final void bindToHostProcess(final IBindHostServiceListener listener) {
        if (LogUtils.isDebug()) {
            LogUtils.v("BaseCommunication", "bindToHostProcess and processName:",
                    ModuleManager.getInstance().getProcessName());
        }

        Context context = ModuleManager.getInstance().getGlobalContext();

        if (context == null) {

            APMUtils.reportBizException(new RuntimeException("context is null"),"HostServiceManager#bindToHostProcess");

            return;
        }

        Intent intent = new Intent(context, HostService.class);
        ServiceConnection serviceConnection = new ServiceConnection() {
            @Override
            public synchronized void onServiceConnected(ComponentName name, IBinder service) {
                LogUtils.v("BaseCommunication",
                        "bindToHostProcess->onServiceConnected..");
                moduleManagerAidl = ModuleManagerAidl.Stub.asInterface(service);
                // Recording this connection is what makes checkHostServiceContected return true.
                HostServiceManager.this.serviceConnection = this;
                if (listener != null) {
                    listener.onSuccess();
                }

                try {
                    service.linkToDeath(deathRecipient, 0);
                } catch (RemoteException e) {
                    LogUtils.e("BaseCommunication", "error=",  e);
                }
            }

            @Override
            public synchronized void onServiceDisconnected(ComponentName name) {
                LogUtils.v("BaseCommunication", "bindToHostProcess->onServiceDisconnected..");
                moduleManagerAidl = null;
                HostServiceManager.this.serviceConnection = null;
            }
        };
        try {
            // Starting the service as well as binding it keeps HostService running after the
            // binding is released, until it is stopped.
            ModuleManager.getInstance().getGlobalContext().startService(intent);
            ModuleManager.getInstance().getGlobalContext()
                         .bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            // Recorded only when both calls return without throwing. A failed bind leaves
            // boundConnection as it was.
            boundConnection = serviceConnection;
        } catch (Exception e) {
            LogUtils.e("BaseCommunication", "error=",  e);
        }
    }

    public interface IBindHostServiceListener {
        void onSuccess();
    }

    /**
     * Requests are dropped without notice while disconnected.
     */
    public synchronized <V extends ModuleBean> void sendDataToModule(IPCRequest<V> request) {
        if (moduleManagerAidl != null) {
            LogUtils.d("BaseCommunication", "sendDataToModule, IPC request=",
                    request);
            try {
                // The field is copied to a local because the connection callbacks can clear it
                // under their own lock between the check and the call.
                ModuleManagerAidl aidl = moduleManagerAidl;
                if (aidl != null) { //just in case
                    aidl.sendDataToModule(request);
                }
            } catch (RemoteException e) {
                LogUtils.e("BaseCommunication", "sendDataToModule IPC failed ! error=", e);
            }
        }
    }

    /**
     * Returns null when disconnected, when the proxy is cleared mid-call, or on RemoteException;
     * otherwise it returns the host's response.
     */
    public synchronized <V extends ModuleBean> IPCResponse getDataFromModule(
            IPCRequest<V> request) {
        if (moduleManagerAidl != null) {
            LogUtils.d("BaseCommunication", "getDataFromModule, IPC request=", request);
            try {
                ModuleManagerAidl aidl = moduleManagerAidl;
                if (aidl != null) {
                    return aidl.getDataFromModule(request);
                }
            } catch (RemoteException e) {
                LogUtils.e("BaseCommunication", "getDataFromModule IPC failed ! error=", e);
            }
        }
        return null;
    }

    public static class HostServiceManagerHolder {
        /**
         * Created when the holder class is first initialized, which happens on first use such as
         * getInstance.
         */
        public static final HostServiceManager instance = new HostServiceManager();

        public static HostServiceManager get() {
            return instance;
        }
    }
}
