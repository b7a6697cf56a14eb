/*
 * Drives a payment screen for large displays that shows an order summary, a price and a scannable
 * payment code, then waits for the order to be paid. onCreate builds payInfo3 from URI query
 * parameters, onViewCreated finds and themes the views, and either shows cached orderData or asks
 * the presenter for it. The order response arrives in onFailed, which stores orderData and calls
 * showOrderInfo. That path runs updatePayTypes, which starts two Timers (a repeating code reload
 * and a two-second status poll). A paid status swaps in the result panel and starts an auto-close
 * countdown.
 */
package cashier2;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.commoncashier.R;

import java.util.Timer;
import java.util.TimerTask;

import app.cache.ImageLoaderBase;
import app.cache.ImageLoader2;
import app.cashier2.CashierResponse;
import app.cashier2.PayNotice;
import app.cashier4.CashierRequests;
import app.view.AuthListener;
import app.view.ResultView;
import cashier.pay.PayInfoPresenter;
import cashier3.CashierStat;
import cashier3.CommonResultStat;
import config.CashierConfig;
import network.HttpResponseListener;
import paymodel.PayRequest;
import pay.report.ErrorType;
import pay.report.PayErrorCode;
import paycallback.PayCallback;
import payresult.PayVerifyCallback;
import theme.CashierThemeStore;
import app.util4.ToastHelper;
import app.util.AmountFormatter;
import util.ArgumentReader;
import util.DurationUtil;
import util.StringUtils2;
import util.ViewStyleUtils;

public class CommonPadFragment extends CashierBaseFragment implements ResultView, PayCallback {
    /**
     * Set through setPresenter; while it is null, no order request is sent and getQrCodeUrl
     * returns an empty string.
     */
    public AuthListener presenter;

    /**
     * Built in onCreate only when a URI argument is present; showOrderInfo, getQrCodeUrl, polling
     * and requestOrderData all read it, so a fragment made without newInstance has nothing to work
     * with.
     */
    public PayRequest payInfo3;
    /**
     * Filled by onFailed on a success code; showOrderInfo, updatePayTypes, showPrice and
     * loadQrCode dereference it without checks.
     */
    public CashierResponse orderData;

    public View rootLayout;
    public ImageView closeBtn;
    public TextView pageTitle;
    public View productPanel;
    public TextView productTitle, productOrder;
    public View payPanel;
    public ImageView qrcodeImage;
    public TextView payTitle, payPrice;
    public TextView payTypeTitle;
    public TextView payTypeWx, payTypeAli;

    /**
     * The next three views are found at the end of initViews; the poll callback null-checks them
     * because it runs on a Timer thread.
     */
    public LinearLayout payPannelContent;
    public TextView resultTimer;
    public View payPannelResult;

