/*
 * Holds a set of device identifiers and support flags read from a JSON object, and writes them
 * back out as JSON text through toString using the same keys.
 */
package device2;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceIds {
    public int sdkInitResult;
    public boolean isSupport;
    public boolean hasSupplier;
    public boolean isSupplierSupport;
    public String oaid;
    public String vaid;
    public String aaid;
    public String udid;
    public long timeStamp;

    public DeviceIds(JSONObject json) {
        sdkInitResult = -1;
        isSupport = false;
        hasSupplier = false;
        isSupplierSupport = false;
        this.oaid = "";
        this.vaid = "";
        this.aaid = "";
        this.udid = "";
        timeStamp = -1;

        // The opt getters never throw on a missing or mistyped key. They yield 0, false or an
        // empty string, so the defaults assigned above are replaced; only timeStamp keeps -1 when
        // its key is absent, through the explicit fallback.
        sdkInitResult = json.optInt("sdkInitResult");
        isSupport = json.optBoolean("isSupport");
        hasSupplier = json.optBoolean("hasSupplier");
        isSupplierSupport = json.optBoolean("isSupplierSupport");

        oaid = json.optString("oaid");
        vaid = json.optString("vaid");
        aaid = json.optString("aaid");
        udid = json.optString("udid");
        timeStamp = json.optLong("timeStamp", -1L);
    }

    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("sdkInitResult", sdkInitResult);
            json.put("isSupport", isSupport);
            json.put("hasSupplier", hasSupplier);
            json.put("isSupplierSupport", isSupplierSupport);

            json.put("oaid", oaid);
            json.put("vaid", vaid);
            json.put("aaid", aaid);
            json.put("udid", udid);
            json.put("timeStamp", timeStamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }
}
