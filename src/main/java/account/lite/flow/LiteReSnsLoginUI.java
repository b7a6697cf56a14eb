/*
 * Shows a relogin page that offers a returning user one-tap WeChat or QQ login, or sends them to
 * SMS login when neither applies. When the content view is built, setupSnsButtons reads the stored
 * last login way and picks a mode: it tags the submit button with a login type, sets rpage for
 * pingbacks and binds the other-login view. toggleReloginInfo then fills the name row, VIP badge
 * and avatar from saved preferences. A submit tap is rate-limited and reported, then either starts
 * the login or first shows a protocol dialog when the session's isQqLogin flag, which the protocol
 * checkbox mirrors, is false. The fields loginType and rpage are set during setup and read by
 * later clicks and pingbacks.
 */
package account.lite.flow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.JsonParamUtils;
import com.iqiyi.passportsdk.utils.LogUtils2;
import com.iqiyi.passportsdk.utils.NameValidator;
import com.iqiyi.passportsdk.utils.ResponseCallback;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.pui.lite.LiteOtherLoginView;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;

import psdk.otherway.PCheckBox;
import psdk.otherway.PDV;
import psdk.otherway.PLL;

import activity.PassportSession;
import app.dialog2.DialogHelper;
import app.login.sms.SmsLoginFragment;
import app.login2.LoginChecks;
import app.login4.LoginConfig;
import app.param.RequestThrottle;
import app.util7.AccountSettings;
import app.util7.ActionReporter;
import app.util7.ExceptionLogger;
import app.util7.LoginPreference;
import app.util7.PingbackSender;
import app.util7.StringUtils2;
import account.ui.helper.UiHelper;
import dispatch.ActivityResultDispatcher;
import imageutil.BitmapDecoder;
import account2.PrefsHelper;

/**
 * 第三方账号（微信/QQ）重新登录页
 */
public class LiteReSnsLoginUI extends LiteLoginBaseFragment {

    /* 登录方式：微信、QQ、微信首次登录 */
    private static final byte WEIXIN_TYPE = 1;
    private static final byte QQ_TYPE = 2;
    /**
     * Never put on the button tag, which only ever holds WEIXIN_TYPE or QQ_TYPE; it lives in
     * loginType so the first-login WeChat case can pick its own login tag and default avatar.
     */
    private static final byte WEIXIN_FIRST_TYPE = 3;

    public PDV avatarView;
    public TextView reloginNameView;

    public PLL reProtocolView;
    public PCheckBox protocolCheckBox;
    public TextView submitButton;
    public LiteOtherLoginView otherLoginView;

    /**
     * Stays null until setupSnsButtons chooses a mode; getRpage returns it unchanged, so pingbacks
     * sent earlier carry null.
     */
    public String rpage;
    public View contentView;
    /**
     * Overwritten by setWeixinMode or the QQ branch of setupSnsButtons; read by performSnsLogin
     * and resetLoginIcon.
     */
    public byte loginType = WEIXIN_TYPE;

    public final View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Drops rapid repeat taps before any state or pingback is touched.
            if (RequestThrottle.isRateLimited()) {
                LogUtils2.log("LiteReSnsLoginUI", "btClickListener is fast click ,so return");
                return;
            }

