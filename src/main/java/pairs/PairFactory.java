package pairs;

import android.util.Pair;

/**
 * Makes the two-value results that module callbacks hand back.
 */
public class PairFactory {

    public static <A, B> Pair<A, B> create(A first, B second) {
        return new Pair<>(first, second);
    }
}
