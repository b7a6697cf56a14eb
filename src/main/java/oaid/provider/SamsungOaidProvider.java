/*
 * Binds to the Samsung device ID service and waits for its binder through a one-shot connection.
 * It passes the binder to a_2.a_3.h, calls a() on the result, and always unbinds in finally. It
 * returns null when binding fails or any exception is thrown.
 */
package oaid.provider;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alipay.sdk.m.k0.a_2;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import oaid.OaidProvider;

public class SamsungOaidProvider implements OaidProvider {
    public SamsungOaidProvider() {
    }

    @Override
    public String getOaid(Context context) {
        OaidServiceConnection connection = new OaidServiceConnection();
        Intent intent = new Intent();
        intent.setClassName("com.samsung.android.deviceidservice",
            "com.samsung.android.deviceidservice.DeviceIdService");
        // Call this off the main thread. The connection callback arrives on the main thread, so
        // blocking there leaves the queue empty until the poll times out.
        if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            try {
                return a_2.a_3.h(connection.takeBinder()).a();
            } catch (Exception e) {
                return null;
            } finally {
                context.unbindService(connection);
            }
        }
        return null;
    }

    public static final class OaidServiceConnection implements ServiceConnection {
        public boolean called = false;
        public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>();

        /**
         * One-shot: a second call on the same connection throws IllegalStateException. The poll
         * waits at most 5 seconds and returns null on timeout.
         */
        public IBinder takeBinder() throws InterruptedException {
            if (called) {
                throw new IllegalStateException();
            }
            called = true;
            return binderQueue.poll(5, TimeUnit.SECONDS);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // The queue is unbounded, so put does not block here, and an interruption is
                // ignored.
                binderQueue.put(service);
            } catch (InterruptedException ignore) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }
}
