// Stand-in for the Alipay SDK's PayTask (not served by any registry). Billing is not rebuilt: every
// payment answers unpaid (resultStatus "4000", the SDK's failed payment), so the caller's unpaid
// path runs.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public static final String UNPAID = "4000";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", UNPAID);
        result.put("result", "");
        result.put("memo", "not paid");
        return result;
    }
}
