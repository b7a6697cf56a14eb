/*
 * Wires a click on a product item's view to the action its type names. "h5" opens the item's
 * h5Link through CashierConfig, and "biz" hands the bizData JSON text to Navigator. After either,
 * or after any other type, the given ClickListener receives the type. Both launchers do nothing
 * without a context, an item or a non-empty target.
 */
package app.cashier2;

import android.content.Context;
import android.view.View;

import config.CashierConfig;
import app.navigation.Navigator;
import util.StringUtils2;
import order.OrderParams;

/**
 * 商品项的点击事件：打开 h5 链接或业务数据
 **/
public class ActionBinder {
    public Context context = null;
    public ClickListener listener = null;

    public interface ClickListener {
        void onAction(String type);
    }

    public ActionBinder(Context ctx) {
        context = ctx;
    }

    public final void launchH5Link(ProductItem item) {
        if (context == null || item == null || StringUtils2.isEmpty(item.h5Link)) {
            return;
        }

        OrderParams params = new OrderParams.OrderParamsBuilder()
                .setUrl(item.h5Link).build();
        CashierConfig.openUrl(context, params);
    }

    public final void launchBizData(ProductItem item) {
        if (context == null || item == null || StringUtils2.isEmpty(item.bizData)) {
            return;
        }

        // bizData is the biz_data object text that ProductItem.parse stores.
        Navigator.getInstance().navigate(context, item.bizData, -1);
    }

    public void bindClick(final ProductItem item, View v, ClickListener l) {
        // The callback is the l argument captured here, not the listener field.
        final ClickListener listener = l;
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A switch on a null String throws NullPointerException, so the item's type must
                // be non-null.
                String type = item.type;
                switch (type) {
                    case "h5":
                        launchH5Link(item);
                        break;
                    case "biz":
                        launchBizData(item);
                        break;
                    default:
                        break;
                }
                if (listener != null) {
                    listener.onAction(type);
                }
            }
        });
    }
}
