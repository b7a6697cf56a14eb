/*
 * Shows a QR code for verifying a new device, an auto-login device or a security check, building
 * on QrLoginFragment. onViewCreated restores the phone, area and flow fields, loads phone and
 * account from LoginManager, then calls bindViews and initViewsAfter in that order. bindViews sets
 * the tip text and the pingback page key from the auto-login and security flags, and reshapes the
 * layout when pageFrom is 61. The SMS link stores phone data in PassportSession and opens the lite
 * account activity with 55. onResume finishes the activity once a login is done.
 */
package app.verify;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

import psdk.otherway.PTV;

import app.login2.QrLoginFragment;
import app.util7.SwitchLoginHelper;
import app.util7.LogUtil2;
import app.util7.PingbackSender;
import app.util7.ActionReporter;
import app.util7.LoginErrorReporter;
import app.util7.StringUtils2;
import app2.PassportSession;
import login.LoginManager;

public class PhoneVerifyQRCodePage extends QrLoginFragment {
    public String areaCode;
    public String areaName;
    public String phoneNumber;
    public boolean phoneEncrypt;
    public boolean isSecurity;

    public boolean fromThirdVerify;
    public int pageFrom;

    /**
     * Returned by getRpage. bindViews changes it to "devlock-verify" for auto-login or
     * "newdev-verify" for a new device, and security verification keeps this default.
     */
    public String pageKey = "psprt_xsbqr";

    @Override
    public void bindViews() {
        super.bindViews();
        tipVisible = false;
        TextView tvSmsLogin = (TextView) c.findViewById(R.ViewIds.tv_qrverify_smslogin);
        TextView tv = (TextView) c.findViewById(R.ViewIds.tv_qrverify_text);
        TextView psdkTvProtocol = (PTV) c.findViewById(R.ViewIds.psdk_tv_protocol);
        if (psdkTvProtocol != null) {
            psdkTvProtocol.setVisibility(View.INVISIBLE);
        }
        // Exactly one manufacturer-model pair gets a 90 pixel top margin on the tip text.
        String modle = Build.MANUFACTURER + "-" + Build.MODEL;
        if ("H60-L03".equals(modle)) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv.getLayoutParams();
            params.topMargin = 90;
            tv.setLayoutParams(params);
        }

