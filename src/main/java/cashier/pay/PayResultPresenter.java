/*
 * Loads recharge info for a result URI and drives an ActivityView through it. A null URI reports
 * an error with empty strings and sends no request. Otherwise onStop3 runs before the request and
 * onStart3 runs first in both callbacks, so the two calls stay paired. A RechargeInfo payload goes
 * to onLoginResult with false and the elapsed time. Any other payload, or an exception, goes to
 * onShowError and is also reported through QidouStat.reportLoadFail with the URI's partner.
 */
package cashier.pay;

import android.net.Uri;

import app.view.ActivityView;
import app.view.Item;

import app.cashier2.Attachment;
import app.cashier2.RechargeInfo;

import app.cashier4.CashierRequests;

import cashier3.QidouStat;

import util.DurationUtil;

import pay.report.ErrorType;
import pay.report.PayErrorCode;

import network.HttpRequest;
import network.HttpResponseListener;

public class PayResultPresenter implements Item
{

    public PayResultPresenter(ActivityView view)
    {
        this.view = view;
        view.setPresenter(this);
    }

    public void handleResultUri(Uri uri)
    {
        if(uri == null)
        {
            view.onShowError("", "", "");
            return;
        }
        view.onStop3();
        HttpRequest<Attachment> call = CashierRequests.createCashierInfoFromUri(view.getActivity2(), uri);
        // Read before enqueue into a final local so both callbacks can attach it to the failure
        // report.
        final String partner = uri.getQueryParameter("partner");
        uri.getQueryParameter("cashierType");
        final long start = System.nanoTime();
        call.enqueue(new HttpResponseListener<Attachment>() {

            @Override
            public void onFailure(Exception e)
            {
                String time = DurationUtil.formatElapsed(start);
                view.onStart3();
                view.onShowError(time, ErrorType.EXCEPTION, PayErrorCode.fromException(e));
                QidouStat.reportLoadFail(partner);
            }

            @Override
            public void onResponse(Attachment attachment)
            {
                String time = DurationUtil.formatElapsed(start);
                view.onStart3();
                // A null attachment or a payload that is not a RechargeInfo is treated as an
                // invalid response rather than as an exception.
                if(attachment != null && attachment.payload instanceof RechargeInfo)
                {
                    RechargeInfo info = (RechargeInfo)attachment.payload;
                    view.onLoginResult(false, info, time);
                } else
                {
                    view.onShowError(time, ErrorType.RESPONSE, PayErrorCode.INVALID_RESPONSE);
                    QidouStat.reportLoadFail(partner);
                }
            }
        }
);
    }

    public ActivityView view;

}