            Object tag = submitButton.getTag();
            // The tag is set only when setupSnsButtons picks a mode, so without a mode a tap does
            // nothing.
            if (!(tag instanceof Byte)) {
                return;
            }
            resetProtocolState();
            reportLoginClick(tag);
            // Without the flag, login goes on only from the dialog's agree button, which sets the
            // flag and calls performSnsLogin with this same tag.
            if (!PassportSession.getInstance().isQqLogin()) {
                showProtocolAgreementDialog(tag);
                return;
            }
            performSnsLogin(tag);
        }
    };

    /**
     * 发起第三方登录
     */
    public final void performSnsLogin(Object tag) {
        if(!(tag instanceof Byte)){
            return;
        }
        byte type = (Byte)tag;
        if (type == WEIXIN_TYPE) {
            // Only the WeChat path checks the network first; the QQ path goes straight to the
            // login call.
            if (!StringUtils2.isNetworkAvailable(activity)) {
                ToastUtils2.showToastRes(activity, R.string.psdk_toast_account_vip_net_failure);
                return;
            }

            // The stored tag is read back by LiteThirdLoginContractView.onLoginStatusChanged to
            // choose the success pingback, so it must be set before loginByWechat starts.
            if(loginType == WEIXIN_FIRST_TYPE){
                AccountSettings.setLoginTag("TAG_WEIXIN_LOGIN_FIRST");
            } else {
                AccountSettings.setLoginTag("TAG_RE_WEIXIN_LOGIN");
            }
            otherLoginView.loginByWechat();
        } else if (type == QQ_TYPE) {
            // A last login type of 4 sends the "rego" click pingback; any other value sends the
            // "go" one.
            if(ResponseCallback.getLastLoginType() == 4){
                PingbackSender.sendClick("ol_rego_qq", getRpage());
            } else {
                PingbackSender.sendClick("ol_go_qq", getRpage());
            }

            AccountSettings.setLoginTag("TAG_RE_QQ_LOGIN");
            otherLoginView.loginByQQ();
        }
    }

    @Override
    public void initData() {
        // Records the current rpage, which is still null unless a mode was already chosen, then
        // calls finishHost.
        ActionReporter.record(getRpage());
        finishHost();
    }

    @Override
    public View createContentView2(Bundle arg0) {
        contentView = inflateLayout();
        TextView protocolInfoView = (TextView) contentView.findViewById(R.id.psdk_tv_protocol);
        UiHelper.buildDefaultProtocolText(activity, protocolInfoView);
        /* 第三方登录按钮 */
        otherLoginView = (LiteOtherLoginView) contentView.findViewById(R.id.lite_other_login_way_view);
        /* 用户头像 */
        avatarView = (PDV) contentView.findViewById(R.id.psdk_lite_avatar_iv);
        /* 用户昵称 */
        reloginNameView = (TextView) contentView.findViewById(R.id.tv_relogin_name);
        /* 协议选择框 */
        protocolCheckBox = (PCheckBox) contentView.findViewById(R.id.psdk_cb_protocol_info);
        // Keeps the session flag equal to the box, so the submit click reads the user's latest
        // choice.
        protocolCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PassportSession.getInstance().setQqLogin(isChecked);
            }
        });
        /* 增大协议选择框点击范围 */
        PLL protocolSelectView = (PLL) contentView.findViewById(R.id.psdk_icon_select_check_box_pll);
        // Toggling the box from the wider row fires the listener above, which updates the session
        // flag too.
        protocolSelectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (protocolCheckBox != null) {
                    protocolCheckBox.setChecked(!protocolCheckBox.isChecked());
                }
            }
        });
        /* 协议用来抖动 */
        reProtocolView = (PLL) contentView.findViewById(R.id.re_login_protocol);
        // The listener is already attached, so refreshing the box from the session flag writes
        // that same value back to the session.
        activity.resetProtocol();
        refreshProtocolCheckBox();

        /* 设置登录按钮 */
        submitButton = (TextView) contentView.findViewById(R.id.tv_submit);
        // The listener is attached before setupSnsButtons sets the tag it reads on each click.
        submitButton.setOnClickListener(submitClickListener);
        /* 设置不同按钮对应的显示文案 */
        setupSnsButtons();
        /* 返回设置给activity */
        return wrapContentView(contentView);
    }

    /**
     * Guards against calls made before the checkbox has been looked up.
     */
    public void refreshProtocolCheckBox() {
        if (protocolCheckBox == null) {
            return;
        }
        protocolCheckBox.setChecked(PassportSession.getInstance().isQqLogin());
    }

    /**
     * Picks the relogin mode: the stored last login way 29 gives WeChat relogin, 4 gives QQ
     * relogin, otherwise a first-login WeChat check runs; if nothing applies, SMS login starts and
     * the button keeps no tag.
     */
    public void setupSnsButtons() {
        LiteAccountActivity activity = this.activity;
        boolean clickWxForLogin = true;
        String lastLoginType = LoginPreference.getLastLoginWay();
        // An empty or non-numeric last login way skips the switch and leaves only the first-login
        // check.
        if (NameValidator.isNumeric(lastLoginType)) {
            int typeValue = StringUtils2.toInt(lastLoginType);
            switch (typeValue) {
                // 微信
                case 29: {
                    // When blocked, clickWxForLogin stays true; shouldShowWeixinLogin needs the
                    // same auth check to pass, so with an unchanged result the page falls through
                    // to SMS login.
                    if (!isLoginBlocked()) {
                        setWeixinMode(false);
                        toggleReloginInfo(false);
                        clickWxForLogin = false;
                    }
                    break;
                }
                // QQ
                case 4: {
                    // QQ relogin needs QQ login enabled in config, supported by the SNS module and
                    // installed on the device.
                    if (!isQqUnavailable(activity)) {
                        rpage = "pssdkhf-tp2-qq";
                        submitButton.setTag(Byte.valueOf(QQ_TYPE));
                        submitButton.setText(R.string.psdk_resns_qq);
                        // rpage and the tag are set first because setupLogin is passed getRpage().
                        otherLoginView.setupLogin(this, thirdLoginPresenter, QQ_TYPE, getRpage());
                        clickWxForLogin = false;
                        loginType = QQ_TYPE;
                        toggleReloginInfo(false);
                        // 隐藏微信小图标
                        View smallIcon = contentView.findViewById(R.id.psdk_lite_weixin_log_small);
                        smallIcon.setVisibility(View.GONE);
                    }
                    break;
                }

                default:
                    break;
            }
        }

        if (clickWxForLogin) {
            // Runs only when no relogin branch took effect; WeChat first-login mode also hides the
            // name row.
            if (shouldShowWeixinLogin()) {
                setWeixinMode(true);
                toggleReloginInfo(true);
                clickWxForLogin = false;
            }
        }

        // Still true means no mode was chosen, so nothing was tagged or bound here.
        if (clickWxForLogin) {
            // 没有可用的第三方重新登录方式，跳转短信登录
            SmsLoginFragment.start(activity);
        } else {
            // Sent only after a mode is chosen, so it carries that mode's rpage.
            PingbackSender.sendPageShow(getRpage());
            if (protocolCheckBox != null) {
                protocolCheckBox.setRPage(getRpage());
            }
        }
    }

    /**
     * QQ sends a block-click pingback and WeChat a plain click; any other byte sends nothing.
     */
    public final void reportLoginClick(Object loginType){
        if(!(loginType instanceof Byte)){
            return;
        }
        switch ((Byte)loginType) {
            case QQ_TYPE:
                PingbackSender.sendBlockClick("pssdkhf-tp2-qqbtn", "Passport", getRpage());
                break;
            case WEIXIN_TYPE:
                PingbackSender.sendClick("pssdkhf-tp-wxbtn", getRpage());
                break;
            default:
                break;
        }
    }
    /**
     * 恢复图标显示
     */
    public final void resetLoginIcon() {
        // 隐藏微信小图标
        View smallIcon = contentView.findViewById(R.id.psdk_lite_weixin_log_small);
        // Both WeChat types, including the first-login one, get the WeChat drawable; QQ gets the
        // generic login image.
        smallIcon.setVisibility(View.GONE);
        if (null != avatarView) {
            if (loginType == WEIXIN_TYPE || loginType == WEIXIN_FIRST_TYPE) {
                avatarView.setImageResource(R.drawable.psdk_re_first_login_wx);
            } else {
                avatarView.setImageResource(R.drawable.psdk_my_main_login_img);
            }
        }
    }

    public final void loadAvatarImage(final QiyiDraweeView avatar, String url) {
        // Skips loading when there is no target view, no URL or the activity is finishing.
        if (avatar == null || StringUtils2.isEmpty(url) || activity.isFinishing()) {
            return;
        }
        ImageLoader.loadImage(activity, url, new AbstractImageLoader.ImageLoadListener() {
            @Override
            public void onErrorResponse(int httpCode) {
                // A failed load falls back to the default icon; a null bitmap on success leaves
                // the current image as it is.
                resetLoginIcon();  // 加载失败还原头像
            }

            @Override
            public void onSuccessResponse(Bitmap result, String url) {
                if (result != null) {
                    avatar.setImageBitmap(BitmapDecoder.toRoundBitmap(result));
                }
            }
        });
    }


    /**
     * With bFirst true, the name row is hidden, a 16dp top margin is added in portrait and the
     * default avatar is used; otherwise the name, icon and VIP state come from the current user,
     * overridden by the snapshot saved for the last relogin uid.
     */
    public final void toggleReloginInfo(boolean bFirst){
        int gone = View.GONE;
        UserInfo info = app2.PassportSession.getCurrentUser();
        String name = "", icon = "";
        boolean isVip = false;
        if (bFirst) {
            contentView.findViewById(R.id.ll_name_layout).setVisibility(gone);
            if (!activity.isLandscapeMode()) {
                View _head = avatarView;
                ViewGroup.LayoutParams lp = _head.getLayoutParams();
                if (lp instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) lp).topMargin = StringUtils2.dip2px(16.0F);
                }
            }
        } else {
            // These keys must match the ones LiteThirdLoginContractView writes after a WeChat or
            // QQ login succeeds.
            String lastId = PrefsHelper.getString("AUTO_SAVE_RE_LOGIN_LAST_UID", "", "com.iqiyi.passportsdk.SharedPreferences");
            name = info.getUserAccount();
            icon = info.getLastIcon();
            if (!StringUtils2.isEmpty(lastId)) {
                String vipInfo = PrefsHelper.getString("AUTO_SAVA_LAST_SAVE_VIP_INFO", "", AccountSettings.getSpNameForUser(lastId));
                if (!StringUtils2.isEmpty(vipInfo)) {
                    try {
                        // Malformed JSON is only logged and the current-user values stay; the
                        // current values are passed as fallbacks for missing keys.
                        JSONObject jsonObj = new JSONObject(vipInfo);
                        name = JsonParamUtils.optString(jsonObj, "reName", name);
                        icon = JsonParamUtils.optString(jsonObj, "iconUrl", icon);
                        isVip = JsonParamUtils.optBoolean(jsonObj, "isVip", false);
                    } catch (JSONException e) {
                        ExceptionLogger.printStackTrace(e);
                    }
                }
            }

            View nameLay = contentView.findViewById(R.id.ll_name_layout);
            nameLay.setVisibility(View.VISIBLE);
            reloginNameView.setText(name);
            String vipIcon = AccountSettings.getVipLevelIcon();
            QiyiDraweeView vip = (QiyiDraweeView) contentView.findViewById(R.id.psdk_show_vip_level);
            // The badge shows only when a VIP icon URL exists and the snapshot marks the user as
            // VIP; otherwise it is hidden.
            if (!StringUtils2.isEmpty(vipIcon) && isVip) {
                vip.setImageURI(vipIcon);
            } else {
                vip.setVisibility(View.GONE);
            }
        }
        // First-login mode always uses the default icon, even if an icon URL was found.
        if (StringUtils2.isEmpty(icon) || bFirst) {
            resetLoginIcon();
        } else {
            loadAvatarImage(avatarView, icon);
        }
    }

    /**
     * true gives loginType 3 and rpage "pssdkhf-tp1-wx"; false gives loginType 1 and
     * "pssdkhf-tp2-wx". The tag is WEIXIN_TYPE in both cases.
     */
    public final void setWeixinMode(boolean isFirstWeixinLogin) {
        if(isFirstWeixinLogin){
            loginType = WEIXIN_FIRST_TYPE;
        } else {
            loginType = WEIXIN_TYPE;
        }
        rpage = isFirstWeixinLogin ? "pssdkhf-tp1-wx" : "pssdkhf-tp2-wx";
        submitButton.setTag(Byte.valueOf(WEIXIN_TYPE));
        submitButton.setText(R.string.psdk_resns_wx);
        otherLoginView.setupLogin(this, thirdLoginPresenter, WEIXIN_TYPE, getRpage());
    }

    /**
     * 获取容器布局
     */
    public View inflateLayout() {
        // The center-view layout is used when the activity reports isCenterView, the portrait one
        // otherwise.
        return View.inflate(activity, activity.isCenterView() ?
                R.layout.psdk_lite_login_sns_land : R.layout.psdk_lite_login_sns, null);

    }

    public final boolean isLoginBlocked() {
        return !LoginChecks.needsAuthCheck(activity, true);
    }

    public final boolean isQqUnavailable(Activity activity) {
        return !LoginConfig.isQqLoginEnabled()
                || !app2.PassportSession.getAccountService().getSnsModule().isQqSupported()
                || !app2.PassportSession.getAccountService().getSnsModule().isQqInstalled(activity);
    }

    /**
     * Only possible when the auth check passes; a trans UI is decided by showKaiPingWeiXinFirst
     * alone, otherwise the new-user guide (only with no stored last login way) or showLoginWxAll
     * enables it.
     */
    public final boolean shouldShowWeixinLogin() {
        if (LoginChecks.needsAuthCheck(activity, true)) {
            if (activity.isTransUi()) {
                return UiHelper.showKaiPingWeiXinFirst();
            }

            if (UiHelper.showNewUserGuideWx()) {
                if (StringUtils2.isEmpty(LoginPreference.getLastLoginWay()))
                    return true;
            }

            if (UiHelper.showLoginWxAll()) {
                return true;
            }
        }
        return false;
    }

    public String getRpage() {
        return rpage;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 7000 is forwarded to the dispatcher; other results are ignored.
        switch (requestCode) {
            case 7000: {
                ActivityResultDispatcher.dispatch(activity, resultCode, data);
                break;
            }
        }
    }

    /**
     * The first listener does not log in: it shows the protocol tip, sends a pingback and shakes
     * the protocol row. The second agrees and continues the login.
     */
    public final void showProtocolAgreementDialog(final Object tag) {
        final Activity a = activity;
        DialogHelper.show(a, a.getString(R.string.psdk_default_protocol),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtils2.showProtocolTip(activity,
                                protocolCheckBox, R.string.psdk_not_select_protocol_info);
                        PingbackSender.sendPageClick(getRpage(), "pssdkhf-xy");
                        UiHelper.protocolShakeAnimator(reProtocolView);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Setting the box also fires its listener, so the session flag and the box
                        // end up equal before the login starts.
                        PassportSession.getInstance().setQqLogin(true);
                        protocolCheckBox.setChecked(true);
                        performSnsLogin(tag);
                    }
                }, getRpage(), R.string.psdk_lite_login_protocol_dialog_agree);
    }

    @Override
    public PCheckBox getCheckBox() {
        return protocolCheckBox;
    }

    @Override
    public PLL getPllView() {
        return reProtocolView;
    }

    @Override
    public void onPageHidden() {
        PingbackSender.sendSeatClick("pssdkhf_close", "pssdkhf_close", getRpage());
    }

    /**
     * Each call builds a new instance and shows it in the activity's container.
     */
    public static void launch(LiteAccountActivity fromActivity) {
        LiteReSnsLoginUI ui = new LiteReSnsLoginUI();
        ui.showInContainer(fromActivity, "LiteReSnsLoginUI");
    }
}
