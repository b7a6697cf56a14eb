/*
 * Checked exception that carries a numeric code, an argument array and a cause, keeping the cause
 * in its own field rather than in Throwable's.
 */
package error;

public class CodedException extends Exception {

    public long code;

    public Object[] args;

    public Throwable cause;

    public CodedException(long code, Object[] args, Throwable cause) {
        this.code = code;
        this.args = args;
        this.cause = cause;
    }

    /**
     * Overridden so that getCause returns this field, because the constructor never hands the
     * cause to Exception.
     */
    @Override
    public Throwable getCause() {
        return cause;
    }

}
