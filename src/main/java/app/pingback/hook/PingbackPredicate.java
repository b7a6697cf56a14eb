/*
 * Contract for testing a Pingback, answering true or false via accept.
 */
package app.pingback.hook;

import org.velreren.android.pingback.Pingback;

public interface PingbackPredicate {
    boolean accept(Pingback pingback);
}
