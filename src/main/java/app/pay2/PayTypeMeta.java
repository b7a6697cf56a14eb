/*
 * Extension properties of a pay type; isNeedSign reads the needSign key through readBoolean.
 */
package app.pay2;

import org.json.JSONObject;

public class PayTypeMeta extends PayJsonBase {
    public PayTypeMeta(JSONObject payTypeMetaJson) {
        super(payTypeMetaJson);
    }

    public boolean isNeedSign() {
        return readBoolean("needSign");
    }
}
