package module;

/**
 * Describes a runtime exception in the module.
 */
public final class ModuleException extends RuntimeException {

    /**
     * Unchecked, so it needs no throws clause; carries either a message or a cause.
     */
    public ModuleException(String message) {
        super(message);
    }

    public ModuleException(Throwable cause) {
        super(cause);
    }
}
