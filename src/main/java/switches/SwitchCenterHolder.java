/*
 * Lazily creates one SwitchCenter from the application context on first request and hands it out
 * as a SwitchReader.
 */
package switches;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.velreren.context.QyContext;

import app.log3.Logger2;

public class SwitchCenterHolder {
    public static final Set<Object> observers = new CopyOnWriteArraySet<>();
    public static volatile SwitchCenter switcher = null;
    public static boolean initialized = false;
    public static boolean disabled = false;

    public static SwitchReader getSwitchCenter() {
        // Double-checked locking: the volatile field lets later callers skip the lock, and the
        // recheck inside stops two racing threads from both constructing.
        if (switcher == null) {
            synchronized (SwitchCenter.class) {
                if (switcher == null) {
                    switcher = new SwitchCenter(QyContext.getAppContext());
                    Logger2.log("SwitchCenter", "lazy init switch cache reader");
                }
            }
        }
        return switcher;
    }
}
