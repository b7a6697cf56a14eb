/*
 * Bottom dialog for promoting a live room, drawn in one of several stages. The INITIAL stage picks
 * a budget, EXTENSION_TIPS shows help inside the same layout, EXTENSION_DATA and
 * EXTENSION_END_DATA show statistics with ring charts, EXTENSION_CARD shows a bag item and
 * EXTENSION_GIFT shows a gift to send. Callers set data and the starting stage through the setters
 * before the dialog is created, and onCreateDialog hands that stage to renderState, which inflates
 * the layout and binds its views. Requests go out through ShowRequests, a Retrofit call or a
 * NotificationCenter event, and their replies come back through the ChatEventListener methods.
 * Four idle flags block a second request of a kind until the first one's reply arrives, and the
 * budget moves in steps of 1000 between the first and last entries of the guide's price list.
 */
package extension;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.iqiyi.ishow.beans.ExtensionGuide;
import com.iqiyi.ishow.beans.LiveRoomInfoItem;
import com.iqiyi.ishow.beans.chat.ChatMessageExtension;
import com.iqiyi.ishow.beans.present.BagEntity;
import com.iqiyi.ishow.decoview.DecoView;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.DimenUtils;

import imageloader.ImageLoader2;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.util4.ToastHelper;
import app.widget.DensityUtils;
import app.notify.AppHelper;
import app.notify.NotificationCenter;
import app.net2.ApiHolder;
import analytics.PingbackReporter;
import app.net3.ChatEventListener;
import app.net3.ShowRequests;
import app.account2.LiveRoomState;
import app.account2.ServiceConfig;
import outcome.ApiResponse;
import series.SeriesItem;
import ui.animation.AnimationConfig;
import gift.dialog.GiftErrorHandler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 推广弹窗
 */
public class ExtensionDialog extends DialogFragment implements View.OnClickListener, ChatEventListener, NotificationCenter.Observer {
    /**
     * 选择流量卡或余额开启推广的弹窗
     */
    public RechargeDialog budgetDialog;
    /**
     * 礼物卡片展示的背包物品
     */
    public BagEntity bagEntity;
    /**
     * 推广Id
     */
    public String extensionId;
    /**
     * 推广数据
     */
    public ChatMessageExtension.OpInfoBean opInfo;
    /**
     * 推广引导数据
     */
    public ExtensionGuide guide;
    /**
     * 推广礼物数据
     */
    public LiveRoomInfoItem.AnchorExtension anchorExtension;
    /**
     * 当前弹窗状态默认初始化状态
     */
    public ExtensionStage state = ExtensionStage.INITIAL;
    /**
     * 当前弹窗的RootView
     */
    public View rootView;
    /**
     * 预算选择弹层
     */
    public ExtensionPopup budgetPopup;
    /**
     * 当前预算数值
     */
    public int budget = 1000;
    /**
     * 流量卡数值
     */
    public int flowCardDiamond = 0;
    /**
     * 弹窗
     */
    public Dialog dialog;
    /**
     * 初始推广内容区域
     */
    public RelativeLayout initContent;
    /**
     * 初始界面背景点击区域
     */
    public View initClickView;
    /**
     * 帮助按钮
     */
    public ImageView helpIcon;
    /**
     * 预算增加
     */
    public RelativeLayout budgetPlusLayout;
    /**
     * 预算增加
     */
    public ImageView budgetPlusIcon;
    /**
     * 预算减少
     */
    public RelativeLayout budgetReduceLayout;
    /**
     * 预算减少
     */
    public ImageView budgetReduceIcon;
    /**
     * 当前预算显示
     */
    public TextView budgetValue;
    /**
     * 预算总计
     */
    public TextView budgetTotal;
    /**
     * 推广时长
     */
    public TextView timelineText;
    /**
     * 覆盖用户数数据
     */
    public TextView usersText;
    /**
     * 开始推广按钮
     */
    public TextView actionText;
    /**
     * 流量卡信息容器
     */
    public RelativeLayout budgetCardLayout;
    /**
     * 流量卡信息显示
     */
    public TextView budgetCardValue;
    /**
     * 帮助内容区域
     */
    public RelativeLayout tipsContent;
    /**
     * 帮助弹窗关闭
     */
    public ImageView tipsClose;
    /**
     * 帮助文字
     */
    public TextView tipsText;
    /**
     * 推广数据区域点击
     */
    public View dataClickView;
    /**
     * 推广数据区域
     */
    public RelativeLayout dataLayout;
    /**
     * 推广数据时间描述
     */
    public TextView timeText;
    /**
     * 推广新增展示
     */
    public TextView newValueText;
    /**
     * 推广效果数展示
     */
    public TextView fansValueText;
    /**
     * 推广数据区域环形图
     */
    public DecoView dataDecoView;
    /**
     * 推广结束数据区域
     */
    public RelativeLayout endLayout;
    /**
     * 推广结束转圈标签
     */
    public TextView endValueText;
    /**
     * 推广结束转圈动画
     */
    public DecoView endDecoView;
    /**
     * 推广礼物图片
     */
    public ImageView giftImage;
    /**
     * 推广礼物名称
     */
    public TextView giftName;
    /**
     * 推广礼物价格
     */
    public TextView giftPrice;
    /**
     * 推广礼物原价
     */
    public TextView giftOriginalPrice;
    /**
     * 推广礼物赠送按钮
     */
    public TextView giftActionButton;
    /**
     * 礼物卡片标题
     */
    public TextView cardTitle;
    /**
     * 礼物卡片取消按钮
     */
    public TextView cardCancelButton;
    /**
     * 礼物卡片名称
     */
    public TextView cardContentValue;
    /**
     * 礼物卡片图片
     */
    public ImageView cardContentImage;
    /**
     * 礼物卡片描述
     */
    public TextView cardContentDesc;
    /**
     * 礼物卡片操作按钮
     */
    public TextView cardActionButton;
    /**
     * 礼物卡片价格
     */
    public TextView cardContentPrice;
    /**
     * 预算列表
     */
    public ArrayList<Integer> prices;
    /**
     * 最大预算
     */
    public int maxBudget;
    /**
     * 最小预算
     */
    public int minBudget;

