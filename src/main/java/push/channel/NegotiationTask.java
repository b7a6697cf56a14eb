/*
 * A Runnable that asks the server which push channel this device should use. run() gathers device
 * and config values and signs them with appSecret through PushHelper.sign. It then puts the values
 * and the signature into a GET query and enqueues it. NegotiationCallback handles the reply
 * asynchronously and reads context, originPushApp and callback back from this task.
 * PushContext.init must have run first, because run() reads its config.
 */
package push.channel;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import pushbase.PushHelper;
import pushcallback.BaseCashierFragment;

public final class NegotiationTask implements Runnable{


  public final Context context;
  public final String appId;
  public final String qyid;
  public final String appVersion;
  public final String appSecret;
  public final String originPushApp;
  public final BaseCashierFragment callback;

  @Override
  public void run() {
    String brand = Build.BRAND;
    // This is the bit-flag form from getPushTypeFlag, such as 8 or 64. It is not the channel code
    // that originPushApp holds.
    String pushType = PushSupport.getPushTypeFlag(context);
    String ua = Build.MODEL;

    Map<String, String> params = new HashMap<>();
    params.put("appId", appId);
    params.put("pushType", pushType);
    params.put("brand", brand);
    params.put("qyid", qyid);
    params.put("extraPushApp", "1");
    params.put("ua", StringUtils2.decodeUrl(ua));
    params.put("appVersion", appVersion);
    params.put("platform", PushContext.getConfig().getPlatform() + "");

    // 用appSecret对请求参数签名
    String sign = PushHelper.sign(params, appSecret);

    // The query repeats every entry of params in the same form, so the values sent are exactly the
    // ones passed to sign.
    StringBuilder url = new StringBuilder();
    String urlroot = app.net2.AppConfig.server() + "/channel-neg-mobile/api/v1/channel/pushApp";
    url.append(urlroot).append("?");
    url.append("appId").append("=")
        .append(appId).append("&");
    url.append("pushType").append("=").append(pushType).append("&");
    url.append("brand").append("=")
        .append(brand).append("&");
    url.append("qyid").append("=")
        .append(qyid).append("&");
    url.append("extraPushApp").append("=")
        .append("1").append("&");
    url.append("ua").append("=")
        .append(StringUtils2.decodeUrl(ua)).append("&");
    url.append("appVersion").append("=")
        .append(appVersion).append("&");
    url.append("platform").append("=")
        .append(PushContext.getConfig().getPlatform()).append("&");
    url.append("sign").append("=")
        .append(sign);

    // Each run uses a fresh client, separate from HttpRequestManager's pool. enqueue returns at
    // once, so the thread started by negotiatePushApp ends before the reply arrives.
    OkHttpClient client = new OkHttpClient();
    Request request = new Request.Builder()
        .url(url.toString())
        .build();

    client.newCall(request).enqueue(new NegotiationCallback(this));
  }

  public NegotiationTask(Context context, String appId, String qyid, String appVersion,
      String appSecret, String originPushApp, BaseCashierFragment callback) {
    this.context = context;
    this.appId = appId;
    this.qyid = qyid;
    this.appVersion = appVersion;
    this.appSecret = appSecret;
    this.originPushApp = originPushApp;
    this.callback = callback;
  }

}
