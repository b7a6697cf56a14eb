package callback;

/**
 * The camera image's rotation in degrees, which the face tracker and the filter renderer ask
 * for each frame.
 */
public interface RotationProvider {
    int getDegrees();
}
