/*
 * Reads a payment type's code, content type and pay type from JSON. The nested payTypeMeta is
 * wrapped only when getJsonObject returns a non-null object; otherwise payTypeMeta stays null, so
 * callers must check it before calling isNeedSign.
 */
package app.pay2;

import app.base4.JsonHelper;

import org.json.JSONObject;

public class PayType extends JsonHelper {
    public String payCode;
    public String contentType;
    /**
     * Payment method
     */
    public String payType;
    /**
     * Payment extension properties
     */
    public PayTypeMeta payTypeMeta;

    public PayType(JSONObject payType) {
        payCode = getString(payType, "payCode");
        contentType = getString(payType, "contentType");
        this.payType = getString(payType, "payType");
        JSONObject payTypeMetaJson = getJsonObject(payType, "payTypeMeta");
        if (payTypeMetaJson != null) {
            payTypeMeta = new PayTypeMeta(payTypeMetaJson);
        }
    }
}
