package com.velreren.financesdk.forpay.base.net;

import com.google.gson.Gson;

/** The finance SDK's shared Gson. */
public final class FinanceGsonUtils {
    private static final Gson GSON = new Gson();

    private FinanceGsonUtils() {
    }

    public static Gson a() {
        return GSON;
    }
}
