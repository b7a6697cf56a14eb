/*
 * Shows the re-login page for a phone number used before. It fills the avatar and formatted number
 * from saved data, sends an SMS code on submit, and can offer fingerprint login as soon as the
 * view exists. onViewCreated runs a fixed order: readFingerFromExtras chooses the fingerprint
 * path, and initViews binds the views. fillLoginInfo then sets the inherited phoneNumber and
 * areaCode, and only after that does enableFingerprintLogin use the number.
 */
package app.login2;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.pui.login.finger.FingerLoginHelper;

import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;

import app2.PassportSession;
import app2.VipUtil;
import app.account.phone.SmsPhoneBaseFragment;
import account.ui.helper.UiHelper;
import account2.PrefsHelper;
import codec.TextCodec;
import app.util7.AccountSettings;
import app.util7.PingbackSender;
import app.util7.StringUtils2;
import login.LoginManager;
import psdk.v.OWV;
import psdk.otherway.PCheckBox;
import psdk.otherway.PDV;
import app.login3.LoginFlow;

public class ResmsLoginFragment extends SmsPhoneBaseFragment implements View.OnClickListener {

    public PDV avatarView;
    public TextView reloginNameText;//账号

    public TextView changeLoginText;
    public TextView helpText;
    public PCheckBox protocolCheckBox;
    public OWV otherWayView;
    /**
     * True only when the transform data is a Bundle whose "KEY_FINGER_FROM" equals 30002;
     * otherwise it stays false.
     */
    public boolean fingerFromPage = false;

    @Override
    public int getLayoutResId() {
        LoginManager.getInstance().setSessionToken("LoginByResmsUI");
        return R.layout.psdk_login_resms;
    }

    @Override
    public void onActivityResult(int i1, int i, Intent intent) {
        super.onActivityResult(i1, i, intent);
        if (otherWayView != null) {
            otherWayView.onLoginActivityResult(i1, i, intent);
        }
    }

    public void enableFingerprintLogin(AccountBaseActivity activity) {
        if(fingerFromPage) {
            // The dialog receives phoneNumber, so fillLoginInfo must have run before this call.
            FingerLoginHelper.showFingerLoginDialog(activity, phoneNumber);
        }else {
            FingerLoginHelper.tryShowFingerLogin(activity, true);
        }
    }

    public final String resolveLoginPhone(String userId) {
        // A logged-in session takes precedence over saved data. Otherwise an empty userId gives
        // "", and any other id reads that user's own preferences and decrypts the stored phone.
        if (PassportSession.isLoggedIn()) {
            return VipUtil.getPhone();
        }
        return StringUtils.isEmpty(userId) ? "" :
                TextCodec.decrypt(PrefsHelper.
                        getString("SUCCESS_LOGIN_USER_PHONE", "", AccountSettings.getUserPrefsName(userId)));
    }

    public final void readFingerFromExtras() {
        Object extras = activity.getTransformData();
        if (extras instanceof Bundle) {
            // Bundle.getInt returns 0 for a missing key, which leaves fingerFromPage false.
            fingerFromPage = (((Bundle) extras).getInt("KEY_FINGER_FROM") == 30002);
        }
    }

