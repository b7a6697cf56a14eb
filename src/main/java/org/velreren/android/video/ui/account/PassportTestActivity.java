/*
 * Debug screen for passport features, made of a grid of actions and one button whose label and
 * click target follow the login state. onCreate builds the views and installs a UserTracker whose
 * callback reruns updateUI for the new user. It then renders the current user once and starts
 * updateUserInfo, which calls renewAuthcookie on success. A failure in either of those steps opens
 * GuideReLoginActivity. bindQQOrWx shows and hides the single mLoadingBar through showLoadingBar
 * and dismissLoadingBar, so a show request while the bar is visible is ignored.
 */
package org.velreren.android.video.ui.account;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.psdk.exui.R;

import account.ui.helper.UiHelper;

import org.velreren.android.video.ui.account.dialog.GuideReLoginActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.video.module.event.passport.UserTracker;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.v2.ModuleManager;

import app.api.ActionCallback2;

import app2.VipUtil;

import app2.PassportSession;

import app.toast2.LoadingDialog2;

import app.login3.LoginFlow;

import com.iqiyi.melmetor.model.QXFingerPrintBean;
import app.util7.StringUtils2;

import passport.api2.PassportApi;

import app.dialog2.DialogHelper;

public class PassportTestActivity extends Activity {

    private GridView gv_main;
    private Button bt_login;
    private LoadingDialog2 mLoadingBar;
    /**
     * Assigned in onCreate and stopped in onDestroy; its callback is the only code here that
     * refreshes the login button after the first render.
     */
    private UserTracker userTracker;

    /**
     * Turns on offline mode in the LoginFlow singleton before LiteAccountActivity is shown with
     * argument 1, so the flag is already set when that page opens.
     */
    private void ElderLogin() {
        LoginFlow.getInstance().setOfflineMode(true);
        LiteAccountActivity.show(getActivity(), 1);
    }

    /**
     * type comes from the grid: 1 for position 5 and 2 for position 6. Both callbacks dismiss the
     * cancelable loading bar before showing the result toast.
     */
    private void bindQQOrWx(final int type) {
        showLoadingBar("正在绑定", true);
        // The module is looked up under the key "passport" on each call, not cached in a field.
        PassportApi module = getPassportModule();
        module.requestPermissionAsync(getActivity(), type, new Callback<String>() {
            @Override
            public void onFail(Object data) {
                PassportTestActivity.this.dismissLoadingBar();
                ToastUtils2.showToast(getActivity(), "绑定失败");
            }

            @Override
            public void onSuccess(String data) {
                PassportTestActivity.this.dismissLoadingBar();
                ToastUtils2.showToast(getActivity(), "绑定成功");
            }
        });
    }

