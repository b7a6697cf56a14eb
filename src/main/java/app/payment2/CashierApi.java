/*
 * Builds the two cashier order calls as POST requests against the configured server. One submits
 * an order from a PayRequest and parses the reply into a PayConfig; the other checks an existing
 * order from a PayInfo and parses it into a CashierPayResultInternal. Both combine fields of the
 * passed object with device and client values from CashierConfig and the auth cookie from
 * CashierRegionHelper, all read at call time. Only the submit call is signed, and its signature is
 * computed over a separate map that has to be kept in step with the sent parameters.
 */
package app.payment2;

import android.app.Activity;

import com.iqiyi.payment.model.CashierPayResultInternal;

import paymodel.PayConfig;
import paymodel.PayInfo;
import paymodel.PayRequest;

import config.CashierConfig;
import app.net2.AppConfig;

import auth.CashierRegionHelper;

import payutil.SignUtils;

import payparser.CheckOrderParser;
import payparser.SubmitOrderParser;

import network.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class CashierApi {

    public static HttpRequest<PayConfig> createSubmitOrderRequest(Activity activity, PayRequest payRequest) {

        // Overwrites ip on the caller's PayRequest, so the signed map and the sent ip parameter
        // are both empty whatever the caller set.
        payRequest.ip = "";
        // Each key here is also sent below, read from the same source. agenttype and sign are sent
        // but not put in this map, so a parameter added to the request has to be added here too if
        // it is to be covered by the signature.
        Map<String, String> params = new HashMap<>();
        params.put("amount", payRequest.amount);
        params.put("authcookie", CashierRegionHelper.getAuthCookie());
        params.put("partner_order_no", payRequest.partnerOrderNo);
        params.put("partner", payRequest.partner);
        params.put("version", "2.0");
        params.put("platform", CashierConfig.getPlatform());
        params.put("pay_type", payRequest.payType);
        params.put("ip", payRequest.ip);
        params.put("dfp", CashierConfig.getDfp());
        params.put("qyid", CashierConfig.getQyid());
        params.put("client_version", CashierConfig.getClientVersion());
        params.put("plugin_version", "unknown");
        params.put("client_code", CashierConfig.getClientCode());
        params.put("minorCheck", payRequest.minorCheck);
        params.put("cashier_version", "1.4");
        params.put("account_id", payRequest.accountId);
        params.put("pwd_free", payRequest.pwdFree);
        params.put("act_code", payRequest.actCode);
        String token = SignUtils.sign(params, "SIGN_KEY_PLACEHOLDER");

        // The auth cookie and CashierConfig getters are called a second time here instead of
        // reusing the map's values. The sent values therefore match the signed ones only if those
        // getters return the same value on both calls.
        return new HttpRequest.RequestBuilder<PayConfig>()
                .url(AppConfig.server() + "/cashier/order/submit")
                .param("amount", payRequest.amount)
                .param("authcookie", CashierRegionHelper.getAuthCookie())
                .param("partner_order_no", payRequest.partnerOrderNo)
                .param("partner", payRequest.partner)
                .param("version", "2.0")
                .param("platform", CashierConfig.getPlatform())
                .param("pay_type", payRequest.payType)
                .param("ip", payRequest.ip)
                .param("dfp", CashierConfig.getDfp())
                .param("qyid", CashierConfig.getQyid())
                .param("client_version", CashierConfig.getClientVersion())
                .param("plugin_version", "unknown")
                .param("client_code", CashierConfig.getClientCode())
                .param("agenttype", CashierConfig.getAgentType())
                .param("minorCheck", payRequest.minorCheck)
                .param("cashier_version", "1.4")
                .param("account_id", payRequest.accountId)
                .param("pwd_free", payRequest.pwdFree)
                .param("act_code", payRequest.actCode)
                .param("sign", token)
                .setParser(new SubmitOrderParser())
                .responseClass(PayConfig.class)
                .method(HttpRequest.HttpMethod.POST)
                .build();
    }

    /**
     * Unsigned status query for an existing order. It sends clientVersion in camel case where the
     * submit call uses client_version, and it adds ptid and authType=1.
     */
    public static HttpRequest<CashierPayResultInternal> createCheckOrderRequest(PayInfo payInfo) {
        return new HttpRequest.RequestBuilder<CashierPayResultInternal>()
                .url(AppConfig.server() + "/cashier/order/check")
                .param("authcookie", CashierRegionHelper.getAuthCookie())
                .param("order_code", payInfo.orderCode)
                .param("partner_order_no", payInfo.partnerOrderNo)
                .param("platform", CashierConfig.getPlatform())
                .param("pay_type", payInfo.payType)
                .param("partner", payInfo.partner)
                .param("clientVersion", CashierConfig.getClientVersion())
                .param("version", "2.0")
                .param("qyid", CashierConfig.getQyid())
                .param("dfp", CashierConfig.getDfp())
                .param("agenttype", CashierConfig.getAgentType())
                .param("ptid", CashierConfig.getPtid())
                .param("authType", "1")
                .setParser(new CheckOrderParser())
                .method(HttpRequest.HttpMethod.POST)
                .responseClass(CashierPayResultInternal.class)
                .setType(1)
                .build();
    }
}
