/*
 * Unchecked exception with an integer code; the no-argument constructor sets code 0, and neither
 * constructor takes a message or cause.
 */
package error.codes;

public class CodedRuntimeException extends RuntimeException {
    private static final long serialVersionUID = 7906596804233893092L;
    public int code;

    public CodedRuntimeException(int i) {
        this.code = i;
    }

    public CodedRuntimeException() {
        this.code = 0;
    }

    public int getCode() {
        return this.code;
    }
}
