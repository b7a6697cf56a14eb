/*
 * Checks the request URL of a PayContext. When it is an http or https address, the handler
 * launches the cashier with it, posts a "TelephoneSuccess" event, sets pay type "70" and finishes.
 * Otherwise it fails with a localized URL error.
 */
package pay.handler;

import android.text.TextUtils;

import com.iqiyi.payment.R;

import order.OrderParams;

import config.CashierConfig;

import paymodel.PayRequest;

import chain.CashierTask;
import chain.CashierTask.PayActionContext;
import chain.PayEvent;
import chain.PayPage;
import payresult.PayResult;
import chain.PayStrings;

import pay.base.BaseCashierFragment;

import util.DurationUtil;

import pay.report.PayReport;

public class TelephonePayHandler implements CashierTask {

    @Override
    public void pay(final PayActionContext action) {
        if (!(action instanceof PayContext)) {
            action.fail(PayResult.unexpected()
                    .reason("DoPayUnexpected")
                    .build());
            return;
        }

        PayContext context = (PayContext) action;
        PayPage page = context.getPage();
        page.getCallback();
        PayRequest reqInfo = context.getRequest();
        // A null request is treated as an empty URL, which fails the check below.
        String url = reqInfo == null ? "" : reqInfo.url;
        long timeBegin = System.nanoTime();
        String elapsedTime = DurationUtil.elapsedSince(timeBegin);

        if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
            PayReport.setFailInfo(elapsedTime, PayReport.failure, 0L);
            PayReport.resetTimers();
            showUrlError(context, elapsedTime);
            return;
        }

        PayReport.setFailInfo(elapsedTime, PayReport.cache, 0L);
        PayReport.setWaitTime(0L);
        // The URL is the only parameter passed to the launch.
        OrderParams params = new OrderParams.OrderParamsBuilder().setUrl(url).build();
        CashierConfig.launch(page.getActivity(), params);
        PayEvent event = new PayEvent();
        event.tag = "TelephoneSuccess";
        context.updateStatus(elapsedTime, "70");
        context.postEvent(event);
        // The context is finished directly; it is the same object as action.
        context.finish();
    }

    /**
     * Clears the status pay type and fails with reason and code "fixedPayUrlError", the localized
     * telephone URL message and the elapsed time.
     */
    public final void showUrlError(final BaseCashierFragment context, String elapsed) {
        context.updateStatus(elapsed, "");
        context.fail(PayResult.cashier()
                .reason("fixedPayUrlError")
                .message(PayStrings.get(context.getPage(), R.string.p_pay_telephone_url))
                .elapsed(elapsed)
                .code("fixedPayUrlError").build());
    }

    @Override
    public void onResult(Object data) {
    }
}
