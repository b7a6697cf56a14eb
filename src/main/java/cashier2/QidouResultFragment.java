/*
 * Shows the result of a Qidou recharge: the account and amount paid, followed by an optional ad
 * list fetched through a signed request. The pay result parcel and a URI reach onCreate through
 * the newInstance arguments. Every onResume rebuilds the title bar, the detail rows and the
 * complete button and sends the request again. When the reply carries no items, verifyPayment runs
 * by itself after three seconds; otherwise it waits for the complete button. verifyPayment walks
 * the user through pay-code and fingerprint guides before notifyResult hands payResult back
 * through finishPayment.
 */
package cashier2;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.commoncashier.R;
import com.iqiyi.payment.model.CashierPayResultInternal;

import java.util.HashMap;
import java.util.Map;

import app.cashier.amount.CashierResultAdapter;
import app.cashier2.ProductGroup;
import app.cashier4.CashierRequests;
import cashier3.QidouResultStat;
import config.CashierConfig;
import paychannel.PayListenerRegistry;
import paycallback.PayCallback;
import log2.LogUtils2;
import auth.CashierRegionHelper;
import app.util4.ToastHelper;
import util.ArgumentReader;
import payutil.SignUtils;
import util.StringUtils2;
import util.ThemeManager;
import util.ViewStyleUtils;
import network.HttpResponseListener;
import theme.CashierRefresher;
import theme.CashierThemeStore;

/**
 * 奇豆支付结果页
 */
public class QidouResultFragment extends CashierBaseFragment {
    public Bundle arguments;
    public CashierPayResultInternal payResult;
    public CashierResultAdapter adapter;
    public ScrollView pageView;
    public Uri uri;
    /**
     * Filled from the "cashierType" query parameter and sent as cashier_type.
     */
    public String cashierType2="";
    /**
     * Bound to the main looper so the delayed verifyPayment runs on the UI thread; it is cleared
     * in verifyPayment and onDestroy.
     */
    private final android.os.Handler verifyHandler = new android.os.Handler(android.os.Looper.getMainLooper());

