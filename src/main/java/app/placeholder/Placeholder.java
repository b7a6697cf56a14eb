/*
 * Holds one static method that does nothing.
 */
package app.placeholder;

public class Placeholder {

    public static void noop() {
        // no-op
    }

}
