package app.pingback5;

import org.velreren.android.pingback.Pingback;

/**
 * The common parameters of one pingback channel: a sender or the url router hands a pingback to
 * apply, which adds them.
 */
public interface LegacyConfig {

    void apply(Pingback pingback);
}
