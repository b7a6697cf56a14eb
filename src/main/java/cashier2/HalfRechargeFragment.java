/*
 * Drives a half-screen recharge page: it reads a serialized RechargeInfo and a redirect Uri from
 * the fragment arguments, binds the views, and then either renders the info directly or passes the
 * Uri to a PayResultPresenter. onLoginResult fills the balance, the amount grid and the default
 * pay type. From then on, the amount adapter callback keeps selectedAmount and the purchase button
 * text in step, and the pay type list callback routes through showPayType. isClosed records
 * whether the buy area or the pay type list is showing, which decides what the close button does.
 * The theme is applied once the views exist and again on resume whenever the dark mode setting has
 * changed.
 */
package cashier2;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iqiyi.ishow.view.InnerGridView;
import com.iqiyi.commoncashier.R;
import com.iqiyi.payment.paytype.view.PayTypesView;

import java.util.List;

import account.model.PayType;
import app.cache.ImageLoader2;
import app.cashier.amount.PayTypeViewFactory;
import app.cashier.amount.ProductListAdapter;
import cashier.pay.PayResultPresenter;
import app.cashier2.AmountItem;
import app.cashier2.RechargeInfo;
import app.format.NumberFormatter;
import app.format.RangeUtils;
import cashier3.HalfPayStat;
import cashier3.QidouStat;
import config.CashierConfig;
import dispatch.PayDispatcher;
import log2.LogUtils2;
import pay.report.ErrorType;
import pay.report.PayErrorCode;
import theme.CashierRefresher;
import theme.CashierThemeStore;
import app.util4.ToastHelper;
import payutils.AnimationFactory;
import util.ArgumentReader;
import payutils.ButtonStyler;
import util.DurationUtil;
import util.ThemeManager;
import util.ViewStyleUtils;
import payutil.WebNavigator;

/**
 * The view fields stay null until bindViews runs in onViewCreated, so any method that touches them
 * must not run before that.
 */
public class HalfRechargeFragment extends PayMethodFragment implements View.OnClickListener {
    /* ===== views ===== */
    public View pageContainer ;
    public View buyArea          ;
    public View payTypeArea      ;
    public View closeButton      ;
    public TextView purchaseButton;
    public TextView agreementButton;

    public TextView countText;
    public ProductListAdapter amountAdapter;
    public InnerGridView amountsList;


    public PayTypesView payTypesView;
    public ImageView payTypeIcon     ; // 顶部当前支付方式图标
    public TextView payTypeName      ; // 顶部当前支付方式名称


    public ImageView arrowIcon  ; // phoneRecharge arrowIcon
    public TextView phonePayText; // phoneRecharge text

    /* ===== data ===== */
    public RechargeInfo rechargeInfo= null;//信息
    /**
     * Holds whatever the amount adapter last reported; refreshAmounts re-derives it from the new
     * list so that a previous choice can survive a data refresh.
     */
    public AmountItem selectedAmount;          // 选中面额
    public PayType selectedPayType;
    //ui相关状态
    public boolean isClosed=true;                // 关闭标识


