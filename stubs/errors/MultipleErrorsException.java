package errors;

import java.util.List;

/**
 * Stand-in for RxJava's CompositeException under the name that the project uses (RxJava's own is
 * final): it carries every error, each also added as a suppressed one.
 */
public final class MultipleErrorsException extends RuntimeException {

    public MultipleErrorsException(List<Throwable> errors) {
        super(errors.size() + " exceptions occurred. ");
        for (Throwable error : errors) {
            addSuppressed(error);
        }
    }
}
