/*
 * Shows a recharge dialog that sits at the bottom of the screen and lets the user pick a preset
 * amount or type a custom amount, then starts payment. showDialog sets the order id and the dim
 * flag before show(), because onCreate reads both: it picks the dialog style, locks the activity
 * to portrait and reports the order. Recharge data arrives through notification 2053 and is bound
 * into the title, banner, balances and a three-column grid of product views. Taps on a product go
 * through selectionListener, which writes the amount into moneyNumView. The pay button runs a
 * delayed task that turns that amount into cents, checks certification and then opens the recharge
 * page.
 */
package keyboard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.halfrecharge.HalfRechargeInfo;
import com.iqiyi.ishow.consume.buy.view.HalfRechargeCustomView;
import com.iqiyi.ishow.consume.buy.view.HalfRechargeItemView;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.WebIntent;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.view.DimenUtils;

import app.notify.NotificationCenter;

import app.net2.ApiHolder;
import app.net2.ResultMapper;

import app.base2.BaseDialogFragment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import app.util4.InputMethodUtil;
import app.util4.ToastHelper;

import outcome.ApiResponse;

import app.net3.ResponseCallback;
import app.net3.ShowRequests;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.log10.TextFormat;

import app.account2.ServiceConfig;

import app.device4.DisplayUtils;

import app.action.ActionRouter;

import image3.ImageHelper;
import image3.ImageOptions;

import app.config6.RuntimeUtils;

/**
 * Observes six notification ids, which registerNotifications and unRegisterNotifications add and
 * remove as matching pairs, and reacts to them in didReceivedNotification.
 */
public class HalfRechargeBackoffDialog extends BaseDialogFragment implements NotificationCenter.Observer {

    /**
     * Returns a bare instance; the login check, target, dim flag and order id are supplied later
     * by showDialog.
     */
    public static HalfRechargeBackoffDialog newInstance() {
        return new HalfRechargeBackoffDialog();
    }

    /**
     * Besides holding the layout, this view is the handler for the delayed recharge task and the
     * keyboard scroll tasks, and onDestroyView removes all three from it.
     */
    public FrameLayout rootView;
    public TextView titleView;

    public LinearLayout containerLayout;
    public TextView descTimeView;
    public TextView descContentView;
    public SimpleDraweeView bannerView;
    // 代币余额
    public TextView qidouBalanceView;

    /**
     * Recomputed in onConfigWindow and onConfigurationChanged; updateWindowLayout reads it to
     * choose between the landscape and portrait window sizes.
     */
    public boolean isLandscape = false;

    // 钻石余额
    public TextView diamondBalanceView;
    public NestedScrollView outScrollView;
    public NestedScrollView contentScrollView;
    public NestedScrollView descScrollView;
    public LinearLayout rechargeListLayout;
    /**
     * Read only in onCreate to choose the dialog style, so it must be set before show();
     * showDialog does this.
     */
    public boolean dimBackground = false;
    /**
     * Set in bindRechargeInfo to true when there are three or fewer products.
     */
    public boolean compactLayout = false;

    /**
     * Stored by showDialog as the fragment that opened this dialog.
     */
    public Fragment targetFragment;

    /**
     * Holds the chosen amount in yuan as text; checkAndRechargeTask reads it as the only source of
     * the payment amount, and amountWatcher enables or disables payButton from it.
     */
    public TextView moneyNumView;
    public TextView payButton;

    //是否是被余额不足弹出的
    public boolean balanceInsufficient = false;