    /**
     * 预算弹层关闭回调
     */
    public ExtensionPopup.OnDismissListener popupDismissListener = new ExtensionPopup.OnDismissListener() {
        @Override
        public void onDismiss(int result) {
            // Runs when the budget popup closes with a result. A request goes out only when the
            // result differs from the current budget and is not -1, so closing on the same value
            // or on -1 sends nothing.
            if (budget != result) {
                if (result != -1) {
                    sendBudget(result);
                }
            }
        }
    };
    /**
     * 流量卡弹窗点击回调
     */
    public RechargeDialog.RechargeListener budgetDialogListener = new RechargeDialog.RechargeListener() {
        @Override
        public void onBalanceClick() {
            // Pays from balance: this re-sends the open request with the current budget and "0" as
            // the last argument. Clearing actionIdle makes later start taps show a toast until
            // onRoomNotice sets it back.
            actionIdle = false;
            ShowRequests.openExtension(ExtensionDialog.this, extensionId, LiveRoomState.getInstance().getRoomId(), String.valueOf(budget), "0");
        }

        @Override
        public void onCardClick(String budget) {
            actionIdle = false;
            // The parameter hides the field, hence the qualified name. A value that is not a
            // number becomes 0 in the field, but the raw string still goes into the request, with
            // "1" as the last argument.
            ExtensionDialog.this.budget = StringUtils.toIntOrDefault(budget, 0);
            ShowRequests.openExtension(ExtensionDialog.this, extensionId, LiveRoomState.getInstance().getRoomId(), budget, "1");
        }
    };
    /**
     * These hex strings are parsed with Color.parseColor when the ring charts are built. Coral is
     * the outer track, gold to red is the second track, and cyan to magenta is the animated ring
     * of the end stage.
     */
    public String colorGold = "#ffcc5f";
    public String colorRed = "#ff4255";
    public String colorCoral = "#ff4856";
    public String colorCyan = "#00fcff";
    public String colorMagenta = "#f24ff9";

    /**
     * 请求空闲状态标记
     */
    public boolean budgetIdle = true;
    /**
     * budgetIdle guards guide and budget requests, tipsIdle the help text, actionIdle the start
     * request and rewardIdle the gift send. Each one is cleared when its request starts and set
     * back first thing in the matching callback, before the attached check, so it recovers even
     * after the dialog has closed.
     */
    public boolean tipsIdle = true;
    public boolean actionIdle = true;
    public boolean rewardIdle = true;

    /**
     * The id is sent with openExtension and sendExtensionGift, so it must be set before the user
     * can start a promotion or send the gift.
     */
    public void setExtensionId(String extensionId) {
        this.extensionId = extensionId;
    }

    /**
     * Error path for guide and budget requests: it frees budgetIdle and shows the userId argument
     * as toast text when that text is non-blank and the fragment is attached. loadExtensionGuide
     * passes server messages in this slot.
     */
    @Override
    public void onUserEvent(String roomId, String userId) {
        budgetIdle = true;
        if (!StringUtils.isBlank(userId) & isAdded()) {
            ToastHelper.showText(userId);
        }
    }

    @Override
    public void onGuideUpdate(ExtensionGuide data) {
        budgetIdle = true;
        // Replies are dropped unless the dialog is attached and showing, because the INITIAL views
        // may not exist.
        if (!isAdded() || getDialog() == null || !getDialog().isShowing()) return;
        // bindGuide first runs applyGuide, which stores the prices, the bounds and the flow card
        // amount. updateBudgetButtons comes after it so the enabled state uses the new bounds.
        bindGuide(data);
        updateBudgetButtons();
        try {
            // A null or non-numeric value throws NumberFormatException and becomes 0.
            flowCardDiamond = Integer.valueOf(data.flowCardDiamod);
        } catch (NumberFormatException e) {
            flowCardDiamond = 0;
        }
    }

    /**
     * Nothing is done here, because opInfo is only set through setOpInfo.
     */
    @Override
    public void onOpInfo(String s, ChatMessageExtension.OpInfoBean opInfoBean) {
    }

    @Override
    public void onGiftMessage(String s, String s1, boolean b, String s2) {
        // Reply to sendExtensionGift. If s equals "A00000" and s2 is non-empty, the dialog closes,
        // with an extra toast first when b is true. Otherwise s1 is shown as a toast if it is
        // non-empty.
        rewardIdle = true;
        if (!isAdded() || getDialog() == null || !getDialog().isShowing()) return;
        if (StringUtils.equalsNullable("A00000", s) && !TextUtils.isEmpty(s2)) {
            if (b) {
                ToastHelper.showText("主播被您的帅气打赏迷倒\n主动与您关注了~");
            }
            dismissAllowingStateLoss();
        } else if (!TextUtils.isEmpty(s1)) {
            ToastHelper.showText(s1);
        }
    }

