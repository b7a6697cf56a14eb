/*
 * Drives the phone-account activity's lifecycle and incoming intents, mainly deep links to /login
 * that carry a cburl callback URL. checkIntent and handleIntent return RESULT_NONE, RESULT_SUCCESS
 * or RESULT_FAILED. When the user is already logged in the follow-up runs at once; otherwise a
 * WeakLoginCallback is registered with LoginManager and runs on login success. Authorization for a
 * cburl link goes through AuthorizationActivity, and onActivityResult opens the URL held in
 * LoginManager's authorization call and then clears it. checkIntent sets the active flag that
 * onCreate reads.
 */
package account;

import android.app.ActivityManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.iqiyi.passportsdk.login.AuthorizationCall;

import passport.ui.PhoneAccountPage;
import account.profile.edit.EditNickSignPage;
import account.profile.edit.EditPersonalInfoFragment;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import zalvofen.LoginUiSession;
import app.device5.OnlineDeviceDetailFragment;
import app.device5.OnlineDeviceListFragment;
import app.device5.PhoneUnderLoginFragment;
import app.device5.PrimaryDeviceFragment;
import app.device5.PrimaryDeviceFragment2;
import app.device5.SecurityCenterFragment;
import account.phone.PhoneBindNewUserUI;
import account.phone.PhoneNumberChangeUI;
import login.LoginManager;
import login.WeakLoginCallback;
import passport.mdevice.MdeviceInfoHolder;
import app.verifydevice.VerifyDevicePage;
import youth.YouthAppealPage;
import youth.YouthIdentityInfoPage;
import app2.PassportSession;
import app2.VipUtil;
import app.util4.UrlWhitelistChecker;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.zalvofen.AuthorizationActivity;

public class AccountRouteHandler extends PhoneAccountPage {

    /**
     * Deferred action that opens the stored callback URL through the account service once login
     * succeeds, with an empty action and a null title in the bundle.
     */
    public static class LoginSuccessOpenUrl extends WeakLoginCallback {
        public final String callbackUrl;

        public LoginSuccessOpenUrl(String str) {
            this.callbackUrl = str;
        }

        @Override
        public void onLoginSuccess() {
            Bundle bundle = new Bundle();
            bundle.putString("action", "");
            bundle.putString("title", null);
            bundle.putString("url", this.callbackUrl);
            PassportSession.getAccountService().openUrl(bundle);
        }
    }

    /**
     * Deferred action that, on login success, starts AuthorizationActivity with an action-3 call
     * filled from the current LoginUiSession's package name, agent type and auth-check flag.
     */
    public static class LoginSuccessAuthorizer extends WeakLoginCallback {
        @Override
        public void onLoginSuccess() {
            AuthorizationCall authorizationCall = new AuthorizationCall();
            authorizationCall.action = 3;
            authorizationCall.value = LoginUiSession.getInstance().packageName;
            authorizationCall.agentType = LoginUiSession.getInstance().agentType;
            authorizationCall.needCheckAuth = LoginUiSession.getInstance().needCheckIqiyiAuth;
            Intent intent = new Intent();
            // The intent is addressed by class name inside this app's package and started from the
            // application context, so it does not use the activity that created the callback.
            intent.setClassName(PassportSession.getAppContext().getPackageName(), AuthorizationActivity.class.getName());
            intent.putExtra("INTENT_LOGINCALL", authorizationCall);
            intent.setFlags(268435456);
            PassportSession.getAppContext().startActivity(intent);
        }
    }

    public AccountRouteHandler(PhoneAccountActivity phoneAccountActivity) {
        this.activity = phoneAccountActivity;
    }

