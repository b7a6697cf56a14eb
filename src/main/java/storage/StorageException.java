package storage;

/**
 * A storage directory that can't be had (no volume mounted, or no access to it).
 */
public class StorageException extends RuntimeException {

    public StorageException(String message) {
        super(message);
    }
}
