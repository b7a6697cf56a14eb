/*
 * Static log helpers: logVerbose and logInfo do nothing. logError and logWithCaller write to the
 * Android error log with a prefix naming the calling file and line. logDebug builds a class,
 * method and line prefix without writing it.
 */
package util.log;

import android.util.Log;

public class Logger2 {


	public static void logVerbose(String tag, String text) {
	}

	public static void logInfo(String tag, String text) {
	}

	public static void logError(String tag, String text) {
		// Frame 0 is this method, so frame 1 is the caller; the prefix reads like Foo.java@42>>>.
		StackTraceElement caller = new Throwable().getStackTrace()[1];
		String prefix = caller.getFileName() + "@" + caller.getLineNumber() + ">>>";
		Log.e(tag, prefix + text);
	}

	/** An error line prefixed with its caller, as logError writes it. */
	public static void logWithCaller(String tag, String text) {
		StackTraceElement caller = new Throwable().getStackTrace()[1];
		Log.e(tag, caller.getFileName() + "@" + caller.getLineNumber() + ">>>" + text);
	}

	// 拼接调用者信息，结果不输出
	public static void logDebug(String tag, String text) {
		StackTraceElement caller = new Throwable().getStackTrace()[1];
		String className = caller.getClassName() + "::";
		// Here the prefix uses class and method instead of file, as in pkg.Foo::bar@42>>>.
		String method = className + caller.getMethodName();
		String prefix = method + "@" + caller.getLineNumber() + ">>>";
		new StringBuilder().append(prefix).append(text);
	}


}
