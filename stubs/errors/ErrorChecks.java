package errors;

/**
 * Stand-in for RxJava's Exceptions.throwIfFatal under the name that the project uses; hands on to
 * io.reactivex.exceptions.Exceptions.
 */
public final class ErrorChecks {

    public static void throwIfFatal(Throwable error) {
        io.reactivex.exceptions.Exceptions.throwIfFatal(error);
    }
}
