/*
 * Shows the security center menu and turns taps on its three entries into requests to open a fixed
 * web page. The title comes from AccountSettings, falling back to a built-in string when that
 * value is empty. openWebPage sends the account service a Bundle naming a webview action with the
 * URL.
 */
package app.device5;

import android.os.Bundle;
import android.view.View;

import com.iqiyi.psdk.exui.R;

import org.velreren.android.video.ui.account.PhoneAccountActivity;

import app.pagestack.BaseAccountPage;
import app.util7.AccountSettings;
import app.util7.StringUtils2;
import app2.PassportSession;

/**
 * Acts as the click listener for its own menu rows, so onClick decides the action by view ID.
 */
public class SecurityCenterFragment extends BaseAccountPage implements View.OnClickListener {

    @Override
    public int getLayoutResId() {
        return R.layout.psdk_layout_security_center;
    }

    @Override
    public String getRpage() {
        return "security_center";
    }

    @Override
    public String getLogTag() {
        return "PhoneSecurityCenterPage: ";
    }

    public final void updateTopTitle() {
        if (activity instanceof PhoneAccountActivity) {
            PhoneAccountActivity phoneAccountActivity = (PhoneAccountActivity) activity;
            String tvTitle = AccountSettings.getSecurityCenterTitle();
            // An empty configured title falls back to the built-in resource string.
            if (StringUtils2.isEmpty(tvTitle)) {
                phoneAccountActivity.setTopTitle(R.string.psdk_security_center);
            } else {
                phoneAccountActivity.setTopTitle(tvTitle);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be set before bindClickListeners, which finds the menu rows inside it.
        rootView = view;
        bindClickListeners();
        initPage();
    }

    public final void bindClickListeners() {
        rootView.findViewById(R.id.ll_login_record).setOnClickListener(this);
        rootView.findViewById(R.id.ll_account_appeal).setOnClickListener(this);
        rootView.findViewById(R.id.ll_logout_account).setOnClickListener(this);
    }

    public final void initPage() {
        updateTopTitle();
    }

    /**
     * Clicks from any other view ID are ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_login_record) {
            openLoginRecord();
        } else if (id == R.id.ll_account_appeal) {
            openAppealPage();
        } else if (id == R.id.ll_logout_account) {
            openLogoutPage();
        }
    }

    /**
     * Login record, appeal and account logout each open a fixed page through openWebPage.
     */
    public final void openAppealPage() {
        String url = "https://m.accounts.example/m5/security/appealIndex.html?f=VERIFYID&isHideNav=1";
        openWebPage(url);
    }

    public final void openLoginRecord() {
        String url = "https://m.accounts.example/m/security/loginRecord";
        openWebPage(url);
    }

    public final void openLogoutPage() {
        String url = "https://m.accounts.example/m/security/cancellation?isHideNav=1&fc=baselineandroid";
        openWebPage(url);
    }

    /**
     * The title is put as null and the action as "webview"; how the page is shown is left to the
     * account service's handleAction.
     */
    public final void openWebPage(String url) {
        Bundle data = new Bundle();
        data.putString("action", "webview");
        data.putString("title", null);
        data.putString("url", url);
        PassportSession.getAccountService().handleAction(data);
    }
}
