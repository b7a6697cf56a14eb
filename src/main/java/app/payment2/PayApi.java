/*
 * Assembles payment gateway requests. createPayRequest tags a plugin's extra parameters and passes
 * it to buildPayRequest, which resolves the gateway URL and channel extras from PayChannelConfig
 * and folds device, client and plugin fields into a POST builder. That builder also receives a
 * second, ampersand-joined summary from buildQueryString as the fr_version parameter, and
 * isGroupEnabled turns the plugin's A/B test group and flags into the builder's group setting.
 * createBankPayRequest is a separate signed call for a PayType entry. The plugin object is written
 * to as well as read, since extraParams and returnUrl may be filled in on it.
 */
package app.payment2;

import android.content.Context;
import android.text.TextUtils;

import paymodel.BasePlugin;
import pay.model.PayResponse;
import paymodel.DecpData;

import account.model.PayType;

import pay.report.PayParams;

import app.base4.BaseModel;
import app.base4.BaseParser;

import network.HttpRequest;
import http.ParseCallback;

import payparser.BubbleParser;
import payparser.DecpParser;

import config.CashierConfig;
import cashier.CashierDeviceInfo;
import cashier.WalletKeyStore;

import auth.CashierRegionHelper;

import payutil.AppUtils;
import payutil.SignUtils;
import util.StringUtils2;

