/*
 * Shows the lite SMS login screen with a fixed pingback page and pre-fills the phone field.
 * onLayoutReady picks the logged-in user's phone, or else the phone and area code saved for the
 * uid recorded at last logout. It then shows a formatted copy in a disabled field. getPhoneInput
 * maps that formatted text back to the raw number, so submission uses the real phone.
 */
package account.lite.flow;

import android.os.Bundle;

import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

import codec.TextCodec;
import app2.PassportSession;
import app2.VipUtil;
import account2.PrefsHelper;
import account.ui.helper.UiHelper;
import app.util7.AccountSettings;
import app.util7.PingbackSender;
import app.util7.StringUtils2;

public class SmsLoginFragment extends app.login.sms.SmsLoginFragment {
    public static void start(LiteAccountActivity activity) {
        SmsLoginFragment fragment = new SmsLoginFragment();
        fragment.showInFrame(activity, "LiteSmsLoginUI");
    }

    public static void startWithArguments(LiteAccountActivity activity, Bundle arguments) {
        SmsLoginFragment fragment = new SmsLoginFragment();
        fragment.setArguments(arguments);
        fragment.showInFrame(activity, "LiteSmsLoginUI");
    }

    @Override
    public String getRpage() {
        return "pssdkhf-ph2";
    }

    /**
     * 显示默认手机或已登录手机
     */
    public String lastPhone;

    /**
     * 显示默认手机或已登录手机时格式化后显示的手机号码
     */
    public String lastFormattedPhone;

    @Override
    public String getPhoneInput() {
        // If the field still holds exactly the formatted pre-fill and it contains "*", the raw
        // lastPhone is returned. Any other text, or empty text, goes to the parent.
        String inputText = phoneInput.getText().toString();
        if(!StringUtils2.isEmpty(inputText)) {
            if (inputText.contains("*") && inputText.equals(lastFormattedPhone)) {
                return lastPhone;
            }
        }
        return super.getPhoneInput();
    }

    @Override
    public void reportLoginSuccess() {
        PingbackSender.sendResult("pssdkhf-ph2scs");
    }

    /**
     * 提供手机号预填操作
     * 1 已登录手机号
     * 2 上次登录手机号
     */
    @Override
    public void onLayoutReady() {
        // The logged-in phone takes priority; the saved one is read only when that is empty or the
        // user is logged out.
        if(PassportSession.isLoggedIn()) {
            lastPhone = VipUtil.getPhone();
        }
        if(StringUtils2.isEmpty(lastPhone)) {
            String logoutWhoSave = PrefsHelper.getString("LOGOUT_UID_LAST_SAVE", "", "com.iqiyi.passportsdk.SharedPreferences");
            lastPhone = PrefsHelper.getString("SUCCESS_LOGIN_USER_PHONE", "", AccountSettings.getUserSpName(logoutWhoSave));
            String lastArea = PrefsHelper.getString("SUCCESS_LOGIN_USER_AREA", "", AccountSettings.getUserSpName(logoutWhoSave));
            if(!StringUtils.isEmpty(lastPhone)) {
                lastPhone = TextCodec.decode(lastPhone);
            }
            // The area code is restored whenever one was saved, even if no phone was saved with
            // it. For example, "86" shows as "+86", and the length filter is updated to match.
            if(StringUtils2.isNotEmpty(lastArea)) {
                areaCode = lastArea;
                areaCodeText.setText("+" + areaCode);
                applyPhoneLengthFilter();
            }
        }
        // With no phone found, the field stays empty and editable, and the session is left
        // unchanged.
        if(StringUtils2.isEmpty(lastPhone)) {
            return;
        }
        PassportSession.getInstance().setServiceToken(lastPhone);
        PassportSession.getInstance().setBindPhone(true);
        // The formatted text is kept so getPhoneInput can recognise it unchanged later.
        lastFormattedPhone = UiHelper.getFormatNumber("", lastPhone);
        phoneInput.setText(lastFormattedPhone);
        phoneInput.setSelection(phoneInput.getText().length());
        setPhoneFocusEnabled(false);
        phoneInput.setEnabled(false);
    }

    @Override
    public void onCurrentPhoneWayClick() {
        PingbackSender.sendBlockClick("pssdkhf-ph2-oc", "Passport", getRpage());
    }
}
