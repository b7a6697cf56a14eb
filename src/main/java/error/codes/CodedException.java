/*
 * Checked exception that carries an integer code along with an optional message or cause; the code
 * can be read from the public field or through getCode.
 */
package error.codes;

public class CodedException extends Exception {
    private static final long serialVersionUID = 3731842424390998726L;
    public int code;

    public CodedException(int i) {
        this.code = i;
    }

    public CodedException(int i, String str) {
        super(str);
        this.code = i;
    }

    public CodedException(int i, Throwable th) {
        super(th);
        this.code = i;
    }

    public int getCode() {
        return this.code;
    }
}
