/*
 * Keeps one Android Context in a public static field for global access.
 */
package social;

import android.content.Context;

public class AppContext {
  public static Context appContext;
}
