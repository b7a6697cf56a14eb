/*
 * Exposes a file chooser to page script: openCustomFileChooser forwards the accept and capture
 * types to a WebFileChooser callback. supportState starts at 0, and setSupportState changes it
 * only while it is still 0, under the lock, so the first non-zero value sticks.
 */
package app.webcontainer;

import android.webkit.JavascriptInterface;

public class FileChooserBridge {
    // 0：未设置，-1：不支持，1：支持
    public int supportState = 0;
    public final Object lock = new Object();
    public WebFileChooser callback;

    public FileChooserBridge(WebFileChooser callback) {
        this.callback = callback;
    }

    public void setSupportState(int state) {
        synchronized (lock) {
            if (getSupportState() == 0) {
                supportState = state;
            }
        }
    }

    public int getSupportState() {
        return supportState;
    }

    @JavascriptInterface
    public void openCustomFileChooser() {
        openCustomFileChooser("image/*", null);
    }

    @JavascriptInterface
    public void openCustomFileChooser(String acceptType, String captureType) {
        // Sets the state to -1 only if it is still unset; if it was already 1, the call returns
        // without opening a chooser.
        setSupportState(-1);
        if (isSupport()) {
            return;
        }
        WebFileChooser chooser = callback;
        if (chooser != null) {
            chooser.openFileChooserWithType(acceptType, captureType);
        }
    }

    @JavascriptInterface
    public boolean isSupport() {
        return getSupportState() == 1;
    }

}