    public final void fillLoginInfo() {
        UserInfo userInfo = PassportSession.getCurrentUser();
        if (userInfo != null && !StringUtils2.isEmpty(userInfo.getLastIcon())) {
            avatarView.setImageURI(Uri.parse(userInfo.getLastIcon()));
        } else {
            avatarView.setImageResource(R.drawable.psdk_my_main_login_img);
        }
        // The uid saved at the last logout selects the per-user preferences that hold both phone
        // and area.
        String uid = PrefsHelper.getString("LOGOUT_UID_LAST_SAVE", "", "com.iqiyi.passportsdk.SharedPreferences");
        String phone = resolveLoginPhone(uid);
        String area = PrefsHelper.getString("SUCCESS_LOGIN_USER_AREA", "", AccountSettings.getUserPrefsName(uid));
        // Saved values take precedence; each empty one falls back to the current user's data, or
        // to "" with no user. Example: with the saved phone empty but the user's phone set, the
        // user's phone is used, while a non-empty saved area still applies.
        phoneNumber = !TextUtils.isEmpty(phone) ? phone : (userInfo != null ? userInfo.getUserPhoneNum() : "");
        areaCode = !TextUtils.isEmpty(area) ? area : (userInfo != null ? userInfo.getAreaCode() : "");
        reloginNameText.setText(getFormattedPhone());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_submit) {
            // In PhoneAccountActivity nothing is sent until the protocol is accepted; other hosts
            // skip this check.
            if (activity instanceof PhoneAccountActivity && !LoginFlow.getInstance().isProtocolChecked()) {
                ToastUtils2.showProtocolTip(activity, protocolCheckBox, R.string.psdk_not_select_protocol_info);
                return;
            }
            PingbackSender.sendClick("sl_login", getRpage());
            sendVerifyCode();
        } else if (v.getId() == R.id.tv_chg_login) {
            PingbackSender.sendClick("psprt_other", getRpage());
            switchToOtherLogin();
        } else if (v.getId() == R.id.tv_help) {
            PingbackSender.sendClick("psprt_help", getRpage());
            PassportSession.getAccountService().openHelpPage(activity);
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
        if (!hidden) {
            // Each time the page is shown again, submit is re-enabled and the protocol icon is
            // refreshed.
            submitButton.setEnabled(true);
            if (activity instanceof PhoneAccountActivity) {
                ((PhoneAccountActivity) activity).initSelectIcon(protocolCheckBox);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        readFingerFromExtras();
        initViews();
        fillLoginInfo();
        PassportSession.getAccountService().getPageTracker().onPageCreated(activity.getIntent(), getRpage());
        onPageViewReady();
        enableFingerprintLogin(activity);
    }

    @Override
    public void initViews() {
        TextView protocol = rootView.findViewById(R.id.psdk_tv_protocol);
        UiHelper.buildDefaultProtocolText(activity, protocol);
        avatarView = rootView.findViewById(R.id.phone_avatar_icon);
        reloginNameText = rootView.findViewById(R.id.tv_relogin_name);
        submitButton = rootView.findViewById(R.id.tv_submit);
        changeLoginText = rootView.findViewById(R.id.tv_chg_login);
        helpText = rootView.findViewById(R.id.tv_help);
        protocolCheckBox = rootView.findViewById(R.id.psdk_cb_protocol_info);
        if (activity instanceof PhoneAccountActivity) {
            protocolCheckBox.setOnCheckedChangeListener(((PhoneAccountActivity) activity).onCheckedChangeListener);
            ((PhoneAccountActivity) activity).initSelectIcon(protocolCheckBox);
        }

        submitButton.setOnClickListener(this);
        changeLoginText.setOnClickListener(this);
        if (PassportSession.getProfileApi().isHelpEnabled()) {
            helpText.setOnClickListener(this);
        } else {
            // When help is disabled, its divider line is hidden together with the text.
            rootView.findViewById(R.id.line_help).setVisibility(View.GONE);
            helpText.setVisibility(View.GONE);
        }
        otherWayView = rootView.findViewById(R.id.other_way_view);
        // Hands this fragment to the other-login view, whose results come back through
        // onActivityResult here.
        otherWayView.setFragment(this);
        setupOtherLoginWay();
    }

    public PCheckBox getProtocolCheckBox() {
        return protocolCheckBox;
    }

    public final String getFormattedPhone() {
        // Combines the areaCode and phoneNumber that fillLoginInfo set into one display string.
        return UiHelper.getFormatNumber(areaCode, phoneNumber);
    }

    @Override
    public String getRpage() {
        return "re_sms_login";
    }

    @Override
    public int getBusinessType() {
        return 5;
    }

    @Override
    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public String getPageName() {
        return "LoginByResmsUI";
    }
}
