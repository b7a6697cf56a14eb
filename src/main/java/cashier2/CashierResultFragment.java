/*
 * Shows the payment result screen. newInstance packs the result and URI string into the fragment's
 * arguments. onViewCreated unpacks them and creates an OrderSubmitPresenter. onResume calls
 * presenter.onComplete and then bindViews to fill in the title, amount and discount views. The
 * LoginView callback showTask either shows an ad list or centers the middle layout and schedules
 * startVerification after 3 seconds. startVerification offers a pay-code guide or a fingerprint
 * guide before finishing with code 610001, and the complete button leads there too. verifyHandler
 * is shared between these methods and is cleared in startVerification and onDestroy, so the
 * delayed call runs at most once and never after destruction.
 */
package cashier2;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cashier.amount.CashierResultAdapter;
import app.cashier2.ProductGroup;
import app.view.ActionCallback2;
import app.view.LoginView;
import config.CashierConfig;
import cashier.pay.OrderSubmitPresenter;
import cashier3.CommonResultStat;
import paycallback.PayCallback;
import paychannel.PayListenerRegistry;
import app.util.AmountFormatter;
import payutils.AnimationFactory;
import util.ArgumentReader;
import payutils.ButtonStyler;
import util.StringUtils2;
import util.ThemeManager;
import util.ViewStyleUtils;
import theme.CashierRefresher;
import theme.CashierThemeStore;

import com.iqiyi.commoncashier.R;
import com.iqiyi.payment.model.CashierPayResultInternal;

public class CashierResultFragment extends CashierBaseFragment implements LoginView {

    /**
     * Created on the first showAdSpace call and reused on later calls.
     */
    public CashierResultAdapter adapter;
    public CashierPayResultInternal payResult;

    public View rootView;
    public View dividerLine;
    public TextView resultText;
    public TextView successText;

    public LinearLayout topTransparentLayout;

    public Uri dataUri;

    public ActionCallback2 presenter;

    /**
     * Bound to the main looper and used only for the delayed startVerification. Clearing all its
     * messages cancels that call.
     */
    private final Handler verifyHandler = new Handler(Looper.getMainLooper());

