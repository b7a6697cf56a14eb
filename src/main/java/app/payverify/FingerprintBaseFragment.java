/*
 * Provides the abstract base for a page that offers to turn on fingerprint payment. Subclasses
 * decide what happens through onResult and whether the page slides in through isAnimated. The
 * confirm button, or "continue" in the give-up dialog, runs enableFingerprint. That method shows
 * loading, queries the fingerprint state and, when the query reports 1, sends an open request. A
 * successful response reports onResult(1), while error responses show a dialog whose button
 * reports onResult(-1). The skip link opens a give-up dialog that either reports -1 or retries.
 * All these dialogs share the fingerDialog field, and views, clicks and dialog choices send
 * tracking events.
 */
package app.payverify;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.financesdk.forpay.R;

import app.fingerprint.FingerprintRequests;
import app.valdavel.KeyboardPopup;
import app.player.ProgressListener;
import contract.AddViewHolder;
import contract.DianFengDialog;
import dialog.LoadingDialog2;
import network.HttpResponseListener;
import passport.fingerprint.FingerprintPayUtils;
import paymentui.BaseFragment;
import bean.FingerprintResult;
import tracking.EventTracker;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import tracker.PayEventTracker;
import util.ActivityUtil;
import util.ResourceUtil;
import util.StringUtils2;
import util.TextFormatUtil;
import web.LoadingConfig;

import java.util.List;

public abstract class FingerprintBaseFragment extends BaseFragment implements View.OnClickListener, DianFengDialog {
    /**
     * Filled from the arguments in onCreate when arguments exist; otherwise it keeps its default.
     */
    public String payResultJson;
    public TextView jumpPassView;
    public TextView confirmView;
    public TextView protocolView;
    public LinearLayout topTransparentLayout;
    public int recommendFromPage = 0;
    public AddViewHolder pageCallback;

    /**
     * showFingerprintError creates this dialog once and then reuses it with a new message.
     * showGiveUpDialog dismisses the current one and replaces it.
     */
    public LoadingDialog2 fingerDialog;

