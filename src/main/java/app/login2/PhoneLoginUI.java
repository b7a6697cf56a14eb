/*
 * Runs a login page where the user enters a phone number and a password, built on PwdLoginBase.
 * onViewCreated wires the phone, password, clear and region views and prefills the phone from the
 * last signed-out user. It then takes the area code from saved preferences, or from mainland or
 * Taiwan mode. The login button is enabled only when phoneValid and validatePhoneNumber both hold;
 * both text watchers, a region change and re-showing the page recompute this. A region picked in
 * AreaCodeListActivity comes back under request code 0 and is saved for later visits.
 */
package app.login2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.utils.NameValidator;

import app.util7.LoginPreference;
import app.util7.PingbackSender;
import app.util7.StringUtils2;
import account.ui.helper.UiHelper;
import app2.PassportSession;
import login.LoginManager;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.areacode.AreaCodeListActivity;

/**
 * 手机号登录页面
 *
 */
public class PhoneLoginUI extends PwdLoginBase {

    public TextView regionText;
    public ImageView clearIcon;
    public EditText phoneEditText;

    /**
     * The area code validatePhoneNumber switches on; set by initRegion and by a region returned in
     * onActivityResult.
     */
    public String regionCode;
    /**
     * True when the password field holds text; only the password watcher sets it.
     */
    public boolean phoneValid;

    public void initViews2() {
        regionText = (TextView) rootView.findViewById(R.id.phone_my_account_region_choice);
        regionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackSender.sendClick("psprt_region", getRpage());
                UiHelper.hideSoftkeyboard(hostActivity);
                Intent regionIntent = new Intent(hostActivity, AreaCodeListActivity.class);
                // onActivityResult matches request code 0 to read the chosen region.
                regionIntent.putExtra("KEY_AREA_TYPE", 1);
                startActivityForResult(regionIntent, 0);
            }
        });
        clearIcon = (ImageView) rootView.findViewById(R.id.img_delete_t);
        StringUtils2.setDarkLightImage(clearIcon, R.drawable.psdk_close_gray_icon_dark, R.drawable.psdk_close_gray_icon);
        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field fires the phone watcher, which hides this icon and rechecks
                // the login button.
                phoneEditText.setText(null);
            }
        });

        TextView protocolView = (TextView) rootView.findViewById(R.id.psdk_tv_protocol);
        UiHelper.buildDefaultProtocolText(hostActivity, protocolView);

        phoneEditText = (EditText) rootView.findViewById(R.id.et_phone);
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    clearIcon.setVisibility(View.VISIBLE);
                } else {
                    clearIcon.setVisibility(View.GONE);
                }
                // Phone edits recheck only the number; phoneValid keeps the value set by the last
                // password edit.
                loginView.setEnabled(phoneValid && validatePhoneNumber());
            }
        });
        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    deleteImg.setVisibility(View.VISIBLE);
                } else {
                    deleteImg.setVisibility(View.GONE);
                }
                if (s == null) {
                    return;
                }
                // An empty password makes phoneValid false, so login stays disabled whatever the
                // phone field holds.
                phoneValid = s.toString().length() != 0;
                loginView.setEnabled(phoneValid && validatePhoneNumber());
            }
        });
        initSaveLoginInfo();
    }

    /**
     * Returns true at once for non-empty input that NameValidator accepts. Otherwise it checks
     * length by area code: 86 needs exactly 11 characters, 886 exactly 10, and any other code just
     * needs to be non-empty. For example, code 86 with a 10-digit entry fails unless NameValidator
     * accepts it.
     */
    public final boolean validatePhoneNumber() {
        if (phoneEditText.length() != 0 && NameValidator.isValidName(phoneEditText.getText().toString())) {
            return true;
        }
        switch (regionCode) {
            case "86":
                if (phoneEditText.length() != 11) {
                    return false;
                }
                break;
            case "886":
                if (phoneEditText.length() != 10) {
                    return false;
                }
                break;
            default:
                if (phoneEditText.length() == 0) {
                    return false;
                }
        }
        return true;
    }

    public final void initRegion() {
        String localAreaCode = LoginPreference.getAreaCode();
        String localRegionText = LoginPreference.getRegionName();
        // Both saved values are needed. If either is missing, the account service's Taiwan mode
        // chooses code 886 or 86 and the matching label.
        if (TextUtils.isEmpty(localAreaCode) || TextUtils.isEmpty(localRegionText)) {
            boolean isTaiwan = PassportSession.getAccountService().isTaiwanMode();
            regionText.setText(isTaiwan ? R.string.psdk_phone_my_setting_region_taiwan : R.string.psdk_phone_my_setting_region_mainland);
            regionCode = isTaiwan ? "886" : "86";
        } else {
            regionCode = localAreaCode;
            regionText.setText(localRegionText);
        }
    }

    @Override
    public String getPageName() {
        return "LoginByPhoneUI";
    }

    @Override
    public int getLayoutResId() {
        LoginManager.getInstance().setSessionToken(getPageName());
        return R.layout.psdk_login_phone;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            // A missing region extra leaves the code and the label unchanged.
            Region region = data.getParcelableExtra("region");
            if (region != null) {
                regionCode = region.regionCode;
                // The button is rechecked against the new code, and the code and name are saved so
                // initRegion restores them next time.
                updateLoginButton();
                regionText.setText(region.regionName);
                LoginPreference.saveAreaCode(regionCode);
                LoginPreference.saveRegionName(region.regionName);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the page is shown again, an empty phone field is refilled and the button is
        // rechecked.
        if (!hidden) {
            initSaveLoginInfo();
            updateLoginButton();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        initViews2();
        initRegion();

        ImageView iconLogoView = (ImageView) rootView.findViewById(R.id.iv_icon_logo);
        iconLogoView.setImageDrawable(PassportSession.getProfileApi().getLogoDrawable());
        afterViewCreated();
    }

    @Override
    public String getAreaCode() {
        return regionCode;
    }

    @Override
    public String getAreaName() {
        // Returns the shown label: either the saved region name or the mainland or Taiwan string.
        return regionText.getText().toString();
    }

    @Override
    public Fragment getOtherWayFragment() {
        return this;
    }

    @Override
    public String getPhoneNumber() {
        return phoneEditText.getText().toString();
    }

    /**
     * Fills an empty phone field with the phone that the last signed-out user signed in with
     * (stored encoded in that user's preferences by onLoginSuccess).
     */
    public void initSaveLoginInfo() {
        // Returns early when the field is not yet bound or already holds text, so typed input is
        // never overwritten.
        if (phoneEditText == null || phoneEditText.length() != 0) {
            return;
        }
        // The last signed-out uid selects that user's preference file; without it, nothing is
        // filled.
        String uid = account2.PrefsHelper.getString("LOGOUT_UID_LAST_SAVE", "", "com.iqiyi.passportsdk.SharedPreferences");
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        String phone = codec.TextCodec.decrypt(account2.PrefsHelper.getString("SUCCESS_LOGIN_USER_PHONE", "", app.util7.AccountSettings.getUserPrefsName(uid)));
        if (!TextUtils.isEmpty(phone)) {
            phoneEditText.setText(phone);
            // Places the cursor after the filled number.
            phoneEditText.setSelection(phone.length());
        }
    }

    @Override
    public String getRpage() {
        return "account_login";
    }

    public final void updateLoginButton() {
        // Applies the same rule as the text watchers, through the inherited setLoginButtonEnabled.
        setLoginButtonEnabled(phoneValid && validatePhoneNumber());
    }
}
