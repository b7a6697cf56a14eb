package renlatro;

import app.log3.Logger2;

import org.json.JSONObject;

/**
 * Fallback from RenlaTro.build: logs each crash only, builds no log (returns null) and reports
 * itself disabled.
 */
public class DefaultCrashCallback implements CrashCallback {
    @Override
    public void onCrash(JSONObject log, int errCode, String errMsg) {
        Logger2.log("Xcrash.callback", "crash happened:", errCode, errMsg);
    }

    @Override
    public JSONObject buildLog(String pkgName, boolean isAbnormalProcess, int maxFileCount) {
        return null;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    /** A disabled callback skips every report. */
    @Override
    public boolean shouldSkipReport() {
        return !isEnabled();
    }
}
