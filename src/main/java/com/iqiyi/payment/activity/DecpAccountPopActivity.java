/*
 * Shows a popup that lets the user pay the amount in a DecpData, read from the intent extra
 * decpData, with one of its pay types. onCreate locks the orientation where allowed, binds the
 * views and remembers the session key. Each onResume restyles the views and may close the popup
 * when the session key changed; otherwise it draws the amount and the pay type list. Choosing a
 * type stores it and its one-based position, and submitting sends a bank pay request built from
 * that type. handlePayResult and cancelAndFinish report to the static
 * PayCallbackHolder.payCallback, and onDestroy calls PayCallbackHolder.clear().
 */
package com.iqiyi.payment.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.payment.R;
import com.iqiyi.payment.paytype.view.PayTypesView;

import java.util.ArrayList;
import java.util.List;

import payment.ui.DecpPayTypeRenderer;
import cashierbase.BaseActivity2;
import config.CashierConfig;
import network.HttpResponseListener;
import paycallback.PayCallback;
import paycallback.PayCallbackHolder;
import paymodel.DecpData;
import account.model.PayType;
import app.payment2.PayApi;
import stats.payecny.PayEcnyStats;
import app.util4.ToastHelper;
import app.util.AmountFormatter;
import app.gift3.BaseUtils;
import util.ViewStyleUtils;
import auth.CashierRegionHelper;
import userinfo.SessionHelper;

public class DecpAccountPopActivity extends BaseActivity2 {
    /**
     * Base context set in onCreate, used for styling, fonts, screen size and toasts.
     */
    public Context context;

    /**
     * Order data from the launching intent. It is null if the extra is missing, and then onResume
     * shows a no-data toast instead of the list.
     */
    public DecpData decpData;

    public View contentPanel;
    public TextView titleView;
    public ImageView closeButton;
    public TextView subTitleView;
    public View dividerLine;
    public TextView submitButton;

    public ImageView submitTipBg;
    public TextView submitTipView;

    public PayTypesView payTypesView;

    public DecpPayTypeRenderer payTypeAdapter;

    /**
     * Set only through onPayTypeSelected. While it is null, the submit button does nothing.
     */
    public PayType selectedPayType;

    /**
     * One-based position of the selected type as text, sent with stats: index 0 gives "1".
     */
    public String payIndexText;

