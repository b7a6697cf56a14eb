/*
 * Builds a horizontal row of alternative login entries under a login page, and routes a tap on one
 * of them to the matching login flow. setupLogin stores the bound fragment, the login actions and
 * rpage. It then calls refreshAfterResult to rebuild loginItems and updateItems to render them;
 * this order matters because addOtherLoginItem inspects loginPage. updateItems folds the list to
 * four entries plus a "more" entry until expandMore runs, and showItems maps keys to
 * OtherLoginAdapter view types and sets the spacing. A tap comes back through onItemClick, passes
 * a throttle and, unless the session flag is already set, a protocol dialog, then dispatchLogin
 * starts the chosen flow.
 */
package com.iqiyi.pui.lite;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.login.sms.BaseAccountFragment;
import app.login.sms.SmsLoginFragment;

import com.iqiyi.passportsdk.thirdparty.ThirdpartyLoginActions;
import com.iqiyi.passportsdk.utils.LogUtils2;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.pui.login.finger.FingerLoginHelper;

import account.lite.flow.LiteReSnsLoginUI;
import account.lite.flow.OtherLoginHelper;
import account.lite.flow.PhoneLoginFragment;
import account.lite.flow.PhonePwdLoginFragment;
import account.lite.flow.QrLoginFragment;
import account.lite.flow.QuickLoginFragment;
import account.lite.flow.SmsVerifyFragment;

import account.ui.helper.UiHelper;
import app.dialog2.DialogHelper;
import app.param.RequestThrottle;
import app.param.XiaomiLoginHandler;
import app.ui.quicklogin.SpaceItemDecoration;
import activity.PassportSession;
import app.util7.AccountSettings;
import app.util7.PingbackSender;
import app.util7.StringUtils2;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.basecore.utils.ExceptionUtils;

import psdk.otherway.PCheckBox;
import psdk.otherway.PRL;

/**
 * 三方登录展示view(包括密码登录、短信登录、更多登录、三方登录等)
 *
 */
public class LiteOtherLoginView extends PRL implements OtherLoginAdapter.ItemClickListener {

    /**
     * Item keys that share one list with the keys in OtherLoginAdapter.ThirdLoginHolder. In
     * showItems the pwd and sms keys become text entries (view type 0) and the fold key becomes
     * the "more" entry (view type 2).
     */
    private static final String LITE_PWD_OTHER = "LITE_PWD_OTHER";
    private static final String LITE_SMS_OTHER = "LITE_SMS_OTHER";
    private static final String LITE_FOLD_ITEM = "LITE_FOLD_ITEM";

    /**
     * Set only when the inflating context is a LiteAccountActivity; otherwise it stays null, and
     * that null is what the adapter and each login route receive.
     */
    public LiteAccountActivity activity;
    public OtherLoginAdapter adapter;
    /**
     * Full list of keys for this page, rebuilt from scratch by initItems; updateItems may show
     * only part of it.
     */
    public final List<String> loginItems = new ArrayList<>();
    public String rpage;
    /**
     * 0 means folded and 1 means expanded. Only expandMore changes it, and nothing in this class
     * sets it back to 0, so a later setupLogin keeps the expanded state.
     */
    public int foldState = 0;
    public RecyclerView recyclerView;
    public BaseAccountFragment loginPage;
    public ThirdpartyLoginActions thirdPartyLogin;
    public SpaceItemDecoration itemDecoration;

    public LiteOtherLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LiteOtherLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Same as setupLogin with snsType 0, which matches no case in refreshAfterResult, so no entry
     * is removed.
     */
    public void setupLoginDefault(BaseAccountFragment bindFragment, ThirdpartyLoginActions loginImpl, String rpage) {
        setupLogin(bindFragment, loginImpl, 0,  rpage);
    }

    /**
     * 设置登录引导等
     * @param bindFragment 底部bind 页面
     * @param loginImpl 登录流
     * @param rPage 数据展示的页面
     */
    public void setupLogin(BaseAccountFragment bindFragment, ThirdpartyLoginActions loginImpl, int snsType, String rPage) {
        // loginPage must be assigned before refreshAfterResult runs, because addOtherLoginItem
        // picks the password or SMS entry from its type.
        thirdPartyLogin = loginImpl;
        loginPage = bindFragment;
        rpage = rPage;
        refreshAfterResult(snsType);
        updateItems();
    }

