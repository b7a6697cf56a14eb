/*
 * Builds the WeChat OpenSDK request for a PayContext's response, choosing the request kind by
 * content type. "object" gives a pay request filled from the pay object's fields. "url" opens a
 * web view at the pay URL, and "text" opens a business web view keyed by the pay text. Any other
 * content type yields null.
 */
package pay.handler;

import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.HashMap;

import app.pay.invoke.WxPayInvoker;

import app.pay2.PayJsonBase;
import app.pay2.PayOrder;

import config.CashierConfig;

import pay.model.PayResponse;

import chain.CashierTask.PayActionContext;

public class WechatRequestBuilder extends WxPayInvoker {

    @Override
    public BaseReq buildRequest(PayActionContext action) {
        // The inherited idValid flag is set before any request is built, including when null is
        // returned.
        idValid = true;
        // The action is cast without a check, and the response and pay type are read directly, so
        // both must be present.
        PayResponse response = ((PayContext) action).response;
        if ("object".equals(response.payType.contentType)) {
            return buildPayReq(action, response.order);
        }
        if ("url".equals(response.payType.contentType)) {
            return buildWebviewReq(action, response.order);
        }
        if ("text".equals(response.payType.contentType)) {
            return buildBusinessReq(action, response.order);
        }
        return null;
    }

    public final BaseReq buildPayReq(PayActionContext action, PayOrder order) {
        PayReq request = new PayReq();

        PayJsonBase json = order.payObject;
        String appId = json.readString("appid");
        // An empty or missing "appid" in the payload falls back to the configured app id.
        request.appId = TextUtils.isEmpty(appId) ? CashierConfig.getAppId() : appId;
        request.partnerId = json.readString("partnerid");
        request.prepayId = json.readString("prepayid");
        request.nonceStr = json.readString("noncestr");
        request.timeStamp = json.readString("timestamp");
        request.packageValue = json.readString("package");
        request.sign = json.readString("sign");
        // The order code is carried in extData alongside the signed fields.
        request.extData = order.orderCode;

        return request;
    }

    public final BaseReq buildBusinessReq(PayActionContext action, PayOrder order) {
        WXOpenBusinessWebview.Req request = new WXOpenBusinessWebview.Req();
        request.businessType = 12;
        HashMap<String, String> queryInfo = new HashMap<>();
        // The pay text is sent as the "pre_entrustweb_id" query value.
        queryInfo.put("pre_entrustweb_id", order.payText);
        request.queryInfo = queryInfo;
        return request;
    }

    public final BaseReq buildWebviewReq(PayActionContext action, PayOrder order) {
        OpenWebview.Req request = new OpenWebview.Req();
        request.url = order.payUrl;
        return request;
    }

    @Override
    public void onResult(Object data) {
        super.onResult(data);
    }
    @Override
    public boolean needsFinishOnFail() {
        return false;
    }
}
