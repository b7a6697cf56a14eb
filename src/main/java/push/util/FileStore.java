package push.util;

/** Text values of the push protocol's messages, which take no nulls. */
public final class FileStore {

    private FileStore() {
    }

    /** The value, or "" for null. */
    public static String normalize(String value) {
        return value == null ? "" : value;
    }
}
