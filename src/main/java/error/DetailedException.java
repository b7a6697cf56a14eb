/*
 * CodedException subtype that adds no state and passes all three constructor values through
 * unchanged.
 */
package error;

public class DetailedException extends CodedException {

    public DetailedException(long code, Object[] args, Throwable cause) {
        super(code, args, cause);
    }

}
