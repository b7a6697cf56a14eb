/*
 * Builds a log string from the current call stack: the message, then the frame that names a given
 * class, then the remaining non-framework frames, each on its own tab-indented line.
 */
package util.debug;

public class StackTraceFormatter {


    public static String format(String msg, String className) {

        final StackTraceElement[] traces = new Throwable().getStackTrace();

        if (traces != null) {
            final StringBuilder builder = new StringBuilder();
            StackTraceElement targetStackTrace = null;
            for (StackTraceElement trace : traces) {
                // A frame naming className is taken even if it is a framework frame. With several
                // matches, the last one in the stack is kept.
                if (String.valueOf(trace).contains(className)) {
                    targetStackTrace = trace;
                } else if (String.valueOf(trace).startsWith("android.") || String.valueOf(trace).startsWith("java.") || String.valueOf(trace).startsWith("com.android.")) {
                    continue;
                } else {
                    builder.append('\t').append(trace).append('\n');
                }
            }
            // The inserts at index 0 take effect in reverse, giving msg, a tab, the target frame,
            // a newline, the collected frames and a closing blank line. With no match, the target
            // prints as "null".
            builder.append('\n');
            builder.insert(0, '\n');//明显区分
            builder.insert(0, targetStackTrace);
            builder.insert(0, '\t');
            builder.insert(0, msg);

            return builder.toString();
        } else {
            return "";
        }
    }
}
