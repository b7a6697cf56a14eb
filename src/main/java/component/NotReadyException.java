package component;

/** Thrown when the component registry is used before it is initialized. */
public class NotReadyException extends Exception {

    public NotReadyException() {
        super("component registry is not initialized");
    }
}
