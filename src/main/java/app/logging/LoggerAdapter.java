/*
 * Adapts the LogSink level calls to java.util.logging. init binds a named Logger and a message
 * bundle. Each level method maps its number to a Level and, if that Level is enabled, logRecord
 * looks the key up in a bundle, formats it with MessageFormat and logs a LogRecord prefixed with
 * the tag. Warning and severe calls read mLoggerBundle, while the fine and finer calls read
 * internalLoggerBundle; init sets both to the same bundle. init must run before any logging call,
 * because every path reads mLoggerInstance.
 */
package app.logging;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * LogSink backed by java.util.logging, with messages looked up in a ResourceBundle.
 */
public class LoggerAdapter implements LogSink {

	public ResourceBundle mLoggerBundle = null;		// The message bundle
	public String mTagValue = null;					// Value of key "0" in the bundle
	public String mTagKey = null;					// Prefix of every logged message
	public String mPackageKey = null;				// Logger name
	public Logger mLoggerInstance = null;
	public ResourceBundle internalLoggerBundle = null;

	@Override
	public void init(ResourceBundle bundle, String packageKey, String logTagKey) {
		internalLoggerBundle = mLoggerBundle;
		mTagKey = logTagKey;
		mPackageKey = packageKey;
		mLoggerInstance = Logger.getLogger(packageKey);
		mLoggerBundle = bundle;
		internalLoggerBundle = bundle;
		// ResourceBundle.getString throws MissingResourceException when key "0" is absent, so init
		// fails on such a bundle after the fields above are already set.
		mTagValue = bundle.getString("0");
	}

	public void logAtLevel(int levelInt, String fwl, String methodName, String msgKey, Object[] msgArgs, Throwable exception) {
		Level lev = toLevel(levelInt);
		// Checking the level first skips the bundle lookup and MessageFormat work for disabled
		// levels; toLevel gives null for numbers outside 1 to 7.
		if (mLoggerInstance.isLoggable(lev)) {
			logRecord(lev, fwl, methodName, mTagValue, mLoggerBundle, msgKey, msgArgs, exception);
		}
	}

	public final void logRecord(Level lev, String fwl, String methodName, String mTagValue, ResourceBundle bundle, String msgKey, Object[] msgArgs, Throwable exception) {
		// Keys containing "=====" are logged verbatim, without lookup or formatting.
		final String messageFormat = (msgKey.contains("=====") ? msgKey : MessageFormat.format(resolveMessage(bundle, msgKey), msgArgs));
		// msgKey must be non-null. A bundle pattern "Loaded {0} items" with args [3] becomes
		// "Loaded 3 items" and is logged as "<tag>: Loaded 3 items"; with null args the
		// placeholders stay as written, and single quotes in a pattern must be doubled to appear.
		LogRecord record = new LogRecord(lev, mTagKey + ": " + messageFormat);
		// Setting the source class and method explicitly stops LogRecord from inferring them from
		// the call stack.
		record.setSourceClassName(fwl);
		record.setSourceMethodName(methodName);
		record.setLoggerName(mPackageKey);
		if (exception != null) {
			record.setThrown(exception);
		}
		mLoggerInstance.log(record);
	}

	public final Level toLevel(int levelNum) {
		Level lev;

		switch (levelNum) {
			case LOG_LVL_SEVERE:
				lev = Level.SEVERE;
				break;
			case LOG_LVL_WARNING:
				lev = Level.WARNING;
				break;
			case LOG_LVL_INFO:
				lev = Level.INFO;
				break;
			case LOG_LVL_CONFIG:
				lev = Level.CONFIG;
				break;
			case LOG_LVL_FINE:
				lev = Level.FINE;
				break;
			case LOG_LVL_FINER:
				lev = Level.FINER;
				break;
			case LOG_LVL_FINEST:
				lev = Level.FINEST;
				break;
			default:
				lev = null;
				break;
		}
		return lev;
	}

	public void logWithBundle(int levelInt, String fwl, String methodName, String msgKey, Object[] msgArgs, Throwable exception) {
		Level lev = toLevel(levelInt);
		if (mLoggerInstance.isLoggable(lev)) {
			logRecord(lev, fwl, methodName, mTagValue, internalLoggerBundle, msgKey, msgArgs, exception);
		}
	}

	@Override
	public void logFine(String fwl, String methodName, String msgKey, Object[] msgArgs) {
		logWithBundle(LOG_LVL_FINE, fwl, methodName, msgKey, msgArgs, null);
	}

	@Override
	public void logFiner(String fwl, String methodName, String msgKey) {
		logWithBundle(LOG_LVL_FINER, fwl, methodName, msgKey, null, null);
	}

	@Override
	public void logWarning(String fwl, String methodName, String msgKey, Object[] msgArgs) {
		logAtLevel(LOG_LVL_WARNING, fwl, methodName, msgKey, msgArgs, null);
	}

	@Override
	public void logFineThrown(String fwl, String methodName, String msgKey, Object[] msgArgs, Throwable exception) {
		logWithBundle(LOG_LVL_FINE, fwl, methodName, msgKey, msgArgs, exception);
	}

	@Override
	public void logFineSimple(String fwl, String methodName, String msgKey) {
		logWithBundle(LOG_LVL_FINE, fwl, methodName, msgKey, null, null);
	}

	/* Replaces the prefix put in front of every logged message. */
	@Override
	public void setTag(String tag) {
		mTagKey = tag;
	}

	@Override
	public void logSevere(String fwl, String methodName, String msgKey, Object[] msgArgs) {
		logAtLevel(LOG_LVL_SEVERE, fwl, methodName, msgKey, msgArgs, null);
	}

	@Override
	public void logWarningThrown(String fwl, String methodName, String msgKey, Object[] msgArgs, Throwable exception) {
		logAtLevel(LOG_LVL_WARNING, fwl, methodName, msgKey, msgArgs, exception);
	}

	@Override
	public boolean isLoggable(int levelInt) {
		// Lets callers skip building message arguments for disabled levels, using the same
		// number-to-Level mapping as the logging paths.
		Level lev = toLevel(levelInt);
		return mLoggerInstance.isLoggable(lev);
	}

	/**
	 * A key missing from the bundle becomes its own pattern, so it still passes through
	 * MessageFormat and any braces in it are read as placeholders.
	 */
	public final String resolveMessage(ResourceBundle bundle, String msgKey) {
		String msg = msgKey;
		try {
			msg = bundle.getString(msgKey);
		} catch (MissingResourceException mre) {
			// swallow it, just use the msgKey
		}
		return msg;
	}
}
