/*
 * Holds a single global flag, loggingEnabled, which defaults to false.
 */
package log2;

public class LogConfig {

    public static boolean loggingEnabled = false;
}
