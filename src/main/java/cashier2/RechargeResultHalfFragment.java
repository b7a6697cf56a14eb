/*
 * Shows a half-screen result after a recharge: onCreate restores a CashierPayResultInternal and a
 * uri from the arguments and creates an OrderSubmitPresenter. Each onResume syncs dark mode, binds
 * and fills the views, hides the bottom panel and calls presenter.onComplete. showTask then either
 * fills the bottom panel from the first task item or closes the page after three seconds. The
 * close icon, the done text, the back request and that timer all end through finishWithResult.
 */
package cashier2;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.commoncashier.R;
import com.iqiyi.payment.model.CashierPayResultInternal;

import app.cashier2.ActionBinder;
import app.cashier2.ProductGroup;
import app.cashier2.ProductItem;
import app.view.ActionCallback2;
import app.view.LoginView;
import cashier.pay.OrderSubmitPresenter;
import cashier3.HalfPayStat;
import config.CashierConfig;
import theme.CashierThemeStore;
import auth.CashierRegionHelper;
import util.ArgumentReader;
import util.StringUtils2;
import util.ViewStyleUtils;

import java.util.List;

public class RechargeResultHalfFragment extends CashierBaseFragment implements LoginView {

    public TextView titleView;
    public TextView doneView;
    public TextView successMsgView;
    public TextView accountKeyView;
    public TextView accountValueView;
    public TextView priceKeyView;
    public TextView priceValueView;

    public TextView bottomTitleView;
    public TextView bottomSubTitleView;
    public TextView sendButton;
    public ImageView closeImage;
    public ImageView successIcon;
    public View topLine;
    public RelativeLayout mainLayout;
    public RelativeLayout bottomLayout;

    public CashierPayResultInternal payResult;
    public Bundle arguments;

    public Uri resultUri;

    public String cashierType3 = "";
    public ActionCallback2 presenter;