    /**
     * The guard makes later taps on the fold entry do nothing once the list is expanded. After all
     * items are re-rendered, the scroll to the last one waits 200 ms so the RecyclerView has laid
     * out the longer list first.
     */
    public final void expandMore() {
        if (foldState == 0) {
            PingbackSender.sendClick("more_login", "Passport", rpage);
            foldState = 1;
            updateItems();
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.scrollToPosition(loginItems.size() - 1);
                }
            }, 200);
        }
    }

    @Override
    public void onItemClick(String item) {
        // The text and fold entries are handled before the throttle, so only the remaining
        // third-party entries are rate limited.
        if (LITE_FOLD_ITEM.equals(item)) {
            expandMore();
            return;
        }
        if (LITE_PWD_OTHER.equals(item)) {
            goPwdLogin();
            return;
        }
        if (LITE_SMS_OTHER.equals(item)) {
            goSmsLogin();
            return;
        }
        //防止用户连续点击第三方生成多个实例
        if (RequestThrottle.isRateLimited()) {
            LogUtils2.log("LiteOtherLoginView-->", "click so fast, so return");
            return;
        }
        // From SmsVerifyFragment the session flag is forced on, which skips both the protocol sync
        // and the dialog below.
        if (loginPage instanceof SmsVerifyFragment) {
            PassportSession.getInstance().setQqLogin(true);
        }
        if (!PassportSession.getInstance().isQqLogin()) {
            // When the flag is off, the bound fragment's protocol checkbox state is synced first.
            // The click pingback is sent in both branches, before either the dialog or the login
            // starts.
            OtherLoginHelper.syncProtocolCheck(OtherLoginHelper.getFragmentContentView(loginPage));
        }
        sendClickStat(item);
        if (!PassportSession.getInstance().isQqLogin()) {
            showProtocolDialog(item);
        } else {
            dispatchLogin(item);
        }
    }

    //未同意协议时，展示同意协议的dialog
    public final void showProtocolDialog(String item) {
        // The dialog gets two listeners. The first anchors a "protocol not selected" toast to the
        // fragment's content view, sends a show pingback and shakes the select layout. The second
        // ticks the checkbox when the content view is a PCheckBox and sets the session flag, so
        // later taps skip this dialog. It then continues with dispatchLogin for the same item.
        DialogHelper.showAgreeProtocolDialog(activity, activity.getString(R.string.psdk_default_protocol), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        View contentView = OtherLoginHelper.getFragmentContentView(loginPage);
                        ToastUtils2.showAnchorToast(activity, contentView,
                                R.string.psdk_not_select_protocol_info);
                        //协议点击位展示pingback
                        PingbackSender.sendShow(rpage, "pssdkhf-xy");
                        UiHelper.protocolShakeAnimator(OtherLoginHelper.getFragmentSelectLayout(loginPage));
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        View contentView = OtherLoginHelper.getFragmentContentView(loginPage);
                        if(contentView instanceof PCheckBox) {
                            ((PCheckBox)contentView).setChecked(true);
                        }
                        PassportSession.getInstance().setQqLogin(true);
                        dispatchLogin(item);
                    }
                }, rpage,
                R.string.psdk_lite_login_protocol_dialog_agree);
    }

    //更新item数据
    public final void updateItems() {
        // With foldState 0 and more than four keys, the first four are shown and the fold key is
        // appended, so seven keys become five entries. Otherwise every key is shown, including
        // after expandMore.
        List<String> displayItems = new ArrayList<>();
        if (foldState == 0 && loginItems.size() > 4) {
            displayItems.addAll(loginItems.subList(0, 4));
            //添加折叠item
            displayItems.add(LITE_FOLD_ITEM);
        } else {
            displayItems.addAll(loginItems);
        }
        showItems(displayItems);
    }

    //展示
    public final void showItems(List<String> items) {
        // An empty list returns early, which leaves the adapter's previous items and spacing in
        // place.
        if (items == null || items.size() == 0) {
            return;
        }
        List<OtherLoginAdapter.LoginItem> data = new ArrayList<>();
        for (String item : items) {
            // These view types must match OtherLoginAdapter.onCreateViewHolder: 0 for the text
            // entries, 2 for the fold entry, and 1 for every other key, which is drawn as an icon.
            if (LITE_PWD_OTHER.equals(item) || LITE_SMS_OTHER.equals(item)) {
                data.add(new OtherLoginAdapter.LoginItem(item, 0));
            } else if (LITE_FOLD_ITEM.equals(item)) {
                data.add(new OtherLoginAdapter.LoginItem(item, 2));
            } else {
                data.add(new OtherLoginAdapter.LoginItem(item, 1));
            }
        }
        int spacing = calcItemSpacing(data);
        // Spacing is kept at 15 dp or more, so a negative result from a crowded, narrow screen is
        // also raised to this floor.
        if (spacing < StringUtils2.dpToPx(15)) {
            spacing = StringUtils2.dpToPx(15);
        }
        itemDecoration.setSpacing(spacing);
        adapter.setItems(data);
    }

    //计算item的间距
    public int calcItemSpacing(List<OtherLoginAdapter.LoginItem> items) {
        // Fewer than two entries, or six or more, keep the default 25 dp. Otherwise the gaps share
        // the width left after 32 dp of padding per side and the item widths, where customWidth is
        // 30 dp per gap plus 76. For example, five entries on a centered view give (400 - 64 -
        // (4*30 + 76)) / 4 = (400 - 64 - 196) / 4 = 35 dp per gap.
        int defSpacing = StringUtils2.dpToPx(25);
        if (items == null || items.size() <= 1 || items.size() >= 6) {
            return defSpacing;
        }
        int screenWidth = UiHelper.getScreenWidth(activity);
        int screenHeight = UiHelper.getScreenHeight(activity);
        // The shorter screen side is used so landscape does not widen the gaps; a centered view
        // then overrides it with a fixed 400 dp.
        if (screenWidth > screenHeight) {
            screenWidth = screenHeight;
        }
        if (activity.isCenterView()) {
            screenWidth = StringUtils2.dpToPx(400);
        }
        int customWidth = (items.size() - 1) * 30 + 76;
        int itemWidth = StringUtils2.dpToPx(customWidth);
        int paddingWidth = StringUtils2.dpToPx(32) * 2;
        return (screenWidth - paddingWidth - itemWidth) / (items.size() - 1);
    }

    /**
     * Both constructors call this. It must run before setupLogin, because it creates the adapter
     * and the decoration that showItems uses.
     */
    public final void initView(Context context) {
        if (context instanceof LiteAccountActivity) {
            activity = (LiteAccountActivity) context;
        }
        LayoutInflater.from(context).inflate(R.layout.lite_bottom_other_login_layout, this);
        recyclerView = findViewById(R.ViewIds.psdk_lite_other_login_rv);
        // IndexOutOfBoundsException thrown from onLayoutChildren is logged and swallowed instead of propagating.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
        };
        // A horizontal layout keeps the entries in one row, with the spacing decoration between
        // them.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new OtherLoginAdapter(activity, this);
        recyclerView.setAdapter(adapter);
        // Starts at the same 25 dp default as calcItemSpacing; showItems replaces it on every
        // render.
        itemDecoration = new SpaceItemDecoration(StringUtils2.dpToPx(25));
        recyclerView.addItemDecoration(itemDecoration);
    }


    public final void goSmsLogin() {
        PingbackSender.sendClick("pssdkhf-ph-dx", "Passport", rpage);
        // From QuickLoginFragment or LiteReSnsLoginUI, the activity switches to its default login
        // through jumpToDefaultLogin(true) instead of starting SmsLoginFragment.
        if (loginPage instanceof QuickLoginFragment || loginPage instanceof LiteReSnsLoginUI) {
            activity.jumpToDefaultLogin(true);
        } else {
            SmsLoginFragment.start(activity);
        }
    }

    public final void goPwdLogin() {
        PingbackSender.sendClick("pssdkhf-ph-ps", "Passport", rpage);
        PhonePwdLoginFragment.launch(activity);
    }

    public final void loginByBaidu() {
        // Clears the session's policy flag, hands off to the account activity with code 6 and
        // finishes this activity, so the lite flow ends here.
        PassportSession.getInstance().setPolicyAccepted(false);
        UiHelper.toAccountActivity(activity, 6);
        activity.finish();
    }

    public void loginBySina() {
        // StringUtils2.useAccountPageForSina decides the route: either the full account page (code
        // 39, which also finishes this activity) or the SDK login through thirdPartyLogin.
        if (StringUtils2.useAccountPageForSina(activity)) {
            UiHelper.toAccountActivity(activity, 39);
            activity.finish();
        }else {

            thirdPartyLogin.doSinaWeiboSdkLogin(activity);

        }

    }


    public void loginByWechat() {
        thirdPartyLogin.doWeixinLogin(activity);
    }

    public void loginByQQ() {
        thirdPartyLogin.doQQSdkLogin(activity);
    }

    public final void loginByXiaomi() {
        // Without a network connection only a toast is shown, and no handler is created.
        if (!StringUtils2.isNetworkAvailable(activity)) {
            ToastUtils2.toast(activity, R.string.psdk_toast_account_vip_net_failure);
            return;
        }
        new XiaomiLoginHandler(activity).startXiaomiLogin();
    }

    public final void loginByQr() {
        QrLoginFragment.launch(activity);
    }

    public final void loginByFinger() {
        FingerLoginHelper.requestFingerLoginForCurrentUser(activity, true, true);
    }

    //点击调用各个三方登录
    public void dispatchLogin(String itemKey) {
        // The login source is cleared before every route. Keys that match none of the seven
        // constants go to OtherLoginHelper.checkAuthAppLogin; this includes the package-name keys
        // the adapter draws in setIconByPackage.
        AccountSettings.setLoginSource("");
        switch (itemKey) {
            case OtherLoginAdapter.ThirdLoginHolder.PSDK_QQ:
                loginByQQ();
                break;
            case OtherLoginAdapter.ThirdLoginHolder.PSDK_QR:
                loginByQr();
                break;
            case OtherLoginAdapter.ThirdLoginHolder.PSDK_SINA:
                loginBySina();
                break;
            case OtherLoginAdapter.ThirdLoginHolder.PSDK_WECHAT:
                loginByWechat();
                break;
            case OtherLoginAdapter.ThirdLoginHolder.PSDK_XIAOMI:
                loginByXiaomi();
                break;
            case OtherLoginAdapter.ThirdLoginHolder.PSDK_FINGER:
                loginByFinger();
                break;
            case OtherLoginAdapter.ThirdLoginHolder.PSDK_BAIDU:
                loginByBaidu();
                break;
            default:
                OtherLoginHelper.checkAuthAppLogin(itemKey, activity);
                break;
        }
    }

    //更新其它登录的列表
    public final void refreshAfterResult(int snsType) {
        // Rebuilds the list, then removes the entry for the given type: 2 removes PSDK_QQ, 1
        // removes PSDK_WECHAT and 4 removes PSDK_SINA. remove drops only the first match and does
        // nothing when the key is absent; any other value removes nothing.
        initItems();
        switch (snsType) {
            case 2:
                loginItems.remove(OtherLoginAdapter.ThirdLoginHolder.PSDK_QQ);
                break;
            case 1:
                loginItems.remove(OtherLoginAdapter.ThirdLoginHolder.PSDK_WECHAT);
                break;
            case 4:
                loginItems.remove(OtherLoginAdapter.ThirdLoginHolder.PSDK_SINA);
                break;
        }
    }

    public final void initItems() {
        // The order sets display priority. The password or SMS entry is added first, ahead of the
        // helper's entries, and the fingerprint entry comes last.
        loginItems.clear();
        addOtherLoginItem();
        //展示其他登录方式
        OtherLoginHelper.showOtherLoginWays(activity, loginItems);
        // The fingerprint entry needs two things: a login-ways setting that contains "biometrics",
        // and a passing FingerLoginHelper.matchFingerLogin check.
        String localLoginWays = AccountSettings.getLoginWays();
        //如果存在指纹的loginWays配置
        if (!StringUtils2.isEmpty(localLoginWays) && localLoginWays.contains("biometrics")) {
            addFingerItem();
        }
    }

    //添加指纹item
    public final void addFingerItem() {
        if (FingerLoginHelper.matchFingerLogin(activity)) {
            loginItems.add(OtherLoginAdapter.ThirdLoginHolder.PSDK_FINGER);
        }
    }

    //添加密码登录或者短信登录
    public final void addOtherLoginItem() {
        // Pages that are already phone or SMS flows offer password login; any other page, or a
        // null loginPage, offers SMS login.
        if (loginPage instanceof PhoneLoginFragment || loginPage instanceof SmsLoginFragment
                || loginPage instanceof SmsVerifyFragment) {
            loginItems.add(LITE_PWD_OTHER);
        } else {
            loginItems.add(LITE_SMS_OTHER);
        }
    }

    //各个页面点击pingback
    public final void sendClickStat(String item) {
        // Unlisted keys, including package-name keys, are reported with block "iqauth" and rseat
        // "iqauth_btn"; each listed constant uses block "Passport" with its own rseat.
        String block = "iqauth";
        String rseat = "iqauth_btn";
        switch (item) {
            case OtherLoginAdapter.ThirdLoginHolder.PSDK_XIAOMI:
                rseat = "pssdkhf-otxm";
                block = "Passport";
                break;
            case OtherLoginAdapter.ThirdLoginHolder.PSDK_BAIDU:
                rseat = "pssdkhf-ph-bd";
                block = "Passport";
                break;
            case OtherLoginAdapter.ThirdLoginHolder.PSDK_QR:
                rseat = "pssdkhf-ph-other";
                block = "Passport";
                break;
            case OtherLoginAdapter.ThirdLoginHolder.PSDK_QQ:
                rseat = "pssdkhf-ph-qq";
                block = "Passport";
                break;
            case OtherLoginAdapter.ThirdLoginHolder.PSDK_WECHAT:
                rseat = "pssdkhf-ph-wx";
                block = "Passport";
                break;
            case OtherLoginAdapter.ThirdLoginHolder.PSDK_SINA:
                rseat = "pssdkhf-ph-sina";
                block = "Passport";
                break;
            case OtherLoginAdapter.ThirdLoginHolder.PSDK_FINGER:
                rseat = "pssdkhf-ph-f";
                block = "Passport";
                break;
        }
        PingbackSender.sendClick(rseat, block, rpage);
    }


}
