/*
 * Singleton registry of connection callbacks that passes session start, stop and error events to
 * every registered callback. Each notify method wraps the matching callback method in a Callback2
 * and hands it to notifyIteration, which invokes it on each entry in turn.
 */
package com.iqiyi.hcim.service;

import com.iqiyi.hcim.entity.ImDevice;
import com.iqiyi.hcim.entity.ImLoginInfo;
import com.iqiyi.hcim.service.conn.ImConnectionCallback;
import com.iqiyi.hcim.utils.L;

import java.util.HashSet;
import java.util.Set;

import callback3.Callback2;

public enum  SessionBinder {

    INSTANCE;


    /**
     * A HashSet, so registering an equal callback twice keeps one entry, and notification order is
     * unspecified.
     */
    private Set<ImConnectionCallback> mCallbacks = new HashSet<>();

    /**
     * Invokes action once per registered callback, on the caller's thread, in set iteration order.
     */
    private void notifyIteration(Callback2<ImConnectionCallback> action) {
        for (ImConnectionCallback cb: mCallbacks) {
            action.accept(cb);
        }
    }

    public void notifySessionError(final ImConnectionCallback.Code code) {
        L.d("SessionBinder notifySessionError, callback size: " + mCallbacks.size());
        notifyIteration(new Callback2<ImConnectionCallback>() {
            @Override
            public void accept(ImConnectionCallback cb) {
                cb.onSessionError(code);
            }
        });
    }

    public void notifySessionStarted(final ImLoginInfo loginInfo, final ImDevice device) {
        L.d("SessionBinder notifySessionStarted, callback size: " + mCallbacks.size());
        notifyIteration(new Callback2<ImConnectionCallback>() {
            @Override
            public void accept(ImConnectionCallback cb) {
                cb.onSessionStart(loginInfo, device);
            }
        });
    }

    public void notifySessionStopped() {
        L.d("SessionBinder notifySessionStopped, callback size: " + mCallbacks.size());
        notifyIteration(new Callback2<ImConnectionCallback>() {
            @Override
            public void accept(ImConnectionCallback cb) {
                cb.onSessionStop();
            }
        });
    }


    public void addCallback(ImConnectionCallback cb) {
        mCallbacks.add(cb);
    }

    public void removeCallback(ImConnectionCallback cb) {
        mCallbacks.remove(cb);
    }
}
