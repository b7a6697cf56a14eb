package logging;

import app.log3.Logger2;

/** A log whose output goes through the logger that the app sets, and only while that logger is enabled. */
public class LogUtils {

    public static LogUtils logger = new Builder().build();

    public final boolean enabled;

    public LogUtils(Builder builder) {
        this.enabled = builder.enabled;
    }

    public static void setLogger(LogUtils newLogger) {
        logger = newLogger;
    }

    public static void logOff(String tag, Object... msg) {
        if (logger.enabled) {
            Logger2.logOff(tag, msg);
        }
    }

    public static void logError(String tag, Object... msg) {
        if (logger.enabled) {
            Logger2.logError(tag, msg);
        }
    }

    public static class Builder {
        public boolean enabled = true;

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public LogUtils build() {
            return new LogUtils(this);
        }
    }
}
