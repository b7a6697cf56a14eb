// Stand-in for a QR code camera view (no registry serves it; a camera is a device, not rebuilt
// here): a plain view that keeps the settings and listener it is given and opens no camera, so
// no code is ever read. The one-letter methods are the names its callers use.
package com.dlazaro66.qrcodereaderview;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;

public class QRCodeReaderView extends View {

    /** Told the text of each code read and the points where the code was seen. */
    public interface OnQRCodeReadListener {
        void onQRCodeRead(String text, PointF[] points);
    }

    private OnQRCodeReadListener listener;
    private long autofocusIntervalMs;
    private boolean backCamera;
    private boolean previewing;

    public QRCodeReaderView(Context context) {
        super(context);
    }

    public void setOnQRCodeReadListener(OnQRCodeReadListener listener) {
        this.listener = listener;
    }

    public void setAutofocusInterval(long intervalMs) {
        autofocusIntervalMs = intervalMs;
    }

    /** Asks the camera to focus now; with no camera there is nothing to focus. */
    public void i() {
    }

    /** Chooses the back camera. */
    public void j() {
        backCamera = true;
    }

    /** Starts the camera preview and decoding; this host has no camera, so no frame comes. */
    public void k() {
        previewing = true;
    }

    /** Stops the camera preview. */
    public void l() {
        previewing = false;
    }
}
