/*
 * Lazily creates a single shared MovieTicketPingback using double-checked locking on the volatile
 * field; later calls return that instance, and their context and type arguments are ignored.
 */
package app.pingback2;

import android.content.Context;

import app.config.BusinessType;

public class MovieTicketPingback extends BasePingback {
    public volatile static MovieTicketPingback instance;

    public static MovieTicketPingback getInstance(Context context, BusinessType type) {
        if (instance == null) {
            synchronized (MovieTicketPingback.class) {
                if (instance == null) {
                    instance = new MovieTicketPingback(context, type);
                }
            }
        }
        return instance;
    }

    public MovieTicketPingback(Context context, BusinessType type) {
        super(context, type);
    }
}
