/*
 * Holds one process-wide Executor in a static field; getExecutor returns null until some code
 * assigns it.
 */
package app.http2;

import java.util.concurrent.Executor;

public class HttpExecutors {

    public static Executor executor;

    public static Executor getExecutor() {
        return executor;
    }
}
