package log4;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class LoggerFactory {
    public static String loggerClassName = JulLogger.class.getName();

    public static Log2 getLogger(String bundleName, String className) {

        Log2 l2 = null;

        Class ref = null;
        // This throws MissingResourceException for an unknown bundle before any logger class is
        // loaded.
        ResourceBundle bundle = ResourceBundle.getBundle(bundleName);

        try {
            // Load and instantiation failures are swallowed here. They surface only as the
            // MissingResourceException thrown below.
            ref = Class.forName(loggerClassName);
        } catch (final NoClassDefFoundError ignore) {
        } catch (final ClassNotFoundException ex) {
        }

        if (ref != null) {
            try {
                // Try to create an instance of the log
                l2 = (Log2) ref.newInstance();
            } catch (final IllegalAccessException ignore) {
            } catch (final InstantiationException ignore) {
            } catch (final ExceptionInInitializerError ignore) {
            } catch (final SecurityException ignore) {
            }
        }

        if (l2 != null) {
            // className goes in as the logger name and null as the text prefix, so messages start
            // with "null" until setPrefix is called.
            l2.init(bundle, className,null);
        }

        if (l2 == null) {
            throw new MissingResourceException(
                    "Error locating the logging class",
                    "c.syroro.syroro.syroro.syroro.q.c", className);
        }
        return l2;
    }
}
