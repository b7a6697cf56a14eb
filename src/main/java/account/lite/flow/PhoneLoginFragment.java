/*
 * A lite phone-number login page that inflates a layout chosen by isCenterView, binds its views,
 * shows the last username and records login way 2 when created. The protocol check box and
 * LoginFlow's protocol flag are kept in step both ways: the box is set from the flag on binding,
 * and each toggle writes the flag back. Submit starts thirdLoginPresenter.mobileAuthorize only
 * once the protocol is agreed; otherwise a dialog is shown whose confirm button agrees and then
 * authorizes. Another button switches to SmsLoginFragment, and MobileLoginHelper is told when the
 * page is created and when it is left.
 */
package account.lite.flow;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.iqiyi.pui.lite.LiteOtherLoginView;
import com.iqiyi.passportsdk.utils.ToastUtils2;

import app.dialog2.DialogHelper;
import app.login3.LoginFlow;
import login.LoginManager;
import com.iqiyi.passportsdk.utils.PassportSpHelper;
import app.mobilelogin.MobileLoginHelper;
import dispatch.ActivityResultDispatcher;
import app.login.sms.SmsLoginFragment;
import account.ui.helper.UiHelper;
import app.util7.PingbackSender;
import app.util7.PingbackSender;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;

import psdk.otherway.PCheckBox;
import psdk.otherway.PLL;

/**
 * desc: 轻量手机号登录页面
 */
public class PhoneLoginFragment extends LiteLoginBaseFragment implements View.OnClickListener {
    /**
     * These view fields stay null until createContentView2 runs bindViews.
     */
    public TextView reloginNameView;
    public View rootView;
    public PCheckBox protocolCheckBox;
    public PLL selectCheckLayout;
    public TextView protocolTextView;

    public static void startLiteMobileLogin(LiteAccountActivity activity) {
        PhoneLoginFragment fragment = new PhoneLoginFragment();
        // The tag "LiteMobileLoginUI" is what showInFrame places this page under.
        fragment.showInFrame(activity, "LiteMobileLoginUI");
    }

    /** The page of the last phone sign-in (finger or SMS): this page. */
    public static void start(LiteAccountActivity activity) {
        startLiteMobileLogin(activity);
    }

    public View createContentView() {
        // When isCenterView is true, the _land layout is inflated instead of the default one.
        return View.inflate(activity, activity.isCenterView() ? R.layout.psdk_lite_login_mobile_land : R.layout.psdk_lite_login_mobile, null);
    }

