package app.cashier4;

import android.app.Activity;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.security.SecureRandom;

import app.cashier2.Attachment;
import app.cashier2.ChannelInfo;
import app.cashier2.PayContent;
import app.cashier2.PayNotice;
import app.cashier2.ProductGroup;
import app.cashier2.SortableList;
import config.CashierConfig;
import app.http.ErrorCallback;
import app.net2.AppConfig;
import network.HttpRequest;
import app.parser.CashierInfoParser;
import app.parser.MinorCertParser;
import app.parser.NewMarketParser;
import app.parser.OrderQueryParser;
import app.parser.OrderStatusParser;
import app.parser.RechargeInfosParser;
import paymodel.PayRequest;
import auth.CashierRegionHelper;
import payutil.SignUtils;

public class CashierRequests {

  public static String orderKey = "";

  public static HttpRequest<Attachment> createCashierInfoFromUri(Activity activity, Uri intentUrl) {
    PayRequest request = new PayRequest();
    request.partnerOrderNo = intentUrl.getQueryParameter("partner_order_no");
    request.partner = intentUrl.getQueryParameter("partner");
    request.needRechargeQd = intentUrl.getQueryParameter("needRechargeQD");
    request.cashierType = intentUrl.getQueryParameter("cashierType");
    request.actCode = intentUrl.getQueryParameter("act_code");
    return createCashierInfo(activity, request);
  }

  public static HttpRequest<Attachment> createCashierInfo(Activity activity, PayRequest request) {

    String gpad_platform_status = CashierConfig.isGpadPlatform() ? "1" : "0";

    // create sign
    Map<String, String> data = new HashMap<String, String>();
    data.put("partner_order_no", request.partnerOrderNo);
    data.put("partner", request.partner);
    data.put("version", "2.0");
    data.put("platform", CashierConfig.getPlatform());
    data.put("need_recharge_qd", request.needRechargeQd);
    data.put("authcookie", CashierRegionHelper.getAuthCookie());
    data.put("", CashierConfig.getDfp());
    data.put("", CashierConfig.getExtraId());
    data.put("client_version", CashierConfig.getClientVersion());
    data.put("plugin_version", "unknown");
    data.put("client_code", CashierConfig.getClientCode());
    data.put("agenttype", CashierConfig.getAgentType());
    data.put("ptid", CashierConfig.getPtid());
    data.put("authType", "1");
    data.put("gpad_platform_status", gpad_platform_status);
    data.put("cashier_version", "1.4");
    data.put("act_code", request.actCode);

    String sign = SignUtils.sign(data, "");

    // create http request
    HttpRequest<Attachment> httpRequest = new HttpRequest.RequestBuilder<Attachment>().url(AppConfig.server() + "/cashier/info?")
        .addParam("partner_order_no", request.partnerOrderNo)
        .addParam("partner", request.partner)
        .addParam("version", "2.0")
        .addParam("platform", CashierConfig.getPlatform())
        .addParam("need_recharge_qd", request.needRechargeQd)
        .addParam("authcookie", CashierRegionHelper.getAuthCookie())
        .addParam("", CashierConfig.getDfp())
        .addParam("", CashierConfig.getExtraId())
        .addParam("client_version", CashierConfig.getClientVersion())
        .addParam("plugin_version", "unknown")
        .addParam("client_code", CashierConfig.getClientCode())
        .addParam("agenttype", CashierConfig.getAgentType())
        .addParam("ptid", CashierConfig.getPtid())
        .addParam("authType", "1")
        .addParam("gpad_platform_status", gpad_platform_status)
        .addParam("cashier_version", "1.4")
        .addParam("act_code", request.actCode)
        .addParam("sign", sign)
        .priority(ErrorCallback.IMMEDIATE)
        .parser(new CashierInfoParser())
        .method(HttpRequest.HttpMethod2.POST)
        .responseType(Attachment.class)
        .build();
    return httpRequest;
  }

  public static HttpRequest<PayContent> createMinorCertCheck(Activity activity, String checkType,
      String realName, String idNumber) {
    Map<String, String> data = new HashMap<String, String>();
    data.put("userId", CashierRegionHelper.getUserId());
    data.put("checkType", checkType);
    data.put("", idNumber);
    data.put("idName", realName);
    data.put("", CashierConfig.getDfp());
    data.put("", CashierConfig.getExtraId());
    data.put("client_version", CashierConfig.getClientVersion());
    data.put("plugin_version", "unknown");
    data.put("client_code", CashierConfig.getClientCode());

    String sign = SignUtils.sign(data, "");

    HttpRequest<PayContent> httpRequest = new HttpRequest.RequestBuilder<PayContent>().url(AppConfig.server() + "/cashier/minorCertCheck")
        .addParam("userId", CashierRegionHelper.getUserId())
        .addParam("checkType", checkType)
        .addParam("", idNumber)
        .addParam("idName", realName)
        .addParam("", CashierConfig.getExtraId())
        .addParam("", CashierConfig.getDfp())
        .addParam("client_version", CashierConfig.getClientVersion())
        .addParam("plugin_version", "unknown")
        .addParam("client_code", CashierConfig.getClientCode())
        .addParam("sign", sign)
        .parser(new MinorCertParser())
        .method(HttpRequest.HttpMethod2.POST)
        .responseType(PayContent.class)
        .build();

    return httpRequest;
  }

