/*
 * Requests recharge info for a code and passes the result, with the elapsed time, to the ErrorView
 * it registers with in the constructor. Both outcomes go through view.onError: on success the
 * response with an empty code, on failure null with a code from IntUtils.toErrorCode and the
 * exception. encrypt delegates to CashierRequests.buildRechargeCodeUrl.
 */
package cashier.pay;

import app.view.ErrorView;
import app.view.InputCallback;

import app.cashier2.SortableList;

import app.cashier4.CashierRequests;

import util.DurationUtil;
import util.IntUtils;

import network.HttpRequest;
import network.HttpResponseListener;

public class ProductInfoPresenter
    implements InputCallback
{

    public ProductInfoPresenter(ErrorView view)
    {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void onResult(String code)
    {
        HttpRequest<SortableList> call = CashierRequests.createRechargeInfoRequest(code);
        // Taken just before enqueue, and each callback formats the time elapsed since then.
        final long start = System.nanoTime();
        call.enqueue(new HttpResponseListener<SortableList>() {

            @Override
            public void onFailure(Exception e)
            {
                String time = DurationUtil.formatElapsed(start);
                if(view != null)
                    view.onError(null, time, IntUtils.toErrorCode(e), e);
            }

            @Override
            public void onResponse(SortableList response)
            {
                String time = DurationUtil.formatElapsed(start);
                // The response is passed on as received, even when null. The view field is checked
                // first because it is public and can be reassigned.
                if(view != null)
                    view.onError(response, time, "", null);
            }
        }
);
    }

    @Override
    public String encrypt(String rname, String partner)
    {
        return CashierRequests.buildRechargeCodeUrl(rname, partner);
    }

    public ErrorView view;
}
