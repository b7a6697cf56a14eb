package app.logging;

import java.util.ResourceBundle;

/**
 * Provides a level-specific interface to the logging provider.
 * <p>
 * Methods are defined as:
 * sink.log(java.lang.String CLASS_NAME, String METHOD, String messageKey, Object[] params);
 */

public interface LogSink {

	/**
	 * Levels run from most severe (1) to most detailed (7). LoggerAdapter.toLevel returns null for
	 * numbers outside this range.
	 */
	public static final int LOG_LVL_SEVERE = 1;
	public static final int LOG_LVL_WARNING = 2;
	public static final int LOG_LVL_INFO = 3;
	public static final int LOG_LVL_CONFIG = 4;
	public static final int LOG_LVL_FINE = 5;
	public static final int LOG_LVL_FINER = 6;
	public static final int LOG_LVL_FINEST = 7;

	/**
	 * Initialises any resources associated with this logger
	 */
	void init(final ResourceBundle bundle, String packageKey, String logTagKey);

	void logFine(String fwl, String methodKey, String msgKey, Object[] msgArgs);

	void logFiner(String pkg, String methodKey, String msgKey);

	void logWarning(String pkg, String methodKey, String msgKey, Object[] msgArgs);

	void logFineThrown(String pkg, String methodKey, String msgKey, Object[] msgArgs, Throwable exception);

	void logFineSimple(String pkg, String methodKey, String msgKey);

	void setTag(String tag);

	void logSevere(String pkg, String methodKey, String msgKey, Object[] msgArgs);

	void logWarningThrown(String pkg, String methodKey, String msgKey, Object[] msgArgs, final Throwable exception);

	/**
	 * Takes one of the LOG_LVL constants above.
	 */
	boolean isLoggable(int levelInt);
}