  public static String buildQrCodeUrl(String partner, String orderNo) {
    // create sign
    Map<String, String> data = new HashMap<String, String>();
    data.put("partner", partner);
    data.put("partner_order_no", orderNo);
    data.put("", CashierConfig.getDfp());
    data.put("width", "384");
    String sign = SignUtils.sign(data, "");

    String qrCodeUrl = AppConfig.server() + "/cashier/gen_qr_code?partner=" + partner +
        "&partner_order_no=" + orderNo +
        "" + CashierConfig.getDfp() +
        "" + CashierConfig.getDeviceInfo() +
        "&width=384&sign=" + sign;
    return qrCodeUrl;
  }

  public static HttpRequest<PayNotice> createOrderQuery(String orderNo, String partner) {
    // create sign
    Map<String, String> data = new HashMap<String, String>();
    data.put("partner", partner);
    data.put("partner_order_no", orderNo);
    String sign = SignUtils.sign(data, "");

    // create http request
    HttpRequest<PayNotice> httpRequest = new HttpRequest.RequestBuilder<PayNotice>().url(AppConfig.server() + "/cashier/order/query")
        .addParam("partner_order_no", orderNo)
        .addParam("partner", partner)
        .addParam("sign", sign)
        .parser(new OrderQueryParser())
        .method(HttpRequest.HttpMethod2.POST)
        .responseType(PayNotice.class)
        .build();
    return httpRequest;
  }

  public static HttpRequest<ChannelInfo> createOrderStatusRequest() {
    HttpRequest<ChannelInfo> httpRequest = new HttpRequest.RequestBuilder<ChannelInfo>().url(AppConfig.server() + "/order/status.action")
        .addParam("order_key", orderKey)
        .parser(new OrderStatusParser())
        .method(HttpRequest.HttpMethod2.POST)
        .responseType(ChannelInfo.class)
        .build();
    return httpRequest;
  }

  public static HttpRequest<ProductGroup> createNewMarketRequest(String userId, String partner, String version, String platform, String clientVersion, String cashierType,
      String actCode, String sign) {
    HttpRequest<ProductGroup> httpRequest = new HttpRequest.RequestBuilder<ProductGroup>().url(AppConfig.server() + "/cashier/newMarket")
        .addParam("uid", userId)
        .addParam("partner", partner)
        .addParam("version", version)
        .addParam("platform", platform)
        .addParam("client_version", clientVersion)
        .addParam("cashier_type", cashierType)
        .addParam("order_code", actCode)
        .addParam("sign", sign)
        .connectTimeout(10000)
        .readTimeout(10000)
        .writeTimeout(10000)
        .priority(ErrorCallback.IMMEDIATE)
        .parser(new NewMarketParser())
        .method(HttpRequest.HttpMethod2.POST)
        .responseType(ProductGroup.class)
        .retryCount(1)
        .build();
    return httpRequest;
  }

  public static HttpRequest<SortableList> createRechargeInfoRequest(String orderNo) {
    HttpRequest<SortableList> httpRequest = new HttpRequest.RequestBuilder<SortableList>().url(AppConfig.server() + "/recharge/cqInfos.action")
        .addParam("access_code", orderNo)
        .addParam("platform", CashierConfig.getPlatform())
        .addParam("uid", CashierRegionHelper.getUserId())
        .addParam("", CashierRegionHelper.getAuthCookie())
        .parser(new RechargeInfosParser())
        .method(HttpRequest.HttpMethod2.POST)
        .responseType(SortableList.class)
        .build();
    return httpRequest;
  }

  public static String buildRechargeCodeUrl(String rechargeCode, String price) {
    String randomOrderKey = "" + new SecureRandom().nextLong();
    orderKey = randomOrderKey;
    String qrCodeUrl = AppConfig.server() + "/account-recharge/recharge/code.action?ot=" + rechargeCode +
        "&platform=" + CashierConfig.getPlatform() +
        "&amount=" + price +
        "&order_key=" + randomOrderKey +
        "&width=384&dfp=" + CashierConfig.getDfp() + CashierRegionHelper.getAuthCookie();
    return qrCodeUrl;
  }
}
