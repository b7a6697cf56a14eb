/*
 * CodedException built from a reason message, always with code 1009.
 */
package error.codes;

public class UnavailableException extends CodedException {
    private static final long serialVersionUID = 6908339749836826785L;

    public UnavailableException(String reason) {
        super(1009, reason);
    }
}
