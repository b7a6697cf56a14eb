/*
 * Abstract cashier step that sends a subclass-built WeChat request through IWXAPI, created with
 * the configured app id. When sendReq succeeds, pay returns and the outcome arrives later in
 * onResult as a PayResp. Send failures (by default) and non-cancel error codes record a result and
 * status and then call notifySuccess, so the chain continues and later steps read what was
 * recorded. Only a user cancel, or a send failure when needsFinishOnFail returns false, fails the
 * step. When idValid is false, every recorded message gets the suffix "_IDWrong".
 */
package app.pay.invoke;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import chain.CashierTask;
import payresult.PayResult;
import chain.PayTaskListener;

import util.DurationUtil;

import config.CashierConfig;
import pay.report.ErrorType;
import pay.report.PayErrorCode;
import pay.result2.PayResultMapper;

/**
 * 微信支付
 */
public abstract class WxPayInvoker implements CashierTask {

    /**
     * Both fields hold the same context object, kept under two types; pay sets them and onResult
     * relies on them.
     */
    public CashierTask.PayActionContext listener;
    public PayTaskListener payContext;

    public abstract BaseReq buildRequest(CashierTask.PayActionContext payAction);

    /**
     * When false, "_IDWrong" is appended to recorded messages, and a send failure also triggers an
     * extra result report.
     */
    public boolean idValid = true;

    public long startTime = 0;

    @Override
    public void pay(PayActionContext payAction) {
        listener = payAction;
        IWXAPI msgApi;
        PayTaskListener taskListener = (PayTaskListener) payAction;
        payContext = taskListener;
        startTime = System.nanoTime();
        msgApi = WXAPIFactory.createWXAPI(
                payContext.getPayPage().getActivity(), CashierConfig.getWxAppId(), true);
        final BaseReq req = buildRequest(payAction);
        // A null request fails as ORDER_NULL before anything is sent.
        if (req == null) {
            taskListener.reportOrderError(ErrorType.ORDER, PayErrorCode.ORDER_NULL);
            payAction.notifyFailure(PayResult.builder().withMessage("WXNull").build());
            return;
        }
        final boolean invoked = msgApi.sendReq(req);

        if (!invoked) {
            // For example, with idValid false the message and status become "SendFail_IDWrong".
            final String idMessage = idValid ? "" : "_IDWrong";
            if (!idValid) {
                taskListener.reportResult("0", ErrorType.PAY, PayErrorCode.SEND_FAILED);
            }
            final PayResult result = PayResult.builder().withCode("error_code_invoke").withMessage("SendFail" + idMessage).build();
            payContext.setResult(result);
            payContext.setResultStatus("SendFail" + idMessage);
            // The default hook returns true, so a send failure still lets the chain continue, with
            // the failure kept in the recorded result.
            if (needsFinishOnFail()) {
                payAction.notifySuccess();
            } else {
                taskListener.reportError(ErrorType.PAY, PayErrorCode.SEND_FAILED);
                payAction.notifyFailure(result);
            }
        }

    }

    /**
     * Override to return false so that a send failure reports SEND_FAILED and fails the step.
     */
    public boolean needsFinishOnFail() {
        return true;
    }

    /**
     * Handles three cases: a PayResp is mapped by its errCode, null is recorded as WXFinishNull,
     * and any other object is recorded as WXFinishWrong. Every case except a user cancel ends with
     * notifySuccess.
     */
    @Override
    public void onResult(Object object) {
        String elapsedTime = DurationUtil.getElapsedTime(startTime);
        String idMessage = idValid ? "" : "_IDWrong";
        if (object instanceof PayResp) {
            final PayResp resp = (PayResp) object;
            String code = String.valueOf(resp.errCode);
            String detail = resp.errStr;
            String extData = resp.extData == null ? "" : resp.extData;
            payContext.setExtData(extData);
            // The status is "WX" followed by the numeric code, so errCode 5 gives "WX5".
            payContext.setResultStatus(getErrorPrefix(resp));
            payContext.reportResult(elapsedTime, ErrorType.PAY, PayResultMapper.mapResultCode(resp.errCode));
            if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
                payContext.setResult(PayResult.builder().withMessage(getErrorPrefix(resp) + idMessage).build());
                // A cancel is the only response that fails the step, with the code string and
                // errStr as a closeable result.
                if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    payContext.reportError(ErrorType.PAY, PayErrorCode.CANCELLED);
                    payContext.notifyFailure(PayResult.builder().withCode(code).withDetail(detail).withCloseable(true).build());
                } else {
                    listener.notifySuccess();
                }
            } else {
                listener.notifySuccess();
            }
        } else if (object == null) {
            payContext.reportResult(elapsedTime, ErrorType.PAY, PayErrorCode.FINISH_INVALID);
            payContext.setResult(PayResult.builder().withMessage("WXFinishNull" + idMessage).build());
            payContext.setResultStatus("WXFinishNull" + idMessage);
            listener.notifySuccess();
        } else {
            payContext.reportResult(elapsedTime, ErrorType.PAY, PayErrorCode.FINISH_INVALID);
            payContext.setResult(PayResult.builder().withMessage("WXFinishWrong" + idMessage).build());
            payContext.setResultStatus("WXFinishWrong" + idMessage);
            listener.notifySuccess();
        }
    }

    public final String getErrorPrefix(PayResp resp) {
        return "WX" + resp.errCode;
    }

}
