/*
 * Obtains the advertising ID and limit-ad-tracking flag by binding to a remote service and sending
 * raw Binder transactions. fetchAdIdInfo binds with an AdIdServiceConnection, blocks on its
 * one-slot queue until onServiceConnected hands over the IBinder, wraps the binder in AdIdService
 * and makes two transactions, then unbinds in finally. The calling thread blocks while it waits.
 * Connection callbacks arrive on the main thread, so waiting there would never end.
 */
package ads.identifier;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

public class AdIdFetcher {
    public static AdIdInfo fetchAdIdInfo(Context context) throws Exception {
        // Main-thread callers are rejected because takeBinder blocks until the connection callback
        // has run.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        AdIdServiceConnection connection = new AdIdServiceConnection();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        // A false return means the bind request failed, so it is reported as an IOException before
        // any waiting starts.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IOException("Google Play connection failed");
        }
        try {
            // takeBinder blocks until onServiceConnected queues the binder, and this code sets no
            // timeout on the wait.
            AdIdService service = new AdIdService(connection.takeBinder());
            // requestId runs before requestLimitAdTracking, and true is passed as the hint for the
            // second call.
            return new AdIdInfo(service.requestId(), service.requestLimitAdTracking(true));
        } catch (Exception e) {
            throw e;
        } finally {
            // Unbinding in finally releases the connection whether the transactions succeed or
            // throw.
            context.unbindService(connection);
        }
    }

    /**
     * Result pair. advertisingId can be null, because Parcel.readString may return null.
     */
    public static final class AdIdInfo {
        public final String advertisingId;
        public final boolean limitAdTracking;

        public AdIdInfo(String advertisingId, boolean limitAdTracking) {
            this.advertisingId = advertisingId;
            this.limitAdTracking = limitAdTracking;
        }

        public String getAdvertisingId() {
            return advertisingId;
        }
    }

    /**
     * Client proxy over the remote binder. Each call writes the interface token, transacts
     * synchronously with flags 0, and calls readException so that an error reported by the service
     * is rethrown before the result is read.
     */
    public static final class AdIdService implements IInterface {
        public IBinder remote;

        public AdIdService(IBinder iBinder) {
            this.remote = iBinder;
        }

        public IBinder asBinder() {
            return remote;
        }

        public String requestId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                this.remote.transact(1, data, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        public boolean requestLimitAdTracking(boolean defaultHint) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // The boolean is marshalled as an int, 1 for true and 0 for false.
                data.writeInt(defaultHint ? 1 : 0);
                this.remote.transact(2, data, reply, 0);
                reply.readException();
                // Any nonzero reply int counts as true.
                return reply.readInt() != 0;
            } finally {
                // Both parcels are recycled in finally, so they return to the pool even when
                // transact or readException throws.
                reply.recycle();
                data.recycle();
            }
        }
    }

    /**
     * Passes the binder from the callback thread to the waiting caller through a queue of capacity
     * one. takeBinder may be called once per instance; a second call throws IllegalStateException.
     */
    public static final class AdIdServiceConnection implements ServiceConnection {
        public final LinkedBlockingQueue<IBinder> binderQueue;
        public boolean bound;

        public AdIdServiceConnection() {
            this.bound = false;
            this.binderQueue = new LinkedBlockingQueue<>(1);
        }

        public IBinder takeBinder() throws InterruptedException {
            if (!this.bound) {
                this.bound = true;
                return this.binderQueue.take();
            }
            throw new IllegalStateException();
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            try {
                // put blocks while the single slot is still full.
                this.binderQueue.put(iBinder);
            } catch (InterruptedException unused) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    }
}
