package renlatro;

import org.json.JSONObject;

/**
 * RenlaTro.build fills in DefaultCrashCallback when none is set, which logs crashes and reports
 * itself disabled.
 */
public interface CrashCallback {
    void onCrash(JSONObject log, int errCode, String errMsg);

    JSONObject buildLog(String pkgName, boolean isAbnormalProcess, int maxFileCount);

    boolean isEnabled();

    /** True where the host wants no crash or ANR reports sent. */
    boolean shouldSkipReport();
}
