/*
 * Process-wide fan-out of click type codes: callers add ClickObserver instances straight into the
 * public observers list of the shared INSTANCE, and notifyObservers passes each code to them in
 * insertion order.
 */
package app.webview;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.log3.Logger2;

public class ClickObserverHub {
    public static final ClickObserverHub INSTANCE;
    public List<ClickObserver> observers;
    
    static {
        INSTANCE = new ClickObserverHub();
    }
    
    public ClickObserverHub() {
        this.observers = new ArrayList<ClickObserver>();
    }
    
    public void notifyObservers(final int type) {
        // An observer that throws, or a change to the list during the loop, ends delivery early;
        // the error is only logged, never passed to the caller.
        try {
            final Iterator<ClickObserver> iterator = this.observers.iterator();
            while (iterator.hasNext()) {
                iterator.next().onClick(type);
            }
        }
        catch (Exception e) {
            Logger2.logError("FeedBackWebClickBtnCallbackHelpler", "nodifyObservers ", e);
        }
    }
    
    public static ClickObserverHub getInstance() {
        return ClickObserverHub.INSTANCE;
    }
}
