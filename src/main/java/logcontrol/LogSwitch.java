package logcontrol;

import app.log3.Logger2;

/** Switches the app's debug log on or off. */
public class LogSwitch {

    public static boolean enabled = true;

    public static void setEnabled(boolean on) {
        enabled = on;
        Logger2.debug = on;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
