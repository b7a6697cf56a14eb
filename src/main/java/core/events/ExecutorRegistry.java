/*
 * A global map from string keys to Executors; getExecutor returns null for an unregistered key.
 */
package core.events;

import java.util.HashMap;
import java.util.concurrent.Executor;

public class ExecutorRegistry {

    public static HashMap<String, Executor> executors = new HashMap<>();

    public static Executor getExecutor(String key) {
        return executors.get(key);
    }

}
