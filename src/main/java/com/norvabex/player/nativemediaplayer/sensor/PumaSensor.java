/*
 * Shares one HeadTracker among many listeners by polling it on a background thread. initialize
 * must supply a Context before startListener can build the tracker. The first start begins
 * tracking and launches a thread that, every samplingPeriodMs, reads rotation angles and hands
 * them to each registered listener. When stopListener removes the last listener it clears
 * isStarted; the thread then leaves its loop and releases the tracker. A session counter lets a
 * restart retire any older thread.
 */
package com.norvabex.player.nativemediaplayer.sensor;

import android.content.Context;

import com.norvabex.player.nativemediaplayer.headertracker.HeadTracker;

import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;

public class PumaSensor implements ISensor {


    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile PumaSensor instance = null;

    private final String TAG = "CLog";

    private Context appContext = null;
    private volatile Vector<ISensorDataListener> listenerVector = new Vector<ISensorDataListener>();
    private volatile ReentrantLock listenerVectorLock = new ReentrantLock();
    private volatile boolean isStarted = false;
    /**
     * Bumped on each start; a polling thread keeps running only while its captured value still
     * matches.
     */
    private volatile int session = 0;
    private volatile HeadTracker impl = null;
    private long samplingPeriodMs = 10;

    public static PumaSensor getInstance() {
        if (null == instance) {
            synchronized (PumaSensor.class) {
                if (null == instance) {
                    instance = new PumaSensor();
                }
            }
        }
        return instance;
    }


    private PumaSensor() {


    }

    /**
     * Matches by identity and returns -1 when absent; callers hold listenerVectorLock while
     * calling it.
     */
    private int getListenerIndex(ISensorDataListener listener) {
        int idx = -1;

        int len = listenerVector.size();

        for (int i = 0; i < len; i++) {
            ISensorDataListener tlistener = listenerVector.get(i);
            if (null == tlistener) {
                continue;
            }

            if (tlistener == listener) {
                idx = i;
                break;
            }
        }
        return idx;
    }

    public synchronized void Release() {
        if (null != impl) {
            impl.stopTracking();
            impl = null;
        }
    }

    /**
     * Returns false for a null context and keeps any context set earlier.
     */
    public synchronized boolean initialize(Context context) {
        boolean res = false;
        if (null == context) {
            return res;
        }

        res = true;
        appContext = context;
        return res;
    }

    @Override
    public synchronized void reset() {
        if (isStarted && null != impl) {
            return;
        }
    }

    @Override
    public synchronized void startListener(ISensorDataListener dataListener) {
        // Without a prior initialize this returns without registering the listener.
        if (null == impl) {
            if (null == appContext) {
                return;
            }
            impl = HeadTracker.createFromContext(appContext);
        }

        listenerVectorLock.lock();

        // A listener already present is not added twice, so it receives each sample once.
        if (getListenerIndex(dataListener) == -1) {
            listenerVector.add(dataListener);
        }

        listenerVectorLock.unlock();


        // An already running thread picks up the new listener on its next pass.
        if (isStarted) {
            return;
        }

        if (null == impl) {
            return;
        }

        impl.startTracking();

        isStarted = true;
        final int mySession = ++session;

        new Thread() {
            @Override
            public void run() {

                // One SensorData is reused for every sample, so listeners see it overwritten and
                // must copy anything they keep.
                SensorData data = new SensorData();

                for (; isStarted && mySession == session; ) {

                    impl.getRotateAngles(data.headView);
                    listenerVectorLock.lock();
                    for (int i = 0; i < listenerVector.size(); i++) {
                        ISensorDataListener listener = listenerVector.get(i);
                        // The lock is dropped around each callback, so the vector may change
                        // meanwhile, which is why size() is read again on every pass.
                        listenerVectorLock.unlock();
                        if (null != listener) {
                            listener.onSensorDataChanged(data);
                        }
                        listenerVectorLock.lock();
                    }
                    listenerVectorLock.unlock();


                    try {
                        Thread.sleep(samplingPeriodMs);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Stops tracking and drops impl, so the next start builds a new HeadTracker,
                // unless a newer session already owns impl.
                synchronized (PumaSensor.this) {
                    if (mySession == session) {
                        Release();
                    }
                }
            }
        }.start();
    }

    @Override
    public synchronized void stopListener(ISensorDataListener dataListener) {
        if (null == impl) {
            return;
        }

        int listenerCount = 0;

        listenerVectorLock.lock();

        int idx = getListenerIndex(dataListener);
        if (idx >= 0) {
            listenerVector.remove(idx);
        }

        listenerCount = listenerVector.size();

        if (listenerCount > 0) {
            listenerVectorLock.unlock();
            return;
        }
        listenerVectorLock.unlock();

        if (!isStarted) {
            return;
        }
        // The polling thread sees this at its next loop check and leaves its loop.
        isStarted = false;
    }

}
