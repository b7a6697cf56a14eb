package checks;

import com.google.common.base.Preconditions;

/** Argument checks of the mesh code: an IllegalArgumentException when one fails (guava's). */
public final class Assertions {

    private Assertions() {
    }

    public static void checkArgument(boolean expression) {
        Preconditions.checkArgument(expression);
    }
}
