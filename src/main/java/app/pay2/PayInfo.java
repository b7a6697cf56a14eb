/*
 * A pay-info JSON wrapper whose fields are read through PayJsonBase's helpers.
 */
package app.pay2;

import org.json.JSONObject;

public class PayInfo extends PayJsonBase {

    public PayInfo(JSONObject payInfoJson) {
        super(payInfoJson);
    }
}
