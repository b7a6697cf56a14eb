/*
 * Logging contract with integer level codes and messages that are bundle keys. Implementations
 * expect init to be called with a resource bundle and a logger name before the other methods, as
 * LoggerFactory does.
 */
package log4;

import java.util.ResourceBundle;

public interface Log2 {


    void setPrefix(String prefix);

    void debug(String sourceClass, String sourceMethod, String message);

    /**
     * Level uses the same 1 to 7 codes that JulLogger.toLevel maps.
     */
    boolean isLoggable(int level);

    void init(ResourceBundle resourceBundle, String name, String className);

    void fine(String sourceClass, String sourceMethod, String message, Object[] params, Throwable thrown);

    void warn(String sourceClass, String sourceMethod, String message, Object[] params, Throwable thrown);

    void finer(String sourceClass, String sourceMethod, String message);

    public void logFine(String sourceClass, String sourceMethod, String message, Object[] params);

    public void error(String sourceClass, String sourceMethod, String message, Object[] params);
}
