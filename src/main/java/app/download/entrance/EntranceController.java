/*
 * Records the type and tunnel extras of a launching Intent on a shared singleton. It also parses
 * the accompanying JSON payload into EntranceData with Gson, logging and returning when the
 * payload is empty or cannot be parsed.
 */
package app.download.entrance;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;

import bean.EntranceData;
import app.log5.FwLogger;

public class EntranceController {
    public static EntranceController instance;
    public int status = -1;
    public int mode = 1;
    public String source = "";
    public String apType;
    public String apTunnel;
    public boolean enabled = false;

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized EntranceController getInstance() {
        if (instance == null) {
            instance = new EntranceController();

        }
        return instance;
    }

    /**
     * An empty payload returns before the Intent is read; otherwise originIntent must be non-null.
     */
    public void handleEntrance(String data, Intent originIntent) {
        if (TextUtils.isEmpty(data)) {
            FwLogger.logTagged("EntranceController", "data is empty:16842798");
            return;
        }
        apType = originIntent.getStringExtra("type");
        apTunnel = originIntent.getStringExtra("tunnel");
        FwLogger.logTagged("EntranceController", "APType=" + apType + "/APTunnel=" + apTunnel);
        parseData(data);
    }

    public final void parseData(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        EntranceData entranceData = null;
        // A parse failure is logged and leaves entranceData null, so the method returns at the
        // null check that follows.
        try {
            entranceData = new Gson().fromJson(data, EntranceData.class);
        } catch (Exception e) {
            FwLogger.logInfoTagged("EntranceController", "analysisData is error :" + e.getMessage());
        }

        if (entranceData == null) {
            FwLogger.logDebug("RSData is null");
            return;
        }

        FwLogger.logDebug("tBiz_params is null");
    }

}
