/*
 * Holds the cashier payment context: the PayConfig order that the query callbacks store after
 * order submission, plus helpers that payment handlers use for reporting and options.
 * getDisplayText picks the extra data attached to reports and to WeChat requests. fillOptions adds
 * request fields to the options that the parent builds.
 */
package app.cashier;

import com.iqiyi.payment.model.CashierPayResultInternal;

import chain.PayPage;
import chain.PayTaskListener;
import paymodel.PayConfig;
import paymodel.PayRequest;
import util.StringUtils2;

public class CashierPayment extends PayTaskListener<PayRequest, CashierPayResultInternal> {
    /**
     * Null until a query callback receives a non-null response. Payment handlers read it
     * afterwards.
     */
    public PayConfig order;

    public CashierPayment(PayPage page) {
        super(page);
        // Each cashier payment is created as non-cancelable.
        setCancelable(false);
    }

    /**
     * Returns the first non-empty value of extData, extDataAlt and extDataDefault, or "" if all
     * three are empty. For example, "" then "a" returns "a". order must be non-null.
     */
    public String getDisplayText(PayConfig order) {
        if (!StringUtils2.isEmpty(order.extData)) {
            return order.extData;
        }
        if (!StringUtils2.isEmpty(order.extDataAlt)) {
            return order.extDataAlt;
        }
        if (!StringUtils2.isEmpty(order.extDataDefault)) {
            return order.extDataDefault;
        }
        return "";
    }

    @Override
    public void fillOptions(Options options) {
        super.fillOptions(options);
        PayRequest request = getRequest();
        // Without a request, only the parent's options are filled in.
        if (request == null) {
            return;
        }
        options.channel = request.bizType;
        // An empty or missing bizType falls back to the channel "common".
        if (StringUtils2.isEmpty(options.channel)) {
            options.channel = "common";
        }
        options.orderId = request.orderId;
        options.extData = request.subChannel;
    }
}
