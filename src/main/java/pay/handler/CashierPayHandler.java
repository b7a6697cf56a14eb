/*
 * Runs a plus-pay through PayListenerRegistry for a PayContext whose response has content type
 * "object", passing the order payload as JSON. The callback reports the result with the elapsed
 * time and finishes on code 1. On any other code it reports a failure and fails with reason "PLUS"
 * plus the code. It then clears the registry.
 */
package pay.handler;

import android.app.Activity;

import org.json.JSONObject;

import chain.CashierTask;
import chain.CashierTask.PayActionContext;
import payresult.PayResult;

import pay.model.PayResponse;

import util.DurationUtil;

import pay.report.ErrorType;
import pay.report.PayErrorCode;

import pay.result2.PayErrorMapper;

import wallet.init.WalletSdkInitializer;

import app.context.AppContextHolder;

import paychannel.PayListenerRegistry;

import paycallback.PayCallback;

public class CashierPayHandler implements CashierTask {

    @Override
    public void pay(final PayActionContext action) {
        // The action is cast without a check, so anything other than a PayContext throws here.
        PayContext payContext = (PayContext) action;
        Activity activity = payContext.getPage().getActivity();
        PayResponse response = payContext.response;

        // A missing response, or a content type other than "object", fails at once with
        // MISSING_PARAM and reason "DoPayDataWrong".
        if (response == null || !"object".equals(response.payType.contentType)) {
            payContext.reportError(ErrorType.LOCAL, PayErrorCode.MISSING_PARAM);
            action.fail(PayResult.cashier().reason("DoPayDataWrong").message("").build());
            return;
        }

        final long requestStartTimeNs = System.nanoTime();
        JSONObject orderInfo;
        // Stays empty when the order, its pay object or the payload is missing; the pay call still
        // starts with the empty string.
        String orderDataJson = "";
        if (response.order != null && response.order.payObject != null
                && (orderInfo = response.order.payObject.getPayload()) != null) {
            orderDataJson = orderInfo.toString();
        }

        WalletSdkInitializer.init(AppContextHolder.getInstance().context);
        PayListenerRegistry.startPlusPay(activity, orderDataJson, "", "cashier", new PayCallback() {
            @Override
            public void onResult(int errorCode, String message) {
                String partnerPayCost = DurationUtil.elapsedSince(requestStartTimeNs);
                PayContext payContext = (PayContext) action;
                // The result is reported for every code, success included, using the mapped error
                // code.
                payContext.reportResult(partnerPayCost, ErrorType.SERVER, PayErrorMapper.mapErrorCode(errorCode));
                if (errorCode == 1) {
                    action.finish();
                } else {
                    ((PayContext) action).reportFailure(ErrorType.SERVER, PayErrorMapper.mapErrorCode(errorCode));
                    // An error code of 3, for example, gives the reason "PLUS3"; the registry is
                    // cleared only after the context is finished or failed.
                    action.fail(PayResult.bank().reason("PLUS" + errorCode).message("").build());
                }
                PayListenerRegistry.clear();
            }
        });
    }

    @Override
    public void onResult(Object data) {
    }
}
