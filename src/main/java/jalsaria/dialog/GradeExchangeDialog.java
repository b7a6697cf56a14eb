package jalsaria.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import app.base2.BaseDialogFragment;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.jalsaria.model.BuyProdResult;
import com.iqiyi.ishow.jalsaria.request.JalsaRiaApi;
import com.iqiyi.ishow.jalsaria.view.AmountView;
import com.iqiyi.ishow.utils.StringUtils;

import app.function.ThrowingConsumer;

import outcome.ApiResponse;
import app.net2.ApiHolder;
import app.widget.DensityUtils;
import app.notify.NotificationCenter;
import app.util4.ToastHelper;
import app.jalsaria.ui.TaskItemBean;
import app.log10.TextFormat;

import g60.lpt8;

/**
 * Exchange dialog for one points product taken from a TaskItemBean. It shows the product's icon,
 * name, unit price and limit text. An AmountView is bounded by max_num, and the total price
 * updates as the amount changes. The exchange button validates and sends buyRepoProd, then
 * dismisses the dialog at once without waiting. On success the response opens BuyResultDialog on
 * the stored fragmentManager and dispatches event 2194; otherwise it toasts. Back key and outside
 * taps are blocked, so the close and exchange buttons are the ways out.
 */
public class GradeExchangeDialog extends BaseDialogFragment {

    public TaskItemBean exchangeItem;
    public String groupId;

    /**
     * The result dialog is shown on this stored manager because this dialog is already dismissed
     * when the response arrives.
     */
    public FragmentManager fragmentManager;

    public ImageView closeView;
    public ImageView iconView;
    public TextView nameView;
    public TextView gradeView;
    public TextView limitView;
    public TextView priceView;
    public TextView exchangeView;
    public AmountView amountView;

    /**
     * Starts at 1, follows AmountView changes, and is sent as a decimal string.
     */
    public int amount = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_grade_exchange, container, false);
    }

    public static GradeExchangeDialog newInstance(TaskItemBean itemBean, String groupId, FragmentManager fragmentManager) {
        GradeExchangeDialog dialog = new GradeExchangeDialog();
        dialog.exchangeItem = itemBean;
        dialog.groupId = groupId;
        dialog.fragmentManager = fragmentManager;
        return dialog;
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams layoutParams) {
        super.onConfigWindow(layoutParams);
        // Fixed at 300 by 286 dp.
        layoutParams.height = DensityUtils.dpToPx(getContext(), 286.0F);
        layoutParams.width = DensityUtils.dpToPx(getContext(), 300.0F);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void findViews(View mRootView) {
        closeView = (ImageView) findViewById(R.id.close_btn);
        iconView = (ImageView) findViewById(R.id.icon_iv);
        nameView = (TextView) findViewById(R.id.name_tv);
        gradeView = (TextView) findViewById(R.id.total_grade_tv);
        limitView = (TextView) findViewById(R.id.limit_des);
        priceView = (TextView) findViewById(R.id.price_tv);
        exchangeView = (TextView) findViewById(R.id.exchange_btn);
        amountView = (AmountView) findViewById(R.id.amount_view);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getDialog() != null) {
            // Not cancelable: back and outside taps must not close it while an exchange is being
            // chosen.
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Consume the back key so the dialog only closes through its buttons
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
        }

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismissAllowingStateLoss lets the close succeed even after the host saved its
                // state.
                dismissAllowingStateLoss();
            }
        });

        exchangeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads group, product and amount at click time, so the latest AmountView value is
                // sent.
                exchangeProduct(getGroupId(GradeExchangeDialog.this),
                        getExchangeItem(GradeExchangeDialog.this).items.product_id,
                        getAmount(GradeExchangeDialog.this) + "");
                // Dismissed right after the request starts; the outcome is reported by toast or
                // the result dialog.
                dismissAllowingStateLoss();
            }
        });


        lpt8
                .u(getContext())
                .m(exchangeItem.items.product_url)
                .i(iconView);

        nameView.setText(exchangeItem.items.product_name);
        // Shows the unit price; priceView below starts with the same value because amount starts
        // at 1.
        gradeView.setText(exchangeItem.items.price + "积分");
        priceView.setText("消耗积分：" + exchangeItem.items.price + "积分");

        limitView.setText(exchangeItem.items.limit_desc);

        // The parsed max_num sets the upper bound for the amount.
        amountView.setGoods_storage(TextFormat.parseInt(exchangeItem.items.max_num));

        amountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChanged(View view, int amount) {
                setAmount(GradeExchangeDialog.this, amount);
                // Total is unit price times amount: price "50" with amount 3 shows 消耗积分：150积分.
                getPriceView(GradeExchangeDialog.this).setText("消耗积分：" + TextFormat.parseInt(getExchangeItem(GradeExchangeDialog.this).items.price) * amount + "积分");
            }
        });
    }

    /**
     * Blank group or product id gives one error toast; a blank or "0" count gives another. Only
     * when both checks pass is the request sent.
     */
    public final void exchangeProduct(String groupId, String productId, String num) {
        if (StringUtils.isBlank(groupId) || StringUtils.isBlank(productId)) {
            ToastHelper.showShortRes(R.string.zhen_ai_tuan_error_info);
        } else if (StringUtils.isBlank(num) || "0".equals(num)) {
            ToastHelper.showShortRes(R.string.zhen_ai_tuan_error_num);
        } else {
            ApiHolder.getInstance().getService(JalsaRiaApi.class).buyRepoProd(groupId, productId, num)
                    .E(xj0.aux.c())
                    .r(scheduler2.AndroidSchedulers.a())
                    .B(new ThrowingConsumer<ApiResponse<BuyProdResult>>() {
                        @Override
                        public void accept(ApiResponse<BuyProdResult> buyProdResultApiResponse) throws Exception {
                            // A null response gets the same unstable-network toast as a thrown
                            // error.
                            if (buyProdResultApiResponse == null) {
                                ToastHelper.showText("兑换失败，您的网络不稳定");
                            } else if (buyProdResultApiResponse.getData() != null && buyProdResultApiResponse.isSuccessful()) {
                                // Needs both data and a successful flag; anything else falls to
                                // the server message.
                                BuyResultDialog.newInstance(buyProdResultApiResponse.getData(),groupId).show(getFragmentManager(GradeExchangeDialog.this), "GradeExchangeResultFragment");
                                NotificationCenter.getInstance().dispatch(2194);
                            } else {
                                ToastHelper.showText(buyProdResultApiResponse.getMsg());
                            }
                        }
                    }, new ThrowingConsumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            ToastHelper.showText("兑换失败，您的网络不稳定");
                        }
                    });
        }
    }

    /**
     * Static accessors used by the anonymous listeners to read and write this instance.
     */
    public static String getGroupId(GradeExchangeDialog dialog) {
        return dialog.groupId;
    }

    public static TaskItemBean getExchangeItem(GradeExchangeDialog dialog) {
        return dialog.exchangeItem;
    }

    public static int getAmount(GradeExchangeDialog dialog) {
        return dialog.amount;
    }

    public static int setAmount(GradeExchangeDialog dialog, int amount) {
        dialog.amount = amount;
        return amount;
    }

    public static TextView getPriceView(GradeExchangeDialog dialog) {
        return dialog.priceView;
    }

    public static FragmentManager getFragmentManager(GradeExchangeDialog dialog) {
        return dialog.fragmentManager;
    }
}