    /**
     * Session key at creation time, compared in onResume to decide whether to close.
     */
    public String lastSession = "";

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The portrait lock is skipped only on API 26 with a target above 26, where the platform
        // can throw when a non-opaque activity requests a fixed orientation. Elsewhere it applies
        // unless the config allows landscape.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O ||
                this.getApplicationInfo().targetSdkVersion <= Build.VERSION_CODES.O) {
            if (!CashierConfig.isLandscapeAllowed()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        context = getBaseContext();
        ViewStyleUtils.init(context);

        final Bundle bundle = getIntent().getExtras();
        decpData = (DecpData) getIntent().getSerializableExtra("decpData");

        setContentView(R.layout.p_decp_account_pop);
        // Read after setContentView and before any onResume, so the first onResume compares
        // against the key at creation.
        lastSession = CashierRegionHelper.getSessionKey();
        initView();
    }

    public final void initView() {

        contentPanel = findViewById(R.id.contentPannel);
        // Depends on context being set first in onCreate, since the height comes from the screen
        // size.
        adjustContentHeight(contentPanel);

        titleView = (TextView) findViewById(R.id.decpTitle);
        titleView.setText(R.string.p_decp_account_title);

        closeButton = (ImageView) findViewById(R.id.decpClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelAndFinish();
            }
        });

        subTitleView = (TextView) findViewById(R.id.decpSubTitle);
        Typeface typeface = Typeface.
                createFromAsset(context.getAssets(), "fonts/IQYHT-Bold.ttf");
        if (typeface != null && subTitleView != null) {
            subTitleView.setTypeface(typeface);
        }

        dividerLine = findViewById(R.id.decpLine);

        submitButton = (TextView) findViewById(R.id.decpSubmit);
        submitButton.setText(R.string.p_vip_paysubmit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPay();
            }
        });

        submitTipBg = (ImageView) findViewById(R.id.decpSubmitTipBg);
        submitTipView = (TextView) findViewById(R.id.decpSubmitTip);

    }

    public final void adjustContentHeight(View contentView) {
        int sh = BaseUtils.getScreenHeight(context);
        int sw = BaseUtils.getScreenWidth(context);
        // Swaps width and height without a temporary, so sw is the shorter side and sh the longer
        // in either orientation.
        if (sw >= sh) {
            sw = sw + sh;
            sh = sw - sh;
            sw = sw - sh;
        }
        // The panel fills what is left below a 16:9 area across the short side. For a 1080 by 2340
        // screen in either orientation that is 2340 - 9720/16 = 2340 - 607 = 1733 pixels, with
        // integer division rounding down.
        int targetHeight = sh - (sw * 9) / 16;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        // With no existing params, the height is left as the layout set it.
        if (layoutParams != null) {
            layoutParams.height = targetHeight;
            contentView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Called from every onResume that has data, so each time the view gets a new renderer and
     * callback and the list is set again. A null list leaves the view untouched, and an empty list
     * hides it.
     */
    public final void bindPayTypes() {
        if (decpData != null && decpData.payTypes != null) {
            List<PayType> payTypeList = new ArrayList<>();
            List<PayType> payTypes = decpData.payTypes;

            payTypesView = (PayTypesView) findViewById(R.id.paytypelist);
            payTypeAdapter = new DecpPayTypeRenderer();
            payTypesView.setPayTypeItemAdapter(payTypeAdapter);
            payTypesView.setOnPayTypeSelectedCallback(new PayTypesView.PayTypeSelectedCallback() {
                @Override
                public boolean canSelect(PayType payType, int payTypeIndex) {
                    onPayTypeSelected(payType, payTypeIndex);
                    return true;
                }
            });

            if (payTypes != null && payTypes.size() > 0) {
                payTypesView.setVisibility(View.VISIBLE);
                payTypesView.setPayTypesAndSelect(payTypes, "");
                // If setPayTypesAndSelect left a type selected, it is recorded at once, so the
                // user can submit without tapping a type.
                if (payTypesView.getSelectedPayType() != null) {
                    onPayTypeSelected(payTypesView.getSelectedPayType(),
                            payTypesView.getSelectedPayIndex());
                }
            } else {
                payTypesView.setVisibility(View.GONE);
            }
        }
    }

    public final void onPayTypeSelected(PayType payType, int index) {
        selectedPayType = payType;
        payIndexText = "" + (index + 1);
        PayEcnyStats.clickPayType(payIndexText);
    }

    public final void showAmount() {
        if (decpData != null) {
            String currencySymbol;
            String currencyCode = decpData.currency;
            // A missing currency falls back to CNY before the symbol is looked up.
            if (BaseUtils.isEmpty(currencyCode)) {
                currencyCode = "CNY";
            }
            currencySymbol = AmountFormatter.getCurrencySymbol(context, currencyCode);
            String title = currencySymbol + " " +
                    AmountFormatter.formatAmount(decpData.amount);
            if (subTitleView != null) {
                // The symbol is drawn at 19 dp, and everything after it, the space included, at 38
                // dp. With a one-character symbol and a formatted amount "12.00", the title of 7
                // characters gets 19 dp on [0,1) and 38 dp on [1,7).
                int symbolLength = currencySymbol.length();
                SpannableStringBuilder spanBuilder = new SpannableStringBuilder(title);
                spanBuilder.setSpan(new AbsoluteSizeSpan(19, true),
                        0,
                        symbolLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spanBuilder.setSpan(new AbsoluteSizeSpan(38, true),
                        symbolLength,
                        title.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                subTitleView.setText(spanBuilder);
            }
        }
    }

    public final void submitPay() {
        // No request is sent until a pay type is recorded, so a tap before the list is bound is
        // ignored.
        if (selectedPayType != null) {
            PayEcnyStats.clickEcnyGoPay(payIndexText);

            PayApi.createBankPayRequest(selectedPayType).sendRequest(new HttpResponseListener<DecpData>() {
                @Override
                public void onErrorResponse(Exception e) {
                    handlePayResult(null, e);
                }

                @Override
                public void onResponse(DecpData decpData) {
                    handlePayResult(decpData, null);
                }
            });
        }
    }


    /**
     * The decpData parameter shadows the field and holds the pay response. Code A00000 means
     * success: toast, close, then onSuccess. Any other code shows the response message, or the
     * default failure text when that is empty, calls onFail with that code and leaves the popup
     * open for another try. An exception alone reports -1, and with neither argument nothing
     * happens.
     */
    public final void handlePayResult(DecpData decpData, Exception e) {
        if (decpData != null) {
            String code = decpData.code;
            if ("A00000".equals(code)) {
                String msg = getString(R.string.p_pay_success);
                ToastHelper.show(context, msg);
                // finish only schedules the close, so the callback below still runs before
                // onDestroy.
                finish();
                PayCallback payCallback = PayCallbackHolder.payCallback;
                if (payCallback != null) {
                    payCallback.onSuccess(code, msg);
                }
            } else {
                String msg = decpData.message;
                if (BaseUtils.isEmpty(msg)) {
                    msg = getString(R.string.p_pay_fail);
                }
                ToastHelper.show(context, msg);
                PayCallback payCallback = PayCallbackHolder.payCallback;
                if (payCallback != null) {
                    payCallback.onFail(code, msg);
                }
            }
        } else if (e != null) {
            String msg = getString(R.string.p_pay_fail);
            ToastHelper.show(context, msg);
            PayCallback payCallback = PayCallbackHolder.payCallback;
            if (payCallback != null) {
                payCallback.onFail("-1", msg);
            }
        }
    }

    /**
     * Reports -199 with the cancel text. It is used by the close button, back press and a session
     * change seen in onResume.
     */
    public final void cancelAndFinish() {
        finish();
        String msg = getString(R.string.p_pay_cancel);
        PayCallback payCallback = PayCallbackHolder.payCallback;
        if (payCallback != null) {
            payCallback.onFail("-199", msg);
        }
    }

    /**
     * Called at the start of onResume and again after the list is bound. Each view gets a pair of
     * colors or drawables, the close icon's pair being the light and dark drawables, and
     * ViewStyleUtils picks one. The null checks cover views that findViewById did not find.
     */
    public final void applyTheme() {
        if (contentPanel != null) {
            ViewStyleUtils.setRoundBackground(contentPanel,
                    0xFFFFFFFF, 0xFF191C21,
                    12, 12, 0, 0);
        }
        if (titleView != null) {
            ViewStyleUtils.setTextColor(titleView,
                    0xFF040F26,
                    0xFFDFE3EB);
        }
        if (closeButton != null) {
            ViewStyleUtils.setImageResource(closeButton, R.drawable.p_close_7_light,
                    R.drawable.p_close_7_dark);
        }
        if (dividerLine != null) {
            ViewStyleUtils.setBackgroundColor(dividerLine,
                    0xFFEBEDF0, 0xFF22262E);
        }

        if (subTitleView != null) {
            ViewStyleUtils.setTextColor(subTitleView,
                    0xFFA17435,
                    0xFFBF8B4D);
        }

        if (submitButton != null) {
            ViewStyleUtils.setTextColor(submitButton,
                    0xFF663C00,
                    0xFF5E3B20);
            ViewStyleUtils.setGradientBackground(submitButton,
                    0xFFFAD9A6,
                    0xFFDAA86A,
                    0xFFFAD9A6,
                    0xFFDAA86A,
                    2);
        }
        if (submitTipView != null) {
            ViewStyleUtils.setTextColor(submitTipView,
                    0xFFBF8F4D,
                    0xFFBF8F4D);
        }
        if (submitTipBg != null) {
            ViewStyleUtils.setGradientBackground(submitTipBg,
                    0xFFF9F1E6,
                    0xFFFFF9F0,
                    0xFF24272B,
                    0xFF24272C,
                    2);
        }
    }

    @Override
    public void onBackPressed() {
        // Back runs the default handling and then cancelAndFinish, so the caller receives the -199
        // cancel result.
        super.onBackPressed();
        cancelAndFinish();
    }

    @Override
    public void onResume() {
        super.onResume();

        applyTheme();
        // SessionHelper.refresh runs only when CashierRegionHelper asks for it, and before the
        // session key is compared.
        if (CashierRegionHelper.needRefresh()) {
            SessionHelper.refresh();
        }

        // Closes with a cancel only when there was no session key at creation and the current key
        // differs from that empty value. In every other case the popup renders.
        if (!(CashierRegionHelper.getSessionKey()).equals(lastSession) &&
                BaseUtils.isEmpty(lastSession)) {
            cancelAndFinish();
        } else {
            // Without data, only the toast and the fail-page stat run. The list stays unbound, so
            // submit has no type.
            if (decpData == null) {
                ToastHelper.show(context, getString(R.string.p_decp_account_no_data));
                PayEcnyStats.showEcnyFailPage();
            } else {
                showAmount();
                bindPayTypes();

                applyTheme();
                PayEcnyStats.showEcnyPage();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Called on every destroy, whether the popup closed through success, cancel or the system.
        PayCallbackHolder.clear();
    }
}