    /**
     * Stores the whole URI as a string under "uri_data"; onCreate reads it back through
     * ArgumentReader and pulls each query parameter on its own.
     */
    public static CommonPadFragment newInstance(Uri uri) {
        CommonPadFragment fragment = new CommonPadFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uri_data", uri.toString());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = ArgumentReader.readUri(getArguments());
        if(uri != null){
            cashierType = uri.getQueryParameter("rpage");
            orderNo = uri.getQueryParameter("block");
            partnerOrderNo = uri.getQueryParameter("rseat");
            payType = uri.getQueryParameter("partner");
            productId = uri.getQueryParameter("diy_tag");

            // The "partner" parameter feeds both payType (used for statistics) and
            // payInfo3.partner (sent with the code request and the status query).
            payInfo3 = new PayRequest();
            payInfo3.partnerOrderNo = uri.getQueryParameter("partner_order_no");
            payInfo3.partner = uri.getQueryParameter("partner");
            payInfo3.cashierType = uri.getQueryParameter("cashierType");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_com_pad_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Timers are cancelled before reporting so no reload or poll task fires against a
        // destroyed fragment.
        cancelTimers();
        CashierStat.reportPayTime(String.valueOf(stopDurationMs), payType);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a change in the secure setting since the last check triggers the theme store update
        // and a restyle; an unchanged setting costs nothing.
        if (isSecure != CashierConfig.isSecure(getContext())) {
            isSecure = CashierConfig.isSecure(getContext());
            CashierThemeStore.update(getContext(), isSecure);
            applyTheme();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();

        // Cached orderData is shown directly; otherwise the request is sent and the result arrives
        // later through onFailed.
        if (orderData != null) {
            showOrderInfo();
        } else requestOrderData();
    }

    @Override
    public void setPresenter(AuthListener presenter) {
        // A null argument installs a default PayInfoPresenter bound to this fragment, so presenter
        // is never left null after this call.
        if (presenter == null)
            this.presenter = new PayInfoPresenter(this);
        else this.presenter = presenter;
    }

    public void showError(String tips) {
        // Empty tips fall back to the generic load-error string; the screen then closes with a
        // fixed result code.
        if (StringUtils2.isEmpty(tips))
            tips = getString(R.string.p_getdata_error);
        ToastHelper.showToast(getActivity(), tips);
        finishWithResult(null, 650005, resultSubState);
    }

    public void showOrderInfo() {
        rootLayout.setVisibility(View.VISIBLE);
        productTitle.setText(orderData.subject);
        ViewStyleUtils.setTextColor(productTitle, 0xFF333333, Color.WHITE);
        // The order number shown is the one from the URI, not one from the response.
        productOrder.setText(getString(R.string.p_order_id, payInfo3.partnerOrderNo));
        ViewStyleUtils.setTextColor(productOrder, 0xFF999999, 0xFF999999);

        ViewStyleUtils.setTextColor(payTitle, 0xFF333333, Color.WHITE);

        // Screens at least 480dp wide lay the price block and code side by side; a 600dp-wide
        // tablet gets HORIZONTAL, a 360dp phone gets VERTICAL.
        if (StringUtils2.getScreenWidth(getContext()) >= StringUtils2.dip2px(getContext(), 480.0F)) {
            payPannelContent.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            payPannelContent.setOrientation(LinearLayout.VERTICAL);
        }

        updatePayTypes();
        showPrice();
    }

    public final void updatePayTypes() {
        // paytypes
        ViewStyleUtils.setTextColor(payTypeTitle, 0xFF333333, Color.WHITE);
        ViewStyleUtils.setTextColor(payTypeWx, 0xFF999999, 0xFF999999);
        ViewStyleUtils.setTextColor(payTypeAli, 0xFF999999, 0xFF999999);

        // Each entry is matched against two fixed lists of pay-type codes; a code in neither list
        // sets no flag, and a null list leaves both flags false.
        boolean hasAli = false, hasWx = false;
        if (orderData.payTypes != null)
            for (int i = 0; i < orderData.payTypes.size(); i++) {
                if ("ALIPAYWAPCREATEDIRECT".equals(orderData.payTypes.get(i).payType)
                    || "ALIDUTBINDV2".equals(orderData.payTypes.get(i).payType)
                    || "ALIPAYDUTV3".equals(orderData.payTypes.get(i).payType)
                    || "ALIPAYSIGNV2".equals(orderData.payTypes.get(i).payType))
                    hasAli = true;
                else if ("WECHATV3".equals(orderData.payTypes.get(i).payType)
                        || "WECHATAPPV3DUT".equals(orderData.payTypes.get(i).payType)
                        || "WECHATAPPDUTV4".equals(orderData.payTypes.get(i).payType)
                        || "WECHATAPPSIGN".equals(orderData.payTypes.get(i).payType)
                        || "WECHATAPPSIGNANDPAY".equals(orderData.payTypes.get(i).payType))
                    hasWx = true;
            }

        // The three branches that find a supported type differ only in which labels are visible;
        // each loads the code and starts polling, while a list with no supported type shows the
        // placeholder and stops both timers.
        if (hasAli && !hasWx) {
            payTypeTitle.setVisibility(View.VISIBLE);
            payTypeAli.setVisibility(View.VISIBLE);
            payTypeWx.setVisibility(View.GONE);
            loadQrCode();
            startStatusPolling();
        } else if (hasWx && !hasAli) {
            payTypeTitle.setVisibility(View.VISIBLE);
            payTypeAli.setVisibility(View.GONE);
            payTypeWx.setVisibility(View.VISIBLE);
            loadQrCode();
            startStatusPolling();
        } else if (hasAli && hasWx) {
            payTypeTitle.setVisibility(View.VISIBLE);
            payTypeAli.setVisibility(View.VISIBLE);
            payTypeWx.setVisibility(View.VISIBLE);
            loadQrCode();
            startStatusPolling();
        } else {
            payTypeTitle.setVisibility(View.GONE);
            payTypeWx.setVisibility(View.GONE);
            payTypeAli.setVisibility(View.GONE);
            hideQrCode();
        }
    }

    public final void showPrice() {
        ViewStyleUtils.setTextColor(payPrice, 0xFF333333, Color.WHITE);

        // The unit character is appended after the formatted fee; e.g. "12.50" becomes "12.50元",
        // six characters long.
        String price = AmountFormatter.format(orderData.fee) + "元";
        final SpannableString span = new SpannableString(price);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(StringUtils2.dip2px(getContext(), 32.0F));
        // Both spans end at length - 1, so in "12.50元" characters 0 to 4 get the 32dp size and
        // orange colour while the trailing unit character keeps the view's own style.
        span.setSpan(sizeSpan, 0, span.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFFFC6320);
        span.setSpan(colorSpan, 0, span.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        payPrice.setText(span);
    }

    public final void loadQrCode() {
        // The URL comes from getQrCodeUrl; a null bitmap or a load error replaces the image with
        // the placeholder and stops both timers through hideQrCode.
        ImageLoader2.preload(getContext(), getQrCodeUrl(), true, new ImageLoaderBase.LoadCallback() {
            @Override
            public void onSuccessResponse(Bitmap bitmap, String url) {
                if (bitmap != null)
                    qrcodeImage.setImageBitmap(bitmap);
                else
                    hideQrCode();
            }

            @Override
            public void onErrorResponse(int i) {
                hideQrCode();
            }
        });

        // periodically reload the QR code
        if (countdownTimer == null) {
            // The null check keeps a single reload timer: when its task calls loadQrCode again,
            // countdownTimer is already set, so only the image is reloaded.
            countdownTimer = new Timer();
            countdownTask = new TimerTask() {
                @Override
                public void run() {
                    loadQrCode();
                }
            };
            // qrCodeExpireMillis is both the first delay and the period, so the code is refetched
            // once per expiry interval; Timer.schedule throws if that value is zero or negative.
            countdownTimer.schedule(countdownTask, orderData.qrCodeExpireMillis, orderData.qrCodeExpireMillis);
        }
    }

    public String getQrCodeUrl() {
        // The code URL is produced by the presenter's encrypt from the partner and partner order
        // number.
        if (presenter != null) {
            return presenter.encrypt(payInfo3.partner, payInfo3.partnerOrderNo);
        }
        return "";
    }

    public final void hideQrCode() {
        // Cancelling both timers here means a failed image load also stops status polling, so a
        // hidden code is never paired with a running poll.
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

    @Override
    public void onPayStateChanged(int state) {

    }

    @Override
    public void onPayResult(String code, String msg, PayVerifyCallback callback) {

    }

    @Override
    public void onCancel() {
        // A cancel ends the screen with the same result code as the close button.
        finishWithResult(null, 630003, resultSubState);
    }

    public final void initViews() {
        rootLayout = findViewById(R.id.root_layout);
        closeBtn = (ImageView) findViewById(R.id.close_btn);
        pageTitle = (TextView) findViewById(R.id.page_title);
        productPanel = findViewById(R.id.product_pannel);
        productTitle = (TextView) findViewById(R.id.product_title);
        productOrder = (TextView) findViewById(R.id.product_order);
        payPanel = findViewById(R.id.pay_pannel);
        qrcodeImage = (ImageView) findViewById(R.id.qrcode_img);
        payTitle = (TextView) findViewById(R.id.pay_title);
        payPrice = (TextView) findViewById(R.id.pay_price);
        payTypeTitle = (TextView) findViewById(R.id.paytype_title);
        payTypeWx = (TextView) findViewById(R.id.paytype_wx);
        payTypeAli = (TextView) findViewById(R.id.paytype_ali);

        // applyTheme must run after the views it styles are found, since it touches rootLayout,
        // closeBtn, pageTitle and both panels.
        applyTheme();

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CashierStat.reportBack(payType);
                finishWithResult(null, 630003, resultSubState);
            }
        });

        payPannelContent = (LinearLayout) findViewById(R.id.pay_pannel_content);
        payPannelResult = findViewById(R.id.pay_pannel_result);
        resultTimer = (TextView) findViewById(R.id.result_timer);
    }

    public final void applyTheme() {
        // root
        ViewStyleUtils.setRoundBackground(rootLayout, Color.WHITE, 0xFF272727, 10.0F);

        // close btn
        ViewStyleUtils.setImageResource(closeBtn, R.drawable.p_close_1_light, R.drawable.p_close_1_dark);
        ViewStyleUtils.setTextColor(pageTitle, 0xFF333333, Color.WHITE);

        // product
        ViewStyleUtils.setStrokeBackground(productPanel, 1, 0xFFE5E5E5, 0xFF333333, Color.WHITE, 0xFF252525, 5);

        // pay
        ViewStyleUtils.setStrokeBackground(payPanel, 1, 0xFFE5E5E5, 0xFF333333, Color.WHITE, 0xFF252525, 5);
    }

    // queries the order status every 2 seconds until it is paid
    public final void startStatusPolling() {
        // A running poll is kept as is, so repeated calls from updatePayTypes never stack queries.
        if (pollTimer != null)
            return;

        pollTimer = new Timer();
        pollTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread every 2000ms, after an initial 2000ms delay, sending
                // one status query per tick.
                CashierRequests.createOrderQuery(payInfo3.partnerOrderNo, payInfo3.partner)
                    .sendRequest(new HttpResponseListener<PayNotice>() {

                        @Override
                        public void onResponse(PayNotice prn2) {
                            // Only a response titled "SUC00000" whose text is "1" counts as paid;
                            // any other reply is ignored and the next tick queries again.
                            if (prn2 != null && "SUC00000".equals(prn2.noticeTitle)) {
                                if ("1".equals(prn2.noticeText)) {
                                    if (payPannelContent != null)
                                        payPannelContent.setVisibility(View.GONE);
                                    if (payPannelResult != null)
                                        payPannelResult.setVisibility(View.VISIBLE);
                                    TextView resultText = (TextView) findViewById(R.id.result_text);
                                    ViewStyleUtils.setTextColor(resultText, 0xFF333333, Color.WHITE);
                                    // Polling stops once payment is seen, so the result panel and
                                    // countdown are set up a single time.
                                    if (pollTimer != null) {
                                        pollTimer.cancel();
                                        pollTimer = null;
                                    }
                                    startCountdown(new CountdownCallback() {
                                        @Override
                                        public void updateTime(int time) {
                                            if (resultTimer != null)
                                                resultTimer.setText(getString(R.string.p_auto_close, time));
                                        }

                                        @Override
                                        public void close() {
                                            // When the countdown ends the screen closes through
                                            // finishPayment with a fixed result code.
                                            finishPayment(null, 610001);
                                        }
                                    });
                                    CommonResultStat.reportError(payType, prn2.noticeText, "");
                                }
                            }
                        }

                        // Network failures are ignored; the timer keeps querying on later ticks.
                        @Override
                        public void onFailure(Exception err) {

                        }
                    });
            }
        };
        pollTimer.schedule(pollTask, 2000, 2000);
    }

    public void requestOrderData() {
        // Without a presenter nothing is requested and no loading indicator is shown.
        if (presenter != null) {
            showLoading();
            presenter.authorize(getActivity(), payInfo3);
        }
    }

    public final void scheduleAutoClose() {
        // Auto-close is skipped when noExpireTime is "1" or expireTime is not positive.
        if (orderData != null
            && !"1".equals(orderData.noExpireTime)
            && orderData.expireTime > 0) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isActive()) {
                        showTimeoutDialog();
                    }
                }
            }, orderData.expireTime * 1000);
        }
    }

    @Override
    public void onFailed(CashierResponse prr, String bizOrderCode, String msg, Exception e) {
        // An inactive fragment only records the load failure and leaves the views untouched.
        if (isActive()) {
            dismissLoading();
            long cnsA = System.nanoTime();
            if (prr != null) {
                // This callback handles success too: a "SUC00000" code stores the response,
                // renders it, arms auto-close and reports the start of payment with the elapsed
                // time.
                if ("SUC00000".equals(prr.code)) {
                    orderData = prr;
                    showOrderInfo();
                    scheduleAutoClose();
                    CashierStat.reportGoPayWithParams("", payInfo3.partner, cashierType, orderNo, partnerOrderNo, "", "");
                    reportPayRecord("commonpad", bizOrderCode, "", "", DurationUtil.elapsedSince(cnsA));
                } else {
                    // A response with any other code shows its message, or the default text when
                    // that message is empty, and then closes the screen.
                    showError(prr.msg);
                    CashierStat.reportLoadFail();
                    reportPayRecord("commonpad", bizOrderCode, ErrorType.DATA_ERROR, prr.code, "");
                }
            } else {
                // A null response is treated as a network error, and the reported error code is
                // derived from the exception.
                showError("");
                CashierStat.reportLoadFail();
                reportPayRecord("commonpad", bizOrderCode, ErrorType.NET_ERROR, PayErrorCode.fromException(e), "");
            }

        } else {
            CashierStat.reportLoadFail();
        }
    }
}
