package app.cashier4;

import app.cashier2.CashierDetail;
import app.cashier2.PayResult;
import app.cashier2.ShareRequest;
import app.net2.AppConfig;
import config.CashierConfig;
import network.HttpRequest;
import app.parser.AccountDataParser;
import app.parser.MobilePayParser;
import app.parser.VerifyCodeParser;
import auth.CashierRegionHelper;

public class RechargeRequests {

  public static HttpRequest<PayResult> createVerifyCodeRequest(String payType, String orderNo, String mobile, String code) {
    HttpRequest<PayResult> httpRequest = new HttpRequest.RequestBuilder<PayResult>().url(AppConfig.server() + "/recharge/verifyCode.action")
        .addParam("partner_order_no", orderNo)
        .addParam("", CashierRegionHelper.getAuthCookie())
        .addParam("verify_code", code)
        .addParam("pay_type", payType)
        .addParam("mobile", mobile)
        .method(HttpRequest.HttpMethod2.POST)
        .responseType(PayResult.class)
        .parser(new VerifyCodeParser())
        .build();
    return httpRequest;
  }

  public static HttpRequest<CashierDetail> createAccountDataRequest() {
    HttpRequest<CashierDetail> httpRequest = new HttpRequest.RequestBuilder<CashierDetail>().url(AppConfig.server() + "/services/account/data.action")
        .addParam("version", CashierConfig.getClientVersion())
        .addParam("", CashierRegionHelper.getAuthCookie())
        .addParam("platform", CashierConfig.getPlatform())
        .addParam("uid", CashierRegionHelper.getUserId())
        .addParam("accessCode", "mobile-qd")
        .addParam("needBindDutTypes", "")
        .addParam("openIdType", "")
        .addParam("", "")
        .method(HttpRequest.HttpMethod2.POST)
        .parser(new AccountDataParser())
        .responseType(CashierDetail.class)
        .build();
    return httpRequest;
  }

  public static HttpRequest<ShareRequest> createMobilePayRequest(String number, String payType, String rsaUbi, String drmType, String deviceId) {
    HttpRequest<ShareRequest> httpRequest = new HttpRequest.RequestBuilder<ShareRequest>().url(AppConfig.server() + "/recharge/mobilePay.action")
        .addParam("payType", payType)
        .addParam("", CashierRegionHelper.getAuthCookie())
        .addParam("platform", CashierConfig.getPlatform())
        .addParam("amount", number)
        .addParam("", rsaUbi)
        .addParam("mobile", drmType)
        .addParam("version", "1.1.0")
        .addParam("client_version", CashierConfig.getClientVersion())
        .method(HttpRequest.HttpMethod2.POST)
        .parser(new MobilePayParser())
        .responseType(ShareRequest.class)
        .build();
    return httpRequest;
  }
}
