/*
 * Holds one unused-app-restrictions backport callback in a public field that callers can replace.
 */
package app.restrictions;

import androidx.core.app.unusedapprestrictions.IUnusedAppRestrictionsBackportCallback;

public class CallbackHolder {

  public IUnusedAppRestrictionsBackportCallback callback;

  public CallbackHolder(IUnusedAppRestrictionsBackportCallback callback) {
    this.callback = callback;
  }
}
