// Stand-in for the Huawei mobile services SDK (not served by any registry). HMS push is a device service that
// is not rebuilt: asking for a push token fails as on a phone without HMS.
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

public class HmsInstanceId {
    private static final HmsInstanceId INSTANCE = new HmsInstanceId();

    public static HmsInstanceId getInstance(Context context) {
        return INSTANCE;
    }

    public String getToken(String appId, String scope) throws ApiException {
        throw new ApiException("HMS is not available in this build");
    }
}
