package exceptions;

/**
 * Errors that a reactive callback must not swallow: they are thrown on at once instead of being
 * handed to onError.
 */
public final class Exceptions {

    private Exceptions() {
    }

    /** Throws t again when it is a VirtualMachineError or a LinkageError. */
    public static void throwIfFatal(Throwable t) {
        if (t instanceof VirtualMachineError) {
            throw (VirtualMachineError) t;
        } else if (t instanceof LinkageError) {
            throw (LinkageError) t;
        }
    }
}
