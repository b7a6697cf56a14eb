/*
 * Handles an order-code submission. When the view reports completion, it checks connectivity and
 * gathers the user id, platform, client version, the URI's partner and cashierType, and the order
 * code from view.getTitle(). It signs these values and requests a ProductGroup through
 * CashierRequests. A successful response goes back to the view through showTask, and failures are
 * only logged. The activity, view and uri fields are set once in the constructor and read on every
 * onComplete call.
 */
package cashier.pay;

import android.app.Activity;
import android.net.Uri;

import com.iqiyi.commoncashier.R;

import app.view.ActionCallback2;
import app.view.LoginView;

import app.cashier2.ProductGroup;

import app.cashier4.CashierRequests;

import config.CashierConfig;

import auth.CashierRegionHelper;

import log2.LogUtils2;

import payutil.SignUtils;
import util.StringUtils2;

import app.util4.ToastHelper;

import network.HttpRequest;
import network.HttpResponseListener;

import java.util.HashMap;
import java.util.Map;

public class OrderSubmitPresenter
    implements ActionCallback2
{

    public OrderSubmitPresenter(Activity context, LoginView view, Uri uri)
    {
        activity = context;
        this.view = view;
        this.uri = uri;
    }

    @Override
    public void onComplete()
    {
        // Without a network the user gets a toast and no request is built.
        if(!StringUtils2.isNetworkAvailable(activity))
        {
            ToastHelper.show(activity, activity.getString(R.string.p_network_error));
            return;
        }
        Map<String, String> orderParams = new HashMap<>();
        String uid = CashierRegionHelper.getUserId();
        orderParams.put("uid", uid);
        String platform = CashierConfig.getPlatform();
        String partner = "";
        String cashierType = "";
        // A null uri leaves partner and cashierType empty. If the URI lacks one of these
        // parameters, getQueryParameter returns null for it instead.
        if(uri != null)
        {
            partner = uri.getQueryParameter("partner");
            cashierType = uri.getQueryParameter("cashierType");
        }
        // Rewrites "half_qidou" to "qidou" before the value enters the map, so both the signature
        // and the productId sent use "qidou".
        if("half_qidou".equals(cashierType))
            cashierType = "qidou";
        String version = "1.0";
        orderParams.put("partner", partner);
        orderParams.put("version", version);
        orderParams.put("platform", platform);
        String clientVersion = CashierConfig.getClientVersion();
        orderParams.put("client_version", clientVersion);
        orderParams.put("cashier_type", cashierType);
        String code = view.getTitle();
        orderParams.put("order_code", code);
        String userId = uid;
        // Every put must come before this call, because the signature covers only what the map
        // holds at this point. The same values are then passed to the request one by one, along
        // with the key.
        String key = SignUtils.sign(orderParams, "YOUR_SIGN_KEY");
        String productId = cashierType;
        String orderCode = code;
        HttpRequest<ProductGroup> call = CashierRequests.createNewMarketRequest(userId, partner, version, platform, clientVersion, productId, orderCode, key);
        call.enqueue(new HttpResponseListener<ProductGroup>() {

            @Override
            public void onResponse(ProductGroup product)
            {
                // Only a non-null product whose title is exactly "SUC00000" reaches the view. Any
                // other response is dropped without notice.
                if(product != null && "SUC00000".equals(product.title))
                    view.showTask(product);
            }

            @Override
            public void onFailure(Exception e)
            {
                LogUtils2.logThrowable(e);
            }
        }
);
    }

    public Activity activity;
    public LoginView view;
    public Uri uri;
}
