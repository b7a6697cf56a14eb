package app.speed;

/**
 * A download's current speed, from the bytes it has completed so far.
 */
public interface SpeedCalculator {

    /** Bytes per second since the previous call; 0 on the first call. */
    long calculate(long completeSize);
}
