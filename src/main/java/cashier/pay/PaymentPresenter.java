/*
 * Drives a phone-payment view through three requests made with RechargeRequests. onUriOpened loads
 * account data, onShareFailed submits a mobile payment for the first channel of that data, and
 * onShareSuccess verifies a code. Each flow calls view.onStop4 before its request is enqueued and
 * view.onStart4 at the start of every callback, so the two calls stay paired. Depending on the
 * response codes, results reach the view, a toast, a PayResultDialog or H5PayActivity.
 */
package cashier.pay;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.commoncashier.R;
import com.iqiyi.payment.activity.H5PayActivity;

import app.view.ShareCallback;
import app.view.ShareView2;

import app.cashier2.CashierDetail;
import app.cashier2.PayResult;
import app.cashier2.ShareRequest;

import app.cashier4.RechargeRequests;

import pay.result.PayResultDialog;

import pay.report.ErrorType;
import pay.report.PayErrorCode;

import cashier3.QidouStat;

import app.util4.ToastHelper;

import util.DurationUtil;
import util.StringUtils2;

import network.HttpRequest;
import network.HttpResponseListener;

public class PaymentPresenter
    implements ShareCallback
{

    public PaymentPresenter(Activity activity, ShareView2 view)
    {
        this.activity = activity;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void onUriOpened(Uri uri)
    {
        // Without a network, the view gets a NETWORK error with an empty time, the user gets a
        // toast, and no request is made.
        if(!StringUtils2.isNetworkAvailable(activity))
        {
            view.onShowError("", ErrorType.NETWORK, PayErrorCode.NO_NETWORK);
            ToastHelper.show(activity, activity.getString(R.string.p_loading_data_not_network));
            return;
        }
        uri.getQueryParameter("partner");
        HttpRequest<CashierDetail> call = RechargeRequests.createAccountDataRequest();
        view.onStop4();
        uri.getQueryParameter("rpage");
        final long start = System.nanoTime();
        call.enqueue(new HttpResponseListener<CashierDetail>() {

            @Override
            public void onFailure(Exception e)
            {
                String time = DurationUtil.formatElapsed(start);
                view.onStart4();
                view.onShowError(time, ErrorType.EXCEPTION, PayErrorCode.fromException(e));
                ToastHelper.show(activity, activity.getString(R.string.p_getdata_error));
                QidouStat.reportTelephoneLoadFail("");
            }

            @Override
            public void onResponse(CashierDetail response)
            {
                String time = DurationUtil.formatElapsed(start);
                // Success needs a title of exactly "A00000". A null response reports
                // PayErrorCode.UNKNOWN, and a non-null one reports its own title as the error
                // code. Both failure cases also report a telephone load failure.
                if(response == null || !response.title.equals("A00000"))
                {
                    view.onStart4();
                    view.onShowError(time, ErrorType.RESPONSE, response != null ? response.title : PayErrorCode.UNKNOWN);
                    QidouStat.reportTelephoneLoadFail("");
                    return;
                } else
                {
                    // onStart4 runs in both branches before the view shows either the error or the
                    // loaded data.
                    view.onStart4();
                    view.onOpen(response, time);
                    return;
                }
            }
        }
);
    }

    @Override
    public void onShareSuccess(String phone, String code, String token, String tn)
    {
        // The phone, code, token and tn values are passed straight to the request without checks
        // here.
        HttpRequest<PayResult> call = RechargeRequests.createVerifyCodeRequest(phone, code, token, tn);
        view.onStop4();
        call.enqueue(new HttpResponseListener<PayResult>() {

            @Override
            public void onResponse(PayResult verifyResultInfo)
            {
                view.onStart4();
                // Nothing beyond onStart4 happens unless both payerName and orderId are non-empty.
                // An orderId of "A00000" shows the result in the view, "RESULT_RISK00001" opens a
                // PayResultDialog with the risk message, and any other orderId toasts payerName.
                if(verifyResultInfo != null && (!TextUtils.isEmpty(verifyResultInfo.payerName) && !TextUtils.isEmpty(verifyResultInfo.orderId)))
                    if(verifyResultInfo.orderId.equals("A00000"))
                        view.onShow(verifyResultInfo);
                    else
                    if(verifyResultInfo.orderId.equals("RESULT_RISK00001"))
                    {
                        PayResultDialog dialog = new PayResultDialog(activity);
                        dialog.showResult(activity.getString(R.string.qidou_tele_pay_error));
                    } else
                    if(!TextUtils.isEmpty(verifyResultInfo.payerName))
                        ToastHelper.show(activity, verifyResultInfo.payerName);
            }

            @Override
            public void onFailure(Exception e)
            {
                // A failure only restores the view, and the user sees no message.
                view.onStart4();
            }
        }
);
    }

    @Override
    public void onShareFailed(CashierDetail detail, final String phone, String pwd)
    {
        if(!StringUtils2.isNetworkAvailable(activity))
        {
            ToastHelper.show(activity, activity.getString(R.string.p_loading_data_not_network));
            return;
        }
        // Needs at least one channel, and only the first channel's payTypeCode is used. For
        // example, with channels [A, B] the payment is sent with A's code.
        if(detail == null || detail.channels == null || detail.channels.isEmpty())
        {
            ToastHelper.show(activity, "params error");
            return;
        }
        String patterns = detail.channels.get(0).payTypeCode;
        HttpRequest<ShareRequest> call = RechargeRequests.createMobilePayRequest(phone, patterns, detail.notice, pwd, detail.subtitle);
        // Copied into a final local so the callback can pass it to H5PayActivity.
        final String payTypeCode = patterns;
        view.onStop4();
        call.enqueue(new HttpResponseListener<ShareRequest>() {

            @Override
            public void onFailure(Exception e)
            {
                view.onStart4();
                ToastHelper.show(activity, "get  data  error");
            }

            // The parameter named detail here is the ShareRequest response, and it hides the
            // CashierDetail argument of the enclosing method.
            @Override
            public void onResponse(ShareRequest detail)
            {
                view.onStart4();
                if(detail == null)
                {
                    ToastHelper.show(activity, "get  data  error");
                    return;
                }
                // "A00000" with an empty url shows the share step in the view. "A00000" with a url
                // opens H5PayActivity for that page with the saved pay type. Any other code toasts
                // the response's message.
                if(detail.code.equals("A00000"))
                {
                    if(TextUtils.isEmpty(detail.url))
                        view.showShare(detail);
                    else
                        activity.startActivity(H5PayActivity.createIntent(activity, payTypeCode, detail.url));
                } else
                {
                    ToastHelper.show(activity, detail.message);
                }
            }
        }
);
    }

    public Activity activity;
    public ShareView2 view;

}
