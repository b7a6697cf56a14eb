/*
 * Shares one reflectively loaded head tracker among listeners by polling it on a background
 * thread. After initialize supplies a Context, the first startListener builds a SensorImpl and
 * starts tracking. It then launches a thread that, every samplingPeriodMs, reads the head view,
 * calls transpose on the data and passes it to each registered listener. Removing the last
 * listener clears isStarted, which ends the thread, but tracking itself stops only through
 * Release. pollGeneration lets a restart retire an older thread.
 */
package com.norvabex.player.nativemediaplayer.sensor;

import android.content.Context;

import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;

public class Sensor implements ISensor {


    private static volatile Sensor instance = null;

    private final String TAG = "CLog";

    private Context appContext = null;
    private volatile Vector<ISensorDataListener> listenerVector = new Vector<ISensorDataListener>();
    private volatile ReentrantLock listenerVectorLock = new ReentrantLock();
    private volatile boolean isStarted = false;
    /**
     * Incremented on each start; a polling thread loops only while its captured value still
     * matches.
     */
    private volatile int pollGeneration = 0;
    private volatile SensorImpl impl = null;
    private long samplingPeriodMs = 10;

    public static Sensor getInstance() {
        if (null == instance) {
            synchronized (Sensor.class) {
                if (null == instance) {
                    instance = new Sensor();
                }
            }
        }
        return instance;
    }


    private Sensor() {


    }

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

    /**
     * If stopping fails, isStarted stays set and polling continues; impl is kept either way, so a
     * later start reuses it.
     */
    public synchronized void Release() {
        if (null != impl) {
            if (!impl.stopTracking()) {
                return;
            }
            isStarted = false;
        }
    }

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
        // Resets only while running; otherwise the call has no effect.
        if (isStarted && null != impl) {
            impl.resetTracker();
            return;
        }
    }

    @Override
    public synchronized void startListener(ISensorDataListener dataListener) {
        if (null == impl) {
            if (null == appContext) {
                return;
            }
            // If the class cannot be loaded, SensorImpl holds no tracker and startTracking below
            // returns false.
            impl = new SensorImpl(appContext, "com.google.vrtoolkit.cardboard.sensors.HeadTracker");
        }

        listenerVectorLock.lock();

        if (getListenerIndex(dataListener) == -1) {
            listenerVector.add(dataListener);
        }

        listenerVectorLock.unlock();


        if (isStarted) {
            return;
        }

        if (null == impl) {
            return;
        }

        // On failure the listener stays registered but no thread starts; a later startListener
        // call tries again.
        if (!impl.startTracking()) {
            return;
        }

        isStarted = true;
        final int gen = ++pollGeneration;

        new Thread() {
            @Override
            public void run() {

                SensorData data = new SensorData();

                for (; isStarted && gen == pollGeneration; ) {

                    // Fills headView from index 0; with no tracker the array keeps its previous
                    // values.
                    impl.getLastHeadView(data.headView, 0);

                    data.transpose();

                    listenerVectorLock.lock();
                    // The lock is released around each callback, so the vector may change
                    // meanwhile, and size() is read again on every pass.
                    for (int i = 0; i < listenerVector.size(); i++) {
                        ISensorDataListener listener = listenerVector.get(i);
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
        // Ends polling at the thread's next check; the tracker keeps running until Release.
        isStarted = false;
    }

}
