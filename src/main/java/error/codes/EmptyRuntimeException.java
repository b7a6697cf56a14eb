/*
 * Unchecked exception with no code, message or cause of its own.
 */
package error.codes;

public class EmptyRuntimeException extends RuntimeException {
    private static final long serialVersionUID = -785314021592982715L;
}
