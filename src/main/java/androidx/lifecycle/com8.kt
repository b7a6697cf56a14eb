package androidx.lifecycle

public class com8 {
    /**
     * The receiver is ignored, so even a valid instance gets the exception.
     */
    public companion object {
        // Both accessors are stubs that always fail.
        @JvmStatic
        public fun a(receiver: com8): com2 = throw NullPointerException()

        @JvmStatic
        public fun b(receiver: com8): Lifecycle.nul = throw NullPointerException()
    }
}
