package org.velreren.basecore.widget.customcamera.lisenter;

/**
 * Hears the buttons shown after a capture in
 * {@link org.velreren.basecore.widget.customcamera.CaptureLayout}: cancel, confirm, or pick from the album.
 */
public interface TypeLisenter {
    void cancel();

    void confirm();

    void toAlbum();
}
