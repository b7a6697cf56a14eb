/*
 * Deprecated logger switched on when the "RouterLog" tag is loggable at VERBOSE; it prefixes each
 * message with the current thread id and a short caller name.
 */
package router;

import android.util.Log;

import java.util.Locale;

@Deprecated
public class RouterLog {

	/**
	 * Evaluated once when the class loads; later property changes are only seen if this field is
	 * set again.
	 */
	public static boolean enabled = Log.isLoggable("RouterLog", Log.VERBOSE);

	public static String buildMessage(String format, Object... args) {
		try {
			// Null args leave format untouched, so its "%" signs are not interpreted.
			String msg = (args == null) ? format : String.format(Locale.US, format, args);
			StackTraceElement[] trace = new Throwable().fillInStackTrace().getStackTrace();

			String caller = "<unknown>";
			for (int i = 2; i < trace.length; i++) {
				Class<?> clazz = trace[i].getClass();
				if (!clazz.equals(RouterLog.class)) {
					String callingClass = trace[i].getClassName();
					// The class name is cut after the last '.' and then after the last '$', so
					// "a.b.Outer$Inner" becomes "Inner" and the message reads like "[12]
					// Inner.run: msg".
					callingClass = callingClass.substring(callingClass.lastIndexOf('.') + 1);
					callingClass = callingClass.substring(callingClass.lastIndexOf('$') + 1);

					caller = callingClass + "." + trace[i].getMethodName();
					break;
				}
			}
			return String.format(Locale.US, "[%d] %s: %s", Thread.currentThread().getId(), caller, msg);

		} catch (Exception e) {
			// A format and argument mismatch lands here and returns this fixed text instead of
			// throwing.
			return "build Message error!";
		}
	}

	public static void debug(String format, Object... args) {
		if (enabled) {
			String log = buildMessage(format, args);
		}
	}

	public static void error(String format, Object... args) {
		if (enabled) {
			String log = buildMessage(format, args);
			Log.e("RouterLog", log);
		}
	}
}
