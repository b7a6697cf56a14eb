/*
 * Puts each connected binder into binderQueue, where another thread can take it; these callbacks
 * never change bound.
 */
package fingerprint3;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Service connection that hands the connected binder over through a single-slot queue.
 */
public final class BinderConnection
        implements ServiceConnection {
    public boolean bound = false;
    public final LinkedBlockingQueue<IBinder> binderQueue =
            new LinkedBlockingQueue<>(1);

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        try {
            // put waits while the one slot is full, so a queued binder must be taken before the
            // service connects again; an interrupt while waiting drops the binder after printing
            // the trace.
            this.binderQueue.put(binder);
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
