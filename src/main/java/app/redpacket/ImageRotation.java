package app.redpacket;

/** How far a camera frame is turned, clockwise. */
public enum ImageRotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}
