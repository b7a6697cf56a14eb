package router;

public final class FloatUtils {

  /**
   * Determine if two floating point numbers are approximately equals.
   *
   * @param f1
   *            - The first number to compare.
   * @param f2
   *            - The second number to compare.
   * @return - true if f1 and f2 are approximately equal.
   */
  public static boolean floatEquals(float f1, float f2) {
    // Unlike ==, NaN equals NaN here.
    if (Float.isNaN(f1) || Float.isNaN(f2)) {
      return Float.isNaN(f1) && Float.isNaN(f2);
    }

    // The tolerance is absolute, so 1.0f and 1.000001f are equal, while large values must match
    // almost exactly.
    return Math.abs(f2 - f1) < 0.00001f;
  }

}