import paychannel.PayChannelConfig;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PayApi {
    /**
     * Makes sure extraParams exists, then stores apiVersion=2 and goods in it. These reach the
     * request only through the extras loop in buildPayRequest, where channel config entries with
     * the same keys replace them.
     */
    public static HttpRequest<PayResponse> createPayRequest(Context context, BasePlugin params, PayParams payParams) {
        if (params.extraParams == null) {
            params.extraParams = new HashMap<>();
        }
        params.extraParams.put("apiVersion", "2");
        params.extraParams.put("goods", params.goods);
        return buildPayRequest(context, params, PayResponse.class, new BubbleParser(), payParams);
    }

    public static <T extends BaseModel> HttpRequest<T> buildPayRequest(Context context, BasePlugin params, Class<T> tClass, BaseParser<T> parser, PayParams payParams) {
        // Defaults to "1" and becomes "0" only for the pay types listed below when AppUtils
        // reports no network. The result is sent twice, as useSDK and as isAliPay inside
        // fr_version. Example: payType "408" while offline gives "0", while payType "10" while
        // offline stays "1".
        String isAliPay = "1";
        if ("84".equals(params.payType)
                || "49".equals(params.payType)
                || "404".equals(params.payType)
                || "408".equals(params.payType)
                || "414".equals(params.payType)
                || "413".equals(params.payType)
                || "412".equals(params.payType)
                || "420".equals(params.payType)
                || "426".equals(params.payType)) {
            if (!AppUtils.isNetworkAvailable(context)) {
                isAliPay = "0";
            }
        }

        String frVersion = buildQueryString(context, params, isAliPay);
        if (StringUtils2.isEmpty(params.returnUrl)) {
            // Writes the default back onto the plugin, so later requests built from the same
            // object send it too.
            params.returnUrl = "example-phone://com.example.video/pay?";
        }
        //接入动态配置支付网关
        String payUrl = PayChannelConfig.getPayUrl(params.channelId);
        // TextUtils.isEmpty treats a null and an empty configured gateway alike, so either falls
        // back to the fixed dopay URL.
        if (TextUtils.isEmpty(payUrl)) {
            payUrl = "https://vip.example/pay/dopay.action";
        }
        HttpRequest.RequestBuilder<T> requestBuilder = new HttpRequest.RequestBuilder<T>()
                .url(payUrl)
                .param("pid", params.pid)
                .param("skuId", params.skuId)
                .param("skuAmount", "1")
                .param("serviceCode", params.serviceCode)
                .param("payType", params.payType)
                .param("amount", String.valueOf(params.amount))
                .param("P00001", CashierRegionHelper.getAuthCookie())
                .param("payParamCoupon", params.payParamCoupon)
                .param("aid", params.aid)
                .param("platform", CashierDeviceInfo.getPlatform())
                .param("version", "3.0")
                .param("fr_version", frVersion)
                .param("fc", params.fc)
                .param("fv", params.fv)
                .param("payAutoRenew", params.payAutoRenew)
                .param("useSDK", isAliPay)
                .param("suiteABTestGroupId", params.suiteAbTestGroupId)
                .param("clientVersion", CashierConfig.getClientVersion())
                .param("qyid", CashierConfig.getQyid())
                .param("cellphoneModel", URLEncoder.encode(StringUtils2.getDeviceModel()))
                .param("dfp", CashierConfig.getDfp())
                .param("returnUrl", params.returnUrl)
                .param("ptid", CashierConfig.getPtid())
                .param("agenttype", CashierConfig.getAgentType())
                .param("authType", "1")
                .param("client_version", CashierConfig.getClientVersion())
                .param("authcookie", CashierRegionHelper.getAuthCookie())
                .param("enableFingerprintPay", "true")
                .param("upgradeFull", params.upgradeFull)
                .param("isPasswordFree", params.isPasswordFree)
                .param("qylct", CashierDeviceInfo.getQylct(context))
                .param("qybdlct", CashierDeviceInfo.getQybdlct(context))
                .param("qyctxv", CashierDeviceInfo.getQyctxv())
                .param("coordType", "2")
                .param("payTypeActCode", params.payTypeActCode)
                .param("marketingCode", params.marketingCode)
                .param("redPacketCode", params.redPacketCode)
                .param("redPacketBatchCode", params.redPacketBatchCode)
                .param("redPacketFee", params.redPacketFee)
                .param("orderExt", params.orderExt)
                .setType(1)
                .method(HttpRequest.HttpMethod.POST)
                .responseClass(tClass)
                .setGroupEnabled(isGroupEnabled(params))
                .setAsync(true)
                .setParser(parser);
        requestBuilder.param("lang", "zh_CN");
        requestBuilder.param("app_lm", "cn");
        // equals is called on the field itself, so hasShowedAgreement must be non-null or a
        // NullPointerException is thrown; buildQueryString has the same requirement.
        if (params.hasShowedAgreement.equals("true")) {
            requestBuilder.param("hasShowedAgreement", "true");
        }
        // The version, codes and sku codes are sent only alongside a non-empty
        // pointsActivityTypes, and then as they are, even when empty.
        if (!StringUtils2.isEmpty(params.pointsActivityTypes)) {
            requestBuilder.param("pointsActivityTypes", params.pointsActivityTypes)
                    .param("pointsActivityVersion", params.pointsActivityVersion)
                    .param("pointsActivityCodes", params.pointsActivityCodes)
                    .param("pointsActivitySkuCodes", params.pointsActivitySkuCodes);
        }
        requestBuilder.setCallback(new ParseCallback() {
        });
        // Needed when buildPayRequest is called directly rather than through createPayRequest, so
        // that channel extras have a map to merge into.
        if (params.extraParams == null) {
            params.extraParams = new HashMap<>();
        }
        //接入动态配置渠道支付特有的参数
        Map<String, String> configParams = PayChannelConfig.getExtraParams(params.channelId);
        if (configParams != null) {
            // putAll lets a channel's configured value replace an entry with the same key, such as
            // apiVersion. The merged entries stay on the plugin after the call.
            params.extraParams.putAll(configParams);
        }
        if (params.extraParams != null && params.extraParams.size() > 0) {
            // Each extra entry becomes a request parameter after all fixed ones, in the map's
            // iteration order. A key equal to a fixed parameter name is passed to the builder a
            // second time.
            Iterator<String> keys = params.extraParams.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                requestBuilder.param(key, params.extraParams.get(key));
            }
        }

        return requestBuilder.build();
    }


    /**
     * Signed bank payment call. The sign key is the user's auth cookie, read once and reused so
     * the signed and sent cookie values are identical. The signed map holds exactly the sent
     * parameters apart from sign.
     */
    public static HttpRequest<DecpData> createBankPayRequest(PayType item) {
        String authCookie = CashierRegionHelper.getAuthCookie();
        Map<String, String> params = new HashMap<>();
        params.put("account_id", item.accountId);
        params.put("authcookie", authCookie);
        params.put("charset", "UTF-8");
        params.put("order_code", item.orderCode);
        params.put("platform", CashierDeviceInfo.getPlatform());
        params.put("version", "1.0");
        String token = SignUtils.sign(params, authCookie);
        return new HttpRequest.RequestBuilder<DecpData>()
                .url("https://pay.example/pay-web-bank-pay/decp/pay")
                .param("account_id", item.accountId)
                .param("authcookie", authCookie)
                .param("charset", "UTF-8")
                .param("order_code", item.orderCode)
                .param("platform", CashierDeviceInfo.getPlatform())
                .param("version", "1.0")
                .param("sign", token)
                .setParser(new DecpParser())
                .responseClass(DecpData.class)
                .setType(1)
                .method(HttpRequest.HttpMethod.POST)
                .build();

    }

    /**
     * Joins fields as key=value pairs separated by '&', fixed ones first and optional ones after.
     * Only cellphoneModel is URL-encoded; every other value is inserted raw, and a null field
     * becomes the text null through string concatenation. isAliPay is placed verbatim, so "0"
     * yields ...&isAliPay=0&sid=...
     */
    public static String buildQueryString(Context context, BasePlugin params, String isAliPay) {
        String frVersion =
                "cellphoneModel=" + URLEncoder.encode(StringUtils2.getDeviceModel())
                        + "&dfp=" + CashierConfig.getDfp()
                        + "&d=" + CashierConfig.getQyid()
                        + "&k=" + WalletKeyStore.getKey()
                        + "&v=" + CashierConfig.getClientVersion()
                        + "&aid=" + params.aid
                        + "&fr=" + params.fr
                        + "&test=" + params.test
                        + "&qylct=" + CashierDeviceInfo.getQylct(context)
                        + "&qybdlct=" + CashierDeviceInfo.getQybdlct(context)
                        + "&qyctxv=" + CashierDeviceInfo.getQyctxv()
                        + "&coordType=2"
                        + "&FromCasher=" + params.fromCasher
                        + "&login=" + params.login
                        + "&isPasswordFreePay=" + params.isPasswordFree
                        + "&mod=" + CashierConfig.getMod()
                        + "&isAliPay=" + isAliPay
                        + "&sid=" + WalletKeyStore.getSid();

        // MovieType and paymentQuick are appended only when non-empty, whereas bkt through diy_tag
        // below are always appended.
        if (!StringUtils2.isEmpty(params.movieType)) {
            frVersion += "&MovieType=" + params.movieType;
        }
        if (!StringUtils2.isEmpty(params.paymentQuick)) {
            frVersion += "&paymentQuick=" + params.paymentQuick;
        }
        if (params.hasShowedAgreement.equals("true")) {
            frVersion += "&hasShowedAgreement=" + "true";
        }
        frVersion += "&bkt=" + params.bkt;
        frVersion += "&e=" + params.eParam;
        frVersion += "&gatewayAbtest=" + params.gatewayAbtest;
        frVersion += "&loginResultType=" + params.loginResultType;
        frVersion += "&integral=" + params.integral;
        frVersion += "&diy_tag=" + params.diyTag;
        // Custom entries come last, in the map's iteration order, and are skipped when either the
        // key or the value is empty. For example, {"a":"1","b":""} adds only &a=1.
        if (params.customParams != null && params.customParams.size() > 0) {
            Iterator<Map.Entry<String, String>> iterator = params.customParams.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                String key = entry.getKey();
                String value = entry.getValue();
                if (!StringUtils2.isEmpty(key) && !StringUtils2.isEmpty(value)) {
                    frVersion += "&" + key + "=" + value;
                }
            }
        }
        return frVersion;
    }

    /**
     * Each known test group reads its own flag. gatewayGroupA and gatewayGroupB are enabled unless
     * their flag is "1", so a null flag counts as enabled. vipGroupC and vipGroupD are enabled
     * only when their flag is "1". Any other group, including null, gives false.
     */
    public static boolean isGroupEnabled(BasePlugin params) {
        if ("gatewayGroupA".equals(params.gatewayAbtest)) {
            return !"1".equals(params.gatewayGroupAFlag);
        } else if ("gatewayGroupB".equals(params.gatewayAbtest)) {
            return !"1".equals(params.gatewayGroupBFlag);
        } else if ("vipGroupC".equals(params.gatewayAbtest)) {
            return "1".equals(params.vipGroupCFlag);
        } else if ("vipGroupD".equals(params.gatewayAbtest)) {
            return "1".equals(params.vipGroupDFlag);
        }
        return false;
    }
}