    @Override
    public void onRoomUpdate(String s, String s1) {
        // Reply to requestTips. Only "A00000" with non-blank s1 replaces the help text. tipsText
        // is bound because onClick renders EXTENSION_TIPS before it calls requestTips.
        tipsIdle = true;
        if (!isAdded() || getDialog() == null || !getDialog().isShowing()) return;
        if (StringUtils.equalsNullable("A00000", s)) {
            if (!StringUtils.isBlank(s1)) {
                tipsText.setText(s1);
            }
        }
    }

    @Override
    public void onRoomNotice(String s, String s1) {
        // Reply to openExtension, which frees actionIdle. The code in s picks one of four
        // branches: "A00000" shows a toast and closes, "E10100" shows a toast and
        // GiftErrorHandler's insufficient-balance dialog, "E40111" opens the recharge choice, and
        // any other code only shows s1.
        actionIdle = true;
        if (!isAdded() || getDialog() == null || !getDialog().isShowing()) return;
        if (StringUtils.equalsNullable("A00000", s)) {
            ToastHelper.showText(s1);
            dismissAllowingStateLoss();
        } else if (StringUtils.equalsNullable("E10100", s)) {
            ToastHelper.showText(s1);
            GiftErrorHandler.showInsufficientBalanceDialog(getActivity(), getFragmentManager());
        } else if (StringUtils.equalsNullable("E40111", s)) {
            if (budgetDialog == null) {
                // A single RechargeDialog is created and then reused for later replies. Its
                // listener is attached again each time.
                budgetDialog = new RechargeDialog(getActivity());
            }
            try {
                // Here s1 carries the flow card amount. If it does not parse, flowCardDiamond
                // keeps its previous value rather than dropping to 0.
                flowCardDiamond = Integer.valueOf(s1);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // The card row is shown only when the amount is non-zero, using the same format as
            // bindGuide.
            if (flowCardDiamond != 0) {
                budgetCardLayout.setVisibility(View.VISIBLE);
                budgetCardValue.setText(String.format(getString(R.string.extension_init_total_budget_value), StringUtils.formatCountW(flowCardDiamond)));
            } else {
                budgetCardLayout.setVisibility(View.GONE);
                budgetCardValue.setText("");
            }
            // Both amounts go in as strings, for example a card amount of 3000 and a budget of
            // 2000 become "3000" and "2000".
            budgetDialog.setAmounts(String.valueOf(flowCardDiamond), String.valueOf(budget));
            budgetDialog.setListener(budgetDialogListener);
            // Repeated replies do not stack dialogs.
            if (!budgetDialog.isShowing()) {
                budgetDialog.show();
            }
        } else {
            ToastHelper.showText(s1);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatch by view id. Only the views that renderState registered for the current stage
        // have this listener.
        int id = v.getId();
        if (id == R.id.extension_budget_value) {
            //点击预算
            if (DimenUtils.isFastClick()) {
                // isFastClick throttles opening the popup.
                ToastHelper.showText("点击过快，请稍后重试");
                return;
            }
            // budgetPopup stays null until setupInitPopup runs with a cached guide, so the budget
            // text does nothing before that.
            if (budgetPopup == null) {
                return;
            }
            if (budgetPopup.isShowing()) {
                return;
            }
            budgetPopup.showAt(v);
        } else if (id == R.id.extension_init_budget_plus) {
            //点击增加
            if (!AppHelper.isNetworkAvailable()) {
                ToastHelper.showText(getContext().getString(R.string.network_inavaliable_tip));
                return;
            }
            if (budgetIdle) {
                // adjustBudget updates the field first, then sendBudget stores it again, shows it
                // and requests a new guide. For example, a budget of 1000 with a max of 5000
                // becomes 2000. When budgetIdle is false, adjustBudget is not called and the
                // budget stays as it is.
                sendBudget(adjustBudget(true));
            } else {
                ToastHelper.showText("数据正在刷新，请稍后~");
            }
        } else if (id == R.id.extension_init_budget_reduce) {
            //点击减少
            if (!AppHelper.isNetworkAvailable()) {
                ToastHelper.showText(getContext().getString(R.string.network_inavaliable_tip));
                return;
            }
            if (budgetIdle) {
                // Same as the increase path, stepping down toward minBudget.
                sendBudget(adjustBudget(false));
            } else {
                ToastHelper.showText("数据正在刷新，请稍后~");
            }
        } else if (id == R.id.extension_init_help) {
            //点击助手
            renderState(ExtensionStage.EXTENSION_TIPS, dialog);
            // The tips stage is drawn before the request so that tipsText exists when onRoomUpdate
            // fills it.
            requestTips();
        } else if (id == R.id.extension_action) {
            //点击开始推广
            if (!AppHelper.isNetworkAvailable()) {
                ToastHelper.showText(getContext().getString(R.string.extension_network_error));
                return;
            }
            if (actionIdle) {
                actionIdle = false;
                // The last argument is "0" while flowCardDiamond is zero and "1" otherwise.
                ShowRequests.openExtension(this, extensionId, LiveRoomState.getInstance().getRoomId(), String.valueOf(budget), flowCardDiamond == 0 ? "0" : "1");
            } else {
                ToastHelper.showText("推广正在开启，请稍后~");
            }
        } else if (id == R.id.extension_tips_close) {
            //助手点击关闭
            renderState(ExtensionStage.INITIAL, dialog);
        } else if (id == R.id.extension_reward_action) {
            // Users who are not logged in go to login, and rewardIdle is left untouched.
            if (!ServiceConfig.getInstance().getAccount().isLogin()) {
                ServiceConfig.getInstance().getNavigator().toLogin(getActivity());
            } else {
                if (rewardIdle) {
                    rewardIdle = false;
                    PingbackReporter.sendClick("tuiguang", "tuiguangzs", "tuiguangzs");
                    ShowRequests.sendExtensionGift(this, extensionId, LiveRoomState.getInstance().getRoomId());
                } else {
                    ToastHelper.showText("推广礼物赠送中，请稍后~");
                }
            }
        } else if (id == R.id.extension_card_action) {
            // The card action loads a guide through Retrofit. On success the callback renders
            // INITIAL, which replaces the card layout with the budget screen.
            budgetIdle = false;
            loadExtensionGuide();
        } else if (id == R.id.extension_init_click ||
                id == R.id.extension_data_click ||
                id == R.id.extension_card_cancel) {
            //点击背景或取消
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getDialog() == null || getDialog().getWindow() == null) return;
        // Only the gift stage adapts to rotation. In landscape it docks to the right as a square
        // whose side is the screen height, and in portrait it returns to full width at the bottom.
        // Every other stage closes in landscape and stays as it is in portrait.
        if (state == ExtensionStage.EXTENSION_GIFT) {
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //横屏操作
                params.gravity = Gravity.RIGHT;
                params.width = DensityUtils.getScreenHeight();
                params.height = DensityUtils.getScreenHeight();
                params.windowAnimations = android.R.style.Animation_InputMethod;
            } else {
                //竖屏操作
                params.gravity = Gravity.BOTTOM;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.windowAnimations = android.R.style.Animation_InputMethod;
            }
            // The edited attributes only take effect once they are set back on the window, and the
            // transparent background is applied again afterwards.
            getDialog().getWindow().setAttributes(params);
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        } else {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //横屏操作
                dismissAllowingStateLoss();
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers for notification 2319, which didReceivedNotification turns into a gift send.
        // onDestroyView removes it again.
        super.onCreate(savedInstanceState);
        // 监听推广礼物通知
        NotificationCenter.getInstance().addObserver(this, 2319);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // 设置页面样式
        dialog = super.onCreateDialog(savedInstanceState);
        // requestWindowFeature has to run before content is set, and renderState calls
        // setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Whatever stage setState stored is drawn here, and INITIAL is used when none was set.
        renderState(state, dialog);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the budget goes back to its default of 1000. Guide, prices and popup are kept, so a
        // reused instance still has the last guide.
        NotificationCenter.getInstance().removeObserver(this, 2319);
        budget = 1000;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start applies a fresh bottom, full-width, wrap-height window with the slide
        // animation. This relies on the dialog field set in onCreateDialog.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setWindowAnimations(android.R.style.Animation_InputMethod);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        // The page-show event is sent only for the gift stage.
        if (state == ExtensionStage.EXTENSION_GIFT) {
            Map<String, String> params1 = new HashMap<>();
            params1.put("rpage", "tuiguang");
            PingbackReporter.sendPageShowWithParams(params1);
        }

    }

    /**
     * 按状态渲染弹窗内容
     *
     * @param extensionStage 弹窗状态
     * @param dialog         弹窗
     */
    public final void renderState(ExtensionStage extensionStage, Dialog dialog) {
        // state is assigned before the switch because setupInitPopup switches on it.
        // EXTENSION_TIPS can return early with state already changed.
        state = extensionStage;
        switch (extensionStage) {
            case INITIAL:
                //初始推广界面
                rootView = View.inflate(getContext(), R.layout.dialog_extension_init, null);
                dialog.setContentView(rootView);
                initContent = rootView.findViewById(R.id.extension_init_content);
                initClickView = rootView.findViewById(R.id.extension_init_click);
                helpIcon = rootView.findViewById(R.id.extension_init_help);
                budgetPlusLayout = rootView.findViewById(R.id.extension_init_budget_plus);
                budgetPlusIcon = rootView.findViewById(R.id.extension_init_budget_content_plus);
                budgetReduceLayout = rootView.findViewById(R.id.extension_init_budget_reduce);
                budgetReduceIcon = rootView.findViewById(R.id.extension_init_budget_content_reduce);
                budgetValue = rootView.findViewById(R.id.extension_budget_value);
                budgetTotal = rootView.findViewById(R.id.extension_budget_total);
                timelineText = rootView.findViewById(R.id.extension_init_timeline);
                usersText = rootView.findViewById(R.id.extension_init_users);
                actionText = rootView.findViewById(R.id.extension_action);
                budgetCardValue = rootView.findViewById(R.id.extension_budget_card_value);
                budgetCardLayout = rootView.findViewById(R.id.extension_budget_card_info);

                // The background view, the plus and minus buttons, the budget text, the help icon
                // and the start button all route to onClick.
                initClickView.setOnClickListener(this);
                budgetPlusLayout.setOnClickListener(this);
                budgetReduceLayout.setOnClickListener(this);
                budgetValue.setOnClickListener(this);
                helpIcon.setOnClickListener(this);
                actionText.setOnClickListener(this);
                initContent.setVisibility(View.VISIBLE);
                if (tipsContent != null) {
                    tipsContent.setVisibility(View.GONE);
                }
                // Binds a cached guide, if there is one, and creates the popup once.
                setupInitPopup();
                break;
            case EXTENSION_TIPS:
                //帮助说明
                if (rootView == null || rootView.getContext() == null) return;
                tipsContent = rootView.findViewById(R.id.extension_tips_content);
                tipsClose = rootView.findViewById(R.id.extension_tips_close);
                tipsText = rootView.findViewById(R.id.extension_tips_text);
                tipsClose.setOnClickListener(this);
                // Init content and tips are swapped inside one layout, and the tips close button
                // switches back by rendering INITIAL again, which inflates a new root.
                initContent.setVisibility(View.GONE);
                tipsContent.setVisibility(View.VISIBLE);
                break;
            case EXTENSION_DATA:
                //推广数据
                rootView = View.inflate(getContext(), R.layout.dialog_extension_data, null);
                dialog.setContentView(rootView);
                dataClickView = rootView.findViewById(R.id.extension_data_click);
                timeText = rootView.findViewById(R.id.extension_data_time);
                newValueText = rootView.findViewById(R.id.extension_data_new_value);
                fansValueText = rootView.findViewById(R.id.extension_data_fans_value);
                dataDecoView = rootView.findViewById(R.id.extension_data_decoview);
                dataLayout = rootView.findViewById(R.id.extension_data_layout);
                endLayout = rootView.findViewById(R.id.extension_data_end_layout);
                endValueText = rootView.findViewById(R.id.extension_data_end_value);
                endDecoView = rootView.findViewById(R.id.extension_data_end_decoview);
                dataLayout.setVisibility(View.VISIBLE);
                endLayout.setVisibility(View.GONE);
                // Called after the lookups, because updateDataView checks timeText and writes into
                // these views.
                updateDataView(false);
                dataClickView.setOnClickListener(this);
                break;
            case EXTENSION_END_DATA:
                //推广结束数据
                rootView = View.inflate(getContext(), R.layout.dialog_extension_data, null);
                dialog.setContentView(rootView);
                dataClickView = rootView.findViewById(R.id.extension_data_click);
                timeText = rootView.findViewById(R.id.extension_data_time);
                newValueText = rootView.findViewById(R.id.extension_data_new_value);
                fansValueText = rootView.findViewById(R.id.extension_data_fans_value);
                dataDecoView = rootView.findViewById(R.id.extension_data_decoview);
                dataLayout = rootView.findViewById(R.id.extension_data_layout);
                endLayout = rootView.findViewById(R.id.extension_data_end_layout);
                endValueText = rootView.findViewById(R.id.extension_data_end_value);
                endDecoView = rootView.findViewById(R.id.extension_data_end_decoview);
                dataLayout.setVisibility(View.GONE);
                endLayout.setVisibility(View.VISIBLE);
                updateDataView(true);
                dataClickView.setOnClickListener(this);
                break;
            case EXTENSION_CARD:
                //礼物卡片
                rootView = View.inflate(getContext(), R.layout.dialog_extension_card, null);
                dialog.setContentView(rootView);
                cardTitle = rootView.findViewById(R.id.extension_card_title);
                cardCancelButton = rootView.findViewById(R.id.extension_card_cancel);
                cardContentValue = rootView.findViewById(R.id.extension_card_content_value);
                cardContentImage = rootView.findViewById(R.id.extension_card_content_image);
                cardContentDesc = rootView.findViewById(R.id.extension_card_content_desc);
                cardActionButton = rootView.findViewById(R.id.extension_card_action);
                cardContentPrice = rootView.findViewById(R.id.extension_card_content_price);
                bindGiftCard();
                cardCancelButton.setOnClickListener(this);
                cardActionButton.setOnClickListener(this);
                break;
            case EXTENSION_GIFT:
                //推广礼物
                rootView = View.inflate(getContext(), R.layout.data_extension_reward, null);
                dialog.setContentView(rootView);
                giftImage = rootView.findViewById(R.id.extension_reward_gift_image);
                giftName = rootView.findViewById(R.id.extension_reward_gift_name);
                giftPrice = rootView.findViewById(R.id.extension_reward_gift_price);
                giftOriginalPrice = rootView.findViewById(R.id.extension_reward_gift_price_normal);
                giftActionButton = rootView.findViewById(R.id.extension_reward_action);
                bindRewardGift();
                giftActionButton.setOnClickListener(this);
                break;
            default:
                break;

        }
    }

    /**
     * 更新推广数据显示
     */
    public void updateDataView(boolean isEnd) {
        // The method returns without doing anything when there is no opInfo or the data views are
        // not bound. Any parse failure below is caught and printed, leaving the later fields
        // unchanged.
        if (opInfo == null || timeText == null || timeText.getContext() == null)
            return;
        try {
            if (!StringUtils.isBlank(opInfo.time)) {
                // When is_owner is "0", the nickname, diamond and time fill the first string. When
                // it is "1", only the time fills the alternate string. Any other value leaves the
                // text untouched.
                if (!StringUtils.isBlank(opInfo.is_owner) && StringUtils.equalsNullable("0", opInfo.is_owner)) {
                    timeText.setText(Html.fromHtml(String.format(getResources().getString(R.string.extension_data_time), opInfo.user_nick_name, opInfo.diamond, opInfo.time)));
                } else if (!StringUtils.isBlank(opInfo.is_owner) && StringUtils.equalsNullable("1", opInfo.is_owner)) {
                    timeText.setText(Html.fromHtml(String.format(getResources().getString(R.string.extension_data_time_back), opInfo.time)));
                }
            }
            if (!StringUtils.isBlank(opInfo.go_num)) {
                int slotNumber = Integer.valueOf(opInfo.go_num);
                // The ",###" pattern groups thousands, so 1234567 is shown as "1,234,567".
                newValueText.setText("" + new DecimalFormat(",###").format(slotNumber));
            }
            if (!StringUtils.isBlank(opInfo.effect_num)) {
                int slotNumber = Integer.valueOf(opInfo.effect_num);
                fansValueText.setText("" + new DecimalFormat(",###").format(slotNumber));
            }
            // The visibility is set again here because updateDataView is the only part that
            // decides which section shows for a given flag.
            if (isEnd) {
                dataLayout.setVisibility(View.GONE);
                endLayout.setVisibility(View.VISIBLE);
                if (!StringUtils.isBlank(opInfo.percent)) {
                    endValueText.setText(opInfo.percent);
                }
            } else {
                dataLayout.setVisibility(View.VISIBLE);
                endLayout.setVisibility(View.GONE);
            }

            // The end stage animates the percent ring, while the live stage draws only the static
            // tracks.
            if (isEnd) {
                playPercentAnimation(endDecoView);
            } else {
                setupDecoTrack(dataDecoView);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 渲染推广礼物赠送
     */
    public final void bindRewardGift() {
        // Each field is written only when non-blank, so the layout's defaults stay for missing
        // values.
        if (anchorExtension == null) {
            return;
        }
        if (!StringUtils.isBlank(anchorExtension.pic)) {
            ImageLoader2.with(getActivity()).load(anchorExtension.pic).placeholder(R.drawable.extension_gift_default_img).error(R.drawable.extension_gift_default_img).into(giftImage);
        }
        if (!StringUtils.isBlank(anchorExtension.name)) {
            giftName.setText(anchorExtension.name);
        }
        if (!StringUtils.isBlank(anchorExtension.price)) {
            // The current and original price share one format string.
            giftPrice.setText(String.format(getResources().getString(R.string.extension_reward_price), anchorExtension.price));
        }
        if (!StringUtils.isBlank(anchorExtension.oriPrice)) {
            giftOriginalPrice.setText(String.format(getResources().getString(R.string.extension_reward_price), anchorExtension.oriPrice));
        }
    }


    /**
     * 绑定推广引导数据
     *
     * @param data 数据
     */
    public final void bindGuide(ExtensionGuide data) {
        // applyGuide runs first so that flowCardDiamond is current before the card row below is
        // chosen.
        applyGuide(data);
        if (!StringUtils.isBlank(data.totalBudget)) {
            budgetTotal.setText(String.format(getResources().getString(R.string.extension_init_total_budget_value), data.totalBudget));
        }
        if (!StringUtils.isBlank(data.extensionTime)) {
            timelineText.setText(String.format(getResources().getString(R.string.extension_init_timeline), data.extensionTime));
        }
        if (!StringUtils.isBlank(data.extensionPercent)) {
            usersText.setText(data.extensionPercent);
        }
        // The card row shows only for a non-zero amount, formatted by formatCountW.
        if (flowCardDiamond != 0) {
            budgetCardLayout.setVisibility(View.VISIBLE);
            budgetCardValue.setText(String.format(getString(R.string.extension_init_total_budget_value), StringUtils.formatCountW(flowCardDiamond)));
        } else {
            budgetCardLayout.setVisibility(View.GONE);
            budgetCardValue.setText("");
        }
    }


    /**
     * 绑定礼物卡片数据
     */
    public final void bindGiftCard() {
        // Without a bag item the card keeps its layout defaults.
        if (bagEntity == null) return;
        //设置礼品图片
        if (!StringUtils.isBlank(bagEntity.imageUrl())) {
            ImageLoader2.with(getActivity()).load(bagEntity.imageUrl()).placeholder(R.drawable.extension_gift_default_img).error(R.drawable.extension_gift_default_img).into(cardContentImage);
        }
        //设置礼品文字
        if (StringUtils.isBlank(bagEntity.name())) {
            // A blank name shows a fixed placeholder text instead.
            cardContentValue.setText("无");
        } else {
            cardContentValue.setText(bagEntity.name());
        }
        //设置礼品价格
        if (bagEntity.getProductNum() == 0 || bagEntity.getProductPrice() == 0) {
            // The total is count times unit price. For example, 3 × 100 passes 300 to
            // formatCountW, and a zero in either factor shows a fixed zero text.
            cardContentPrice.setText("0奇豆");
        } else {
            cardContentPrice.setText(StringUtils.formatCountW(bagEntity.getProductNum() * bagEntity.getProductPrice()) + "奇豆");
        }
        //设置礼品描述文字
        if (!StringUtils.isBlank(bagEntity.description)) {
            cardContentDesc.setText(bagEntity.description);
        }
        //设置bag头标题
        if (!StringUtils.isBlank(bagEntity.name())) {
            // The title reuses the item name and is only set when that name is non-blank.
            cardTitle.setText(bagEntity.name());
        }
    }

    /**
     * 更新预算加减按钮
     */
    public final void updateBudgetButtons() {
        // The layout and the icon are toggled together so the icon can draw its disabled look. For
        // example, with prices from 1000 to 5000 and a budget of 1000, minus is disabled and plus
        // is enabled. Before any guide both bounds are 0.
        if (budget >= maxBudget) {
            budgetPlusLayout.setEnabled(false);
            budgetPlusIcon.setEnabled(false);
        } else {
            budgetPlusLayout.setEnabled(true);
            budgetPlusIcon.setEnabled(true);
        }
        if (budget <= minBudget) {
            budgetReduceLayout.setEnabled(false);
            budgetReduceIcon.setEnabled(false);
        } else {
            budgetReduceLayout.setEnabled(true);
            budgetReduceIcon.setEnabled(true);
        }

    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // A notification that arrives while a send is in flight is dropped with no toast, unlike
        // the button path.
        if (id == 2319 && rewardIdle) {
            rewardIdle = false;
            ShowRequests.sendExtensionGift(this, extensionId, LiveRoomState.getInstance().getRoomId());
        }
    }

    /**
     * 从服务端获取推广Guide数据
     */
    public final void loadExtensionGuide() {
        // The budget argument is always "1000", whatever the current budget is.
        ApiHolder.getInstance().getService(QXApi.class)
                .requestExtensionGuide(LiveRoomState.getInstance().getRoomId(), "1000")
                .enqueue(new Callback<ApiResponse<ExtensionGuide>>() {
                    @Override
                    public void onFailure(Call<ApiResponse<ExtensionGuide>> call, Throwable throwable) {
                        // A failure frees the flag and, when the dialog is still shown, reports a
                        // fixed message through onUserEvent.
                        budgetIdle = true;
                        if (!isAdded() || getDialog() == null || !getDialog().isShowing()) return;
                        onUserEvent("200", "接口请求异常");
                    }

                    @Override
                    public void onResponse(Call<ApiResponse<ExtensionGuide>> call, Response<ApiResponse<ExtensionGuide>> response) {
                        budgetIdle = true;
                        if (!isAdded() || getDialog() == null || !getDialog().isShowing()) return;
                        // An HTTP error, an unsuccessful body or missing data counts as failure.
                        // Without a body it returns silently, and otherwise the body's code and
                        // message go to onUserEvent, which shows the message.
                        if (response == null || !response.isSuccessful() || response.body() == null || !response.body().isSuccessful() || response.body().getData() == null) {
                            if (response == null || response.body() == null) {
                                return;
                            }
                            onUserEvent(response.body().getCode(), response.body().getMsg());
                            return;
                        }
                        // Rendering INITIAL first binds any previously cached guide and the popup,
                        // and onGuideUpdate then overwrites them with the new data.
                        renderState(ExtensionStage.INITIAL, dialog);
                        onGuideUpdate(response.body().getData());
                    }
                });
    }

    public void applyGuide(ExtensionGuide data) {
        // The last price is taken as the maximum and the first as the minimum, so the bounds only
        // hold for an ascending list. A null or empty list keeps the previous prices and bounds.
        guide = data;
        if (data.prices != null && data.prices.size() > 0) {
            prices = data.prices;
            maxBudget = prices.get(prices.size() - 1);
            minBudget = data.prices.get(0);
            // An existing popup gets the new list, and setupInitPopup creates one when none
            // exists.
            if (budgetPopup != null) {
                budgetPopup.updateValues(data.prices);
            }
        }
        try {
            // A null or non-numeric value becomes 0.
            flowCardDiamond = Integer.valueOf(guide.flowCardDiamod);
        } catch (NumberFormatException e) {
            flowCardDiamond = 0;
        }
    }

    /**
     * 播放推广完成比例动画
     *
     * @param decoView 环形图
     */
    public final void playPercentAnimation(DecoView decoView) {
        // percent is parsed before deleteAll, so a bad or null value throws into the catch and
        // leaves the previous series drawn.
        if (decoView == null || decoView.getContext() == null) {
            return;
        }
        try {
            float sp = Float.valueOf(opInfo.percent);
            decoView.deleteAll();
            decoView.configureAngles(280, 0);

            // The first two series are full background tracks of range 0 to 100. The third starts
            // at 0 and is animated to the parsed percent.
            final SeriesItem numPointsEventStage1 = new SeriesItem.Builder(Color.parseColor(colorCoral))
                    .setRange(0f, 100f, 100f)
                    .setInitialVisibility(true)
                    .setLineWidth(DensityUtils.dip2px(getActivity(), 11f))
                    .build();

            decoView.addSeries(numPointsEventStage1);

            SeriesItem numPointsEventStage2 = new SeriesItem.Builder(Color.parseColor(colorGold), Color.parseColor(colorRed))
                    .setRange(0f, 100f, 100f)
                    .setInitialVisibility(true)
                    .setLineWidth(DensityUtils.dip2px(getActivity(), 10.5f))
                    .build();
            decoView.addSeries(numPointsEventStage2);
            SeriesItem numPointsEventStage3 = new SeriesItem.Builder(Color.parseColor(colorCyan), Color.parseColor(colorMagenta))
                    .setRange(0f, 100f, 0f)
                    .setInitialVisibility(true)
                    .setSpinDuration(1500)
                    .setInterpolator(new AccelerateInterpolator())
                    .setLineWidth(DensityUtils.dip2px(getActivity(), 10.5f))
                    .build();

            numPointsEventStage3.addListener(new SeriesItem.SeriesItemListener() {
                @Override
                public void onAnimationProgress(float currentPosition, float currentPercentage) {
                    // The value is rounded to one decimal, so 42.37 gives round(423.7) = 424 and
                    // the text shows 42.4.
                    float roundedValue = (float) Math.round(currentPercentage * 10) / 10;
                    // endValueText exists only in the data layout, and this check stops a write
                    // after the view is gone.
                    if (endValueText != null && endValueText.getContext() != null) {
                        endValueText.setText("" + roundedValue);
                    }
                }

                @Override
                public void onDisplayProgress(float currentPercentage) {

                }
            });
            // addSeries returns the index that the animation event uses to target the third
            // series, which waits 1600 ms and then spins over 1500 ms.
            int index3 = decoView.addSeries(numPointsEventStage3);
            decoView.addEvent(new AnimationConfig.Builder(sp)
                    .setIndex(index3)
                    .setDelay(1600)
                    .build());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 绘制推广数据底环
     *
     * @param decoView 环形图
     */
    public final void setupDecoTrack(DecoView decoView) {
        // Clears any earlier series and draws two static tracks, each with range 0 to 50 set to
        // 50, with no animation and no percent.
        if (decoView == null || decoView.getContext() == null) {
            return;
        }
        decoView.deleteAll();
        decoView.configureAngles(280, 0);
        final SeriesItem numPointsEventStage1 = new SeriesItem.Builder(Color.parseColor(colorCoral))
                .setRange(0f, 50f, 50f)
                .setInitialVisibility(true)
                .setLineWidth(DensityUtils.dip2px(getActivity(), 11f))
                .build();
        decoView.addSeries(numPointsEventStage1);
        SeriesItem numPointsEventStage2 = new SeriesItem.Builder(Color.parseColor(colorGold), Color.parseColor(colorRed))
                .setRange(0f, 50f, 50f)
                .setInitialVisibility(true)
                .setLineWidth(DensityUtils.dip2px(getActivity(), 10.5f))
                .build();
        decoView.addSeries(numPointsEventStage2);
    }


    /**
     * 改变预算
     *
     * @param isPlus true 增加
     * @return adjusted budget
     */
    public final int adjustBudget(boolean isPlus) {
        // With no price list loaded, the budget is returned unchanged.
        if (prices == null || prices.size() == 0) {
            return budget;
        }
        try {
            if (isPlus) {
                // The step is 1000, clamped to the bounds but not snapped to list entries. A
                // budget of 4500 with a max of 5000 goes to 5000, and 1500 with a min of 1000 goes
                // down to 1000.
                budget = Math.min(budget + 1000, maxBudget);
            } else {
                budget = Math.max(budget - 1000, minBudget);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return budget;
    }

    /**
     * 初始化预算弹层
     */
    public final void setupInitPopup() {
        // This does nothing outside INITIAL or before any guide is cached. The popup is built once
        // from guide.prices, and applyGuide later updates its values.
        switch (state) {
            case INITIAL:
                if (guide != null) {
                    updateBudgetButtons();
                    bindGuide(guide);
                    if (budgetPopup == null) {
                        budgetPopup = new ExtensionPopup(getActivity(), guide.prices, popupDismissListener);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 提交预算到服务端并更新
     *
     * @param newBudget 预算
     */
    public final void sendBudget(int newBudget) {
        // The budget and its text change right away, before the server replies. The reply reaches
        // onGuideUpdate or onUserEvent, and both of them free budgetIdle.
        if (!isAdded()) return;
        if (!budgetIdle) {
            ToastHelper.showText("数据正在刷新，请稍后~");
            return;
        }
        budget = newBudget;
        budgetValue.setText(String.valueOf(newBudget));
        // postInvalidate asks for a redraw of the new text.
        budgetValue.postInvalidate();
        budgetIdle = false;
        ShowRequests.loadExtensionGuide(LiveRoomState.getInstance().getRoomId(), String.valueOf(newBudget), this);
    }

    /**
     * 从服务器获取推广Tips
     */
    public final void requestTips() {
        // Same guard pattern as sendBudget, with tipsIdle set free again in onRoomUpdate.
        if (!isAdded()) return;
        if (!tipsIdle) {
            ToastHelper.showText("数据正在刷新，请稍后~");
            return;
        }
        tipsIdle = false;
        ShowRequests.loadExtensionRule(this);
    }


    /**
     * renderState reads opInfo, anchorExtension and bagEntity at render time, so these setters
     * must run before the stage is drawn. A later change shows only after another render.
     */
    public void setOpInfo(ChatMessageExtension.OpInfoBean opInfo) {
        this.opInfo = opInfo;
    }

    public void setAnchorExtension(LiveRoomInfoItem.AnchorExtension anchorExtension) {
        this.anchorExtension = anchorExtension;
    }

    public void setBagEntity(BagEntity bagEntity) {
        this.bagEntity = bagEntity;
    }

    /**
     * This only stores the stage. The layout follows on the next renderState, which onCreateDialog
     * calls.
     */
    public void setState(ExtensionStage state) {
        this.state = state;
    }

}
