/*
 * Keeps an upload-support flag for a WebView JavaScript bridge, where 0 means unset and the first
 * nonzero value written stays. Either file chooser method sets -1 if the flag is still unset, and
 * from then on isSupport returns false.
 */
package org.velreren.basecore.widget.commonwebview;

import android.webkit.JavascriptInterface;

public class CheckSupportUploadNew {
    private int isSupportUpdate = 0;
    private final Object lock = new Object();

    public CheckSupportUploadNew(Object cwv) {
    }

    @JavascriptInterface
    public void openCustomFileChooser() {
        openCustomFileChooser("image/*", null);
    }

    /**
     * The check and the write share the lock, so two racing callers cannot both replace the 0.
     */
    public void setIsSupportUpload(int isSupport) {
        synchronized (lock) {
            if (getIsSupportUpload() == 0) {
                isSupportUpdate = isSupport;
            }
        }
    }

    @JavascriptInterface
    public void openCustomFileChooser(String acceptType, String capture) {
        setIsSupportUpload(-1);
        isSupport();
    }

    public int getIsSupportUpload() {
        return isSupportUpdate;
    }

    @JavascriptInterface
    public boolean isSupport() {
        return getIsSupportUpload() == 1;
    }
}
