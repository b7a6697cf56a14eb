package org.velreren.basecore.widget.customcamera.lisenter;

/**
 * Hears the capture button of {@link org.velreren.basecore.widget.customcamera.CaptureLayout}.
 */
public interface CaptureLisenter {
    void takePictures();
}
