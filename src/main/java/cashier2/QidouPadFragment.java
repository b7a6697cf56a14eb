/*
 * Shows a pad-sized Qidou recharge sheet: a grid of amounts, the price of the chosen one and a QR
 * code to pay it. Once payment is seen, it switches to a result view with an auto-close countdown.
 * onViewCreated binds views and asks the presenter for products; the loaded list is handled in
 * onError, which stores productData and calls showPayPanel to size the grid and run
 * setupProductList. Choosing an amount redraws the price, loads a fresh QR image from a
 * presenter-built URL and restarts a two-second status poll. Two inherited Timer pairs are shared
 * state, pollTimer/pollTask and countdownTimer/countdownTask, and each is created only while its
 * field is null.
 */
package cashier2;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.commoncashier.R;

import java.util.Timer;
import java.util.TimerTask;

import app.cashier.amount.QidouAdapter;
import app.cashier2.ChannelInfo;
import app.cashier2.SortableList;
import app.cashier4.CashierRequests;
import app.cache.ImageLoader2;
import app.cache.ImageLoaderBase;
import app.format.NumberFormatter;
import app.view.ErrorView;
import app.view.InputCallback;
import cashier.pay.ProductInfoPresenter;
import cashier3.QidouResultStat;
import cashier3.QidouStat;
import config.CashierConfig;
import paycallback.PayCallback;
import payresult.PayVerifyCallback;
import pay.report.ErrorType;
import pay.report.PayErrorCode;
import app.util4.ToastHelper;
import util.AddViewHolder;
import util.ArgumentReader;
import util.DurationUtil;
import util.StringUtils2;
import util.ViewStyleUtils;
import payutil.WebNavigator;
import network.HttpResponseListener;
import theme.CashierThemeStore;

/**
 * 奇豆pad二维码
 */
public class QidouPadFragment extends CashierBaseFragment implements ErrorView, PayCallback {
    /**
     * Source of product data and of the pay URLs; setPresenter puts a ProductInfoPresenter here
     * when given null.
     */
    public InputCallback presenter;
    /**
     * Loaded product list, set in onError only when the response code matches; showPayPanel and
     * setupProductList read it and assume it is non-null.
     */
    public SortableList productData;
    public QidouAdapter productAdapter;
    public TextView pageTitle, payTitle;
    public ImageView closeButton, qrcodeImage;
    public View rootView, productPanel, payPanel;
    public TextView payPrice;
    public TextView payTypeTitle, payTypeWx, payTypeAli, payTypeAgree;
    public RecyclerView productList;
    public LinearLayout payPanelContent;
    public View payPanelResult;
    public TextView resultTip;
    public TextView resultTimer;

