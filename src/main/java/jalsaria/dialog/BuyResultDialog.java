/*
 * Shows the outcome of a product purchase in a fixed 270 by 232 dp dialog that the user can leave
 * only through its single button. newInstance stores the result and group id in fields, and
 * onViewCreated reads both, so result must be non-null by then. The result's isMedal flag sets the
 * button label. It also decides what a tap does after the dialog closes: with "1" it either
 * signals the already open detail screen through NotificationCenter or routes to that screen, and
 * otherwise the tap only dismisses.
 */
package jalsaria.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.JalsaRiaDetailIntent;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.jalsaria.model.BuyProdResult;
import com.iqiyi.ishow.usercenter.jalsaria.JalsaRiaDetailActivity;

import app.base2.BaseDialogFragment;
import app.alert.AlertManager;
import app.widget.DensityUtils;
import app.notify.NotificationCenter;

/** 购买结果弹窗。 */
public class BuyResultDialog extends BaseDialogFragment {
    public BuyProdResult result;
    public ImageView iconView;
    public TextView nameView;
    public TextView descView;
    public TextView confirmButton;
    public String groupId;

    public static BuyResultDialog newInstance(BuyProdResult prodResult, String groupId) {
        BuyResultDialog dialog = new BuyResultDialog();
        dialog.result = prodResult;
        dialog.groupId = groupId;
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_grade_exchange_result, container, false);
    }

    @Override
    public void findViews(View root) {
        iconView = root.findViewById(R.id.icon_iv);
        nameView = root.findViewById(R.id.name_tv);
        descView = root.findViewById(R.id.desc_tv);
        confirmButton = root.findViewById(R.id.iknow_btn);
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams params) {
        super.onConfigWindow(params);
        params.height = DensityUtils.dpToPx(getContext(), 232.0f);
        params.width = DensityUtils.dpToPx(getContext(), 270.0f);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both flags keep outside taps from closing the dialog. The key listener returns true for
        // every KEYCODE_BACK event, both down and up, so the back key is consumed instead of
        // closing it.
        if (getDialog() != null) {
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Dismissal happens first and uses the state-loss variant, so the dialog closes
                // even if the fragment state was already saved.
                BuyResultDialog.this.dismissAllowingStateLoss();
                if (TextUtils.equals(result.isMedal, "1")) {
                    // When the foreground context is already the detail activity, event 2194 is
                    // dispatched instead of starting that screen again. Otherwise the detail
                    // screen is opened for groupId, with an empty second argument.
                    if (AlertManager.getCurrentContext() instanceof JalsaRiaDetailActivity) {
                        NotificationCenter.getInstance().dispatch(2194);
                    } else {
                        JalsaRiaDetailIntent aroute = new JalsaRiaDetailIntent(groupId, "");
                        QXRoute.toJalsaRiaDetailAty(getContext(), aroute);
                    }
                }
            }
        });
        // This uses the same isMedal check as the click handler, so the "查看详情" label always goes
        // with the navigating branch and "我知道了" with the dismiss-only one.
        if (TextUtils.equals(result.isMedal, "1")) {
            confirmButton.setText("查看详情");
        } else {
            confirmButton.setText("我知道了");
        }
        nameView.setText(result.product_name);
        descView.setText(result.msg);
        g60.lpt8.u(getContext()).m(result.product_url).i(iconView);
    }
}
