package errors;

/** A route that could not be opened, as the router reports it. */
public class RouterException extends RuntimeException {

    public RouterException(String message) {
        super(message);
    }
}
