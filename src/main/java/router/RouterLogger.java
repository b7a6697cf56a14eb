/*
 * Static logging facade that forwards tagged messages to a replaceable LogDelegate, but only while
 * the enabled flag is set.
 */
package router;

import android.util.Log;

public final class RouterLogger {

	public static LogDelegate delegate = new LogcatDelegate();

	/**
	 * Logging stays off until setEnabled(true) is called.
	 */
	public static boolean enabled = false;

	public static void debug(String tag, String message) {
		if(isEnabled()) {
			delegate.debug(tag, message);
		}
	}

	public static void error(String tag, String message) {
		if(isEnabled()) {
			delegate.error(tag, message);
		}
	}

	public static void info(String tag, String message) {
		if(isEnabled()) {
			delegate.info(tag, message);
		}
	}

	public static void warn(String tag, String message) {
		if(isEnabled()) {
			delegate.warn(tag, message);
		}
	}

	public static boolean isEnabled(){
		return enabled;
	}

	public static void setEnabled(boolean enabled){
		RouterLogger.enabled = enabled;
	}

	/**
	 * A null delegate is ignored and the current one kept.
	 */
	public static void setDelegate(LogDelegate delegate){
		if(delegate != null) {
			RouterLogger.delegate = delegate;
		}
	}

	/**
	 * Default delegate: only error messages reach Logcat, the other levels are dropped.
	 */
	public static class LogcatDelegate implements LogDelegate{
		public void debug(String tag, String message) {
		}
		public void error(String tag, String message) {
			Log.e(tag, message);
		}
		public void info(String tag, String message) {
		}
		public void warn(String tag, String message) {
		}
	}

	public static interface LogDelegate{
		public void debug(String tag, String msg);
		public void error(String tag, String msg);
		public void info(String tag, String msg);
		public void warn(String tag, String msg);
	}
}
