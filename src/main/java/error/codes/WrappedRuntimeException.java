/*
 * Unchecked exception whose only content is the Throwable passed in as its cause.
 */
package error.codes;

public class WrappedRuntimeException extends RuntimeException {
    private static final long serialVersionUID = -6468967874576651628L;

    public WrappedRuntimeException(Throwable th) {
        super(th);
    }
}
