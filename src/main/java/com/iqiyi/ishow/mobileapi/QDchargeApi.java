/*
 * Retrofit endpoint for a cashier recharge request, plus three identifier strings, each picked
 * between a test value and a release value.
 */
package com.iqiyi.ishow.mobileapi;

import com.iqiyi.ishow.beans.QDchargeItem;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import app.config6.RuntimeUtils;

import outcome.ApiResponse;

public interface QDchargeApi {
    /**
     * Interface fields are implicitly static final, so getTestBuild() is read once when the
     * interface is initialized.
     */
    String clientType = RuntimeUtils.getTestBuild() ? "android-baixiangguo" : "android-xiuchang";
    String platformTag = RuntimeUtils.getTestBuild() ? "MOBILE_ANDROID_BAIXIANGGUO" : "MOBILE_ANDROID_MELMETOR";
    String qidouSource = RuntimeUtils.getTestBuild() ? "baixiangguo-qidou" : "xiuchang-qidou";

    @GET("/recharge/cashierRecharge.action")
    Call<ApiResponse<QDchargeItem>> cashierRecharge(@Query("amount") String rmcoin, @Query("ot") String ot, @Query("P00001") String authcookie);
}
