/*
 * Opens the lite phone-and-password login screen and, in the simple show type, pre-fills its
 * account field from the last successful login. fillSavedPhone reads the last login type and takes
 * the saved email or phone from the preference store named after the uid saved at last logout. It
 * decodes that value, records it on the PassportSession singleton and shows a formatted copy in a
 * disabled field. With nothing to show, it defers to the parent's pre-fill.
 */
package account.lite.flow;

import android.os.Bundle;
import android.widget.EditText;

import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

import com.iqiyi.passportsdk.utils.MaskUtils;

import codec.TextCodec;
import account2.PrefsHelper;
import activity.PassportSession;
import account.ui.helper.UiHelper;
import app.util7.AccountSettings;
import app.util7.LoginPreference;
import app.util7.StringUtils2;

public class PhonePwdLoginFragment extends AbsLitePasswordLoginUI {
    /**
     * 启动UI
     *
     * @param activity activity
     */
    public static void launchWithShowType(LiteAccountActivity activity) {
        PhonePwdLoginFragment fragment = new PhonePwdLoginFragment();
        Bundle bundle = new Bundle();
        // Only this launcher stores show_type 1 in the arguments; launch below leaves the
        // arguments unset.
        bundle.putInt("show_type", 1);
        fragment.setArguments(bundle);
        fragment.showInFrame(activity, "LitePhonePwdLoginUI");
    }

    /**
     * 提供预填操作
     * 1 上次手机号登录时预填充手机号
     * 2 上次邮箱登录时预填上次邮箱登录号
     *
     * @param mPhone 用户输入空间
     */
    @Override
    public void fillSavedPhone(EditText mPhone) {
        if(mPhone == null) {
            return;
        }
        if(isSimpleShowType()) {
            String type = LoginPreference.getLastLoginType();
            String tempInputted = "";
            if("login_last_by_email".equals(type)) {
                // The email lookup takes two steps: first the uid saved at last logout, then that
                // user's own preference store, which holds the email.
                String logoutWhoSave = PrefsHelper.getString("LOGOUT_UID_LAST_SAVE", "", "com.iqiyi.passportsdk.SharedPreferences");
                String email = PrefsHelper.getString("SUCCESS_LOGIN_USER_EMAIL", "", AccountSettings.getUserSpName(logoutWhoSave));
                // Decoding is skipped for an empty stored value, so an empty string goes straight
                // to MaskUtils.format.
                if(!StringUtils.isEmpty(email)) {
                    email = TextCodec.decode(email);
                }
                tempInputted = MaskUtils.format(email);
                PassportSession.getInstance().setAuthKey(email);
                PassportSession.getInstance().setSmsLogin(true);
            } else if("login_last_by_pwd".equals(type)) {
                String logoutWhoSave = PrefsHelper.getString("LOGOUT_UID_LAST_SAVE", "", "com.iqiyi.passportsdk.SharedPreferences");
                String phone = PrefsHelper.getString("SUCCESS_LOGIN_USER_PHONE", "", AccountSettings.getUserSpName(logoutWhoSave));
                if(!StringUtils.isEmpty(phone)) {
                    phone = TextCodec.decode(phone);
                }
                // The raw decoded phone goes to the session, while the field only gets the copy
                // formatted by UiHelper.getFormatNumber.
                tempInputted = UiHelper.getFormatNumber("", phone);
                PassportSession.getInstance().setServiceToken(phone);
                PassportSession.getInstance().setBindPhone(true);
            }
            // Only a non-empty display value locks the field. The text is set, the cursor is moved
            // to the end, the focus check is turned off and input is disabled. It then returns so
            // the parent pre-fill does not overwrite it. An unmatched login type leaves
            // tempInputted as "" and falls through to super.
            if(!StringUtils2.isEmpty(tempInputted)) {
                mPhone.setText(tempInputted);
                mPhone.setSelection(mPhone.getText().length());
                setFocusCheckEnabled(false);
                mPhone.setEnabled(false);
                return;
            }
        }
        super.fillSavedPhone(mPhone);
    }

    public static void launch(LiteAccountActivity activity) {
        PhonePwdLoginFragment fragment = new PhonePwdLoginFragment();
        fragment.showInFrame(activity, "LitePhonePwdLoginUI");
    }
}
