/*
 * Holds one process-wide mode, which is ONLINE unless code assigns SANDBOX.
 */
package app.env2;

public class Environment2 {
    public enum Mode {
        ONLINE, SANDBOX
    }

    public static Mode mode = Mode.ONLINE;

    public static boolean isSandbox() {
        return mode == Mode.SANDBOX;
    }
}
