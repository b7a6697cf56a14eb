package payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.iqiyi.commoncashier.activity.QYCommonPayActivity;

import app.account2.ServiceConfig;
import config.Params;

/**
 * Opens the common cashier (QYCommonPayActivity) for an order that the app's server made. The
 * cashier reads the order from the intent's URI: cashierType "common", the partner (Params.code)
 * and the partner's order number (Params.status), with the client type (Params.token), the entry
 * (Params.position), the app's package (Params.icon) and the order body (Params.body) beside them.
 */
public class PaymentLauncher {

    public static Uri buildCashierUri(Params params) {
        return new Uri.Builder()
                .scheme("iqiyi")
                .authority("cashier")
                .appendQueryParameter("cashierType", "common")
                .appendQueryParameter("partner", params.code)
                .appendQueryParameter("partner_order_no", params.status)
                .appendQueryParameter("platform", params.token)
                .appendQueryParameter("fromtype", String.valueOf(params.position))
                .appendQueryParameter("package", params.icon)
                .appendQueryParameter("body", params.body)
                .build();
    }

    public static Intent buildIntent(Context context, Params params) {
        Intent intent = new Intent(context, QYCommonPayActivity.class);
        intent.setData(buildCashierUri(params));
        return intent;
    }

    /** Outside an activity the cashier opens in a new task, and no result comes back. */
    public static void launch(Context context, Params params) {
        Intent intent = buildIntent(context, params);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, ServiceConfig.getInstance().getPayConfig().getRechargeRequestCode());
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** The cashier's result goes to fragment's onActivityResult. */
    public static void launchWithFragment(Context context, Fragment fragment, Params params) {
        fragment.startActivityForResult(buildIntent(context, params), ServiceConfig.getInstance().getPayConfig().getRechargeRequestCode());
    }
}
