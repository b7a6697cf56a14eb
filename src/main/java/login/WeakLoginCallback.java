/*
 * Login callback that holds its UI object only weakly and can expire. loginSuccess forwards to
 * onLoginSuccess only within loginExpiredTime milliseconds of construction, measured on the
 * elapsed-realtime clock. It always forwards when no positive expiry was given.
 */
package login;

import android.os.SystemClock;

import java.lang.ref.WeakReference;

public abstract class WeakLoginCallback<UI> {

    private WeakReference<UI> ref;
    private long expire;
    private long time;

    public WeakLoginCallback() {
        this(null);
    }

    public UI getReference() {
        if (ref != null) {
            return ref.get();
        }
        return null;
    }

    public abstract void onLoginSuccess();

    public void onLoginFailed() {

    }

    public void loginSuccess() {
        if (expire > 0) {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            long offset = elapsedRealtime - time;
            // Example: expire 5,000 and construction at 100,000 means a call at 104,000 (offset
            // 4,000) fires, while a call at 106,000 is dropped silently.
            if (offset < expire) {
                onLoginSuccess();
            }
        } else {
            onLoginSuccess();
        }
    }

    public WeakLoginCallback(UI ui) {
        this(ui, 0);
    }

    public WeakLoginCallback(UI ui, long loginExpiredTime) {
        if (ui != null) {
            ref = new WeakReference<UI>(ui);
        }
        if (loginExpiredTime > 0) {
            expire = loginExpiredTime;
            time = SystemClock.elapsedRealtime();
        }
    }

}