    @Override
    public void onCreate() {
        if (active) {
            // Scans at most 99 running tasks for this activity's own task, and starts the
            // deep-link intent only when that task holds exactly one activity.
            Iterator<ActivityManager.RunningTaskInfo> it = ((ActivityManager) this.activity.getSystemService("activity")).getRunningTasks(99).iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                ActivityManager.RunningTaskInfo next = it.next();
                if (next.id == this.activity.getTaskId()) {
                    if (next.numActivities == 1) {
                        Intent intent = new Intent();
                        intent.setFlags(268435456);
                        intent.setData(Uri.parse("videoapp://self/res.madeindexpage"));
                        intent.setPackage(this.activity.getPackageName());
                        this.activity.startActivity(intent);
                        // The loop stops after starting the intent; a matching task with more
                        // activities lets the loop run on to the end.
                        break;
                    }
                }
            }
        }
        // Runs whether or not active is set, clearing the device info held in MdeviceInfoHolder.
        MdeviceInfoHolder.getInstance().setMdeviceInfo(null);
    }

    @Override
    public void onDestroy() {
        // Maps UI page ids to fragment classes on the activity; EDIT_NICKNAME_INFO_PAGE and
        // EDIT_SELFINTRO_PAGE share EditNickSignPage.
        this.activity.registerUIPage(UiId.UNDERLOGIN.ordinal(), PhoneUnderLoginFragment.class);
        this.activity.registerUIPage(UiId.PRIMARYDEVICE.ordinal(), PrimaryDeviceFragment2.class);
        this.activity.registerUIPage(UiId.PHONENUMBER.ordinal(), PrimaryDeviceFragment.class);
        this.activity.registerUIPage(UiId.EDIT_PERSONAL_INFO.ordinal(), EditPersonalInfoFragment.class);
        this.activity.registerUIPage(UiId.EDIT_NICKNAME_INFO_PAGE.ordinal(), EditNickSignPage.class);
        this.activity.registerUIPage(UiId.EDIT_SELFINTRO_PAGE.ordinal(), EditNickSignPage.class);
        this.activity.registerUIPage(UiId.CHANGE_PHONE.ordinal(), PhoneNumberChangeUI.class);
        this.activity.registerUIPage(UiId.ONLINE_DEVICE.ordinal(), OnlineDeviceListFragment.class);
        this.activity.registerUIPage(UiId.ONLINE_DETAIL.ordinal(), OnlineDeviceDetailFragment.class);
        this.activity.registerUIPage(UiId.VERIFY_PHONE_NUM.ordinal(), VerifyDevicePage.class);
        this.activity.registerUIPage(UiId.YOUTH_APPEAL_PAGE.ordinal(), YouthAppealPage.class);
        this.activity.registerUIPage(UiId.YOUTH_VERIFY_PAGE.ordinal(), YouthIdentityInfoPage.class);
        this.activity.registerUIPage(UiId.SECURITY_CENTER.ordinal(), SecurityCenterFragment.class);
        this.activity.registerUIPage(UiId.CHANGE_BIND_PHONE_PAGE.ordinal(), PhoneBindNewUserUI.class);
    }

    @Override
    public int handleIntent(Intent intent) {
        if (!LoginUiSession.getInstance().readFromIntent(intent)) {
            return RESULT_NONE;
        }
        LoginSuccessAuthorizer loginSuccessAuthorizer = new LoginSuccessAuthorizer();
        // When logged in, authorization runs now, the activity finishes and RESULT_SUCCESS is
        // returned; otherwise the authorizer waits in LoginManager and RESULT_FAILED is returned.
        if (PassportSession.isLoggedIn()) {
            loginSuccessAuthorizer.onLoginSuccess();
            this.activity.finish(0, 0);
            return RESULT_SUCCESS;
        }
        LoginManager.getInstance().setUiCallback(loginSuccessAuthorizer);
        return RESULT_FAILED;
    }

    @Override
    public int checkIntent(Intent intent) {
        Uri data = intent.getData();
        // Only data URIs whose path is exactly /login are handled, and active is set even when
        // cburl is rejected afterwards.
        if (data != null && "/login".equals(data.getPath())) {
            active = true;
            String queryParameter = data.getQueryParameter("cburl");
            // cburl must be non-empty, an http or https URL, and accepted by UrlWhitelistChecker;
            // if any check fails the method falls through to RESULT_NONE.
            if (!TextUtils.isEmpty(queryParameter) && URLUtil.isNetworkUrl(queryParameter)
                    && UrlWhitelistChecker.isTrustedUrl(queryParameter, null)) {
                if (PassportSession.isLoggedIn()) {
                    AuthorizationCall authorizationCall = new AuthorizationCall();
                    authorizationCall.action = 1;
                    authorizationCall.value = queryParameter;
                    // The call is stored in LoginManager as well as put in the intent, because
                    // onActivityResult reads it back from LoginManager.
                    LoginManager.getInstance().setAuthorizationCall(authorizationCall);
                    Intent intent2 = new Intent(this.activity, AuthorizationActivity.class);
                    intent2.putExtra("INTENT_LOGINCALL", authorizationCall);
                    this.activity.startActivityForResult(intent2, REQUEST_CODE);
                    return RESULT_SUCCESS;
                }
                // When not logged in, the URL is opened after login instead, and RESULT_FAILED is
                // returned.
                LoginSuccessOpenUrl loginSuccessOpenUrl = new LoginSuccessOpenUrl(queryParameter);
                LoginManager.getInstance().setUiCallback(loginSuccessOpenUrl);
                return RESULT_FAILED;
            }
        }
        return RESULT_NONE;
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        // Acts only on result code -1 for REQUEST_CODE; any other result leaves the stored call
        // and the activity as they are.
        if (i2 == -1 && i == REQUEST_CODE) {
            AuthorizationCall authorizationCall = LoginManager.getInstance().getAuthorizationCall();
            // Only an action-1 call, as checkIntent sets, opens its URL; the call is cleared and
            // the activity finished in either case.
            if (authorizationCall != null && authorizationCall.action == 1) {
                Bundle bundle = new Bundle();
                bundle.putString("action", "");
                bundle.putString("title", null);
                bundle.putString("url", authorizationCall.value);
                PassportSession.getAccountService().openUrl(bundle);
            }
            LoginManager.getInstance().setAuthorizationCall(null);
            this.activity.finish(0, 0);
        }
    }

    @Override
    public void onResume() {
        // The WeakReference is read right away while this.activity still holds the activity, so
        // the page helper receives that same activity.
        PrimaryDeviceFragment2.openPrimaryDevicePage((PUIPageActivity) new WeakReference<>(this.activity).get());
    }

    @Override
    public void onPause() {
        Bundle bundle = new Bundle();
        // Opens INSPECT_SAFE_PAGE with the user's phone, area code and email from VipUtil, and
        // page_action_vcode 7.
        bundle.putString("phoneNumber", VipUtil.getPhone());
        bundle.putString("areaCode", VipUtil.getAreaCode());
        bundle.putString("email", VipUtil.getEmail());
        bundle.putInt("page_action_vcode", 7);
        this.activity.openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), bundle);
    }
}
