/*
 * CodedException built from a message alone, always with code 1002.
 */
package error.codes;

public class ErrorMessageException extends CodedException {
    private static final long serialVersionUID = -9016496369828887591L;

    public ErrorMessageException(String str) {
        super(1002, str);
    }
}
