/*
 * Picks a random int from start up to, but excluding, end.
 */
package util.random;

import java.util.Random;

public class RandomUtils {
    public static final Random RANDOM = new Random();

    public static int randomInRange(int start, int end) {
        if (start == end) {
            return end;
        } else {
            // For (3, 7) the result is 3 to 6; an end below start throws.
            return start + RANDOM.nextInt(end - start);
        }
    }
}
