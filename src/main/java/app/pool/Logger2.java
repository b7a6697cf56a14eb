/*
 * Offers a static log method that ignores its tag and message.
 */
package app.pool;

public class Logger2 {
    public static void log(String tag, String msg) {
    }

}
