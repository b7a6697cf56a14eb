package app.logging;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Locates and creates the implementation of LogSink to use.
 */
public class LogFactory {

	/** Used as the class name of the MissingResourceException thrown by create(). */
	public static final String TAG = "do.nul";

	/** Overrides the implementation class when set. */
	public static String implClassName;
	/**
	 * Used whenever implClassName is null.
	 */
	public static String defaultImplClass = LoggerAdapter.class.getName();

	/**
	 * Creates the LogSink given the resources defined in the specified bundle.
	 *
	 * @param bundleKey  name of the resource bundle with the log messages.
	 * @param packageKey name of the logger to use.
	 * @return The instance of LogSink for this package.
	 * @throws MissingResourceException if the logging class could not be instantiated.
	 */
	public static LogSink create(String bundleKey, String packageKey) {
		// Setting implClassName switches every later create() call to that class.
		String implClass = (implClassName == null ? defaultImplClass : implClassName);

		// Throws MissingResourceException if the bundle is missing, before any class lookup.
		ResourceBundle logSinkBundle = ResourceBundle.getBundle(bundleKey);
		// try to instantiate the specified logSink; if that doesn't work, throw an error.
		LogSink sink = instantiate(implClass, logSinkBundle, packageKey, null);
		// A null sink means the class lookup or construction failed. It is reported with TAG as
		// the class name and packageKey as the key.
		if (sink == null) {
			throw new MissingResourceException("Error locating the logging class", LogFactory.TAG, packageKey);
		}
		return sink;
	}

	/**
	 * Tries to instantiate the defined class, with no args, and initialises it.
	 * <p>
	 * Returns null if:
	 * - NoClassDefFoundError / ClassNotFoundException: Lookup fails.
	 * - InstantiationException: Cannot instantiate an interface or abstract class.
	 */
	public static LogSink instantiate(String className, ResourceBundle bundle, String packageKey, String logTagKey) {
		Class pluginClass;
		try {
			pluginClass = Class.forName(className);
		} catch (NoClassDefFoundError ncdfe) {
			return null;
		} catch (ClassNotFoundException cnfe) {
			return null;
		}
		LogSink sink;
		try {
			// Requires an accessible no-argument constructor. A class that does not implement
			// LogSink throws ClassCastException here, which is not caught.
			sink = (LogSink) pluginClass.newInstance();
		} catch (IllegalAccessException iae) {
			return null;				// Happens if the implClass or its constructor isn't accessible.
		} catch (InstantiationException ie) {
			return null;				// The class is an interface or an abstract class.
		} catch (ExceptionInInitializerError eiie) {
			return null;				// An exception occurred during class initialization.
		} catch (SecurityException se) {
			return null;				// if the request is denied.
		}
		// Runs only on a constructed sink. Exceptions from init, such as a missing key "0", reach
		// the caller.
		sink.init(bundle, packageKey, logTagKey);
		return sink;
	}
}
