package app.context;

import android.content.Context;

/**
 * Called on each setContext, and once on registration if a context is already set.
 */
public interface ContextListener {
  /**
   * this method will be called after the {@link ContextHolder} ready or new listener added
   *
   * @param context the current context.
   */
  void onContextAvailable(Context context);
}
