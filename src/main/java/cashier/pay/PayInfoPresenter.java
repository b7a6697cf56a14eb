/*
 * Fetches cashier info for a PayRequest and reports the outcome, with the elapsed time, to the
 * ResultView it registers itself with in the constructor. Every outcome goes through view.onFailed
 * in one of three forms: a CashierResponse payload with an empty code, a null payload with
 * "ShowDataNull", or a null payload with an error code derived from the exception. encrypt
 * delegates to CashierRequests.buildQrCodeUrl.
 */
package cashier.pay;

import android.app.Activity;

import app.view.AuthListener;
import app.view.ResultView;

import app.cashier2.Attachment;
import app.cashier2.CashierResponse;

import app.cashier4.CashierRequests;

import paymodel.PayRequest;

import util.DurationUtil;
import util.IntUtils;

import network.HttpRequest;
import network.HttpResponseListener;

public class PayInfoPresenter implements AuthListener
{

    public PayInfoPresenter(ResultView view)
    {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void authorize(Activity context, PayRequest request)
    {
        HttpRequest<Attachment> call = CashierRequests.createCashierInfo(context, request);
        // Captured before enqueue so the reported time covers the whole request. Being final, it
        // can be read by both callbacks.
        final long start = System.nanoTime();
        call.enqueue(new HttpResponseListener<Attachment>() {

            @Override
            public void onFailure(Exception e)
            {
                String time = DurationUtil.formatElapsed(start);
                // The view field is public and can be reassigned, so each callback checks it for
                // null before reporting.
                if(view != null)
                    view.onFailed(null, time, IntUtils.toErrorCode(e), e);
            }

            @Override
            public void onResponse(Attachment attachment)
            {
                String time = DurationUtil.formatElapsed(start);
                // Only a CashierResponse payload is forwarded. A null attachment or any other
                // payload type is reported with the code "ShowDataNull".
                if(view != null)
                    if(attachment != null && (attachment.payload instanceof CashierResponse))
                        view.onFailed((CashierResponse)attachment.payload, time, "", null);
                    else
                        view.onFailed(null, time, "ShowDataNull", null);
            }
        }
);
    }

    @Override
    public String encrypt(String param, String key)
    {
        return CashierRequests.buildQrCodeUrl(param, key);
    }

    public ResultView view;
}
