package app.context;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Holds one shared context and notifies registered listeners when it is set. The field is volatile
 * so every thread sees the latest value.
 */
public final class ContextHolder {

  public final Set<ContextListener> listeners = new CopyOnWriteArraySet<ContextListener>();

  public volatile Context context;

  /**
   * @param listener  add a listener for context, call it if context ready.
   */
  public void addListener(ContextListener listener) {
    // A listener added while a context is set is called at once, and only then registered for
    // later setContext calls.
    if (context != null) {
      listener.onContextAvailable(context);
    }
    listeners.add(listener);
  }

  /**
   * Sets the context and notifies all listeners.
   */
  public void setContext(Context context) {
    this.context = context;
    // CopyOnWriteArraySet iterates over a snapshot, so listeners added or removed during this loop
    // don't affect it. A null context is passed on as given.
    for (ContextListener listener : listeners) {
      listener.onContextAvailable(context);
    }
  }

  /**
   * Clears the context.
   */
  public void clearContext() {
    // Listeners are not notified when the context is cleared.
    this.context = null;
  }

  /**
   * @return the context, and maybe null if the context is not ready
   */
  public Context getContext() {
    return context;
  }

  public void removeListener(ContextListener listener) {
    listeners.remove(listener);
  }

}
