/*
 * Abstract cashier step that opens a subclass-supplied URL with an ACTION_VIEW intent and then
 * waits. The chain moves on only when onResult is called, which signals success on the context
 * saved by pay.
 */
package app.pay.invoke;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import chain.CashierTask;
import payresult.PayResult;
import chain.PayTaskListener;

import util.StringUtils2;

import pay.report.ErrorType;
import pay.report.PayErrorCode;

public abstract class WebUrlInvoker implements CashierTask{

    public CashierTask.PayActionContext callback;

    public abstract String getUrl( CashierTask.PayActionContext payAction);

    @Override
    public void pay(final CashierTask.PayActionContext payAction) {
        callback = payAction;
        PayTaskListener taskListener = (PayTaskListener) payAction;
        Context activity = taskListener.getPayPage().getActivity();
        // getUrl is called twice, here and when building the intent, so it must return the same
        // value on both calls. An empty URL fails as ORDER_NULL.
        if (StringUtils2.isEmpty(getUrl(payAction))) {
            taskListener.reportOrderError(ErrorType.ORDER, PayErrorCode.ORDER_NULL);
            payAction.notifyFailure(PayResult.builder().withMessage("OrderContentNull").build());
            return;
        }
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(getUrl(payAction)));
        // NEW_TASK is needed because the launching context is used only as a plain Context, which
        // may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);

    }

    /**
     * Any object, including null, counts as success. pay must have run first so that callback is
     * set.
     */
    @Override
    public void onResult(Object msg) {
        callback.notifySuccess();
    }

}
