package pingbackparams;

import android.content.Context;

import org.velreren.android.pingback.Pingback;

import app.pingback5.LegacyConfig;
import app.pingback6.PingbackClient;
import pingback2.PingbackContextHolder;
import pingback2.PingbackParams;

/**
 * The common parameters that a pingback's appender adds when it is sent: the pingback's sender
 * hands on its params (u, p1...) and the subclass picks which of them the pingback gets.
 */
public abstract class ParamsAppender implements LegacyConfig {

    public abstract boolean appendParams(Pingback pingback, Context context, PingbackParams delegate);

    @Override
    public void apply(Pingback pingback) {
        PingbackClient sender = pingback.getSender();
        if (sender != null && sender.getPolicy() != null) {
            appendParams(pingback, PingbackContextHolder.getAppContext(), sender.getPolicy());
        }
    }
}