    /**
     * The URI travels as a string under "uri_data", which onCreate reads back through
     * ArgumentReader.getUri.
     */
    public static QidouPadFragment newInstance(Uri uri) {
        QidouPadFragment fragment = new QidouPadFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uri_data", uri.toString());
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Polls order status every 2000 ms after a 2000 ms delay; the null check keeps a second call
     * from starting a parallel poll while one is running.
     */
    public final void startPolling() {
        if (pollTimer == null) {
            pollTimer = new Timer();
            // Each tick sends one status request; replies are handled in the listener, and
            // failures are ignored, so polling simply continues.
            pollTask = new TimerTask() {
                @Override
                public void run() {
                    CashierRequests.createOrderStatusRequest()
                            .sendRequest(new HttpResponseListener<ChannelInfo>() {
                                @Override
                                public void onFailure(Exception e) {

                                }

                                @Override
                                public void onResponse(ChannelInfo info) {
                                    // Only a reply whose channelCode equals "A00000" is acted on;
                                    // any other reply leaves the poll running for the next tick.
                                    if (info == null || !"A00000".equals(info.channelCode)) {
                                        return;
                                    }
                                    // channelName "1" switches the panel to the result view; a
                                    // matching reply with selected false only stops polling and
                                    // changes nothing on screen.
                                    if ("1".equals(info.channelName)) {
                                        if (productPanel != null) {
                                            productPanel.setVisibility(View.GONE);
                                        }
                                        if (payPanelContent != null) {
                                            payPanelContent.setVisibility(View.GONE);
                                        }
                                        if (payPanelResult != null) {
                                            payPanelResult.setVisibility(View.VISIBLE);
                                        }
                                        // Looked up anew from the view tree each time a paid reply
                                        // arrives, with no field cached for it.
                                        TextView resultText = (TextView) findViewById(R.id.result_text);
                                        ViewStyleUtils.setTextColors(resultText, 0xFF333333, 0xFFFFFFFF);

                                        // Builds a three-part text: the recharged amount taken
                                        // from info.iconUrl is shown in the accent colour between
                                        // two parts in the theme text colour.
                                        if (resultTip != null) {
                                            int color = ViewStyleUtils.isDarkMode(getContext()) ? 0xFFFFFFFF : 0xFF333333;
                                            AddViewHolder.setMultiColorText(resultTip,
                                                    new String[]{
                                                            getString(R.string.p_you_have_recharge) + " ",
                                                            info.iconUrl,
                                                            " " + getString(R.string.p_qidou),
                                                    },
                                                    new Integer[]{
                                                            color,
                                                            0xFFFC6320,
                                                            color
                                                    });
                                        }
                                        // Both poll and task are cancelled and cleared, so a later
                                        // startPolling call can create a fresh pair.
                                        if (pollTimer != null) {
                                            pollTimer.cancel();
                                            pollTimer = null;
                                        }
                                        if (pollTask != null) {
                                            pollTask.cancel();
                                            pollTask = null;
                                        }
                                        // The countdown drives the "auto close" text each second
                                        // value it reports; when it ends, the payment is finished
                                        // with a null result and code 610001.
                                        startCountdown(new CountdownCallback() {
                                            @Override
                                            public void updateTime(int seconds) {
                                                if (resultTimer != null) {
                                                    resultTimer.setText(
                                                            getString(R.string.p_auto_close, seconds));
                                                }
                                            }

                                            @Override
                                            public void close() {
                                                finishPayment(null, 610001);
                                            }
                                        });
                                        QidouResultStat.reportError("", info.channelName, payType);
                                    } else if (!info.selected) {
                                        if (pollTimer != null) {
                                            pollTimer.cancel();
                                            pollTimer = null;
                                        }
                                        if (pollTask != null) {
                                            pollTask.cancel();
                                            pollTask = null;
                                        }
                                    }
                                }

                            });
                }
            };
            // Delay and period are both 2000 ms, so the first status check happens two seconds
            // after start.
            pollTimer.schedule(pollTask, 2000, 2000);
        }
    }

    public void closeSelf() {
        if (baseActivity != null) {
            baseActivity.finish();
        }
    }

    /**
     * Does nothing without a presenter; onError dismisses the loading view shown here.
     */
    public void requestData() {
        if (presenter != null) {
            showLoading();
            presenter.onResult(payType);
        }
    }

    /**
     * Delegates to the presenter with payType and the entry label; returns an empty string when no
     * presenter is set.
     */
    public String buildPayUrl(String payload) {
        if (presenter != null) {
            return presenter.encrypt(payType, payload);
        }
        return "";
    }

    @Override
    public void onPayStatus(int statusCode) {

    }

    /**
     * The listed views must exist in R.layout.p_qd_pad_fragment, because applyStyles and the click
     * listener use them right after lookup.
     */
    public final void initViews() {
        rootView = findViewById(R.id.root_layout);
        closeButton = (ImageView) findViewById(R.id.close_btn);
        pageTitle = (TextView) findViewById(R.id.page_title);
        productPanel = findViewById(R.id.product_pannel);
        productList = (RecyclerView) findViewById(R.id.product_list);
        payPanel = findViewById(R.id.pay_pannel);
        qrcodeImage = (ImageView) findViewById(R.id.qrcode_img);
        payTitle = (TextView) findViewById(R.id.pay_title);
        payPrice = (TextView) findViewById(R.id.pay_price);
        payTypeTitle = (TextView) findViewById(R.id.paytype_title);
        payTypeWx = (TextView) findViewById(R.id.paytype_wx);
        payTypeAli = (TextView) findViewById(R.id.paytype_ali);
        payTypeAgree = (TextView) findViewById(R.id.paytype_agree);
        // Runs before the result-panel views are looked up, since it styles only rootView,
        // closeButton, pageTitle, productPanel and payPanel.
        applyStyles();
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSelf();
            }
        });
        payPanelContent = (LinearLayout) findViewById(R.id.pay_pannel_content);
        payPanelResult = findViewById(R.id.pay_pannel_result);
        resultTip = (TextView) findViewById(R.id.result_tip);
        resultTimer = (TextView) findViewById(R.id.result_timer);
    }

    /**
     * A null argument does not clear the presenter: it builds a ProductInfoPresenter bound to this
     * fragment.
     */
    @Override
    public void setPresenter(InputCallback presenter) {
        if (presenter != null) {
            this.presenter = presenter;
        } else {
            this.presenter = new ProductInfoPresenter(this);
        }
    }

    /**
     * Falls back to the generic load-error text, shows it, reports the failure and closes the host
     * activity, so the sheet cannot stay open without data.
     */
    public void showError(String message) {
        if (StringUtils2.isEmpty(message)) {
            message = this.getString(R.string.p_getdata_error);
        }
        ToastHelper.showToast(getActivity(), message);
        QidouStat.reportLoadFail(payType);
        getActivity().finish();
    }

    /**
     * Needs productData loaded first, because setupProductList reads its items.
     */
    public void showPayPanel() {
        rootView.setVisibility(View.VISIBLE);
        ViewStyleUtils.setTextColors(payTypeTitle, 0xFF333333, 0xFFFFFFFF);
        ViewStyleUtils.setTextColors(payTitle, 0xFF333333, 0xFFFFFFFF);
        ViewStyleUtils.setTextColors(payTypeWx, 0xff999999, 0xff999999);
        ViewStyleUtils.setTextColors(payTypeAli, 0xff999999, 0xff999999);
        ViewStyleUtils.setTextColors(payTypeAgree, 0xff999999, 0xff999999);
        payTypeAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebNavigator.openUrl(getContext(), "https://account.example/recharge/protocol.action");
            }
        });
        // Screen width in pixels is compared with dp thresholds: 600dp or more gives 3 columns,
        // 400dp or more gives 2, and anything less gives 1. For example, 500dp gives 2 columns.
        int wm = StringUtils2.getScreenWidth(getContext());
        int columnCount;
        if (wm >= StringUtils2.dipToPx(getContext(), 600)) {
            columnCount = 3;
        } else if (wm >= StringUtils2.dipToPx(getContext(), 400)) {
            columnCount = 2;
        } else {
            columnCount = 1;
        }
        setupProductList(columnCount);
        // At 480dp or wider, the price/QR content sits side by side; a 500dp screen thus gets 2
        // columns and a horizontal row, and a 450dp screen gets 2 columns stacked vertically.
        if (wm >= StringUtils2.dipToPx(getContext(), 480)) {
            payPanelContent.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            payPanelContent.setOrientation(LinearLayout.VERTICAL);
        }
    }

    /**
     * Skips null entries and empty labels, leaving the previous price on screen.
     */
    public final void updatePrice(final SortableList.SortableEntry entry) {
        if (entry != null && !StringUtils2.isEmpty(entry.label)) {
            ViewStyleUtils.setTextColors(payPrice, 0xFF333333, 0xFFFFFFFF);
            // The formatted label gets one trailing "元" character, which both spans below leave
            // out.
            String price = NumberFormatter.formatTrimmedDefault(entry.label);
            price = price + "元";
            Spannable sp = new SpannableString(price);
            // Spans run from 0 to length minus 1, so only the digits are 32dp and accent-coloured.
            // If the formatter returns "12", the text "12元" has length 3, and the spans cover
            // indices 0 to 2.
            sp.setSpan(new AbsoluteSizeSpan(StringUtils2.dipToPx(getContext(), 32)),
                    0,
                    price.length() - 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(0xFFFC6320),
                    0,
                    price.length() - 1,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            payPrice.setText(sp);
        }
    }

    /**
     * Despite its name, this is the path for every product-load reply: success with a matching
     * code, a server error, and a null reply each take a different branch.
     */
    @Override
    public void onError(SortableList objJson, String apiTag, String errorInformation, Exception e) {
        if (isUiAvailable()) {
            dismissLoading();
            long duration = System.nanoTime();
            if (objJson != null) {
                // A code of "A00000" stores the list and opens the pay panel; any other code shows
                // the server message and closes via showError.
                if ("A00000".equals(objJson.code)) {
                    productData = objJson;
                    showPayPanel();
                    QidouStat.reportGoPayWithParams("", payType, cashierType, orderNo, partnerOrderNo, "", "");
                    reportPayRecord("qidoupad", apiTag, "", "", DurationUtil.elapsedSince(duration));
                } else {
                    showError(objJson.message);
                    reportPayRecord("qidoupad", apiTag, ErrorType.RESPONSE_FAILED, objJson.code, "");
                }
            } else {
                // A null reply means the request itself failed, and the error code is derived from
                // the exception.
                showError("");
                reportPayRecord("qidoupad", apiTag, ErrorType.REQUEST_FAILED, PayErrorCode.fromException(e), "");
            }
        }
    }

    /**
     * The loop leaves defaultSelected on the last enabled entry, or 0 when none is enabled. With
     * items [enabled, disabled, enabled], it picks index 2. An empty items list fails at the get
     * calls below.
     */
    public final void setupProductList(int columnCount) {
        int defaultSelected = 0;
        for (int i = 0; i < productData.items.size(); i++) {
            if (productData.items.get(i).enabled) {
                defaultSelected = i;
            }
        }
        productAdapter = new QidouAdapter(getActivity(), productData, defaultSelected);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), columnCount);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        productList.setLayoutManager(layoutManager);
        productList.setAdapter(productAdapter);
        // Shows the default entry's price and QR code and starts polling before any user choice.
        updatePrice(productData.items.get(defaultSelected));
        updateQrCode(productData.items.get(defaultSelected));
        startPolling();
        // A new selection calls cancelTimers, then redraws price and QR and restarts polling; the
        // reported position is one-based, so the first cell reports "1".
        productAdapter.setListener(new QidouAdapter.QidouSelectListener() {
            @Override
            public void onQidouSelected(SortableList.SortableEntry entry, int position) {
                cancelTimers();
                updatePrice(entry);
                updateQrCode(entry);
                startPolling();
                QidouStat.reportProductDisplay(
                        position + 1 + "",
                        payType);
            }
        });
    }

    /**
     * Loads the QR bitmap for this entry and arms a repeating refresh; an empty label skips both.
     */
    public final void updateQrCode(final SortableList.SortableEntry entry) {
        if (StringUtils2.isEmpty(entry.label)) {
            return;
        }
        String payUrl = buildPayUrl(entry.label);
        // A null bitmap or a load error calls resetQrCode, which shows the placeholder and stops
        // the refresh and the status poll as well.
        ImageLoader2.preload(getContext(), payUrl, true, new ImageLoaderBase.LoadCallback() {
            @Override
            public void onSuccessResponse(Bitmap bitmap, String url) {
                if (bitmap != null) {
                    qrcodeImage.setImageBitmap(bitmap);
                } else {
                    resetQrCode();
                }
            }

            @Override
            public void onErrorResponse(int errorCode) {
                resetQrCode();
            }
        });
        // The refresh timer is made only while countdownTimer is null, so the task keeps
        // refreshing the entry it captured until that field is cleared, as resetQrCode does.
        if (countdownTimer == null) {
            countdownTimer = new Timer();
            countdownTask = new TimerTask() {
                @Override
                public void run() {
                    QidouPadFragment.this.updateQrCode(entry);
                }
            };
            // productData.type is both delay and period in milliseconds; Timer.schedule needs the
            // period above zero, and a non-positive value throws IllegalArgumentException.
            countdownTimer.schedule(countdownTask, productData.type, productData.type);
        }
    }

    /**
     * Stops the QR refresh and status polling together, so after a failed QR load nothing keeps
     * checking for payment.
     */
    public final void resetQrCode() {
        qrcodeImage.setImageResource(R.drawable.p_qrcode_null_light);
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
            countdownTask = null;
        }
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
            pollTask = null;
        }
    }

    /**
     * Each call passes light and dark values, so running it again after a theme change, as
     * onResume does, restyles the frame.
     */
    public final void applyStyles() {
        ViewStyleUtils.setRoundBackground(rootView, 0xFFFFFFFF, 0xFF272727, 10);
        ViewStyleUtils.setImageResources(closeButton, R.drawable.p_close_1_light, R.drawable.p_close_1_dark);
        ViewStyleUtils.setTextColors(pageTitle, 0xFF333333, 0xFFFFFFFF);
        ViewStyleUtils.setStrokeBackground(productPanel, 1, 0xFFE5E5E5, 0xFF333333, 0xFFFFFFFF, 0xFF252525, 5);
        ViewStyleUtils.setStrokeBackground(payPanel, 1, 0xFFE5E5E5, 0xFF333333, 0xFFFFFFFF, 0xFF252525, 5);
    }

    /**
     * Query parameters fill the inherited report fields; a missing URI leaves them at their
     * previous values.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = ArgumentReader.getUri(getArguments());
        if (uri != null) {
            payType = uri.getQueryParameter("partner");
            cashierType = uri.getQueryParameter("rpage");
            orderNo = uri.getQueryParameter("block");
            partnerOrderNo = uri.getQueryParameter("rseat");
            productId = uri.getQueryParameter("diy_tag");
        }
    }

    /**
     * cancelTimers runs before the duration report so no timer task fires after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelTimers();
        QidouStat.reportPayTime(String.valueOf(stopDurationMs), payType);
    }

    /**
     * isSecure holds the dark-mode state from the last resume; the theme is applied again and the
     * frame restyled only when that state changed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isSecure != CashierConfig.isDarkMode(getContext())) {
            isSecure = CashierConfig.isDarkMode(getContext());
            CashierThemeStore.applyTheme(getContext(), isSecure);
            applyStyles();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle saveInstanceState) {
        return inflater.inflate(R.layout.p_qd_pad_fragment, parent, false);
    }

    /**
     * initViews must run first, because both branches below touch the bound views.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // A list already held from an earlier load is shown straight away without a new request.
        if (productData != null) {
            showPayPanel();
        } else {
            requestData();
        }
    }

    @Override
    public void showVerifyDialog(String title, String content, PayVerifyCallback callback) {

    }

    @Override
    public void onBackKeyPressed() {
        closeSelf();
    }
}
