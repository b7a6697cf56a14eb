/*
 * Callback contract receiving a Pingback through onPingback, with no return value.
 */
package app.pingback.hook;

import org.velreren.android.pingback.Pingback;

public interface PrinoRix {
    void onPingback(Pingback pingback);
}
