/*
 * Stands in as the params source when no real pingback context has been supplied. Most identity
 * getters go through getUnsetValue, which logs an error on every call and returns an empty string.
 * The first use also sends one report to ErrorReporter, and contextWarned, shared by getContext
 * and getUnsetValue, stops any repeat. getContext reports only when debug logging is off, then
 * returns the context inherited from LegacyPingbackParams.
 */
package pingback2;

import android.content.Context;

import app.errors.ErrorLogger;
import report.ErrorReporter;
import util.log2.LogHelper;

public final class DefaultPingbackParams extends LegacyPingbackParams {
    public static final PingbackParamsSource DEFAULT = new DefaultPingbackParams();

    /**
     * Set by whichever of getContext or getUnsetValue reports first; after that, neither reports
     * again on this instance.
     */
    public boolean contextWarned = false;

    @Override
    public Context getContext() {
        // With debug logging on, getContext skips the report and leaves the flag unset, so a later
        // getUnsetValue call can still report.
        if (!LogHelper.isDebugEnabled()) {
            if (!contextWarned) {
                ErrorReporter.report("PM_PingbackContext_Uninitialized", "Default PingbackContext is used.", 100);
                contextWarned = true;
            }

        }
        return super.getContext();
    }

    @Override
    public String getDeviceFingerprint() {
        return getUnsetValue();
    }

    public final String getUnsetValue() {
        // Unlike the once-only report, this error is logged on every unset lookup.
        ErrorLogger.logError("PingbackManager", new IllegalArgumentException("PingbackContext is NOT SET!"));
        if (!contextWarned) {
            ErrorReporter.report("PM_PingbackContext_Uninitialized", "Default PingbackContext is used.", 100);
            contextWarned = true;
        }
        // Every overridden identity getter returns this empty string.
        return "";
    }

    public static PingbackParamsSource getDefault() {
        return DEFAULT;
    }

    @Override
    public String getPingbackUrl() {
        return getUnsetValue();
    }

    @Override
    public String getQyIdV2() {
        return getUnsetValue();
    }

    @Override
    public String getMachineKey() {
        return getUnsetValue();
    }

    @Override
    public String getModel() {
        return getUnsetValue();
    }

    @Override
    public String getUserId() {
        return getUnsetValue();
    }
}