    private void initView() {

        bt_login = findViewById(R.id.bt_login);
        gv_main = findViewById(R.id.gv_main);

        // The switch in onItemClick matches these labels by position, so reordering the array
        // means renumbering the cases.
        gv_main.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new String[]{"换肤", "账号与安全页", "最近的passport接口log", "wiki", "退登","绑定微信", "绑定QQ", "老年登录"}));
        gv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 has no case and falls through to default, so tapping that entry does
                // nothing.
                switch (position) {
                    case 1:
                        UiHelper.toAccountActivity(getActivity(), -2, false, -1);
                        break;
                    case 2:
                        Intent intent = new Intent();
                        // The log screen is started by class name rather than by class reference,
                        // and it receives this activity's class name as its search text.
                        intent.setClassName(getPackageName(), "org.velreren.android.video.activitys.SearchLogActivity");
                        intent.putExtra("text", PassportTestActivity.class.getName());
                        startActivity(intent);
                        break;
                    case 3:
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies a fixed literal, and the toast repeats the same literal.
                        ClipData mClipData = ClipData.newPlainText(null, "Demo demo");
                        cm.setPrimaryClip(mClipData);
                        ToastUtils2.showToast(getActivity(), "已复制:" + "Demo demo");
                        break;
                    case 4:
                        // Nothing here refreshes the button; updateUI runs again only if the
                        // UserTracker reports a change.
                        PassportSession.logoutWithCode(1);
                        break;
                    case 5:
                        bindQQOrWx(1);
                        break;
                    case 6:
                        bindQQOrWx(2);
                        break;
                    case 7:
                        ElderLogin();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The logged-in branch is chosen by PassportSession, not by currentUser. The listener captures
     * the currentUser passed in, so the dialog shows that snapshot rather than whoever is logged
     * in when the button is clicked.
     */
    private void updateUI(final UserInfo currentUser) {
        if (PassportSession.isLoggedIn()) {
            bt_login.setText("查看用户信息");
            bt_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogHelper.showMessageDialog(getActivity(), currentUser.toString(), null, "");
                }
            });
        } else {
            bt_login.setText("未登录");
            bt_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiHelper.toAccountActivity(getActivity(), 1, false, -1);
                }
            });
        }
    }


    /**
     * Does nothing once the activity is unavailable. The field is cleared only when the dialog was
     * showing, so a dialog that is already hidden is kept and reused by the next showLoadingBar.
     */
    public void dismissLoadingBar() {
        if (!isActivityAvailable()) return;
        if (mLoadingBar != null && mLoadingBar.isShowing()) {
            mLoadingBar.dismiss();
            mLoadingBar = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringUtils2.setupImmersiveWindow(this);
        setContentView(R.layout.psdk_activity_test_passport);
        initView();
        userTracker = new UserTracker() {
            @Override
            public void onCurrentUserChanged(UserInfo userInfo, UserInfo otherUserInfo) {  //当前用户发生变化
                updateUI(userInfo);
            }
        };
        UserInfo currentUser = PassportSession.getCurrentUser();
        updateUI(currentUser);
        // Runs after the first updateUI, so the button already reflects the cached user while the
        // refresh is in progress.
        updateUserInfo();
        QXFingerPrintBean.prefetch();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        userTracker.stopTracking();
    }

    /**
     * The dialog is created on first use. If it is already visible the call returns with no
     * change, so the message and cancelable flag of the first call stay in effect. An empty
     * message is replaced by the default loading string.
     */
    public void showLoadingBar(String message, boolean canCancel) {
        if (!isActivityAvailable()) return;
        if (mLoadingBar == null) {
            mLoadingBar = new LoadingDialog2(this);
        }
        if (mLoadingBar.isShowing()) {
            return;
        } else {
            if (StringUtils2.isEmpty(message)) {
                message = getString(R.string.psdk_loading_wait);
            }
        }
        // getWindow can return null, hence the guard before centering.
        if (mLoadingBar.getWindow() != null) {
            mLoadingBar.getWindow().setGravity(Gravity.CENTER);
        }
        mLoadingBar.setMessage(message);
        mLoadingBar.setCancelable(canCancel);
        mLoadingBar.setCanceledOnTouchOutside(false);
        if (!StringUtils2.isEmpty(message)) {
            mLoadingBar.updateMessage(message);
        }
        mLoadingBar.show();
    }

    private Activity getActivity() {
        return this;
    }

    private PassportApi getPassportModule() {
        return ModuleManager.getModule("passport", PassportApi.class);
    }

    private boolean isActivityAvailable() {
        return StringUtils2.isActivityAvailable(this);
    }


    /**
     * Reached only after a successful fetchUserInfo. The cookie comes from VipUtil, and only an
     * explicit failure shows the re-login guide with the server's reason and code. Success and
     * network errors do nothing.
     */
    private void renewAuthcookie() {
        PassportSession.sendResetRequest(VipUtil.getQencryCookie(), new ActionCallback2() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed(String failedCode, String failedReason) {
                GuideReLoginActivity.show(getActivity(), failedReason, failedCode);
            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    /**
     * 刷新用户UserInfo的同时刷新AuthCookie.
     */
    private void updateUserInfo() {
        // Network errors are dropped without a prompt, so being offline never opens the re-login
        // guide; only onFailed does.
        PassportSession.fetchUserInfo(new ActionCallback2() {

            @Override
            public void onSuccess() {
                //userInfo刷新成功，更新authCookie
                renewAuthcookie();
            }

            @Override
            public void onFailed(String failedCode, String failedReason) {
                //刷新用户信息失败,弹出令登录的提示
                GuideReLoginActivity.show(getActivity(), failedReason, failedCode);
            }

            @Override
            public void onNetworkError() {

            }
        });
    }
}
