/*
 * Adapts the Log2 interface onto java.util.logging. init binds a Logger by name and a resource
 * bundle, and each logging method turns an integer level code into a Level, checks isLoggable and
 * then calls publish. publish looks the message up as a key in a bundle, formats it with the
 * parameters and logs a LogRecord whose text starts with loggerName. warn and error go through
 * logAt with the bundle field, while debug, fine, finer and logFine go through logWithBundle with
 * fallbackBundle. init has to run before any logging call, because logger starts out null.
 */
package log4;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class JulLogger implements Log2 {
    public Logger logger = null;

    public ResourceBundle bundle = null;

    public ResourceBundle fallbackBundle = null;

    public String prefix = null;

    public String loggerName = null;
    public String sourceName = null;

    public final void publish(
            Level level, String sourceClass, String sourceMethod,
            ResourceBundle bundle, String message, Object[] params,
            Throwable ex) {

        // Messages containing "=====" are logged verbatim
        if (!message.contains("=====")) {
            try {
                // A message with no matching key is kept as the literal text.
                message = bundle.getString(message);
            } catch (MissingResourceException ex2) {
                // Keep the key itself as the message
            }
            // For example, a key that resolves to "Loaded {0} items" with params [3] becomes
            // "Loaded 3 items"; MessageFormat also treats single quotes as escapes.
            message = MessageFormat.format(message, params);
        }

        // The text is loggerName, a colon and the message; for example loggerName "Sync" and
        // message "done" give "Sync: done".
        LogRecord lRecord = new LogRecord(level, loggerName + ": " + message);
        lRecord.setSourceClassName(sourceClass);
        lRecord.setSourceMethodName(sourceMethod);
        // The record's logger name is the name passed to init, which is also the name of the
        // Logger it is sent to.
        lRecord.setLoggerName(sourceName);

        // attach the throwable only if present
        if (ex != null) {
            lRecord.setThrown(ex);
        }
        logger.log(lRecord);
    }

    @Override
    public void setPrefix(String prefix) {
        // Writes loggerName, which publish puts in front of every message.
        this.loggerName = prefix;
    }

    @Override
    public void debug(String sourceClass, String sourceMethod, String message) {
        // Code 5 maps to FINE, so debug logs at the same level as fine.
        logWithBundle(5, sourceClass, sourceMethod, message, null, null);
    }

    @Override
    public boolean isLoggable(int level) {
        // Takes the same codes as toLevel; for example, 2 is checked as WARNING.
        return logger.isLoggable(toLevel(level));
    }

    @Override
    public void init(ResourceBundle bundle, String name, String className) {
        fallbackBundle = this.bundle;
        loggerName = className;
        sourceName = name;
        logger = Logger.getLogger(name);
        this.bundle = bundle;
        // After init, bundle and fallbackBundle refer to the same bundle, so logAt and
        // logWithBundle resolve keys from the same source.
        fallbackBundle = bundle;
        // ResourceBundle.getString throws MissingResourceException when key "0" is absent, so init
        // fails for such a bundle.
        prefix = bundle.getString("0");
    }

    @Override
    public void fine(String sourceClass, String sourceMethod, String message, Object[] params, Throwable thrown) {
        logWithBundle(5, sourceClass, sourceMethod, message, params, thrown);
    }

    @Override
    public void warn(String sourceClass, String sourceMethod, String message, Object[] params, Throwable thrown) {
        logAt(2, sourceClass, sourceMethod, message, params, thrown);
    }

    @Override
    public void finer(String sourceClass, String sourceMethod, String message) {
        logWithBundle(6, sourceClass, sourceMethod, message, null, null);
    }

    @Override
    public void logFine(String sourceClass, String sourceMethod, String message, Object[] params) {
        logWithBundle(5, sourceClass, sourceMethod, message, params, null);
    }

    @Override
    public void error(String sourceClass, String sourceMethod, String message, Object[] params) {
        logAt(1, sourceClass, sourceMethod, message, params, null);
    }

    public void logAt(final int intValue, String sourceClass, String sourceMethod, String message, Object[] params, Throwable thrown) {
        Level level = toLevel(intValue);
        if (logger.isLoggable(level)) {
            publish(level, sourceClass, sourceMethod, bundle, message, params, thrown);
        }
    }

    // Maps level codes 1-7 (SEVERE to FINEST) to java.util.logging levels
    public final Level toLevel(int intValue) {
        switch (intValue) {
            case 1:
                return Level.SEVERE;
            case 2:
                return Level.WARNING;
            case 3:
                return Level.INFO;
            case 4:
                return Level.CONFIG;
            case 5:
                return Level.FINE;
            case 6:
                return Level.FINER;
            case 7:
                return Level.FINEST;
            default:
                // Any other code yields null.
                return null;
        }
    }

    // This version logs with a different bundle
    public void logWithBundle(final int intLevel, String sourceClass, String sourceMethod, String message, Object[] params, Throwable thrown) {
        Level level = toLevel(intLevel);
        if (logger.isLoggable(level)) {
            publish(level, sourceClass, sourceMethod, fallbackBundle, message, params, thrown);
        }
    }

}
