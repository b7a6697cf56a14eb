/*
 * Contract for inspecting a Pingback and returning a boolean decision.
 */
package app.pingback.hook;

import org.velreren.android.pingback.Pingback;

public interface PingbackInterceptor {
    boolean intercept(Pingback pingback);
}
