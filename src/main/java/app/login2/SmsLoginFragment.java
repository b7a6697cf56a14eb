/*
 * Runs the SMS verification-code login page on top of a phone-input base class. onViewCreated
 * first copies the area code, region name and phone number handed over by the activity, then binds
 * views, fills the region and phone fields, handles the launch intent, sets the logo and offers
 * fingerprint login. The submit, help and elder check layout taps all go through onClick; submit
 * either shows a protocol tip or sends a verification code. In special font mode an elder layout
 * is used and otherWayView is neither given this fragment nor passed activity results.
 */
package app.login2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.pui.login.finger.FingerLoginHelper;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;

import account.ui.helper.UiHelper;
import app.account.phone.SmsPhoneBaseFragment;
import app.util7.PingbackSender;
import app.util7.StringUtils2;
import app2.PassportSession;
import app.login3.LoginFlow;
import font.size.FontSizeHelper;
import login.LoginManager;
import psdk.v.OWV;
import psdk.otherway.PCheckBox;
import psdk.otherway.PLL;

/**
 * 验证码登录
 */
public class SmsLoginFragment extends SmsPhoneBaseFragment implements View.OnClickListener {

    // 登录协议文本信息
    public TextView protocolView;
    /**
     * May be null when the layout lacks it; a tap on the elder check layout is forwarded to it.
     */
    public PCheckBox protocolCheckBox;
    /**
     * Present only in layouts that contain it; null otherwise, so every use is guarded.
     */
    public PLL elderCheckLayout;

    // 第三方登录view
    public OWV otherWayView;

    @Override
    public String getRpage() {
        return "sms_login";
    }

    @Override
    public int getBusinessType() {
        return 4;
    }

    @Override
    public String getPageName() {
        return "LoginBySMSUI";
    }

    @Override
    public void initRegion() {
        // Unless both a handed-over area code and region name exist, the base class picks the
        // region; otherwise the region name is shown, and the phone number too when it is valid
        // for that area code.
        if (StringUtils2.isEmpty(areaCode) || StringUtils2.isEmpty(regionName)) {
            super.initRegion();
        } else {
            regionView.setText(regionName);
            if (StringUtils2.isValidPhone(areaCode, phoneNumber)) {
                phoneEdit.setText(phoneNumber);
            }
        }
    }

    /**
     * 解析返回的数据
     * areaCode  areaName可能为null
     */
    public final void parseTransformData() {
        // Only a Bundle is read; any other object leaves the fields unchanged, while a missing key
        // sets its field to null.
        Object object = pageActivity.getTransformData();
        if (object instanceof Bundle) {
            Bundle bundle = (Bundle) object;
            regionName = bundle.getString("areaName");
            areaCode = bundle.getString("areaCode");
            phoneNumber = bundle.getString("phoneNumber");
        }
    }

    @Override
    public int getLayoutId() {
        LoginManager.getInstance().setSessionToken("LoginBySMSUI");
        // The same special font check also decides, in initViews and onActivityResult, whether
        // otherWayView is used.
        return FontSizeHelper.isSpecialMode() ? R.layout.psdk_login_elder_sms : R.layout.psdk_login_sms;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Skipped in special font mode, matching initViews, where the view is not given this
        // fragment.
        if (otherWayView != null && !FontSizeHelper.isSpecialMode()) {
            otherWayView.onLoginActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_submit) {
            if (pageActivity instanceof PhoneAccountActivity && !LoginFlow.getInstance().isQqLogin()) {
                UiHelper.hideSoftkeyboard(pageActivity);
                // 没有勾选协议时，进行提示
                ToastUtils2.showTip(pageActivity, protocolCheckBox, R.string.psdk_not_select_protocol_info);
            } else {
                // The click is logged before the code request starts.
                PingbackSender.sendClick("sl_login", getRpage());
                sendVerifyCode();
            }
        } else if (id == R.id.tv_help) {
            PingbackSender.sendClick("psprt_help", getRpage());
            // 帮助
            PassportSession.getAccountService().openHelp(pageActivity);
        } else if (id == R.id.psdk_elder_check_layout) {
            if (protocolCheckBox != null) {
                // callOnClick runs the box's own click handling, so tapping the elder layout acts
                // like tapping the box.
                protocolCheckBox.callOnClick();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (otherWayView != null) {
            otherWayView.release();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            hideTopRightButton();
            // The submit state is recomputed from the current phone input each time the page is
            // shown.
            setSubmitEnabled(isPhoneValid());
            if (pageActivity instanceof PhoneAccountActivity) {
                ((PhoneAccountActivity) pageActivity).initSelectIcon(protocolCheckBox);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;
        // Must precede initRegion, which reads the area code, region name and phone number parsed
        // here.
        parseTransformData();
        initViews();
        initRegion();
        PassportSession.getAccountService().getIntentHelper().handleIntent(pageActivity.getIntent(), getRpage());
        UiHelper.buildDefaultProtocolText(pageActivity, protocolView);

        // set logo
        ((ImageView) rootView.findViewById(R.id.iv_icon_logo)).setImageDrawable(PassportSession.getProfileApi().getLogo());
        afterInitViews();
        initFingerLogin(pageActivity);
    }

    @Override
    public void hideTopRightButton() {
        ((PhoneAccountActivity) pageActivity).getTopRightButton().setVisibility(View.GONE);
    }

    @Override
    public void initViews() {
        // Base setup runs first; submitButton, used below, is a base class field.
        super.initViews();
        TextView helpView = (TextView) rootView.findViewById(R.id.tv_help);
        // The help link is hidden entirely when the profile API reports help as disabled.
        if (PassportSession.getProfileApi().isHelpEnabled()) {
            helpView.setOnClickListener(this);
        } else {
            helpView.setVisibility(View.GONE);
        }
        protocolCheckBox = (PCheckBox) rootView.findViewById(R.id.psdk_cb_protocol_info);
        elderCheckLayout = (PLL) rootView.findViewById(R.id.psdk_elder_check_layout);
        if (pageActivity instanceof PhoneAccountActivity && protocolCheckBox != null) {
            protocolCheckBox.setOnCheckedChangeListener(((PhoneAccountActivity) pageActivity).onCheckedChangeListener);
            ((PhoneAccountActivity) pageActivity).initSelectIcon(protocolCheckBox);
        }
        if (elderCheckLayout != null) {
            elderCheckLayout.setOnClickListener(this);
        }
        otherWayView = (OWV) rootView.findViewById(R.id.other_way_view);
        // the other-way view is not bound in special font mode
        if (!FontSizeHelper.isSpecialMode()) {
            otherWayView.setFragment(this);
        }
        // Submit taps are handled by this fragment's onClick.
        submitButton.setOnClickListener(this);

        protocolView = (TextView) rootView.findViewById(R.id.psdk_tv_protocol);
        hideTopRightButton();
    }

    /**
     * 指纹登录初始化
     */
    public void initFingerLogin(AccountBaseActivity activity) {
        // Called for any AccountBaseActivity, without the PhoneAccountActivity check the re-login
        // page makes.
        FingerLoginHelper.tryShowFingerLoginDefault(activity);
    }

    public PCheckBox getProtocolCheckBox() {
        return protocolCheckBox;
    }
}
