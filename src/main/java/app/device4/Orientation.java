package app.device4;

/**
 * The direction of the last room-switch swipe in the live room; Orientation_NULL while there is none.
 */
public enum Orientation {
    Orientation_NULL,
    Orientation_DOWN
}