    public final void bindViews() {
        reloginNameView = (TextView) rootView.findViewById(R.id.tv_relogin_name);

        TextView submitView = (TextView) rootView.findViewById(R.id.tv_submit);
        protocolTextView = (TextView) rootView.findViewById(R.id.psdk_tv_protocol);

        protocolCheckBox = (PCheckBox) rootView.findViewById(R.id.psdk_cb_protocol_info);
        protocolCheckBox.setRPage(getRpage());
        activity.resetProtocol();
        // The box is set from LoginFlow before the listener below is attached, so this initial set
        // does not write back through it.
        syncProtocolState();
        protocolCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LoginFlow.getInstance().setProtocolChecked(isChecked);
            }
        });

        PLL pll = (PLL)rootView.findViewById(R.id.psdk_icon_select_check_box_pll);
        pll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the wider area toggles the box, which fires the listener above and
                // updates LoginFlow.
                if (protocolCheckBox != null) {
                    protocolCheckBox.setChecked(!protocolCheckBox.isChecked());
                }
            }
        });

        selectCheckLayout = (PLL)rootView.findViewById(R.id.psdk_select_protocol_layout_pll);

        submitView.setOnClickListener(this);
        submitView.setEnabled(true);

        LiteOtherLoginView others = (LiteOtherLoginView) rootView.findViewById(R.id.lite_other_login_way_view);
        // The other-login row shares this page's presenter and rpage.
        others.setupLoginDefault(this, thirdLoginPresenter, getRpage());
    }

    public String getRpage() {
        // This fixed rpage tags every pingback and the check box on this page.
        return "pssdkhf-oc";
    }

    @Override
    public PCheckBox getCheckBox(){
        return protocolCheckBox;
    }

    @Override
    public int getPageType() {
        return 4;
    }

    @Override
    public PLL getPllView() {
        return selectCheckLayout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 7000 is handled; a non-null result gets serviceId 1 before being
        // passed on, and a null one is passed on as it is.
        if (requestCode == 7000) {
            if (data != null) {
                data.putExtra("serviceId", 1);
            }

            ActivityResultDispatcher.dispatch(activity, resultCode, data);
        }
    }

    @Override
    public void onPageHidden() {
        PingbackSender.sendCloseClick("pssdkhf_close", "pssdkhf_close", getRpage());
    }

    /**
     * 填充重新登录的手机用户昵称
     */
    public void fillReloginName(){
        //填充重新登录的手机用户昵称
        String lastLoginInformation = LoginManager.getInstance().getLastUsername();
        reloginNameView.setText(lastLoginInformation);
        PassportHelper.buildMobileLinkedProtocolText(activity, protocolTextView);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.other_phone_login_way) {
            switchToOtherPhoneLogin();

        } else if (id == R.id.tv_submit) {
            // The check box state is refreshed before the protocol flag is read below.
            refreshCheckBoxState();
            PingbackSender.sendClick("pssdkhf-oc-btn", "Passport", getRpage());
            if (LoginFlow.getInstance().isProtocolChecked()) {
                com.iqiyi.passportsdk.utils.AuthorizeStatus.setStatus(0);
                thirdLoginPresenter.mobileAuthorize(activity);
            } else {
                // The first listener shows the toast, sends a block pingback and shakes the select
                // layout; the second agrees to the protocol and starts the authorization.
                DialogHelper.showProtocolDialog(
                        activity,
                        PassportHelper.getProtocolBySimcard(activity),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ToastUtils2.showProtocolToast(activity, protocolCheckBox,R.string.psdk_not_select_protocol_info);
                                PingbackSender.sendBlockShow(getRpage(), "pssdkhf-xy");
                                UiHelper.protocolShakeAnimator(selectCheckLayout);
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The flag is set directly as well as through the box, so it holds
                                // even if the box listener does not run.
                                LoginFlow.getInstance().setProtocolChecked(true);
                                protocolCheckBox.setChecked(true);
                                thirdLoginPresenter.mobileAuthorize(activity);
                            }
                        },
                        getRpage(),
                        R.string.psdk_lite_login_protocol_dialog_agree
                );
            }
        }
    }

    public void switchToOtherPhoneLogin(){
        refreshCheckBoxState();
        PingbackSender.sendClick("pssdkhf-oc-sw", "Passport", getRpage());
        // The mobile helper is told the page is being left before SMS login starts.
        notifyPageStatus();
        SmsLoginFragment.start(activity);
    }

    @Override
    public void initData() {
        PingbackSender.sendPage(getRpage());
        // Status 1 is set when data loads, while submit sets 0 just before authorizing.
        com.iqiyi.passportsdk.utils.AuthorizeStatus.setStatus(1);
        finishHostActivity();
        notifyPageStatus();
    }

    @Override
    public View createContentView2(Bundle savedInstanceState) {
        View root = createContentView();
        // rootView has to be set before bindViews, which looks up every view through it.
        rootView = root;
        TextView otherLoginWay = (TextView) root.findViewById(R.id.other_phone_login_way);
        otherLoginWay.setOnClickListener(this);
        bindViews();
        // This runs after bindViews because it uses reloginNameView and protocolTextView, which
        // bindViews assigns.
        fillReloginName();
        PassportSpHelper.setLoginWay(2);
        PingbackSender.sendPageShow(getRpage());
        MobileLoginHelper.onPageCreated();

        return adjustView(root);
    }

    public void syncProtocolState() {
        // Called before bindViews, the box is still null and nothing happens.
        if (protocolCheckBox == null) {
            return;
        }
        protocolCheckBox.setChecked(LoginFlow.getInstance().isProtocolChecked());
    }

    public final void notifyPageStatus(){
        MobileLoginHelper.onPageLeft();
    }
}
