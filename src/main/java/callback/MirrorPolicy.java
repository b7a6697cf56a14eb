package callback;

/**
 * Whether the filter renderer flips the camera image, by the camera's angle: horizontally and
 * vertically. Without a policy the renderer uses its own defaults.
 */
public interface MirrorPolicy {
    boolean isMirrorX(int cameraAngle);

    boolean isMirrorY(int cameraAngle);
}