    /**
     * The queue has a capacity of one, so offer fails while it is full; the listener always polls
     * before it offers, so the queue holds at most the single current item.
     */
    public Queue<RechargeItem2> selectedQueue = new LinkedBlockingQueue<>(1);
    /**
     * Receives callbacks from every product view that createProductView builds, and keeps the
     * visible amount and the single selected item in step.
     */
    public SelectionListener selectionListener = new SelectionListener() {

        @Override
        public void onItemSelected(RechargeItem2 item) {
            // Null or unavailable items are ignored completely, so they change neither the amount
            // nor the selection.
            if (item != null && item.isAvailable()) {
                if (moneyNumView != null) {
                    // The amount is written before the queue is checked, so tapping the already
                    // selected item still refreshes the text.
                    moneyNumView.setText(String.valueOf(item.getMoney()));
                }
                if (selectedQueue == null) {
                    selectedQueue = new LinkedBlockingQueue<>(1);
                }
                // Items are compared by reference. Tapping A and then B polls A, clears A's
                // selected state and offers B. Tapping A twice puts A back and returns, so A stays
                // selected.
                if (!selectedQueue.isEmpty()) {
                    RechargeItem2 tempItem = selectedQueue.poll();
                    if (item == tempItem) {
                        // 如果前后点击的对象是相同的，不处理
                        selectedQueue.offer(item);
                        return;
                    }
                    if (tempItem != null) {
                        tempItem.setSelectedState(false);
                    }
                    selectedQueue.offer(item);
                } else {
                    // On the first selection there is nothing to deselect, so the item is stored
                    // directly.
                    selectedQueue.offer(item);
                }
            }
        }

        @Override
        public void onMoneyChanged(long money) {
            if (moneyNumView != null) {
                moneyNumView.setText(String.valueOf(money));
            }
        }
    };
    /**
     * Runs on every change to moneyNumView, whether it comes from a tile tap or from
     * onMoneyChanged, and decides whether payButton can be pressed.
     */
    public TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int change, int after) {

        }

        /**
         * 最终结果
         * @param s 都变完了之后  最终显示的文本
         */
        @Override
        public void afterTextChanged(Editable s) {
            // For example, "30" enables the button, while "0" or any text that
            // TextFormat.isNumeric rejects disables it.
            String str = String.valueOf(s);
            if (TextFormat.isNumeric(str)) {
                long value = TextFormat.parseLongOrZero(str);
                if (value > 0) {
                    //输入正确可以点击
                    payButton.setEnabled(true);
                } else {
                    payButton.setEnabled(false);
                }
            } else {
                payButton.setEnabled(false);
            }
        }
    };
    public String orderId;

    //充值
    public Runnable checkAndRechargeTask = new Runnable() {
        @Override
        public void run() {
            // The fragment may have detached during the 220 ms delay.
            if (getContext() == null) {
                return;
            }
            if (!DisplayUtils.DensityUtils.isNetworkAvailable(getContext())) {
                ToastHelper.showText(getContext().getString(R.string.melmetor_net_cannot_use));
                return;
            }
            if (moneyNumView == null) {
                return;
            }
            if (moneyNumView.getText() == null) {
                return;
            }
            // Trimmed so that surrounding whitespace does not fail the numeric check.
            String amountYuanString = String.valueOf(moneyNumView.getText()).trim();
            if (TextUtils.isEmpty(amountYuanString)) {
                return;
            } else if (!TextFormat.isNumeric(amountYuanString)) {
                return;
            }
            BigDecimal amountYuanValue = new BigDecimal(amountYuanString);
            // Zero or negative amounts stop here, matching the rule amountWatcher uses for the
            // button.
            if (amountYuanValue.compareTo(new BigDecimal("0")) <= 0) {
                return;
            }

            // Converts yuan to cents, so "30" becomes 3000. longValue drops any fractional part
            // before the multiplication.
            startPayment(amountYuanValue.longValue() * 100);
        }
    };

    //隐藏键盘
    public final void hideSoftInput() {
        if (getContext() == null) {
            return;
        }
        if (selectedQueue == null || selectedQueue.isEmpty()) {
            return;
        }
        final RechargeItem2 currItem = selectedQueue.peek();
        if (currItem == null) {
            return;
        }
        EditText focusEditText = currItem.getFocusEditText();
        if (focusEditText == null) {
            return;
        }
        InputMethodUtil.hideKeyboard(getContext(), focusEditText);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the dialog layout without attaching it, since the dialog window becomes its
        // parent.
        return inflater.inflate(R.layout.dialog_half_recharge_backoff, container, false);
    }

    @Override
    public void findViews(@NonNull View root) {
        if (root == null) {
            return;
        }
        rootView = root.findViewById(R.id.root);
        titleView = root.findViewById(R.id.tv_title);
        outScrollView = root.findViewById(R.id.out_scroll_view);
        contentScrollView = root.findViewById(R.id.nest_scroll_view);
        descScrollView = root.findViewById(R.id.nsv_desc);
        containerLayout = root.findViewById(R.id.ll_container);
        descTimeView = root.findViewById(R.id.tv_desc_time);
        bannerView = root.findViewById(R.id.banner_top);
        descContentView = root.findViewById(R.id.tv_desc_content);
        qidouBalanceView = root.findViewById(R.id.tv_balance_num);
        diamondBalanceView = root.findViewById(R.id.tv_diamond_num);
        rechargeListLayout = root.findViewById(R.id.ll_list);
        moneyNumView = root.findViewById(R.id.tv_money_num);
        payButton = root.findViewById(R.id.tv_pay);

        moneyNumView.addTextChangedListener(amountWatcher);

        initKeyboardListener();

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick drops rapid repeat taps.
                if (DimenUtils.isFastClick()) {
                    return;
                }
                hideSoftInput();
                if (rootView != null) {
                    // Removing the task before posting it means repeated taps inside the delay
                    // give one run, 220 ms after the last tap, after the keyboard has been asked
                    // to hide.
                    rootView.removeCallbacks(checkAndRechargeTask);
                    // 延时执行充值
                    rootView.postDelayed(checkAndRechargeTask, 220);
                }
            }
        });

        // Uses rootView, the R.id.root child found above, to look up the tip rows.
        fillTipViews(rootView);
    }

    /**
     * 填充提示语
     */
    public final void fillTipViews(View root) {
        TextView tip1 = root.findViewById(R.id.id_dialog_recharge_tip_1line);
        String protocolText = "1. 请阅读《充值服务协议》";
        SpannableStringBuilder protocolSpan = new SpannableStringBuilder(protocolText);
        // In the protocol text, index 6 is the opening bracket and the text is 14 characters long,
        // so the span covers indices 7 to 12. That is the protocol title inside the brackets,
        // without either bracket.
        protocolSpan.setSpan(new VirtualCoinProtocolSpan(getContext()), 7, protocolText.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tip1.setText(protocolSpan);
        tip1.setMovementMethod(LinkMovementMethod.getInstance());

        TextView tip2 = root.findViewById(R.id.id_dialog_recharge_tip_2line);
        tip2.setText("2. 请适度娱乐，理性消费");

        TextView tip3 = root.findViewById(R.id.id_dialog_recharge_tip_3line);
        tip3.setText("3. " + getString(R.string.app_name) + "不鼓励未成年人充值消费！如您是未成年人，请在充值前务必取得监护人同意");

        TextView tip4 = root.findViewById(R.id.id_dialog_recharge_tip_4line);
        String tip4Text = "4. 请勿相信充值奇豆赠送其他第三方游戏皮肤等言论，谨防诈骗";
        SpannableStringBuilder tip4Span = new SpannableStringBuilder(tip4Text);
        // Starting at index 3 skips the "4. " prefix, so only the message itself takes the primary
        // text color.
        tip4Span.setSpan(new ForegroundColorSpan(app.restrictions.con.b(getContext(), R.color.app_text_primary_color)), 3, tip4Span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tip4.setText(tip4Span);

        TextView tip5 = root.findViewById(R.id.id_dialog_recharge_tip_5line);
        tip5.setText(Html.fromHtml("5. 奇豆兑换比例：1人民币到账100奇豆"));

        TextView tip6 = root.findViewById(R.id.id_dialog_recharge_tip_6line);
        String tip6Text = "6. 充值过程中若遇到问题请截图并联系官网在线客服，或添加微信公众号“<font color=\"#8245FF\">" + getString(R.string.app_name) + "</font>”反馈";
        // Test builds replace the sixth tip with a version that has no colored app name.
        if (RuntimeUtils.getTestBuild()) {
            tip6Text = "6. 充值过程中若遇到问题请截图并通过我的-客服与我们联系反馈";
        }
        tip6.setText(Html.fromHtml(tip6Text));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Sends a page-show report each time the view is created; notification 2196 sends the same
        // report again.
        super.onViewCreated(view, savedInstanceState);
        reportPageShow();
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams lp) {
        super.onConfigWindow(lp);
        if (getResources().getConfiguration() != null) {
            isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        }
        if (isLandscape) {
            lp.width = DisplayUtils.DensityUtils.getScreenWidth();
            lp.height = DisplayUtils.DensityUtils.getScreenWidth();
            lp.gravity = Gravity.RIGHT;
            lp.windowAnimations = android.R.style.Animation_InputMethod;
        } else {
            lp.width = DisplayUtils.DensityUtils.getScreenWidth();
            lp.height = Math.min(DisplayUtils.DensityUtils.dip2px(getContext(), 460), DisplayUtils.DensityUtils.getScreenHeight());
            lp.gravity = Gravity.BOTTOM;
            lp.windowAnimations = android.R.style.Animation_Dialog;
        }
    }


    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig == null) {
            return;
        }
        isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (!isLandscape) {
            updateWindowLayout(false);
        } else {
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, dimBackground ? R.style.Dialog_NoTitle_Dim : R.style.Dialog_NoTitle_NoDim);

        final Activity activity = getActivity();
        if (activity != null) {
            if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        // Paired with the dispatch of 2188 in onDestroy, so observers see the dialog's start and
        // end.
        NotificationCenter.getInstance().dispatch(2189);
        // Runs here because orderId was already set in showDialog; it returns at once when no
        // order id was given.
        requestRechargeDelivery();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null)
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (keyboardHelper != null) {
            keyboardHelper.stopListening();
        }
        NotificationCenter.getInstance().dispatch(2188);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView != null) {
            rootView.removeCallbacks(checkAndRechargeTask);
            rootView.removeCallbacks(keyboardShowTask);
            rootView.removeCallbacks(keyboardHideTask);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        hideSoftInput();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void registerNotifications() {
        super.registerNotifications();
        NotificationCenter.getInstance().addObserver(this, 2053);
        NotificationCenter.getInstance().addObserver(this, 1959);
        NotificationCenter.getInstance().addObserver(this, 2196);
        NotificationCenter.getInstance().addObserver(this, 2241);
        NotificationCenter.getInstance().addObserver(this, 1973);
        //余额不足广播
        NotificationCenter.getInstance().addObserver(this, 1989);
    }

    @Override
    public void unRegisterNotifications() {
        super.unRegisterNotifications();
        NotificationCenter.getInstance().removeObserver(this, 2053);
        NotificationCenter.getInstance().removeObserver(this, 1959);
        NotificationCenter.getInstance().removeObserver(this, 2196);
        NotificationCenter.getInstance().removeObserver(this, 2241);
        NotificationCenter.getInstance().removeObserver(this, 1973);
        NotificationCenter.getInstance().removeObserver(this, 1989);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == 2053) {
            // 接口获取数据回调
            if (!isAdded() || getContext() == null) {
                return;
            }
            // Only a single HalfRechargeInfo argument is accepted; anything else is ignored.
            if (args == null || args.length != 1 || args[0] == null || !(args[0] instanceof HalfRechargeInfo)) {
                return;
            }
            bindRechargeInfo((HalfRechargeInfo) args[0]);
        } else if (id == 1959) {
            if (!isAdded() || getContext() == null) {
                return;
            }
            dismiss();
        } else if (id == 2196) {
            if (!isAdded() || getContext() == null) {
                return;
            }
            reportPageShow();
        } else if (id == 2241 || id == 1973) {
            dismiss();
        } else if (id == 1989) {
            // 记录余额不足标记，在请求到数据后使用
            balanceInsufficient = true;
            if (!isAdded() || getContext() == null) {
                return;
            }
            if (args != null && args.length == 1 && args[0] != null) {
                // The argument is cast to Integer and becomes the amount threshold that
                // bindProducts and collectItemTags use to choose the default tile.
                selectedIndex = (Integer) args[0];
            }
        }
    }

    /**
     * A user who is not logged in is sent to login, using the target's activity when there is one,
     * and the dialog is not shown. Otherwise the fields are stored before show() so that onCreate
     * can read them.
     */
    public void showDialog(FragmentManager manager, Fragment target, boolean _dimBackground, String orderId) {
        if (!ServiceConfig.getInstance().getUserProvider().isLogin()) {
            ServiceConfig.getInstance().getPageRouter().toLogin(target != null ? target.getActivity() : getActivity());
            return;
        }
        if (manager == null) {
            return;
        }
        targetFragment = target;
        dimBackground = _dimBackground;
        this.orderId = orderId;
        show(manager, "HalfRechargeBackoffDialog");
    }

    /**
     * Created in initKeyboardListener and stopped in onDestroy.
     */
    public KeyboardHeightWatcher keyboardHelper;

    /**
     * 键盘出现的时滑动到底部
     */
    public Runnable keyboardShowTask = new Runnable() {
        @Override
        public void run() {
            if (outScrollView != null) {
                outScrollView.fullScroll(View.FOCUS_DOWN);
            }
        }
    };

    /**
     * 键盘收起的时滑动到顶部
     */
    public Runnable keyboardHideTask = new Runnable() {
        @Override
        public void run() {
            if (outScrollView != null) {
                outScrollView.fullScroll(View.FOCUS_UP);
            }
        }
    };

    /**
     * 监听键盘的弹出和消失关闭
     */
    public final void initKeyboardListener() {
        // A new watcher is created each time findViews runs, with this dialog passed as its owner.
        keyboardHelper = new KeyboardHeightWatcher(this);
        keyboardHelper.setKeyboardCallback(new KeyboardHeightWatcher.KeyboardHeightCallback() {
            @Override
            public void onKeyboardOpened(int keyboardHeight) {
                // Grows the window for the keyboard, then cancels any pending scroll and queues a
                // new one, so only one bottom scroll runs.
                updateWindowLayout(true);
                if (rootView != null) {
                    rootView.removeCallbacks(keyboardShowTask);
                    rootView.post(keyboardShowTask);
                }
            }

            @Override
            public void onKeyboardClosed(int keyboardHeight) {
                updateWindowLayout(false);
                if (rootView != null) {
                    rootView.removeCallbacks(keyboardHideTask);
                    rootView.post(keyboardHideTask);
                }
            }
        });
    }

    /**
     * 横竖屏切换或键盘弹出收起时更新弹框属性
     */
    public final void updateWindowLayout(boolean isKeyboardShow) {
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        final WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        if (lp == null) {
            return;
        }
        if (isLandscape) {
            lp.width = DisplayUtils.DensityUtils.getScreenWidth();
            lp.height = DisplayUtils.DensityUtils.getScreenWidth();
            lp.gravity = Gravity.RIGHT;
            lp.windowAnimations = android.R.style.Animation_InputMethod;
        } else {
            if (isKeyboardShow) {
                lp.width = DisplayUtils.DensityUtils.getScreenWidth();
                lp.height = DisplayUtils.DensityUtils.getScreenHeight() - DisplayUtils.DensityUtils.dip2px(getContext(), 99 + 4 + 0.5f);
                lp.gravity = Gravity.BOTTOM;
                lp.windowAnimations = android.R.style.Animation_Dialog;
            } else {
                lp.width = DisplayUtils.DensityUtils.getScreenWidth();
                lp.height = Math.min(DisplayUtils.DensityUtils.dip2px(getContext(), 460), DisplayUtils.DensityUtils.getScreenHeight());
                lp.gravity = Gravity.BOTTOM;
                lp.windowAnimations = android.R.style.Animation_Dialog;
            }
        }
        getDialog().getWindow().setAttributes(lp);
    }

    /**
     * 绑定接口数据
     */
    public final void bindRechargeInfo(HalfRechargeInfo info) {
        if (info == null) {
            return;
        }
        if (getContext() == null) {
            return;
        }
        if (titleView != null) {
            // An empty title falls back to "充值".
            titleView.setText(TextUtils.isEmpty(info.title) ? "充值" : info.title);
        }
        if (balanceInsufficient) {
            titleView.setText("余额不足");
        }

        // The banner is shown only when it has both an action type and an image; otherwise it is
        // hidden.
        if (info.badge_banner != null && !TextUtils.isEmpty(info.badge_banner.actionType) && !TextUtils.isEmpty(info.badge_banner.bannerImg)) {
            bannerView.setVisibility(View.VISIBLE);
            final ImageOptions opts = new ImageOptions.ImageOptionsBuilder()
                    .setCornerRadius(DisplayUtils.DensityUtils.dip2px(getContext(), 8f))
                    .setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                    .build();
            ImageHelper.displayUrlWithOptions(bannerView, info.badge_banner.bannerImg, opts);
            if (bannerView != null) {
                bannerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (DimenUtils.isFastClick()) {
                            return;
                        }
                        ActionRouter.getInstance().handleAction(getContext(), info.badge_banner.actionType, null);
                    }
                });
            }
        } else {
            bannerView.setVisibility(View.GONE);
        }

        // Balances are displayed without trailing zeros and without exponent notation: "100.00"
        // becomes "100" and "1.50" becomes "1.5".
        if (qidouBalanceView != null && TextFormat.isNumeric(info.qidou_balance)) {
            BigDecimal value = new BigDecimal(info.qidou_balance);
            qidouBalanceView.setText(value.stripTrailingZeros().toPlainString());
        }

        if (diamondBalanceView != null && TextFormat.isNumeric(info.diamond_balance)) {
            BigDecimal value = new BigDecimal(info.diamond_balance);
            diamondBalanceView.setText(value.stripTrailingZeros().toPlainString());
        }

        if (info.recharge_diamond_rewards != null && !info.recharge_diamond_rewards.isEmpty()) {
            for (HalfRechargeInfo.RewardRateBean rewardRateBean : info.recharge_diamond_rewards) {
                // A max_fee of -1 is rewritten in place to Long.MAX_VALUE, so range checks in the
                // product views treat that tier as having no upper limit.
                if (rewardRateBean.max_fee == -1) {
                    rewardRateBean.max_fee = Long.MAX_VALUE;
                }
            }
        }

        if (info.recharge_prop_rewards != null && !info.recharge_prop_rewards.isEmpty()) {
            for (HalfRechargeInfo.RewardRateBean rewardRateBean : info.recharge_prop_rewards) {
                if (rewardRateBean.max_fee == -1) {
                    rewardRateBean.max_fee = Long.MAX_VALUE;
                }
            }
        }

        if (info.products != null && !info.products.isEmpty()) {
            compactLayout = info.products.size() <= 3;
            // The reward lists are passed in already normalized, because the beans were modified
            // above.
            bindProducts(info.products, info.recharge_diamond_rewards, info.recharge_prop_rewards, info.recharge_reward_prop_name);
        }
    }


    /**
     * total is in cents. Payment goes ahead only when the certification check returns code
     * "A00000". The button is then disabled and shows a paying label, and total is cast to int for
     * the recharge route. Other codes and errors change nothing.
     */
    public void startPayment(long total) {
        ApiHolder.getInstance().getService(QXApi.class).checkUserCertification(total)
                .enqueue(new ResponseCallback<ApiResponse>() {
                    @Override
                    public void onSuccess(Response<ApiResponse> data) {
                        if (!isAdded() || getContext() == null) {
                            return;
                        }
                        if (data != null && data.body() != null) {
                            if ("A00000".equals(data.body().getCode())) {
                                if (payButton != null) {
                                    payButton.setEnabled(false);
                                    payButton.setText("支付中...");
                                }
                                ServiceConfig.getInstance().getPageRouter().toRecharge(getContext(), null, (int) total, 110);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                    }
                });
    }

    /**
     * Set by notification 1989 and 0 by default. When it is 0, bindProducts selects the first
     * product; otherwise it is the minimum amount the default tile should cover.
     */
    public int selectedIndex;
    public List<View> selectedViews = new ArrayList<>();
    public List<Integer> selectedTags = new ArrayList<>();
    /**
     * Tags of every product view in the grid; collectItemTags fills it and takes its maximum.
     */
    public List<Integer> allTags = new ArrayList<>();

    /**
     * Selects the preset tile with the smallest tag that is at least selectedIndex. For example,
     * with tags 6, 30 and 98 and selectedIndex 50, tile 98 is selected. If no tag qualifies and
     * selectedIndex is above the largest tag, for example 200, the largest tile, 98, is selected.
     */
    public final void selectDefaultItem(int maxNum) {
        for (View view : selectedViews) {
            int tag = (int) view.getTag();
            selectedTags.add(tag);
        }
        if (selectedViews.size() > 0) {
            int value = Collections.min(selectedTags);
            for (View view : selectedViews) {
                int temp = (int) view.getTag();
                if (temp == value) {
                    view.setSelected(true);
                }
            }
        } else {
            // This fallback walks every column and child, because selectedViews is empty at this
            // point.
            for (int i = 0; i < rechargeListLayout.getChildCount(); i++) {
                LinearLayout singleLL = (LinearLayout) rechargeListLayout.getChildAt(i);
                for (int j = 0; j < singleLL.getChildCount(); j++) {
                    View itemView = singleLL.getChildAt(j);
                    if (selectedIndex > maxNum) {
                        int temp = (int) itemView.getTag();
                        if (temp == maxNum) {
                            itemView.setSelected(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a custom-amount view when is_other is "1", which receives the reward lists and the
     * prop name. Otherwise it builds a fixed preset view. Both share selectionListener and the
     * same centered layout with a 16 dp bottom margin.
     */
    public final View createProductView(HalfRechargeInfo.Product product, List<HalfRechargeInfo.RewardRateBean> diamondRewardList, List<HalfRechargeInfo.RewardRateBean> propRewardList, String propName) {
        if (getContext() == null) {
            return null;
        }
        if (TextUtils.equals(product.is_other, "1")) {
            HalfRechargeCustomView customView = new HalfRechargeCustomView(getContext());
            customView.setHalfRechargeBean(product);
            customView.setDiamondRewardList(diamondRewardList);
            customView.setPropRewardList(propRewardList);
            customView.setPropName(propName);
            customView.setOnSelectedListener(selectionListener);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = DisplayUtils.DensityUtils.dip2px(getContext(), 16);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            customView.setLayoutParams(lp);
            return customView;
        } else {
            HalfRechargeItemView itemView = new HalfRechargeItemView(getContext());
            itemView.setHalfRechargeBean(product);
            itemView.setOnSelectedListener(selectionListener);
            LinearLayout.LayoutParams itemlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemlp.bottomMargin = DisplayUtils.DensityUtils.dip2px(getContext(), 16);
            itemlp.gravity = Gravity.CENTER_HORIZONTAL;
            itemView.setLayoutParams(itemlp);
            return itemView;
        }
    }

    /**
     * Builds one vertical column; clipping is turned off so children can draw outside the column
     * bounds.
     */
    public final LinearLayout createColumnLayout(int marginH) {
        LinearLayout imageLL = new LinearLayout(getContext());
        imageLL.setFocusable(false);
        imageLL.setOrientation(LinearLayout.VERTICAL); // 默认是横向的
        imageLL.setClipChildren(false); // 禁用裁切，默认是启用裁切的

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = marginH;
        params.rightMargin = marginH;
        params.gravity = Gravity.TOP;
        imageLL.setLayoutParams(params);

        return imageLL;
    }

    /**
     * 绑定档位数据(垂直的多列)
     */
    public final void bindProducts(List<HalfRechargeInfo.Product> products, List<HalfRechargeInfo.RewardRateBean> diamondRewardList, List<HalfRechargeInfo.RewardRateBean> propRewardList, String propName) {
        if (getContext() == null) {
            return;
        }
        if (products == null || products.isEmpty()) {
            return; // 没有数据
        }
        if (rechargeListLayout == null) {
            return;
        }
        rechargeListLayout.removeAllViews();
        int paddingL = rechargeListLayout.getPaddingLeft();
        int paddingR = rechargeListLayout.getPaddingRight();
        // Splits the free width into six equal side margins. For example, a 1080 px screen with no
        // padding and 300 px tiles gives (1080 − 900) / 6 = 30 px on each side of each column.
        int marginH = (DisplayUtils.DensityUtils.getScreenWidth() - paddingL - paddingR - DisplayUtils.DensityUtils.dip2px(getContext(), 100) * 3) / (3 * 2); // 每列的左右边距

        LinearLayout column0 = createColumnLayout(marginH);
        LinearLayout column1 = createColumnLayout(marginH);
        LinearLayout column2 = createColumnLayout(marginH);

        for (int i = 0; i < products.size(); i++) {
            View productView = createProductView(products.get(i), diamondRewardList, propRewardList, propName);
            if (productView == null) {
                continue;
            }
            if (i % 3 == 0) {
                column0.addView(productView);
            } else if (i % 3 == 1) {
                column1.addView(productView);
            } else {
                column2.addView(productView);
            }

            //记录不可编辑的tag
            try {
                if (products.get(i).is_other.equals("0")) {
                    // The last two characters of pname are dropped and the rest is parsed as the
                    // tile's amount tag. Custom views get -1, so they never meet a positive
                    // threshold. If parsing fails, the view is left without a tag.
                    int tag = Integer.parseInt(products.get(i).pname.substring(0, products.get(i).pname.length() - 2));
                    productView.setTag(tag);
                } else {
                    productView.setTag(-1);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        rechargeListLayout.addView(column0); // 添加左边竖向列
        rechargeListLayout.addView(column1); // 添加中间竖向列
        rechargeListLayout.addView(column2); // 添加右边竖向列
        // With the default index of 0, the first product is selected directly; any other index
        // goes through tag matching.
        if (selectedIndex == 0) {
            column0.getChildAt(0).setSelected(true);
        } else {
            collectItemTags();
        }
    }

    /**
     * Shows the protocol title in the primary color with no underline; tapping it opens the
     * protocol page in the in-app web view.
     */
    public class VirtualCoinProtocolSpan extends ClickableSpan {
        public Context context;

        public VirtualCoinProtocolSpan(Context context) {
            this.context = context;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(app.restrictions.con.b(context, R.color.app_text_primary_color));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View v) {
            QXRoute.toInnerWebActivity(context, new WebIntent("https://www.live-app.example/common/virtualCoinProtocol.html", "", false));
        }
    }

    /**
     * Clears all three lists first so that repeated binds do not pile up old tags. It then records
     * each tile's tag and keeps the tiles at or above selectedIndex. Any cast or lookup failure is
     * caught, and default selection is skipped.
     */
    public final void collectItemTags() {
        allTags.clear();
        selectedViews.clear();
        selectedTags.clear();
        if (rechargeListLayout.getChildCount() == 0) {
            return;
        }
        try {
            for (int i = 0; i < rechargeListLayout.getChildCount(); i++) {
                LinearLayout singleLL = (LinearLayout) rechargeListLayout.getChildAt(i);
                for (int j = 0; j < singleLL.getChildCount(); j++) {
                    View itemView = singleLL.getChildAt(j);
                    int tag = (int) itemView.getTag();
                    allTags.add(tag);
                    if (selectedIndex <= tag) {
                        selectedViews.add(itemView);
                    }
                }
            }
            // The largest tag is passed on so the fallback can select the largest tile when
            // selectedIndex exceeds every amount.
            int maxNum = Collections.max(allTags);
            selectDefaultItem(maxNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报充值id
     */
    public final void requestRechargeDelivery() {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        ApiHolder.getInstance().getService(QXApi.class).
                rechargeDelivery(orderId).
                enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        boolean success = ResultMapper.fromResponse(response).success;
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {

                    }
                });
    }

    /**
     * 半充值页面展示
     */
    public final void reportPageShow() {
        ShowRequests.loadRechargeInfo(ServiceConfig.getInstance().getUserProvider().getUserId(), "");
    }

    /**
     * The contract each product view meets so that selectionListener can read its amount and
     * availability and clear its selected state, and so that hideSoftInput can find its edit
     * field.
     */
    public interface RechargeItem2 {

        long getMoney();

        boolean isAvailable();

        /**
         * 获取可编辑控件
         */
        EditText getFocusEditText();

        /**
         * Called with false when another item replaces this one in selectedQueue.
         */
        void setSelectedState(boolean selected);
    }

    /**
     * 档位对象触发后的回调
     */
    public interface SelectionListener {
        /**
         * 档位改变
         */
        void onItemSelected(RechargeItem2 item);

        /**
         * 自定义金额(或通过输入框直接改变金额)
         *
         * @param money 金额(单位元)
         */
        void onMoneyChanged(long money);
    }

}
