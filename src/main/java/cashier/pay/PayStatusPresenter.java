/*
 * Fetches cashier info for the URI given at construction and reports the result to a ShareHost it
 * registers with. onStop5 runs before the request and onStart5 runs first in each callback. A
 * CashierResponse with code "SUC00000" goes to onLoginResult. Other outcomes go to onShareSuccess:
 * a different code is sent with the response's message and code, a missing payload with
 * PayErrorCode.UNKNOWN, and an exception with a code derived from it.
 */
package cashier.pay;

import android.net.Uri;

import app.view.ShareHost;
import app.view.VoidCallback;

import app.cashier2.Attachment;
import app.cashier2.CashierResponse;

import app.cashier4.CashierRequests;

import util.DurationUtil;

import pay.report.ErrorType;
import pay.report.PayErrorCode;

import network.HttpRequest;
import network.HttpResponseListener;

public class PayStatusPresenter
    implements VoidCallback
{

    public PayStatusPresenter(ShareHost view, Uri uri)
    {
        this.view = view;
        this.uri = uri;
        view.setPresenter(this);
    }

    @Override
    public void run()
    {
        // uri is used here and below without a null check, so the constructor must receive a
        // non-null URI before run is called.
        HttpRequest<Attachment> call = CashierRequests.createCashierInfoFromUri(view.getActivity3(), uri);
        view.onStop5();
        uri.getQueryParameter("partner");
        uri.getQueryParameter("cashierType");
        uri.getQueryParameter("rpage");
        final long start = System.nanoTime();
        call.enqueue(new HttpResponseListener<Attachment>() {

            @Override
            public void onFailure(Exception e)
            {
                String time = DurationUtil.formatElapsed(start);
                view.onStart5();
                view.onShareSuccess(null, time, ErrorType.EXCEPTION, PayErrorCode.fromException(e));
            }

            @Override
            public void onResponse(Attachment attachment)
            {
                String time = DurationUtil.formatElapsed(start);
                view.onStart5();
                if(attachment != null && (attachment.payload instanceof CashierResponse))
                {
                    CashierResponse cashierResponse = (CashierResponse)attachment.payload;
                    // The literal comes first, so a null code falls to the error branch instead of
                    // throwing.
                    if("SUC00000".equals(cashierResponse.code))
                        view.onLoginResult(false, cashierResponse, time);
                    else
                        view.onShareSuccess(cashierResponse.msg, time, ErrorType.RESPONSE, cashierResponse.code);
                } else
                {
                    view.onShareSuccess(null, time, ErrorType.RESPONSE, PayErrorCode.UNKNOWN);
                }
            }
        }
);
    }

    public ShareHost view;
    public Uri uri;

}
