/*
 * Runs as a bound Android service that hands clients an IOaidService binder backed by an
 * OaidProvider. onCreate builds the provider and callback list, registers the service as the
 * provider's OaidCallback and submits provider initialisation to a shared executor. Clients
 * register IOpenDeviceIdCallback binders; each getter first broadcasts the current OaidInfo to all
 * registered callbacks when the provider reports it ready, then returns one field of that info, or
 * "" when there is none. onOaidResult is the single broadcast path, used both by the provider
 * callback and by the getters.
 */
package org.velreren.video.util.oaid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import app.log3.Logger2;
import util.ExecutorHolder;

/**
 * The OaidService.
 */
public class OaidService extends Service implements OaidProvider.OaidCallback {
    /**
     * RemoteCallbackList keys entries by binder and drops a callback whose process dies.
     */
    public RemoteCallbackList<IOpenDeviceIdCallback> callbacks;
    public OaidProvider oaidHelper;

    /**
     * the onOaidResult.
     */
    @Override
    public void onOaidResult(OaidInfo oaid) {
        // Held on the service because beginBroadcast cannot be nested, and getters on several
        // binder threads as well as the provider callback may broadcast at once.
        synchronized (this) {
            int N = callbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {

                    // Each callback runs a blocking transaction, so a slow client delays the rest;
                    // a RemoteException is caught per item so one failing client does not stop the
                    // loop.
                    callbacks.getBroadcastItem(i).onOaidInfo(oaid);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            // Must pair with beginBroadcast, or the next broadcast fails.
            callbacks.finishBroadcast();
        }
    }

    /**
     * the dispatchOaid.
     */
    public final void dispatchOaid() {
        // Nothing is pushed until the provider reports ready, so early getter calls only return
        // whatever getOaidInfo holds at that moment.
        if (oaidHelper.isOaidReady()) {
            onOaidResult(oaidHelper.getOaidInfo());
        }
    }

    /**
     * Initializes the OAID provider on a background thread.
     */
    public final void startLoading() {
        ExecutorHolder.getExecutor().submit(new Runnable() {
            /**
             * the run.
             */
            @Override
            public void run() {
                // Runs off the main thread, so onCreate returns before initialisation finishes.
                oaidHelper.initSdk();
            }
        });
    }

    /**
     * the onBind.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Logger2.i("QyContext_IQSDK_DeviceId", "OaidService#onBind");
        return createBinder();
    }

    /**
     * the onCreate.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        oaidHelper = new OaidProvider(this);
        // Created before setCallback and startLoading so the list exists by the time onOaidResult
        // may run.
        callbacks = new RemoteCallbackList<>();

        oaidHelper.setCallback(this);
        startLoading();
        Logger2.i("QyContext_IQSDK_DeviceId", "OaidService#onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger2.i("QyContext_IQSDK_DeviceId", "OaidService#onStartCommand");
        // Tells the system not to recreate the service after it is killed; clients are expected to
        // bind again.
        return START_NOT_STICKY;
    }

    /**
     * the onDestroy.
     */
    @Override
    public void onDestroy() {
        // Unregisters every callback and makes later register calls on this list fail, so it comes
        // before the rest of teardown.
        callbacks.kill();
        super.onDestroy();
        Logger2.i("QyContext_IQSDK_DeviceId", "OaidService#onDestroy");
    }

    /**
     * the onUnbind.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        Logger2.i("QyContext_IQSDK_DeviceId", "OaidService#onUnbind");
        return super.onUnbind(intent);
    }

    /**
     * Creates the binder returned to clients.
     */
    public final IBinder createBinder() {
        return new IOaidService.Stub() {

            @Override
            public String getVaid() throws RemoteException {
                // Runs before reading, so each getter call pushes the current record to every
                // registered client, not only to the caller.
                dispatchOaid();
                OaidInfo info = oaidHelper.getOaidInfo();
                // Returns "" when the provider has no record yet; a record present but holding
                // null passes null through.
                return info != null ? info.vaid : "";
            }

            @Override
            public String getOaid() throws RemoteException {
                dispatchOaid();
                OaidInfo info = oaidHelper.getOaidInfo();
                return info != null ? info.oaid : "";
            }

            /**
             * the getAaid.
             */
            @Override
            public String getAaid() throws RemoteException {
                dispatchOaid();
                OaidInfo info = oaidHelper.getOaidInfo();
                return info != null ? info.aaid : "";
            }

            @Override
            public void unregisterCallback(IOpenDeviceIdCallback callback) throws RemoteException {
                // A null callback can arrive when the proxy was given none, so it is ignored
                // rather than passed to the list.
                if (callback != null) {
                    callbacks.unregister(callback);
                }
            }

            @Override
            public void registerCallback(IOpenDeviceIdCallback callback) throws RemoteException {
                if (callback != null) {
                    callbacks.register(callback);
                }
            }
        };
    }

    
}
