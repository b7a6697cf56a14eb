/*
 * CodedException that always carries code 1002, with or without a message.
 */
package error.codes;

public class DefaultCodedException extends CodedException {
    private static final long serialVersionUID = -1426533877490484964L;

    public DefaultCodedException() {
        super(1002);
    }

    public DefaultCodedException(String str) {
        super(1002, str);
    }
}
