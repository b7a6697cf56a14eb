/*
 * Builds the two signed POST requests of the cashier flow: one reads cashier info into a
 * LoginConfig, the other submits a payment and yields a PayConfig. Each method first fills a map
 * with the values to be signed and passes it to SignUtils.sign. It then repeats those values as
 * builder parameters and appends the result as sign. Values come from the caller, the auth cookie
 * from CashierRegionHelper, and the device and client fields from CashierConfig.
 */
package alsarel;

import java.util.HashMap;
import java.util.Map;

import config.CashierConfig;

import app.cashier3.CashierParser;

import paymodel.PayConfig;
import paymodel.PayRequest;

import payparser.SubmitOrderParser;

import account.model.LoginConfig;

import auth.CashierRegionHelper;

import payutil.SignUtils;

import app.http.ErrorCallback;
import network.HttpRequest;

/**
 * @Description: 支付相关接口
 * PaymentRequests
 */

public class PaymentRequests {

    /**
     * partner and productCodes go unchanged into both the signed map and the request.
     */
    public static HttpRequest<LoginConfig> queryCashierInfo(String partner, String productCodes, Long authCookie) {

        // The signed map holds the same fifteen keys and values that the builder below sends. A
        // key added, removed or changed in one place has to be mirrored in the other, or the sign
        // will not cover what goes out.
        Map<String,String> params = new HashMap<>();
        params.put("agenttype", CashierConfig.getAgentType());
        params.put("authcookie", CashierRegionHelper.getAuthCookie());
        params.put("authType", "1");
        params.put("cashier_version", "1.4");
        params.put("client_code", CashierConfig.getClientCode());
        params.put("client_version", CashierConfig.getClientVersion());
        params.put("dfp", CashierConfig.getDfp());
        params.put("gpad_platform_status", "0");
        params.put("partner", partner);
        params.put("platform", CashierConfig.getPlatform());
        params.put("plugin_version", "unknown");
        params.put("product_codes", productCodes);
        params.put("ptid", CashierConfig.getPtid());
        params.put("qyid", CashierConfig.getQyid());
        params.put("version", "1.0");
        // sign depends only on this map and the fixed key, so it is computed before the builder
        // and then added as just one more parameter.
        String sign = SignUtils.sign(params, "YOUR_SIGN_KEY");

        // Connect, read and write timeouts are all 10000, the request gets IMMEDIATE priority, and
        // CashierParser maps the response into a LoginConfig.
        return new HttpRequest.RequestBuilder<LoginConfig>()
                .url("https://pay.example/cashier/easy/info")
                .addParam("authcookie", CashierRegionHelper.getAuthCookie())
                .addParam("partner", partner)
                .addParam("product_codes", productCodes)
                .addParam("version", "1.0")
                .addParam("platform", CashierConfig.getPlatform())
                .addParam("dfp", CashierConfig.getDfp())
                .addParam("qyid", CashierConfig.getQyid())
                .addParam("client_version", CashierConfig.getClientVersion())
                .addParam("plugin_version", "unknown")
                .addParam("client_code", CashierConfig.getClientCode())
                .addParam("agenttype", CashierConfig.getAgentType())
                .addParam("ptid", CashierConfig.getPtid())
                .addParam("authType", "1")
                .addParam("gpad_platform_status", "0")
                .addParam("cashier_version", "1.4")
                .addParam("sign", sign)
                .connectTimeout(10000)
                .readTimeout(10000)
                .writeTimeout(10000)
                .priority(ErrorCallback.IMMEDIATE)
                .parser(new CashierParser())
                .method(HttpRequest.HttpMethod2.POST)
                .responseClass(LoginConfig.class)
                .build();

    }

    /**
     * Each PayRequest field read here (amount, partnerOrderNo, partner, payType, minorCheck) goes
     * into both the signed map and the request with the same value.
     */
    public static HttpRequest<PayConfig> submitPayment(PayRequest req) {

        // 构建参与签名的参数
        Map<String,String> params = new HashMap<>();
        params.put("amount", req.amount);
        params.put("authcookie", CashierRegionHelper.getAuthCookie());
        params.put("partner_order_no", req.partnerOrderNo);
        params.put("partner", req.partner);
        params.put("version", "1.0");
        params.put("platform", CashierConfig.getPlatform());
        params.put("pay_type", req.payType);
        params.put("ip", "");
        params.put("dfp", CashierConfig.getDfp());
        params.put("qyid", CashierConfig.getQyid());
        params.put("client_version", CashierConfig.getClientVersion());
        params.put("plugin_version", "unknown");
        params.put("client_code", CashierConfig.getClientCode());
        params.put("minorCheck", req.minorCheck);
        params.put("cashier_version", "1.4");

        // 构造签名
        String sign = SignUtils.sign(params, "YOUR_SIGN_KEY");

        // Unlike queryCashierInfo, no timeouts or priority are set, so those come from the
        // builder's defaults; SubmitOrderParser maps the response into a PayConfig.
        return new HttpRequest.RequestBuilder<PayConfig>()
                .url("https://pay.example/cashier/easy/submit")
                .addParam("amount", req.amount)
                .addParam("authcookie", CashierRegionHelper.getAuthCookie())
                .addParam("partner_order_no", req.partnerOrderNo)
                .addParam("partner", req.partner)
                .addParam("version", "1.0")
                .addParam("platform", CashierConfig.getPlatform())
                .addParam("pay_type", req.payType)
                .addParam("ip", "")
                .addParam("dfp", CashierConfig.getDfp())
                .addParam("qyid", CashierConfig.getQyid())
                .addParam("client_version", CashierConfig.getClientVersion())
                .addParam("plugin_version", "unknown")
                .addParam("client_code", CashierConfig.getClientCode())
                .addParam("agenttype", CashierConfig.getAgentType())
                .addParam("minorCheck", req.minorCheck)
                .addParam("cashier_version", "1.4")
                .addParam("sign", sign)
                .parser(new SubmitOrderParser())
                .responseClass(PayConfig.class)
                .method(HttpRequest.HttpMethod2.POST)
                .build();


    }
}
