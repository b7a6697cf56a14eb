/*
 * Creates the Log2 implementation named by loggerClassName by reflection, initialises it with the
 * named resource bundle and returns it. Failures to load or construct the class are recorded as a
 * cause and reported by throwing MissingResourceException. The bundle is loaded first, so a
 * missing bundle fails before any class loading is attempted.
 */
package log4;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class LoggerFactory {
    /**
     * Public and mutable, so the class that gets created can be switched before getLogger runs; it
     * defaults to JulLogger.
     */
    public static String loggerClassName = JulLogger.class.getName();

    public static Log2 getLogger(String bundleName, String className) {

        Log2 l2 = null;

        Class ref = null;
        Throwable cause = null;
        // ResourceBundle.getBundle throws MissingResourceException when the bundle cannot be
        // found.
        ResourceBundle bundle = ResourceBundle.getBundle(bundleName);

        try {
            // Load and instantiation failures are kept here. They surface as the cause of the
            // MissingResourceException thrown below.
            ref = Class.forName(loggerClassName);
        } catch (final NoClassDefFoundError ignore) {
            cause = ignore;
        } catch (final ClassNotFoundException ex) {
            cause = ex;
        }

        if (ref != null) {
            try {
                // Try to create an instance of the log
                l2 = (Log2) ref.newInstance();
            } catch (final IllegalAccessException ignore) {
                cause = ignore;
            } catch (final InstantiationException ignore) {
                cause = ignore;
            } catch (final ExceptionInInitializerError ignore) {
                cause = ignore;
            } catch (final SecurityException ignore) {
                cause = ignore;
            }
        }

        if (l2 != null) {
            // className is passed as the logger name and the class-name argument is null, so a
            // JulLogger starts with a null loggerName until setPrefix is called.
            l2.init(bundle, className,null);
        }

        if (l2 == null) {
            MissingResourceException mre = new MissingResourceException(
                    "Error locating the logging class " + loggerClassName,
                    "c.syroro.syroro.syroro.syroro.q.c", className);
            mre.initCause(cause);
            throw mre;
        }
        return l2;
    }
}
