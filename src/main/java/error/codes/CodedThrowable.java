/*
 * Throwable subclass, outside both Exception and Error, that carries an integer code given at
 * construction.
 */
package error.codes;

public class CodedThrowable extends Throwable {
    private static final long serialVersionUID = 7330519489840500997L;
    public int code;

    public CodedThrowable(int i) {
        this.code = i;
    }

    public int getCode() {
        return this.code;
    }
}