    /**
     * Stores the result under "arg.common.pay.result", which is the key onViewCreated reads back
     * with getParcelable.
     */
    public static CashierResultFragment newInstance(CashierPayResultInternal result, String uriData) {
        CashierResultFragment fragment = new CashierResultFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("arg.common.pay.result", result);
        bundle.putString("uri_data", uriData);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Needs payResult to be non-null for the biz id. It builds a new vertical layout manager on
     * each call but keeps the same adapter, switched to single-item mode.
     */
    public final void showAdSpace(ProductGroup productGroup) {

        RecyclerView rv = (RecyclerView) getActivity().findViewById(R.id.ad_space_rv);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        rv.setLayoutManager(layoutManager);

        if (adapter == null) {
            adapter = new CashierResultAdapter(getActivity());
        }
        adapter.setPageData(productGroup);
        adapter.setSingleItem(true);
        adapter.setBizId(payResult.getBizId());
        rv.setAdapter(adapter);
    }

    public void bindViews() {

        if (payResult != null) {
            rootView = findViewById(R.id.root_layout);
            ButtonStyler.setRoundedBackground(rootView,
                    ThemeManager.getInstance().getColor("color_ffffffff_ff131f30"),
                    8, 8, 0, 0);

            dividerLine = findViewById(R.id.divider_line_1);
            dividerLine.setBackgroundColor(ThemeManager.getInstance().getColor("color_ffe6e7ea_14ffffff"));
            resultText = (TextView) findViewById(R.id.p_pay_result_tv);
            ViewStyleUtils.setTextColor(resultText, "color_ff333e53_dbffffff");
            successText = (TextView) findViewById(R.id.p_pay_success_tv);
            ViewStyleUtils.setTextColor(successText, "color_ff333333_dbffffff");

            TextView textView = (TextView) findViewById(R.id.p_pay_money_tv);
            ViewStyleUtils.setTextColor(textView, "color_ff333e53_dbffffff");
            TextView tvOffPrice = (TextView) findViewById(R.id.p_off_money_tv);
            ViewStyleUtils.setTextColor(tvOffPrice, "color_ffff7e00_ffeb7f13");

            // The alternate result wording hides both the amount row and the discount row.
            if (payResult.showAltResult) {
                resultText.setText(getString(R.string.p_pay_result2));
                successText.setText(getString(R.string.p_pay_success2));
                textView.setVisibility(View.GONE);
                tvOffPrice.setVisibility(View.GONE);
            } else {
                resultText.setText(getString(R.string.p_pay_result));
                successText.setText(getString(R.string.p_pay_success));

                if (!StringUtils2.isEmpty(payResult.getPayAmount())) {
                    // Shows the amount only when it is non-empty, formatted by AmountFormatter
                    // with 100 and followed by the currency string resource.
                    textView.setText(AmountFormatter.formatAmount(payResult.getPayAmount(), 100) + getString(R.string.p_rmb_yuan));
                    textView.setVisibility(View.VISIBLE);
                } else {
                    textView.setVisibility(View.GONE);
                }

                String offPrice = payResult.getOffPrice();
                if (!StringUtils2.isEmpty(offPrice)) {
                    // Passed through Html.fromHtml so that markup in the p_pay_off_price string
                    // resource is rendered.
                    tvOffPrice.setText(
                            Html.fromHtml(
                                    getString(R.string.p_pay_off_price, AmountFormatter.formatAmount(offPrice, 100))
                            )
                    );
                    tvOffPrice.setVisibility(View.VISIBLE);
                } else {
                    tvOffPrice.setVisibility(View.GONE);
                }
            }
        }


        setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
                // The back report needs payResult, so it is skipped when no result was supplied,
                // while goBack still runs.
                if (payResult != null) {
                    CommonResultStat.reportBack(payResult.getBizId(), payResult.getStatExtra());
                }
            }
        });
        TextView completeTv = (TextView) findViewById(R.id.p_complete_tv);
        ViewStyleUtils.setTextColor(completeTv, "color_ffff7e00_ffeb7f13");
        completeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A manual tap also cancels the pending 3-second auto-verification, through
                // startVerification.
                startVerification();
            }
        });

        ImageView successImg = (ImageView) getActivity().findViewById(R.id.success_icon);
        ViewStyleUtils.setImage(successImg, "pic_qidou_recharge_success");
    }

    /**
     * 校验开启免密支付&指纹支付，无开启新建后，跳转支付结果页
     */
    public final void startVerification() {
        // Dropping any queued run here prevents a second verification when the delayed call from
        // showTask is still pending.
        verifyHandler.removeCallbacksAndMessages(null);

        // Ignores the code and message, so closing a guide in any way finishes with 610001.
        PayCallback verificationListener = new PayCallback() {
            @Override
            public void onResult(int code, String message) {
                finishPayment(payResult, 610001);
            }
        };

        // Offers the pay-code guide first. The fingerprint guide is offered only when pay code is
        // already on, and when both are on the page finishes at once. The report tag is "paycode",
        // "fingercode" or "". payResult must be non-null here.
        if (!payResult.payCodeEnabled) {
            PayListenerRegistry.showPayCodeGuide(getContext(), "", verificationListener);
            CommonResultStat.reportFinish(payResult.getPayType(), payResult.getBizId(), payResult.getStatExtra(), "paycode");
        } else if (!payResult.fingerprintEnabled) {
            PayListenerRegistry.showFingerprintGuide(getContext(), "", verificationListener);
            CommonResultStat.reportFinish(payResult.getPayType(), payResult.getBizId(), payResult.getStatExtra(), "fingercode");
        } else {
            finishPayment(payResult, 610001);
            CommonResultStat.reportFinish(payResult.getPayType(), payResult.getBizId(), payResult.getStatExtra(), "");
        }
    }

    @Override
    public void showTask(ProductGroup productGroup) {

        // A null group or an empty item list takes the no-ad path, which auto-verifies.
        boolean hasAd = productGroup != null && !productGroup.items.isEmpty();
        if (hasAd) {
            ((RelativeLayout) findViewById(R.id.notice_Rel)).setVisibility(View.VISIBLE);
            ViewStyleUtils.setTextColor((TextView) findViewById(R.id.mid_notice), "color_ffadb2ba_75ffffff");
            ViewStyleUtils.setBackground(findViewById(R.id.left_line), "color_ffe6e7ea_14ffffff");
            ViewStyleUtils.setBackground(findViewById(R.id.right_line), "color_ffe6e7ea_14ffffff");
            showAdSpace(productGroup);
            if (payResult != null) {
                CommonResultStat.reportError(payResult.getBizId(), "activity=Y", payResult.getStatExtra());
            }
        } else {
            RelativeLayout midRel = (RelativeLayout) findViewById(R.id.mid_rel);
            if (midRel != null) {
                // Copies the current layout params and adds CENTER_IN_PARENT, so the middle block
                // is centered when no ads are shown.
                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(midRel.getLayoutParams());
                p.addRule(RelativeLayout.CENTER_IN_PARENT);
                midRel.setLayoutParams(p);
                Handler handler = verifyHandler;
                // Schedules auto-verification after 3000 ms, but only if the middle layout exists.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startVerification();
                    }
                }, 3000);
            }
            if (payResult != null) {
                CommonResultStat.reportError(payResult.getBizId(), "activity=N", payResult.getStatExtra());
            }
        }
    }

    @Override
    public String getTitle() {
        if (payResult != null) {
            return payResult.getPageTitle();
        } else {
            return "";
        }
    }

    @Override
    public void setPresenter(ActionCallback2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public void finishWithResult() {
        // Uses the same report and finish code as the back button and the guide flow. payResult
        // must be non-null.
        CommonResultStat.reportBack(payResult.getBizId(), payResult.getStatExtra());
        finishPayment(payResult, 610001);
    }


    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        if (enter) {
            return AnimationFactory.createEnterAnimation();
        } else {
            // The top layout is looked up once and cached for later exits.
            if (topTransparentLayout == null) {
                topTransparentLayout = (LinearLayout) getActivity().findViewById(R.id.p_top_transparent_layout);
            }

            // 退出时把背景置为透明
            topTransparentLayout.setBackgroundColor(Color.TRANSPARENT);
            return AnimationFactory.createExitAnimation();
        }
    }

    @Override
    public void onDestroy() {
        // Cancels any pending auto-verification before teardown. The timing report that follows
        // dereferences payResult and uses the inherited stopDurationMs.
        verifyHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        CommonResultStat.reportTiming(String.valueOf(stopDurationMs), payResult.getBizId(), payResult.getStatExtra());
    }

    @Override
    public void onResume() {
        super.onResume();

        // presenter is assigned in onViewCreated only when arguments exist. It is told to complete
        // before the views are filled in.
        presenter.onComplete();

        // just control the visible of some UI
        // should not do too much
        bindViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The theme is refreshed and initialized before any views are bound, so the ThemeManager
        // colors used in bindViews are available.
        CashierRefresher.refresh();
        CashierThemeStore.init(getContext(), CashierConfig.getThemeSetting(getContext()));
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        this.payResult = (CashierPayResultInternal) bundle.getParcelable("arg.common.pay.result");
        // The URI is read through ArgumentReader rather than straight from the bundle, and it is
        // passed to the presenter.
        this.dataUri = ArgumentReader.readUri(bundle);

        // create the mini presenter
        presenter = new OrderSubmitPresenter(getActivity(), this, this.dataUri);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_common_result_fragment, container, false);
    }
}
