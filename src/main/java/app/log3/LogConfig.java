/*
 * Holds a logging level that defaults to Log.VERBOSE, an enabled flag and a count, exposed through
 * plain getters.
 */
package app.log3;

import android.util.Log;

public class LogConfig {
    public int level = Log.VERBOSE;
    public boolean enabled = true;
    public int count = 0;

    public int getLevel() {
        return level;
    }

    public int getCount() {
        return count;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
