package storage4;

public final class SystemPropertyUtil {
    // Clears the given system property; always returns an empty string
    public static String clearSystemProperty(String property) {
        String val = "";
        try {
            // Errors such as a null or empty name are swallowed.
            System.clearProperty(property);

        } catch (Throwable ex) {
        }
        return val;
    }
}