    /**
     * An empty or null message falls back to the default text. The single button dismisses the
     * dialog and reports -1 to the subclass.
     */
    public void showFingerprintError(String error) {
        if (TextUtils.isEmpty(error)) {
            error = getString(R.string.f_w_fingerprint_result_content);
        }
        if (fingerDialog == null) {
            fingerDialog = LoadingDialog2.newDialog(getActivity(), null);
        }
        fingerDialog.withMessage(error).withPositive(getString(R.string.f_w_fingerprint_result_tips),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        onResult(-1);
                    }
                }).show();
    }

    /**
     * Dismisses any open fingerprint dialog first so two dialogs never stack. "Give up" reports
     * -1, and "continue" restarts enableFingerprint before closing this dialog.
     */
    public final void showGiveUpDialog() {
        if (fingerDialog != null) {
            fingerDialog.dismiss();
        }
        EventTracker.sendPingback("21", "fingerpassword", "stay", null);
        PayEventTracker.trackBlock("pay_fingerpassword", "stay");
        String dialogText = getContext().getString(R.string.f_p_finger_recommend_cancel_tip);
        fingerDialog = LoadingDialog2.newDialog(getActivity(), null);
        fingerDialog.withMessage(dialogText)
                .withMessageSize(16)
                .withNegative(getString(R.string.p_w_giveup_set), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        EventTracker.sendPingback("20", "fingerpassword", "stay", "giveup");
                        PayEventTracker.trackClick("pay_fingerpassword", "stay", "give_up");
                        dialogInterface.dismiss();
                        onResult(-1);
                    }
                })
                .withNegativeSize(18)
                .withNegativeColor(ResourceUtil.getColor(getContext(), R.color.f_hint_color_grey))
                .withPositive(getString(R.string.p_w_continue_set), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        EventTracker.sendPingback("20", "fingerpassword", "stay", "continue");
                        PayEventTracker.trackClick("pay_fingerpassword", "stay", "continue");
                        enableFingerprint();
                        dialogInterface.dismiss();
                    }
                })
                .withPositiveSize(18)
                .withPositiveColor(ResourceUtil.getColor(getContext(), R.color.p_color_FF7E00))
                .withPositiveBackground(ResourceUtil.getDrawable(getContext(), R.drawable.p_draw_10dp_ff7e00_plus))
                .show();
    }

    /**
     * Every completion path calls dismissDialogs: a state other than 1, a network error, and any
     * response, including null. After that, only a matching code with status "true" reports
     * success. A matching code with any other status, or a null response, reports nothing to
     * onResult.
     */
    public final void enableFingerprint() {
        showLoadingDialog();
        FingerprintPayUtils.queryFingerprintState(new ProgressListener() {
            @Override
            public void onProgress(final int progress) {
                // 仅在查询结果为 1 时发起开通请求
                if (progress == 1) {
                    FingerprintRequests.fingerprintOpenRequest().sendRequest(new HttpResponseListener<FingerprintResult>() {
                        @Override
                        public void onErrorResponse(Exception e) {
                            dismissDialogs();
                            showFingerprintError(null);
                        }

                        @Override
                        public void onResponse(FingerprintResult response) {
                            dismissDialogs();
                            if (response != null) {
                                // The toast is shown after onResult(1) only while the fragment is
                                // still active, because the subclass may already have left the
                                // page.
                                if ("SUC00000".equals(response.code)) {
                                    if ("true".equals(response.status)) {
                                        EventTracker.sendPingback("21", "fingerpassword", "success", null);
                                        PayEventTracker.trackBlock("pay_fingerpassword", "success");
                                        onResult(1);
                                        if (isActive() && !StringUtils2.isEmpty(response.message)) {
                                            ToastUtils2.show(getActivity(), response.message);
                                        }
                                    }
                                } else {
                                    // A response code that does not match shows the server
                                    // message. An empty message falls back to the default text
                                    // inside showFingerprintError.
                                    showFingerprintError(response.message);
                                }
                            }
                        }
                    });
                } else {
                    // Any other state only closes the loading dialog; no error is shown and
                    // onResult is not called.
                    dismissDialogs();
                }
            }
        });
    }

    /**
     * Called with 1 after fingerprint payment is turned on, and with -1 when the user gives up or
     * confirms an error dialog.
     */
    public abstract void onResult(int result);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_w_recommand_view, container, false);
    }

    public abstract boolean isAnimated();

    /**
     * Chooses colours and drawables by resource id without branching on nightMode, then rebuilds
     * the protocol text. Each link tap there sends tracking events and opens one fixed agreement
     * page.
     */
    @Override
    public void applyTheme(boolean nightMode) {
        super.applyTheme(nightMode);
        findViewById(R.id.content_lin).setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.white));
        ((TextView)findViewById(R.id.title_tv)).setTextColor(ResourceUtil.getColor(getContext(), R.color.f_title_color));
        jumpPassView.setTextColor(ResourceUtil.getColor(getContext(), R.color.f_hint_color_grey));
        findViewById(R.id.title_divider_line).setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.f_divider_line_color));
        ((TextView)findViewById(R.id.tv_title)).setTextColor(ResourceUtil.getColor(getContext(), R.color.f_title_color));
        ((TextView)findViewById(R.id.tv_sub_tip)).setTextColor(ResourceUtil.getColor(getContext(), R.color.f_assist_text_color_secondary));
        confirmView.setBackground(ResourceUtil.getDrawable(getContext(), R.drawable.p_w_draw_45dp_ff7e00_ffd8b2_selector));
        protocolView.setTextColor(ResourceUtil.getColor(getContext(), R.color.p_color_333333));
        String registText = TextFormatUtil.normalize(getString(R.string.f_w_fingerprint_desc));
        protocolView.setText(TextFormatUtil.buildClickable(registText, ResourceUtil.getColor(getContext(),
                R.color.p_color_FF7E00), new TextFormatUtil.OnLinkClickListener(){
            @Override
            public void onLinkClick(TextFormatUtil.LinkSpan span){
                EventTracker.sendPingback("20", "fingerpassword", "fingerpassword", "treaty");
                PayEventTracker.trackClick("pay_fingerpassword", "fingerpassword", "treaty");
                if (!TextUtils.isEmpty("https://www.service.example/common/TouSerXY.html")) {
                    LoadingConfig config = new LoadingConfig.LoadingConfigBuilder()
                            .setUrl("https://www.service.example/common/TouSerXY.html")
                            .build();
                    ActivityUtil.openWebView(getContext(), config);
                }

            }

            @Override
            public void onLinksParsed(TextFormatUtil.LinkSpan span, List<String> list) {

            }

        }));
        // Restyles the inherited dialog's buttons when it exists. A single-button dialog gets one
        // positive style, and a two-button dialog gets separate styles for negative and positive.
        // Any exception is swallowed, so theming never aborts.
        if (dialog!= null) {
            try {
                if (dialog.isSingleButton()) {
                    dialog.withPositiveBackground(ResourceUtil.getDrawable(getContext(), R.drawable.p_draw_10dp_white));
                    dialog.withPositiveColor(ResourceUtil.getColor(getContext(), R.color.p_color_FF7E00));
                } else  {
                    dialog.withPositiveColor(ResourceUtil.getColor(getContext(), R.color.p_color_FF7E00));
                    dialog.withPositiveBackground(ResourceUtil.getDrawable(getContext(), R.drawable.p_draw_10dp_rb_white));
                    dialog.withNegativeColor(ResourceUtil.getColor(getContext(), R.color.f_hint_color_grey));
                    dialog.withNegativeBackground(ResourceUtil.getDrawable(getContext(), R.drawable.p_draw_10dp_lb_white));
                }
            } catch (Exception e) {
            }

        }
    }

    @Override
    public void onClick(View view) {
        // "Skip" asks for confirmation through the give-up dialog instead of leaving at once,
        // while "agree" starts enabling straight away. Both clicks are tracked first.
        if (view.getId() == R.id.jump_pass_tv) {
            EventTracker.sendPingback("20", "fingerpassword", "fingerpassword", "skip");
            PayEventTracker.trackClick("pay_fingerpassword", "fingerpassword", "skip");
            showGiveUpDialog();
        } else if (view.getId() == R.id.confirm_btn) {
            EventTracker.sendPingback("20", "fingerpassword", "fingerpassword", "agree");
            PayEventTracker.trackClick("pay_fingerpassword", "fingerpassword", "agree");
            enableFingerprint();
        }
    }

    /**
     * Returns false, so the back press is not consumed here.
     */
    @Override
    public boolean interceptBack() {
        return false;
    }

    /**
     * Closes any open soft keyboard as the page is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            payResultJson = getArguments().getString("pay_result_json_data");
            recommendFromPage = getArguments().getInt("to_recommand_from_page");
        }
        KeyboardPopup.closeKeyboard();
    }

    @Override
    public void setPageCallback(AddViewHolder callback) {
        pageCallback = callback;
    }

    /**
     * Forwards to setPageCallback, so both entry points store the same callback.
     */
    public void setPresenter(AddViewHolder callback) {
        setPageCallback(callback);
    }

    /**
     * Returns null when not animated, which keeps the default transition. Entering slides up from
     * one full own height below to its place, and exiting does the reverse, both over 500 ms.
     * Before exiting, the top overlay is cleared to transparent.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (!isAnimated()) {
            return null;
        }
        TranslateAnimation animation;
        if (enter) {
            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);

        } else {
            if (topTransparentLayout == null) {
                topTransparentLayout = (LinearLayout) findViewById(R.id.p_top_transparent_layout);
            }
            topTransparentLayout.setBackgroundColor(Color.TRANSPARENT);
            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        }
        animation.setDuration(500);

        return animation;
    }

    /**
     * Views and listeners are bound before super.onViewCreated, which may call applyTheme and
     * dereference these fields.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        jumpPassView = (TextView) findViewById(R.id.jump_pass_tv);
        confirmView = (TextView) findViewById(R.id.confirm_btn);
        topTransparentLayout = (LinearLayout) findViewById(R.id.f_f_top_transparent_layout);
        protocolView = (TextView) findViewById(R.id.protocol_tv);
        jumpPassView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        fadeInTopLayout();
        protocolView.setMovementMethod(LinkMovementMethod.getInstance());
        EventTracker.sendPingback("22", "fingerpassword", null, null);
        PayEventTracker.trackPage("pay_fingerpassword");
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * After a 500 ms delay, and only if the fragment is still active, gives the top overlay a
     * semi-transparent colour and fades it in over 500 ms. When the page is animated, the delay
     * matches the 500 ms slide-in, so the dim appears after the slide finishes.
     */
    public final void fadeInTopLayout() {
        if (topTransparentLayout == null) {
            topTransparentLayout = (LinearLayout) findViewById(R.id.f_f_top_transparent_layout);
        }
        topTransparentLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActive()) {
                    topTransparentLayout.setBackgroundColor(getResources().getColor(R.color.p_color_7F000000));
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                    alphaAnimation.setDuration(500);
                    topTransparentLayout.startAnimation(alphaAnimation);
                }
            }
        }, 500);
    }

    @Override
    public void onPageShown() {
        super.onPageShown();
    }
}
