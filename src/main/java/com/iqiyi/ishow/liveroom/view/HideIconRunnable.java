/*
 * Deferred task that makes an icon listener hide its effect view once the effect's loop has
 * played.
 */
package com.iqiyi.ishow.liveroom.view;

public class HideIconRunnable implements Runnable {

    private final IconImageListener listener;

    public HideIconRunnable(IconImageListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.hideIcon();
    }
}
