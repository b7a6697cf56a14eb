/*
 * A payObject JSON wrapper whose fields are read through PayJsonBase's helpers.
 */
package app.pay2;

import org.json.JSONObject;

public class PayObject extends PayJsonBase {
    public PayObject(JSONObject payObjectJson) {
        super(payObjectJson);
    }
}