    /**
     * The result goes in as a parcelable and tradeFrom as the uri string under "uri_data";
     * onCreate reads both back.
     */
    public static RechargeResultHalfFragment newInstance(CashierPayResultInternal bankrollRrefreshEvent, String tradeFrom) {
        RechargeResultHalfFragment fragment = new RechargeResultHalfFragment();

        Bundle bundle = new Bundle();
        bundle.putString("uri_data", tradeFrom);
        bundle.putParcelable("arg.qidou.pay.result.half", bankrollRrefreshEvent);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCloseRequested() {
        finishWithResult();
    }

    /**
     * Does nothing while the page is invalid; otherwise the activity window is prepared through
     * StringUtils2.
     */
    public void closeIfTerminal() {
        if (!isPageValid()) {
            return;
        }

        StringUtils2.prepareWindow(getActivity());
    }

    /**
     * Runs on every onResume, so the listeners are set again and the result stat is reported again
     * on each resume. It must run before showTask, which uses bottomLayout and the bottom texts.
     */
    public final void bindViews() {
        titleView = (TextView) findViewById(R.id.qidou_result_half_top_title);
        doneView = (TextView) findViewById(R.id.qidou_result_half_top_done);
        successMsgView = (TextView) findViewById(R.id.qidou_result_half_success_msg);
        accountKeyView = (TextView) findViewById(R.id.qidou_result_half_account_key);
        accountValueView = (TextView) findViewById(R.id.qidou_result_half_account_value);
        priceKeyView = (TextView) findViewById(R.id.qidou_result_half_price_key);
        priceValueView = (TextView) findViewById(R.id.qidou_result_half_price_value);
        bottomTitleView = (TextView) findViewById(R.id.qidou_result_half_bottom_title);
        bottomSubTitleView = (TextView) findViewById(R.id.qidou_result_half_bottom_sub_title);
        sendButton = (TextView) findViewById(R.id.qidou_result_half_bottom_send);
        closeImage = (ImageView) findViewById(R.id.qidou_result_half_top_close);
        successIcon = (ImageView) findViewById(R.id.qidou_result_half_success_icon);
        topLine = findViewById(R.id.qidou_result_half_top_line);
        mainLayout = (RelativeLayout) findViewById(R.id.qidou_result_half_main_layout);
        bottomLayout = (RelativeLayout) findViewById(R.id.qidou_result_half_bottom_layout);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing happens first; the finish stat is sent only when a payment result
                // exists.
                finishWithResult();
                if (payResult != null) {
                    HalfPayStat.reportFinish(payResult.getOrderCode(), payResult.getPayType(), payType);
                }
            }
        });
        refreshAmountViews();
        if (payResult != null) {
            HalfPayStat.reportResultErrorWithTip(payResult.getOrderCode(), payResult.getPayType(), payType);
        }
    }

    /**
     * The account stays blank when the user is not logged in. The price is the result amount with
     * the p_qd_qd string appended, so both texts stay empty without a result.
     */
    public void refreshAmountViews() {
        String accountValue = "";
        String priceValue = "";

        if (CashierRegionHelper.isLoggedIn()) {
            accountValue = CashierRegionHelper.getUserName();
        }

        if (payResult != null) {
            priceValue += payResult.getAmount();
            priceValue += getString(R.string.p_qd_qd);
        }
        if (accountValueView != null) {
            accountValueView.setText(accountValue);
        }
        if (priceValueView != null) {
            priceValueView.setText(priceValue);
        }
    }

    /**
     * Each view gets a pair of light and dark resources; this runs after a dark-mode change and at
     * the end of showTask.
     */
    public final void applyThemeColors() {
        ViewStyleUtils.setTextColorRes(titleView, R.color.p_color_040f26, R.color.p_color_dbffffff);
        ViewStyleUtils.setTextColorRes(doneView, R.color.p_color_FF7E00, R.color.p_color_eb7f13);
        ViewStyleUtils.setTextColorRes(successMsgView, R.color.p_color_040f26, R.color.p_color_dbffffff);
        ViewStyleUtils.setTextColorRes(accountKeyView, R.color.p_color_8e939e, R.color.p_color_75ffffff);
        ViewStyleUtils.setTextColorRes(accountValueView, R.color.p_color_040f26, R.color.p_color_dbffffff);
        ViewStyleUtils.setTextColorRes(priceKeyView, R.color.p_color_8e939e, R.color.p_color_75ffffff);
        ViewStyleUtils.setTextColorRes(priceValueView, R.color.p_color_040f26, R.color.p_color_dbffffff);
        ViewStyleUtils.setTextColorRes(bottomTitleView, R.color.p_color_040f26, R.color.p_color_dbffffff);
        ViewStyleUtils.setTextColorRes(bottomSubTitleView, R.color.p_color_8e939e, R.color.p_color_75ffffff);
        ViewStyleUtils.setTextColorRes(sendButton, R.color.p_color_ffffff, R.color.p_color_ffffff);
        ViewStyleUtils.setDrawableRes(sendButton, R.drawable.p_draw_15dp_ff7e00, R.drawable.p_draw_15dp_eb7f13);
        ViewStyleUtils.setDrawableRes(closeImage, R.drawable.p_qd_half_close_light, R.drawable.p_qd_half_close_dark);
        ViewStyleUtils.setDrawableRes(successIcon, R.drawable.p_success_2_light, R.drawable.p_success_2_dark);
        ViewStyleUtils.setBackgroundColorRes(topLine, R.color.p_color_e6e7ea, R.color.p_color_0cffffff);
        ViewStyleUtils.setDrawableRes(mainLayout, R.drawable.p_draw_8dp_up_white, R.drawable.p_draw_8dp_up_131f30);
        ViewStyleUtils.setDrawableRes(bottomLayout, R.drawable.p_draw_2dp_7ff4f5f6, R.drawable.p_draw_2dp_0cffffff);
    }

    @Override
    public void showTask(ProductGroup taskGroup) {
        // The task panel is shown only for a non-null group with at least one item, and only its
        // first item is used.
        boolean showTask = taskGroup != null && !taskGroup.items.isEmpty();
        setBottomLayoutVisible(showTask);
        if (showTask) {
            List<ProductItem> task = taskGroup.items;
            if (task.size() > 0) {
                ActionBinder binder = new ActionBinder(getActivity());
                ProductItem item = task.get(0);
                bottomTitleView.setText(item.title);
                bottomSubTitleView.setText(item.description1);
                sendButton.setText(item.buttonName);
                binder.bindClick(item, sendButton, new ActionBinder.ClickListener() {
                    @Override
                    public void onAction(String action) {
                        // A click on the bound action is counted in stats; the action string
                        // itself is not used here.
                        HalfPayStat.reportFullSuccessButton(payType);
                    }
                });
            }
            HalfPayStat.reportFullSuccessShow(payType);
        } else {
            // no task to show: close the page after a short delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishWithResult();
                }
            }, 3 * 1000);
        }
        applyThemeColors();
    }

    @Override
    public void setPresenter(ActionCallback2 presenter) {
        this.presenter = presenter;
    }

    public void finishWithResult() {
        // All close paths use this overload: no data, code 610001 and 0.
        finishWithResult(null, 610001, 0);
    }

    public final void setBottomLayoutVisible(boolean open) {
        // INVISIBLE keeps the panel's space in the layout, so the sheet does not change height
        // when the panel appears.
        bottomLayout.setVisibility(open ? View.VISIBLE : View.INVISIBLE);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_qd_recharge_result_half, container, false);
    }

    @Override
    public String getTitle() {
        if (payResult != null) {
            return payResult.getResultTitle();
        }
        return "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments nothing is restored: payResult, resultUri and presenter stay null.
        arguments = getArguments();
        if (arguments == null) {
            return;
        }

        payResult = (CashierPayResultInternal) arguments.getParcelable("arg.qidou.pay.result.half");
        resultUri = ArgumentReader.getUri(arguments);
        if (resultUri != null) {
            payType = resultUri.getQueryParameter("partner");
            // cashierType3 starts as "" but becomes null when the uri lacks cashierType.
            cashierType3 = resultUri.getQueryParameter("cashierType");
        }
        // The presenter gets this fragment as its view and the uri, which may be null.
        presenter = new OrderSubmitPresenter(getActivity(), this, resultUri);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (payResult != null) {
            // Reports how long the page stayed open, keyed by the order code.
            HalfPayStat.reportResultTiming(payResult.getOrderCode(), String.valueOf(stopDurationMs), payType);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isSecure != CashierConfig.isDarkMode(getContext())) {
            isSecure = CashierConfig.isDarkMode(getContext());
            CashierThemeStore.setDarkMode(getContext(), isSecure);
            applyThemeColors();
        }
        closeIfTerminal();
        bindViews();
        // The bottom panel stays hidden until showTask decides whether there is a task to show.
        setBottomLayoutVisible(false);
        presenter.onComplete();
    }
}