    public static QidouResultFragment newInstance(CashierPayResultInternal result, String uri) {
        QidouResultFragment fragment = new QidouResultFragment();
        Bundle args = new Bundle();
        args.putParcelable("arg.qidou.pay.result", result);
        args.putString("uri_data", uri);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * @param maxWidth 不使用则设为0
     */
    public final void addResultItem(LinearLayout container, String label, CharSequence value, boolean useMaxWidth, float maxWidth) {
        RelativeLayout item = (RelativeLayout) View.inflate(getActivity(), R.layout.p_qd_recharge_result_item, null);
        TextView labelView = item.findViewById(R.id.txt_p1);
        ViewStyleUtils.setTextColorByKey(labelView, "color_ffadb2ba_75ffffff");
        labelView.setText(label);
        TextView valueView = item.findViewById(R.id.txt_p3);
        ViewStyleUtils.setTextColorByKey(valueView, "color_ff333e53_dbffffff");
        if (0 < maxWidth) {
            CharSequence cs = TextUtils.ellipsize(value, valueView.getPaint(), maxWidth, TextUtils.TruncateAt.END);
            valueView.setText(cs);
        } else {
            valueView.setText(value);
        }
        container.addView(item);
    }

    public final void fetchResultData() {
        // Without network only a toast is shown, and no automatic verify is scheduled.
        if (StringUtils2.isNetworkAvailable(getActivity())) {
            Map<String, String> params = new HashMap<>();
            String cookie_qencry = CashierRegionHelper.getAuthCookie();
            params.put("uid", cookie_qencry);
            params.put("partner", payType);
            params.put("version", "1.0");
            String platform = CashierConfig.getPlatform();
            params.put("platform", platform);
            String client_version = CashierConfig.getClientVersion();
            params.put("client_version", client_version);
            params.put("cashier_type", cashierType2);
            // Needs payResult to be non-null, since the order code comes from it.
            String oldOrderNo = payResult.getOrderCode();
            params.put("order_code", oldOrderNo);
            // The signature covers the exact params map built above, so any field added to the
            // request also has to be added here.
            String sign = SignUtils.sign(params, "SIGN_KEY_PLACEHOLDER");
            CashierRequests.createNewMarketRequest(cookie_qencry, payType, "1.0", CashierConfig.getPlatform(), client_version, cashierType2, oldOrderNo, sign)
                    .sendRequest(new HttpResponseListener<ProductGroup>() {
                        @Override
                        public void onFailure(Exception e) {
                            LogUtils2.logThrowable(e);
                        }

                        @Override
                        public void onResponse(ProductGroup productGroup) {
                            // Only a non-null reply with code "SUC00000" reaches onResultLoaded;
                            // other replies and failures leave the page as built.
                            if (productGroup != null && "SUC00000".equals(productGroup.code)) {
                                onResultLoaded(productGroup);
                            }
                        }
                    });
        } else {
            ToastHelper.showToast(getActivity(), getString(R.string.p_network_error));
        }
    }

    public final void showAdSpace(ProductGroup productInfo) {
        // The list is looked up in the activity's views, so the layout holding ad_space_rv must be
        // attached there.
        RecyclerView recycler = (RecyclerView) getActivity().findViewById(R.id.ad_space_rv);
        LinearLayoutManager adSpaceRvLayoutManager = new LinearLayoutManager(getActivity());
        adSpaceRvLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(adSpaceRvLayoutManager);
        // One adapter is reused across repeated loads, and each load swaps in new page data and
        // bizId.
        if (adapter == null) {
            adapter = new CashierResultAdapter(getActivity());
        }
        adapter.setPageData(productInfo);
        adapter.setBizId(payResult.getBizId());
        recycler.setAdapter(adapter);
    }

    public final void setupCompleteButton() {
        TextView right = (TextView) findViewById(R.id.phoneRightTxt);
        right.setText(getString(R.string.p_complete));
        ViewStyleUtils.setTextColorByKey(right, "color_ffffffff_dbffffff");
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reported after verifyPayment, which may already have started a guide screen or
                // finished the payment.
                verifyPayment();
                QidouResultStat.reportFinishWithTip(payResult.getPartner(), payResult.getPayType(), payResult.getBizId());
            }
        });
    }

    public final void showResultDetails() {
        // Makes the page visible again after onResume hid it, then clears old rows so repeated
        // resumes do not duplicate them.
        setScrollVisible(true);
        LinearLayout container = getActivity().findViewById(R.id.page_linear_p1);
        if (container != null) {
            container.removeAllViews();
        }
        String phoneNumber = "";
        // The account row stays empty for a user who is not logged in.
        if (CashierRegionHelper.isLoggedIn()) {
            phoneNumber = CashierRegionHelper.getUserName();
        }
        String amount = "";
        if (payResult != null) {
            // The amount row is the amount followed by the Qidou unit string; it is empty when no
            // result parcel was given.
            amount = payResult.getAmount() + getString(R.string.p_qd_qd);
        }
        addResultItem(container, getString(R.string.p_qd_recharge_result_account), phoneNumber, true, 0f);
        addResultItem(container, getString(R.string.p_qd_recharge_result_fee), amount, false, 0f);
        ImageView icon = getActivity().findViewById(R.id.success_icon);
        ViewStyleUtils.setImageByKey(icon, "pic_qidou_recharge_success");
        applyResultColors();
    }

    public final void verifyPayment() {
        // Removes any pending automatic call, so a tap followed by the three-second timer does not
        // verify twice.
        verifyHandler.removeCallbacksAndMessages(null);
        // The guide callback ignores resultCode and msg: finishing or dismissing a guide both lead
        // to notifyResult.
        PayCallback listener = new PayCallback() {
            @Override
            public void onResult(int resultCode, String msg) {
                notifyResult();
            }
        };
        // Pay code is checked first and fingerprint second; only when both are set is the result
        // passed on at once, with an empty reason.
        if (!payResult.payCodeSet) {
            PayListenerRegistry.showPayCodeGuide(getContext(), "", listener);
            QidouResultStat.reportFinish(payResult.getBizId(), payResult.getPartner(), "paycode");
        } else {
            if (!payResult.fingerprintSet) {
                PayListenerRegistry.showFingerprintGuide(getContext(), "", listener);
                QidouResultStat.reportFinish(payResult.getBizId(), payResult.getPartner(), "fingercode");
            } else {
                notifyResult();
                QidouResultStat.reportFinish(payResult.getBizId(), payResult.getPartner(), "");
            }
        }
    }

    public final void applyResultColors() {
        View root = findViewById(R.id.page_container);
        ViewStyleUtils.setBackgroundColorByKey(root, "color_ffffffff_ff131f30");
        View container0 = findViewById(R.id.page_linear_p0);
        ViewStyleUtils.setBackgroundColorByKey(container0, "color_ffffffff_ff131f30");
        View container1 = findViewById(R.id.page_linear_p1);
        ViewStyleUtils.setBackgroundColorByKey(container1, "color_ffffffff_ff131f30");
        TextView txt = (TextView) findViewById(R.id.success_text);
        ViewStyleUtils.setTextColorByKey(txt, "color_ff333e53_dbffffff");
    }

    public final void onResultLoaded(ProductGroup pageInfo) {
        boolean showAd;
        // A null group or an empty item list counts as no ads.
        if (pageInfo != null && !pageInfo.items.isEmpty()) {
            showAd = true;
        } else {
            showAd = false;
        }
        if (showAd) {
            View line = findViewById(R.id.divider_line_1);
            line.setVisibility(View.VISIBLE);
            line.setBackgroundColor(ThemeManager.getInstance().getColor("color_ffe6e7ea_14ffffff"));
            showAdSpace(pageInfo);
            if (payResult != null) {
                QidouResultStat.reportError(payResult.getPartner(), "activity=Y", payResult.getBizId());
            }
        } else {
            // With no ads to show, the page verifies by itself three seconds later; verifyPayment
            // or onDestroy removes this callback if it is still pending.
            verifyHandler.postDelayed(new Runnable() {
                public void run() {
                    verifyPayment();
                }
            }, 3000);
            if (payResult != null) {
                QidouResultStat.reportError(payResult.getPartner(), "activity=N", payResult.getBizId());
            }
        }
        applyResultColors();
    }

    public final void setScrollVisible(boolean visible) {
        if (visible) {
            // INVISIBLE keeps the page's layout space while hidden, unlike GONE.
            pageView.setVisibility(View.VISIBLE);
        } else {
            pageView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
        // Without arguments, payResult and uri stay null, and later calls that read payResult need
        // it set.
        if (arguments == null) {
            return;
        }
        payResult = arguments.getParcelable("arg.qidou.pay.result");
        uri = ArgumentReader.getUri(arguments);
        if(uri!=null){
            payType = uri.getQueryParameter("partner");
            cashierType2=uri.getQueryParameter("cashierType");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        View fragmentView = inflater.inflate(R.layout.p_qd_recharge_result, container, false);
        pageView = fragmentView.findViewById(R.id.pageview);
        return fragmentView;
    }

    @Override
    public void onDestroy() {
        // Clears the delayed verify before teardown so it cannot finish the payment after
        // destruction.
        verifyHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        QidouResultStat.reportTiming(payResult.getPartner(), String.valueOf(stopDurationMs));
    }

    @Override
    public void onResume() {
        // Everything after the theme check runs on every resume, so coming back to this page
        // rebuilds its rows and sends the ad request again.
        super.onResume();
        if (isSecure != CashierConfig.isDarkMode(getContext())) {
            isSecure = CashierConfig.isDarkMode(getContext());
            CashierRefresher.refresh();
            CashierThemeStore.applyTheme(getContext(), isSecure);
            applyResultColors();
        }
        updateTitleBar(getString(R.string.p_qd_result_title),
                ThemeManager.getInstance().getColor("color_ffffffff_dbffffff"),
                ThemeManager.getInstance().getColor("color_ff191919_ff202d3d"),
                ThemeManager.getInstance().getImage("pic_top_back"));
        setTopBackListener(new View.OnClickListener() {
            public void onClick(View v) {
                notifyResult();
                QidouResultStat.reportBack(payResult.getBizId(), payResult.getPartner());
            }
        });
        setupCompleteButton();
        setScrollVisible(false);
        showResultDetails();
        fetchResultData();
    }

    @Override
    public void onBackKeyPressed() {
        notifyResult();
        QidouResultStat.reportBack(payResult.getBizId(), payResult.getPartner());
    }

    public final void notifyResult() {
        // Hands payResult back with code 610001; the back key, the top back button and
        // verifyPayment all end here.
        finishPayment(payResult, 610001);
    }
}
