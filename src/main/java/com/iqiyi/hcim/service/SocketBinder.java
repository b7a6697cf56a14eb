/*
 * Singleton registry of socket callbacks. It passes socket lifecycle events to every registered
 * callback but routes received data only to callbacks bound to the matching business id. Each
 * notify method wraps one Callback method in a Callback2 and hands it to one of the two
 * notifyIteration overloads.
 */
package com.iqiyi.hcim.service;

import com.iqiyi.hcim.utils.L;

import java.util.HashSet;
import java.util.Set;

import callback3.Callback2;

public enum SocketBinder {

    INSTANCE;


    /**
     * Receiver of socket events. getBiz names the business whose data the callback wants and is
     * consulted only when data arrives.
     */
    public interface Callback {

        void onDataReceived(byte[] data, long[] newData);

        void onSocketClosed();

        void onSocketClosedOnError(Throwable error);

        void onSocketConnectFailed();

        void onSocketConnected();

        void onStartSocketConnect();

        int getBiz();
    }


    /**
     * A HashSet, so an equal callback is kept once, and delivery order is unspecified.
     */
    private Set<Callback> mCallbacks = new HashSet<>();

    /**
     * Unfiltered overload, used for lifecycle events: start, connected, connect failed, closed and
     * closed on error.
     */
    private void notifyIteration(Callback2<Callback> action) {
        for (Callback cb: mCallbacks) {
            action.accept(cb);
        }
    }

    public void notifySocketClosed() {
        L.d("SocketBinder notifySocketClosed, callback size: " + mCallbacks.size());
        notifyIteration(new Callback2<Callback>() {
            @Override
            public void accept(Callback callback) {
                callback.onSocketClosed();
            }
        });
    }

    public void notifySocketClosedOnError(final Throwable error) {
        L.d("SocketBinder notifySocketClosedOnError, callback size: " + mCallbacks.size());
        notifyIteration(new Callback2<Callback>() {
            @Override
            public void accept(Callback callback) {
                callback.onSocketClosedOnError(error);
            }
        });
    }

    public void notifySocketConnectFailed() {
        L.d("SocketBinder notifySocketConnectFailed, callback size: " + mCallbacks.size());
        notifyIteration(new Callback2<Callback>() {
            @Override
            public void accept(Callback callback) {
                callback.onSocketConnectFailed();
            }
        });
    }

    public void notifySocketConnected() {
        L.d("SocketBinder notifySocketConnected, callback size: " + mCallbacks.size());
        notifyIteration(new Callback2<Callback>() {
            @Override
            public void accept(Callback callback) {
                callback.onSocketConnected();
            }
        });
    }

    public void notifyStartSocketConnect() {
        L.d("SocketBinder notifyStartSocketConnect, callback size: " + mCallbacks.size());
        notifyIteration(new Callback2<Callback>() {
            @Override
            public void accept(Callback callback) {
                callback.onStartSocketConnect();
            }
        });
    }


    /**
     * getBiz is called on every registered callback for each delivery.
     */
    private void notifyIteration(int biz, Callback2<Callback> action) {
        for (Callback cb: mCallbacks) {
            // non-bind-callback will not receive data or event
            if (cb.getBiz() == biz) {
                action.accept(cb);
            }
        }
    }

    public void addCallback(Callback cb) {
        mCallbacks.add(cb);
    }

    /**
     * Data goes only to callbacks whose getBiz equals biz; when none match, it is dropped without
     * notice.
     */
    public void notifyDataReceived(int biz, final byte[] data, final long[] newData) {
        notifyIteration(biz, new Callback2<Callback>() {
            @Override
            public void accept(Callback callback) {
                callback.onDataReceived(data, newData);
            }
        });

    }

    public void removeCallback(Callback cb) {
        mCallbacks.remove(cb);
    }
}
