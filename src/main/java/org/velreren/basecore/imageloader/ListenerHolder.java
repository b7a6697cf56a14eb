/*
 * Holds one process-wide Callback2 in a public static field and hands out a do-nothing listener
 * while it is unset, so callers never need a null check.
 */
package org.velreren.basecore.imageloader;

public class ListenerHolder {
    public static Callback2 globalListener = null;
    private static final Callback2 noopListener = new Callback2() {
        @Override
        public void onEvent() {
        }
    };

    public static Callback2 getListener() {
        // Reads the field on each call, so assigning null restores the no-op listener.
        return globalListener == null ? noopListener : globalListener;
    }

    public interface Callback2 {
        void onEvent();

        // ImageLoader, LargeImageDownloader and QyUiImageView fire the same hook under these names.
        default void check() {
            onEvent();
        }

        default void notifyStart() {
            onEvent();
        }

        default void initialize() {
            onEvent();
        }
    }
}