    /**
     * Only the Uri is stored, under "uri_data", so a fragment built here starts with a null
     * rechargeInfo and onViewCreated takes the uriCallback path. uri must not be null, because
     * toString is called on it.
     */
    public static HalfRechargeFragment newInstance(Uri uri) {
        HalfRechargeFragment fragment = new HalfRechargeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uri_data", uri.toString());
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 设置当前支付方式（换 Tab 时也会走这里）
     */
    public final void showPayType(PayType pt) {

        // This is the value that the purchase button sends to checkAndPay.
        selectedPayType = pt;

        // 顶部展示：名称
        payTypeName.setText(pt.name);

        // 顶部展示：图标
        payTypeIcon.setTag(pt.logoUrl);
        // The logo URL is kept as the view's tag, and the loader is then cleared on the same view.
        ImageLoader2.clear(payTypeIcon);

        // Any pay type change, from the list or from the default pick, returns the page to the buy
        // area.
        setPayTypeListVisible(false);

        HalfPayStat.reportPayType(getPayMethodKey(pt,rechargeInfo),payType);
    }

    /** 只在 onViewCreated 调用一次：接住 Uri + 业务数据 */
    public final void readArguments() {
        // Without arguments, rechargeInfo and redirectUri keep their previous values;
        // onViewCreated then passes a null Uri to the presenter.
        if (getArguments() == null) return;

        /* 业务数据：Qidou 半屏用 */
        rechargeInfo = (RechargeInfo) getArguments().getSerializable(
                "arg_recharge_info");

        // Each query parameter fills an inherited field: partner to payType, rpage to cashierType,
        // block to orderNo, rseat to partnerOrderNo and diy_tag to productId. A missing parameter
        // leaves null.
        redirectUri = ArgumentReader.readUri(getArguments());
        if (redirectUri != null) {
            payType    = redirectUri.getQueryParameter("partner");
            cashierType = redirectUri.getQueryParameter("rpage");
            orderNo     = redirectUri.getQueryParameter("block");
            partnerOrderNo= redirectUri.getQueryParameter("rseat");
            productId= redirectUri.getQueryParameter("diy_tag");
        }

    }
    /** 一次性找齐 View */
    public final void bindViews(View root) {
        // Every later lookup assumes that its id exists in the inflated layout; only a null root
        // is guarded against.
        if (root == null) return;

        /* 顶部 / 页面状态 */
        buyArea          = root.findViewById(R.id.   p_qd_half_recharge_buy_area    );
        payTypeArea      = root.findViewById(R.id.   p_qd_half_select_pay_type_area );
        countText        = root.findViewById(R.id.   qd_count );

        /* 关闭按钮 */
        closeButton      = root.findViewById(R.id.   p_qd_half_close );
        closeButton.setOnClickListener(this);

        //切换支付方式
        View payTypeBar = root.findViewById(R.id.   p_qd_half_pay_type_bar); //切换支付方式
        payTypeBar.setOnClickListener(this);
        payTypeIcon      = root.findViewById(R.id.   p_qd_half_pay_type_icon );
        payTypeName      = root.findViewById(R.id.   p_qd_half_pay_type_name );
        purchaseButton      = root.findViewById(R.id.   p_qd_half_purchase_btn);
        purchaseButton.setOnClickListener(this);
        agreementButton      = root.findViewById(R.id.   p_qd_half_agreement2);
        agreementButton.setOnClickListener(this);

        amountsList      = root.findViewById(R.id.qd_half_amounts_list);
        // The adapter is created here, so refreshAmounts does nothing if it runs before bindViews.
        amountAdapter = new ProductListAdapter(context);
        amountAdapter.setSelectListener(new ProductListAdapter.ProductSelectListener() {
            @Override
            public void onItemSelected(AmountItem item, boolean isUserAction) {
                //1.刷新当前选中的档位
                selectedAmount = item;
                //2.刷新购买按钮
                updatePayButtonText();

                // Selections made in code (isUserAction false, as refreshAmounts passes) still
                // refresh the button but are not reported. position is 0-based, so the first item
                // is reported as "1".
                if(selectedAmount!=null  && isUserAction ){
                    //只在用户点击且档位不为空时上报
                    HalfPayStat.reportProductDisplay(String.valueOf(selectedAmount.position+1),payType);
                }


            }

            @Override
            public void onMaxExceeded() {
                // The toast shows the minimum and maximum limits derived from rechargeInfo, the
                // same values that refreshAmounts gives the adapter.
                ToastHelper.show(context,getString(R.string.p_qd_limit_toast,
                        String.valueOf(RangeUtils.getLimitUnitsMin(rechargeInfo)),
                        String.valueOf(RangeUtils.getLimitUnitsMax(rechargeInfo))));
            }
        });
        amountsList.setAdapter(amountAdapter);

        /* 半屏-支付方式选择页 */
        payTypesView = root.findViewById(
                R.id.   p_qd_half_select_pay_type_list);
        //1.创建一个pay type的列表适配器
        PayTypeViewFactory f = new PayTypeViewFactory();
        // 2. 给工厂喂主题色
        f.setColors(
                ThemeManager.getInstance().getColor("color_ffff7e00_ffeb7f13"),
                ThemeManager.getInstance().getColor("color_ffff7e00_ffeb7f13_market"));

        // The factory receives the normal and the market theme colours before it is attached to
        // the list.
        payTypesView.setPayTypeItemAdapter(f);
        payTypesView.setOnPayTypeSelectedCallback(new PayTypesView.PayTypeSelectedCallback() {
            @Override
            public boolean canSelect(PayType payType, int position) {
                // Returning true accepts the selection. showPayType has already stored it and
                // hidden the list by then; a null entry is refused.
                if(payType!=null){

                    showPayType(payType);
                    return true;
                }
                return false;
            }
        });

        arrowIcon = root.findViewById(R.id.qd_arrow);
        phonePayText = root.findViewById(R.id.qd_phone_pay_tv);
        phonePayText.setOnClickListener(this);

    }

    @Override
    public void onShowError(String errorCode, String errorMessage, String responseJson) {
        // Both content areas are hidden first, so only the error state from the superclass stays
        // visible.
        buyArea.setVisibility(View.INVISIBLE);
        payTypeArea.setVisibility(View.INVISIBLE);
        super.onShowError(errorCode, errorMessage, responseJson);
    }


    /* ---------- 公用流程：登录结果 ---------- */

    @Override
    public void onLoginResult(boolean isError, RechargeInfo info, String msg) {
        // The info is stored even when the UI is no longer active, so later clicks and refreshes
        // see the newest data.
        rechargeInfo = info;
        if(!isUiActive()){
            QidouStat.reportLoadFail(payType);
            return ;
        }

        // Null info, null amounts and an empty amount list are all treated as a load failure.
        if (info == null || info.amounts == null || info.amounts.isEmpty()) {
            buyArea.setVisibility(View.INVISIBLE);
            payTypeArea.setVisibility(View.INVISIBLE);

            QidouStat.reportLoadFail(payType);

            // An error page is shown only when isError is false; onViewCreated passes true for
            // preloaded data, so an empty preload hides both areas without an error page.
            if(!isError){
                onShowError(msg, ErrorType.DEFAULT, PayErrorCode.DEFAULT);
            }

            // timestamp is set on both the failure path and the success path.
            timestamp = System.nanoTime();
            return;
        }

        // Start time for the pay record duration, which covers the UI population steps that
        // follow.
        long start = System.nanoTime();
        buyArea.setVisibility(View.VISIBLE);

        /* ---------- 1. 顶部数值 ---------- */
        countText.setText(info.restBalance);
        //3. 面额列表
        refreshAmounts();
        //4.更新phoneRecharge
        updatePayTypeVisibility();
        // 设置默认选中支付方式
        selectDefaultPayType(info.channels);
        //5.隐藏支付方式列表
        setPayTypeListVisible(false);

        // 6. payType json
        String payTypeJson = buildPayTypeJson(info.channels, 1);
        // The default pay method and the channel list as JSON are reported on every successful
        // population, whatever isError is.
        HalfPayStat.reportResultError(getDefaultPayMethod(rechargeInfo),payTypeJson,payType);
        // With preloaded data (isError true) no pay record is sent.
        if(!isError){
            //只有正常请求下，才发送埋点
            reportPayRecord("qidoufloat",msg,"","", DurationUtil.sinceNanos(start));
        }


        timestamp = System.nanoTime();
    }


    /* ---------- UI 事件 ---------- */

    @Override
    public void onClick(View v) {

        // One close button has two roles: in the buy area it closes the page, and in the pay type
        // list it goes back to the buy area.
        if (v.getId() == R.id.    p_qd_half_close) {
            // 优先处理“当前是否处于支付方式列表态”
            if (isClosed) {
                closePage();
            } else {
                setPayTypeListVisible(false);
            }
            // Reports the milliseconds since the inherited startTimeMs, on both branches.
            HalfPayStat.reportBack(Long.toString(System.currentTimeMillis() - startTimeMs),payType);
        }
        else if (v.getId() == R.id. p_qd_half_pay_type_bar) {
            // Opens the pay type list in place of the buy area.
            HalfPayStat.reportChangePayType(payType);
            setPayTypeListVisible(true);
            // show view type selected list
        }
        else if (v.getId() == R.id. p_qd_half_purchase_btn) {

            // The current pay type, amount and info are handed to checkAndPay, which may receive
            // nulls if nothing has been selected yet.
            checkAndPay(selectedPayType,selectedAmount,rechargeInfo);
            HalfPayStat.reportGoPay(getPayMethodKey(selectedPayType,rechargeInfo),buildPayTypeJson(rechargeInfo.channels, 1),payType);
        }else if(v.getId() ==R.id.qd_phone_pay_tv){
            // Moves to a separate fragment built from the same redirect Uri.
            openPhoneRecharge();
            HalfPayStat.reportHalfShow(payType);
        }else if(v.getId() ==R.id.p_qd_half_agreement2){
            WebNavigator.openUrl(hostActivity,"https://www.cashier.example/common/virtualCoinProtocol.html");
        }
    }

    /**
     * 切换/展示“支付方式选择列表（内嵌半屏本身）“
     */
    public final void setPayTypeListVisible(boolean show){
        // Showing the list hides the buy area, and hiding the list shows it again, so exactly one
        // of the two is visible after each call.
        if (show) {
            payTypeArea.setVisibility(View.VISIBLE);   // 显示支付方式列表
            if(rechargeInfo!=null){
                // Preselects the current pay type by its code; with no current selection an empty
                // code is passed.
                payTypesView.setPayTypesAndSelect(rechargeInfo.channels,selectedPayType!=null ?selectedPayType.code : "");
            }


            // The scroll view is looked up on each call and may be missing; when found, it jumps
            // to the top so the list starts at its first entry.
            final ScrollView scroll = (ScrollView) findViewById(R.id.p_qd_half_scroll);
            if(scroll!=null){
                scroll.fullScroll(View.FOCUS_UP);
            }

            buyArea.setVisibility(View.INVISIBLE);     // 隐藏 列表+按钮
            isClosed= false;
            //关闭按钮切换
            ViewStyleUtils.setBackgroundRes(closeButton, R.drawable.p_qd_half_back_light, R.drawable.p_qd_half_back_dark);
            // The channel JSON is built from null when no info is loaded yet.
            HalfPayStat.reportPaytypeError(buildPayTypeJson(rechargeInfo!=null ? rechargeInfo.channels:null, 1),payType);
        } else{
            isClosed= true;
            // Goes back to the close icon, the same pair that applyTheme sets.
            ViewStyleUtils.setBackgroundRes(closeButton,R.drawable.p_qd_half_close_light, R.drawable.p_qd_half_close_dark);

            payTypeArea.setVisibility(View.INVISIBLE);        // 收起
            buyArea.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 主题
     */
    public final void applyTheme() {
        // Each call supplies a light and a dark resource pair, or a theme key, and the helpers
        // pick one by the current mode.
        ViewStyleUtils.setBackgroundRes(findViewById(R.id.main_container), R.drawable.p_draw_8dp_up_white, R.drawable.p_draw_8dp_up_131f30);

        // 标题 / 顶部信息
        ViewStyleUtils.setBackgroundRes(findViewById(R.id.p_qd_half_close), R.drawable.p_qd_half_close_light, R.drawable.p_qd_half_close_dark);
        ViewStyleUtils.setTextColorRes((TextView)findViewById(R.id.p_qd_half_title),
                R.color.p_color_040f26,
                R.color.p_color_dbffffff);

        ViewStyleUtils.setBackgroundColorRes(findViewById(R.id.p_qd_half_title_line),
                R.color.p_color_e6e7ea,
                R.color.p_color_14ffffff);

        ViewStyleUtils.setTextColorRes((TextView)findViewById(R.id.qd_balance_title),
                R.color.p_color_040f26,
                R.color.p_color_dbffffff);

        //更新余额数
        ViewStyleUtils.setTextColorKey((TextView)findViewById(R.id.qd_count),"color_ffff7e00_ffeb7f13");
        ViewStyleUtils.setImageRes((ImageView) findViewById(R.id.p_qidou_icon),R.drawable.p_qidou_icon, R.drawable.p_qidou_icon_dark);
        //更新余额单位
        ViewStyleUtils.setTextColorRes((TextView)findViewById(R.id.qd_unit),
                R.color.p_color_6d7380,
                R.color.p_color_a8ffffff);

        // 支付方式行
        ViewStyleUtils.setTextColorRes((TextView)findViewById(R.id.p_qd_half_pay_type_title),
                R.color.p_color_8e939e,
                R.color.p_color_6d7380);

        ViewStyleUtils.setTextColorRes((TextView)findViewById(R.id.p_qd_half_pay_type_name),
                R.color.p_color_040f26,
                R.color.p_color_dbffffff);
        ViewStyleUtils.setBackgroundRes(findViewById(R.id.p_qd_half_pay_type_arrow), R.drawable.p_qd_paytype_arrow_light, R.drawable.p_qd_paytype_arrow_dark);
        ViewStyleUtils.setBackgroundColorRes(findViewById(R.id.p_qd_half_pay_type_bottom_line),
                R.color.p_color_e6e7ea,
                R.color.p_color_14ffffff);


        // 购买按钮圆角 bg
        int color = ThemeManager.getInstance().getColor("color_ffff7e00_ffeb7f13");
        // The rounded background uses the same theme colour that the pay type factory gets, with a
        // 22f radius.
        ButtonStyler.setRoundBackground(findViewById(R.id.    p_qd_half_purchase_btn),color, 22f  );

        ViewStyleUtils.setBackgroundColorKey(findViewById(R.id.qd_divider),"color_fff0f0f0_14ffffff");

        ViewStyleUtils.setTextColorKey((TextView) findViewById(R.id.p_select_qd_title),"color_ff040f26_dbffffff");
        ViewStyleUtils.setTextColorKey((TextView) findViewById(R.id.p_qd_trans_tip),"color_ff8e939e_75ffffff");
        //phoneRecharge
        ViewStyleUtils.setTextColorKey(phonePayText,"color_ff8e939e_75ffffff");
        ViewStyleUtils.setImageKey(arrowIcon,"pic_qidou_arrow");

        //协议
        ViewStyleUtils.setTextColorRes((TextView)findViewById(R.id.p_qd_half_agreement1),
                R.color.p_color_c2c5c8,
                R.color.p_color_4cffffff);

        //同意协议并购买
        ViewStyleUtils.setTextColorRes((TextView)findViewById(R.id.p_qd_half_agreement2),
                R.color.p_color_8e939e,
                R.color.p_color_75ffffff);
        //选择其他付费方式
        ViewStyleUtils.setTextColorRes((TextView)findViewById(R.id.p_qd_half_select_pay_type_title),
                R.color.p_color_6d7380,
                R.color.p_color_75ffffff);


    }

    /**
     * The position is not used; verification always runs for the pay type currently selected.
     */
    @Override
    public void onItemSelected(int position) {
        showVerifying(selectedPayType);


    }



    /**
     * 选择手机充值支付方式
     */
    public final void openPhoneRecharge() {
        showFragment(PhoneRechargePayFragment.newInstance(redirectUri), true);
    }

    /* ---------- 生命周期 ---------- */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Adds no behaviour beyond the superclass.
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is only inflated here; wiring waits for onViewCreated.
        return inflater.inflate(R.layout.p_qd_half_recharge_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: arguments first, so rechargeInfo and redirectUri exist; then views, so
        // that onLoginResult can fill them.
        readArguments();
        bindViews(view);

        // 软键盘交互
        if (getActivity() != null) {
            Window window = getActivity().getWindow();
            if (window != null) {
                // Resize mode makes the window shrink to fit the soft keyboard.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }

        // A presenter is created only once, so a view recreated later reuses the existing one.
        if(uriCallback==null){
            uriCallback = new PayResultPresenter(this);
        }
        /* 把解析出来的 Uri 交给 uriCallback 处理 */
        if (rechargeInfo != null) {
            /* 已有数据 */
            onLoginResult(true,rechargeInfo,"");
        } else {
            /* 只有 Uri——走 uriCallback */

            uriCallback.handleResultUri(redirectUri);

        }

        // The dispatcher is created after the content path has started; onResume resumes it only
        // when it is non-null.
        payInfo = PayDispatcher.create(2,hostActivity,this);
        applyTheme();
    }



    /**
     * 是否展示手机充值入口
     */
    public void updatePayTypeVisibility() {

        // Both views use the same test and are visible only when showMobileRecharge is 1;
        // rechargeInfo must be non-null here.
        phonePayText.setVisibility(rechargeInfo.showMobileRecharge==1 ? View.VISIBLE : View.GONE);
        arrowIcon.setVisibility(rechargeInfo.showMobileRecharge!=1 ? View.GONE : View.VISIBLE);
    }

    /**
     * The first non-null entry whose defaultFlag is "1" wins; if no entry has it, the first entry
     * is used. An empty or null list leaves the current selection unchanged.
     */
    public final void selectDefaultPayType(List<PayType> products) {
        if(products==null || products.isEmpty()){
            return ;
        }

        for (PayType x : products) {
            if (x!=null && "1".equals(x.defaultFlag)) {
                showPayType(x);
                return ;
            }
        }
        //默认选择第一个
        showPayType(products.get(0));
    }

    /**
     * The adapter's range is set only when rechargeLimit is present; otherwise it keeps its
     * previous range.
     */
    public final void refreshAmounts(){
        if(rechargeInfo==null || amountAdapter==null){
            return ;
        }
        if(rechargeInfo.rechargeLimit!=null){
            amountAdapter.setMaxAmount(RangeUtils.getLimitUnitsMin(rechargeInfo),RangeUtils.getLimitUnitsMax(rechargeInfo));
        }

        amountAdapter.setItems(rechargeInfo.amounts);

        // The previous selection goes into selectChannel so that it can be kept or replaced after
        // the new items are set.
        selectedAmount = RangeUtils.selectChannel(rechargeInfo.amounts,selectedAmount);
        //确定显示
        amountAdapter.selectItem(selectedAmount,false);
    }


    /**
     * Fills the button text with the selected amount: "600" parses, so formatFixed2Default("600")
     * is shown. "-1" fails the check and a null selection shows "0". A non-numeric or null amount
     * such as "6.5" throws NumberFormatException, which is logged, and "0" is shown.
     */
    public final void updatePayButtonText() {
        try {
            if(selectedAmount!=null && Long.parseLong(selectedAmount.amount)>=0L){
                String s = getString(R.string.p_qd_pay_with_amount, NumberFormatter.formatFixed2Default(selectedAmount.amount));
                purchaseButton.setText(s);
                return;
            }

        } catch (NumberFormatException e) {
            LogUtils2.logThrowable(e);
            purchaseButton.setText(getString(R.string.p_qd_pay_with_amount, NumberFormatter.formatFixed2Default("0")));
            return;
        }

        //显示0
        purchaseButton.setText(getString(R.string.p_qd_pay_with_amount, NumberFormatter.formatFixed2Default("0")));
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Entering uses the factory's enter animation.
        if (enter) {
            return AnimationFactory.enterAnimation();
        } else {
            // The page container is found in the activity on the first exit and cached; its
            // background is made transparent before the exit animation.
            if (pageContainer == null && getActivity() != null) {
                pageContainer = getActivity().findViewById(R.id.page_container);
            }
            pageContainer.setBackgroundColor(Color.TRANSPARENT);
            return AnimationFactory.exitAnimation();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reports stopDurationMs in milliseconds once the fragment is destroyed.
        HalfPayStat.reportTiming(Long.toString(stopDurationMs),payType);
    }

    @Override
    public void onResume() {
        super.onResume();
        // isSecure holds the dark mode last applied here. On a change, the new mode is stored, the
        // refresher is reset, the mode is saved to the theme store, and the views are themed
        // again.
        if(isSecure!= CashierConfig.isDarkMode(getContext())){
            isSecure = CashierConfig.isDarkMode(getContext());
            CashierRefresher.reset();
            CashierThemeStore.setDarkMode(getContext(),isSecure);

            applyTheme();

        }

        // Resuming the dispatcher also dismisses any loading indicator that was left showing.
        if(payInfo!=null){
            dismissLoading();
            payInfo.resume();
        }


    }
}
