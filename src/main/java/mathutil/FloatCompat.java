package mathutil;

/**
 * Float comparison that tolerates rounding.
 */
public final class FloatCompat {

    private static final float EPSILON = 1e-4f;

    private FloatCompat() {
    }

    public static boolean almostEqual(float a, float b) {
        return Math.abs(a - b) < EPSILON;
    }
}
