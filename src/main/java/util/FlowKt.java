package util;

import io.reactivex.internal.util.Pow2;

/** Sizes for the queues' ring buffers; hands on to RxJava's Pow2. */
public final class FlowKt {
    private FlowKt() {
    }

    /** The smallest power of two not below value (value in 1..2^30). */
    public static int roundToPowerOfTwo(int value) {
        return Pow2.roundToPowerOfTwo(value);
    }
}
