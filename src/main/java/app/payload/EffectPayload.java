package app.payload;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The text of a local effect: its message type and the names it shows (who sent what to whom),
 * built as one JSON object for the effect's param text.
 */
public class EffectPayload {

    private final int msgType;
    private String fromNickname;
    private String toNickname;
    private String productName;

    public EffectPayload(int msgType) {
        this.msgType = msgType;
    }

    public void setFromNickname(String fromNickname) {
        this.fromNickname = fromNickname;
    }

    public void setToNickname(String toNickname) {
        this.toNickname = toNickname;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /** The JSON text; a name that is not set is left out. */
    public String build() {
        JSONObject json = new JSONObject();
        try {
            json.put("msgType", msgType);
            json.putOpt("fromNickname", fromNickname);
            json.putOpt("toNickname", toNickname);
            json.putOpt("productName", productName);
        } catch (JSONException e) {
            // Only non-finite numbers fail, and none is put here.
        }
        return json.toString();
    }
}
