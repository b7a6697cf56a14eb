/*
 * Builds the WeChat Open SDK request for a cashier order and reports failed payment responses.
 * buildRequest maps the order's trade type to requestType. Type 0 gives a PayReq filled from the
 * order's fields; type 1 gives an OpenWebview request for webUrl; type 2 gives a business webview
 * request carrying preEntrustId. Types 1 and 2 also pass the order to PayDispatcher before
 * returning. The inherited idValid flag is cleared when the order's appId differs from the
 * configured app id. onResult reports any PayResp whose errCode is not 0.
 */
package app.cashier;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import chain.CashierTask;
import dispatch.PayDispatcher;
import config.CashierConfig;
import app.pay.invoke.WxPayInvoker;
import paymodel.PayConfig;
import tracking.PayErrorInfo;
import tracking.PayFlowUtils;

import java.util.HashMap;

public class WeChatPayHandler extends WxPayInvoker {
    /**
     * Only reassigned for recognised trade types, so an unknown type reuses the value from the
     * previous call, which is 0 for a new handler.
     */
    public int requestType;

    @Override
    public void onResult(Object result) {
        // The parent class processes the result first; only PayResp results are reported
        // afterwards.
        super.onResult(result);
        if (result instanceof PayResp) {
            PayResp payResp = (PayResp) result;
            String status = String.valueOf(payResp.errCode);
            String desc = payResp.errStr;
            if (payResp.errCode != 0) {
                PayErrorInfo info = new PayErrorInfo(status, desc);
                // payContext is inherited and cast to CashierPayment. Order details are added to
                // the report only when an order exists.
                if (((CashierPayment) payContext).order != null) {
                    PayConfig order = ((CashierPayment) payContext).order;
                    info.setOrderId(order.orderId);
                    info.setExtData(((CashierPayment) payContext).getDisplayText(order));
                    info.setTraceId(order.traceId);
                }
                PayFlowUtils.report(info);
            }
        }
    }

    @Override
    public BaseReq buildRequest(CashierTask.PayActionContext t) {
        CashierPayment context = (CashierPayment) t;
        // Reset to true on each call before the app id check below can clear it.
        idValid = true;
        if (context != null) {
            PayConfig order = context.order;
            if (order != null) {
                String tradeType = context.order.tradeType;
                // WECHATAPPV3 and WECHATAPPDUTV4 give 0, WECHATAPPV3DUT gives 1, and WECHATAPPSIGN
                // and WECHATAPPSIGNANDPAY give 2.
                if ("WECHATAPPV3".equals(tradeType) || "WECHATAPPDUTV4".equals(tradeType)) {
                    requestType = 0;
                } else if ("WECHATAPPV3DUT".equals(tradeType)) {
                    requestType = 1;
                } else if ("WECHATAPPSIGN".equals(tradeType) || "WECHATAPPSIGNANDPAY".equals(tradeType)) {
                    requestType = 2;
                }
                if (requestType == 2) {
                    WXOpenBusinessWebview.Req req = new WXOpenBusinessWebview.Req();
                    req.businessType = 12;
                    HashMap<String, String> map = new HashMap<>();
                    map.put("pre_entrustweb_id", context.order.preEntrustId);
                    req.queryInfo = map;
                    // The order is dispatched before the request is returned, for both webview
                    // request types.
                    PayDispatcher.dispatch(context.order);
                    return req;
                } else if (requestType == 1) {
                    OpenWebview.Req req = new OpenWebview.Req();
                    req.url = context.order.webUrl;
                    PayDispatcher.dispatch(context.order);
                    return req;
                } else if (requestType == 0) {
                    PayReq req = new PayReq();
                    PayConfig config = context.order;
                    req.appId = config.appId;
                    req.partnerId = config.partnerId;
                    req.prepayId = config.prepayId;
                    req.nonceStr = config.nonceStr;
                    req.timeStamp = config.timeStamp;
                    req.packageValue = config.packageValue;
                    req.sign = config.sign;
                    String displayText = context.getDisplayText(config);
                    // The extra data is the first non-empty extra-data field of the order, chosen
                    // by getDisplayText.
                    req.extData = displayText;

                    // order.appId must be non-null because equals is called on it. A mismatch does
                    // not stop the request from being returned; it only marks it through idValid.
                    if (!context.order.appId.equals(CashierConfig.currentAppId())) {
                        idValid = false;
                    }

                    return req;
                }
            }
        }

        // Reached when there is no context or order, or when the order's trade type is
        // unrecognised and requestType holds a value other than 0, 1 or 2. Returns an empty
        // request of the type that matches requestType, with PayReq as the default.
        if (requestType == 2) {
            WXOpenBusinessWebview.Req req = new WXOpenBusinessWebview.Req();
            return req;
        } else if (requestType == 1) {
            OpenWebview.Req req = new OpenWebview.Req();
            return req;
        } else {
            return new PayReq();
        }
    }

    /**
     * The boolean argument is not used.
     */
    public WeChatPayHandler(boolean flag) {}
}