        // Auto-login is checked first, so it wins over the security flag when both are set.
        if (LoginManager.getInstance().isAutoLogin()) { // 自动登录
            pageKey = "devlock-verify";
            tv.setText(LoginManager.getInstance().getDeviceName());
        } else {
            if (isSecurity) { // 安全验证
                if (b instanceof PhoneAccountActivity) {
                    ((PhoneAccountActivity) b).setTopTitle(R.string.psdk_verify_security_title);
                }
                tv.setText(R.string.psdk_verify_security_tip_qr);
            } else { // 新设备验证
                pageKey = "newdev-verify";
                tv.setText(LoginManager.getInstance().getDeviceName());
            }
        }
        tvSmsLogin.setOnClickListener(this);
        ((PhoneAccountActivity) b).getTopLeftBackBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.sendBackKey();
            }
        });

        // Hides the tip and makes the SMS link invisible while it still takes space. The scan hint
        // moves to a 76 dp top margin and takes the second-device text. isVipLogin checks the same
        // value.
        if (pageFrom == 61) {
            tv.setVisibility(View.GONE);
            tvSmsLogin.setVisibility(View.INVISIBLE);

            TextView tvUseAppScan = (TextView) c.findViewById(R.ViewIds.tv_use_app_scan);

            tvUseAppScan.setText(R.string.psdk_second_qr_login_tips);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvUseAppScan.getLayoutParams();
            layoutParams.topMargin = StringUtils2.dip2px(76);
            tvUseAppScan.setLayoutParams(layoutParams);
            if (b instanceof PhoneAccountActivity) {
                ((PhoneAccountActivity) b).setTopTitle(R.string.psdk_master_device_scan_login);
            }

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.ViewIds.tv_qrverify_smslogin) {
            // The block pingback names the mode: auto-login and new-device each send one, and
            // security verification sends none.
            if (LoginManager.getInstance().isAutoLogin()) { // 自动登录
                PingbackSender.sendBlockClick("devlock-verify-ph", "Passport", getRpage());
            } else {
                if (!isSecurity) { // 新设备验证
                    PingbackSender.sendBlockClick("newdev-verify-ph", "Passport", getRpage());
                }
            }
            // The phone data is stored in the session before the lite activity is started.
            PassportSession.getInstance().setBindPhone(phoneEncrypt);
            PassportSession.getInstance().setServiceToken(phoneNumber);

            Bundle data = new Bundle();
            // A non-empty device key is passed as rpage in place of the page key.
            if (StringUtils2.isEmpty(LoginManager.getInstance().getDeviceKey())) {
                data.putString("rpage", getRpage());
            } else {
                data.putString("rpage", LoginManager.getInstance().getDeviceKey());
            }

            LiteAccountActivity.show(b, 55, data);
            LoginErrorReporter.getInstance().record("change_to_click_sms_at_qr");
            sendPingback();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the auto-login flag here means the next creation of this page, unless the flag
        // is set again, takes the security or new-device branch in bindViews.
        LoginManager.getInstance().setAutoLogin(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // 判断扫码设备验证后是否已经登录
        if (PassportSession.isLogin() && !SwitchLoginHelper.records.isInProgress()) {
            LogUtil2.log("PhoneVerifyQRCodeUI", "finsh");
            b.finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys mirror readArguments, including lastAccount under "to_verify_account". phone
        // and account are not saved because onViewCreated reloads them.
        outState.putString("areaCode", areaCode);
        outState.putString("areaName", areaName);
        outState.putString("phoneNumber", phoneNumber);
        outState.putBoolean("phoneEncrypt", phoneEncrypt);
        outState.putBoolean("security", isSecurity);
        outState.putString("to_verify_account", lastAccount);
        outState.putBoolean("PSDK_FROM_THIRD_VERIFY", fromThirdVerify);
        outState.putInt("psdk_key_page_from", pageFrom);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.c = view;
        if (savedInstanceState != null) {
            areaCode = savedInstanceState.getString("areaCode");
            areaName = savedInstanceState.getString("areaName");
            phoneNumber = savedInstanceState.getString("phoneNumber");
            phoneEncrypt = savedInstanceState.getBoolean("phoneEncrypt");
            isSecurity = savedInstanceState.getBoolean("security");
            lastAccount = savedInstanceState.getString("to_verify_account");
            fromThirdVerify = savedInstanceState.getBoolean("PSDK_FROM_THIRD_VERIFY");
            pageFrom = savedInstanceState.getInt("psdk_key_page_from");
        } else {
            readArguments();
        }
        // Reloaded from LoginManager on every creation, before bindViews uses them.
        phone = LoginManager.getInstance().getMasterDeviceInfoValue();
        account = LoginManager.getInstance().getNewDevicePhoneValue();
        this.bindViews();
        this.initViewsAfter();
    }

    public final void readArguments() {
        Object transformData = b.getTransformData();
        if (!(transformData instanceof Bundle)) {
            return;
        }
        Bundle data = (Bundle) transformData;
        areaCode = data.getString("areaCode");
        areaName = data.getString("areaName");
        phoneNumber = data.getString("phoneNumber");
        phoneEncrypt = data.getBoolean("phoneEncrypt");
        isSecurity = data.getBoolean("security");
        lastAccount = data.getString("to_verify_account");
        fromThirdVerify = data.getBoolean("PSDK_FROM_THIRD_VERIFY");
        pageFrom = data.getInt("psdk_key_page_from");
    }

    @Override
    public String getPageName() {
        return "PhoneVerifyQRCodeUI";
    }

    @Override
    public String getRpage() {
        return pageKey;
    }

    @Override
    public int getLoginType() {
        return 2;
    }

    @Override
    public boolean isVipLogin() {
        return pageFrom == 61;
    }

    @Override
    public int getLayoutId() {
        return R.layout.psdk_verify_qr;
    }

    public final void sendPingback() {
        // Reports the current page key, so it reflects whichever mode bindViews chose.
        ActionReporter.report(getRpage());
    }
}
