/*
 * Builds the settings screen. It hides entries by login state, build type and cloud switches,
 * measures and clears the cache directory off the main thread, checks for an app update and
 * handles logout and a frozen-account flow. Update checks go out through ConfigLoader and come
 * back as NotificationCenter events to didReceivedNotification. That method stores the config and
 * sets hasNewVersion, so a later tap can reopen the dialog without a request. Privacy list entries
 * arrive through PrivacyListCallback and become clickable rows that pass their action string to
 * ActionRouter. onCreate must create logoutDialog and frozenDialog before setupViews configures
 * them, and onDestroy removes the observers.
 */
package com.iqiyi.qixiu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.push.PushRegistrar;

import butterknife.BindView;

import com.iqiyi.ishow.beans.PrivacyListItem;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.YouthSettingIntent;
import com.iqiyi.ishow.usercenter.UserCenterFeedBackActivity;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.ConfirmDialog;
import com.iqiyi.ishow.view.DimenUtils;
import com.iqiyi.ishow.web.core.QXWebCore;
import com.iqiyi.qixiu.R;
import com.iqiyi.qixiu.R.ViewIds;
import com.iqiyi.melmetor.model.GlobalConfig;
import com.iqiyi.melmetor.update.UpdateService;

import java.text.DecimalFormat;
import java.util.ArrayList;

import app.util4.AppUtils;
import app.util4.ToastHelper;

import app.notify.NotificationCenter;

import app.page.PrivacyListCallback;
import app.page.PrivacyListLoader;

import account.ui.helper.UiHelper;

import app.permission.PermissionHelper;

import app.config2.UserSession;
import app.config2.ConfigLoader;

import app2.PassportSession;

import app.session2.LuckyBagPrefs;

import app.config6.RuntimeUtils;

import app.youth.YouthModeManager;

import app.recharge2.FirstChargeManager;

import app.cache2.PreloadManager;

import app.action.ActionRouter;

import app.update2.UpdateManager;

import app.account2.ServiceConfig;
import app.account2.LantaRenDialogs;

import com.iqiyi.ishow.usercenter.BaseTitleActivity;

public class UserCenterSettingActivity extends BaseTitleActivity implements NotificationCenter.Observer, PrivacyListCallback {

    @BindView(R.id.user_center_setting_feedback)
    public View userCenterSettingFeedback;
    @BindView(R.id.user_center_setting_logout)
    public View userCenterSettingLogout;
    @BindView(R.id.user_center_checkupdate_layout)
    public View mVersionCheck;
    @BindView(R.id.red_dot)
    public View mVersionCheckDot;
    @BindView(R.id.user_center_version)
    public TextView userCenterVersion;
    @BindView(R.id.cache_size)
    public TextView mCacheTv;
    @BindView(R.id.cachesize_layout)
    public View mCacheLayout;
    @BindView(R.id.user_center_setting_netdiagnostics)
    public View mNetDiagnostics;
    @BindView(R.id.user_center_account_cancellation)
    public RelativeLayout userCenterAccountCancellLayout;
    @BindView(R.id.user_center_about_layout)
    public RelativeLayout melmetorAboutRL;
    @BindView(R.id.user_center_setting_blacklist)
    public RelativeLayout blacklistLayout;
    @BindView(R.id.user_center_setting_youth)
    public RelativeLayout youthLayout;
    @BindView(R.id.title_youth_content)
    public TextView youthContentTV;
    @BindView(R.id.dynamic_layout)
    public LinearLayout dynamicLayout;
    /**
     * Created in onCreate and configured in setupViews; versionDialog is instead built lazily on
     * the first update prompt.
     */
    public ConfirmDialog logoutDialog;
    public ConfirmDialog frozenDialog;
    public ConfirmDialog versionDialog;
    /**
     * Set only from a delivered check result; while it is true, the update entry reopens the
     * dialog from the cached globalConfig.
     */
    public boolean hasNewVersion = false;
    public Handler handler = new Handler();
    public GlobalConfig globalConfig;
    public PrivacyListLoader privacyLoader;
    
    /**
     * The loader is created with this activity as its callback before any view exists; loading
     * starts at the end of onCreate.
     */
    public UserCenterSettingActivity(){
        privacyLoader = new PrivacyListLoader(this);
    }

    @Override
    public void onPrivacyListLoaded(ArrayList<PrivacyListItem.Item> data) {
        // Null or empty data leaves the dynamic section as it was. Rows are appended without
        // removing earlier ones, so each call adds its items again.
        if (data != null && data.size() > 0) {
            dynamicLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < data.size(); i++) {
                // Inflated with no parent, so the row gets no layout params from its XML root;
                // they are set by hand to full width and 52 dp high.
                final View view = LayoutInflater.from(this).inflate(R.layout.user_center_item, null);
                TextView title = (TextView) view.findViewById(ViewIds.title);
                title.setText(data.get(i).title);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(this, 52.0f));
                view.setLayoutParams(layoutParams);
                // Copied into a final local so each row's listener keeps its own item's action.
                final String actionType = data.get(i).actionType;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActionRouter.getInstance().handleAction(UserCenterSettingActivity.this, actionType, null);
                    }
                });
                dynamicLayout.addView(view);
            }
        }
    }

    public final void clearCache() {
        // File deletion runs on a worker thread, and the label and toast go back to the UI thread
        // because views may only be touched there.
        new Thread() {
            @Override
            public void run() {
                super.run();
                AppUtils.deleteRecursively(UserCenterSettingActivity.this.getCacheDir());
                UserCenterSettingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The label is set to zero directly rather than measuring the folder
                        // again.
                        mCacheTv.setText("0k");
                        Toast.makeText(UserCenterSettingActivity.this, "缓存已清空", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }.start();
    }

    public final void refreshCacheSize() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                final double size = AppUtils.getFolderSize(getCacheDir());
                UserCenterSettingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // size is treated as bytes. It is shown in M with one decimal once it
                        // exceeds 1024 KB, otherwise as whole k. For 2,097,152, 2048 > 1024 gives
                        // 2.0M. For exactly 1,048,576, 1024 is not greater, so it shows 1024k. For
                        // 1,500 the cast truncates to 1k.
                        if (size / 1024.0 > 1024) {
                            DecimalFormat df = new DecimalFormat("#.0");
                            mCacheTv.setText(df.format(size / 1024.0 / 1024.0) + "M");
                        } else {
                            mCacheTv.setText((int) (size / 1024.0) + "k");
                        }
                    }
                });
            }
        }.start();
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        super.didReceivedNotification(id, args);
        // A null mVersionCheck means the views have been unbound, so events arriving then are
        // ignored.
        if (mVersionCheck == null) {
            return;
        }
        if (id == ViewIds.UGC_GLOBAL_CHECK_LOAD) {
            hideLoadingView();
            // A missing or null payload counts as a failed check.
            if (args != null && args.length > 0 && args[0] != null) {
                try {
                    // A payload of another type throws ClassCastException here; globalConfig keeps
                    // its earlier value and the check ends with an error toast.
                    globalConfig = (GlobalConfig) args[0];
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.showText("网络异常，请稍后重试");
                    return;
                }
                hasNewVersion = false;
                String versionName = globalConfig.getVersonCode();
                String downloadAddr = globalConfig.getDownLoadUri();
                // The red dot and the dialog appear only when an update is needed; otherwise the
                // dot is hidden and a toast reports no new version.
                if (UpdateManager.getInstance().needsUpdate(this, globalConfig)) {
                    hasNewVersion = true;
                    mVersionCheckDot.setVisibility(View.VISIBLE);
                    showUpdateDialog(versionName, downloadAddr);
                } else {
                    hasNewVersion = false;
                    mVersionCheckDot.setVisibility(View.GONE);
                    ToastHelper.showText("没有发现新版本");
                }
            } else {
                ToastHelper.showText("网络异常，请稍后重试");
            }
        } else if (id == ViewIds.UGC_GLOBAL_CHECK_LOAD_FAILED) {
            hideLoadingView();
            ToastHelper.showText("网络异常，请稍后重试");
        } else if (id == ViewIds.ACCOUNT_FREEZE) {
            // This id is observed only after onQXAccountCancellationClicked registers it.
            frozenDialog.show();
        }
    }

    public void setupViews() {
        // Logged-out users get no logout or account cancellation entries.
        if (!UserSession.isLoggedIn()) {
            userCenterSettingLogout.setVisibility(View.GONE);
            userCenterAccountCancellLayout.setVisibility(View.GONE);
        }
        logoutDialog.setTitle(R.string.setting_pop_dialog_title);
        logoutDialog.setOkListener(new ConfirmDialog.ConfirmDialogListener() {

            @Override
            public void onOkBtnClicked() {
                // Logout clears the lucky bag progress prefs, ends both the user and passport
                // sessions and re-registers push. It then resets the first charge flag to "0",
                // calls the configured logout handler and finally closes this screen.
                LuckyBagPrefs.removeLoginTaskDone();
                LuckyBagPrefs.removeUnLoginCountSeconds();
                LuckyBagPrefs.removeLoginProgress();
                UserSession.logout();
                PassportSession.logoutWithCode(1);
                PushRegistrar.registerPushDaily(getApplicationContext());
                logoutDialog.dismiss();
                FirstChargeManager.getInstance().setIsFirst("0");
                ServiceConfig.getInstance().getLogoutHandler().onLogout(UserCenterSettingActivity.this);
                UserCenterSettingActivity.this.finish();
            }
        });
        frozenDialog.setTitle("该账号已经冻结");
        frozenDialog.setButtonsVisible(false);
        // Back and outside touches cannot dismiss the frozen dialog; leaving it goes through the
        // ok listener, which routes to login and finishes the activity.
        frozenDialog.setBlockBack(true);
        frozenDialog.setCanceledOnTouchOutside(false);
        frozenDialog.setOkTextValue("我知道了");
        frozenDialog.setOkListener(new ConfirmDialog.ConfirmDialogListener() {
            
            @Override
            public void onOkBtnClicked() {
                ServiceConfig.getInstance().getLoginRouter().toLogin(UserCenterSettingActivity.this);
                frozenDialog.dismiss();
                UserCenterSettingActivity.this.finish();
            }
        });

        userCenterVersion.setText(getResources().getString(R.string.setting_version_code, TextUtils.isEmpty("") ? "1.0.0" : ""));

        String youthSwitch = ConfigLoader.getCloudConfInfo().youthSwitch;
        // Only the exact string "0" hides the youth entry; null or any other value leaves it
        // shown, and putting the literal first in equals avoids a null pointer.
        if ("0".equals(youthSwitch)) {
            youthLayout.setVisibility(View.GONE);
        }
    }

    public final void showUpdateDialog(String versionName, final String downloadAddr) {
        // If either the version name or the address is blank, nothing is shown.
        if (!StringUtils.isBlank(versionName) && !StringUtils.isBlank(downloadAddr)) {
            String message = "更新提示，发现新版本v" + versionName;
            if (versionDialog == null) {
                versionDialog = new ConfirmDialog(this);
                versionDialog.setCancelTextValue("忽略");
                versionDialog.setOkTextValue("确定");
            }
            versionDialog.setTitle(message);
            // The listener is replaced on every call, so the download uses this call's address
            // even when the dialog object is reused.
            versionDialog.setOkListener(new ConfirmDialog.ConfirmDialogListener() {

                @Override
                public void onOkBtnClicked() {
                    Toast.makeText(UserCenterSettingActivity.this, "正在启动下载", Toast.LENGTH_SHORT).show();
                    UpdateService.checkPermissionAndDownload(UserCenterSettingActivity.this, downloadAddr);
                    versionDialog.dismiss();
                }
            });
            versionDialog.show();
        }
    }

    public void onBlacklistClicked(View view) {
        // Logged-out users are sent to login instead of the blacklist.
        if (!ServiceConfig.getInstance().getUserInfoProvider().isLogin()) {
            ServiceConfig.getInstance().getLoginRouter().toLogin(this);
            return;
        }
        QXRoute.toBlacklistActivity(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_center_setting);
        setTitle(R.string.action_settings);
        setStatusBarColor(R.color.white);
        // Both dialogs must exist before setupViews, which sets their titles and listeners.
        logoutDialog = new ConfirmDialog(this);
        frozenDialog = new ConfirmDialog(this);
        setupViews();
        // onDestroy removes these three observers together with ACCOUNT_FREEZE.
        NotificationCenter.getInstance().addObserver(this, 2319);
        NotificationCenter.getInstance().addObserver(this,ViewIds.UGC_GLOBAL_CHECK_LOAD);
        NotificationCenter.getInstance().addObserver(this,ViewIds.UGC_GLOBAL_CHECK_LOAD_FAILED);
        if(RuntimeUtils.getTestBuild() && userCenterSettingFeedback != null){
            userCenterSettingFeedback.setVisibility(View.GONE);
        }
        if(QXWebCore.getInstance().isFromGooglePlay()){
            mVersionCheck.setVisibility(View.GONE);
        }
        mCacheLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCache();
                PreloadManager.INSTANCE.clearCache();
            }
        });
        mNetDiagnostics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserCenterNetDiagnosticsActivity.start(UserCenterSettingActivity.this);
            }
        });
        mVersionCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // a pending message 10001 blocks repeated checks for 3 seconds
                if (!handler.hasMessages(10001)) {
                    // A cached result with a newer version reopens the dialog without a request.
                    // Otherwise a loading view is shown, and the answer returns as an
                    // UGC_GLOBAL_CHECK_LOAD or UGC_GLOBAL_CHECK_LOAD_FAILED notification; both
                    // hide the loading view.
                    if (hasNewVersion && globalConfig != null) {
                        String versionName = globalConfig.getVersonCode();
                        String downloadAddr = globalConfig.getDownLoadUri();
                        showUpdateDialog(versionName, downloadAddr);
                    } else {
                        showLoadingView();
                        ConfigLoader.checkGlobalConfigUpdate();
                    }
                    // The message goes to a plain Handler that does no message handling, so it
                    // only sits in the queue as a 3000 ms marker.
                    handler.sendEmptyMessageDelayed(10001, (long) 3000);
                }
            }
        });
        refreshCacheSize();
        melmetorAboutRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Test builds open a different about page; the address is already percent-encoded
                // because it travels as the url parameter of the action string.
                String param = RuntimeUtils.getTestBuild() ? "https%3A%2F%2Fabout-test.example%2Fhtml%2Fzt%2Fpa_about_us.html" : "https%3A%2F%2Fabout.example%2Fhtml%2Fzt%2Fh5AboutUs.html";
                String url = "60000?url=" + param + "&block=centerhome_list&rseat=centerhome_list_about";
                ActionRouter.getInstance().handleAction(view.getContext(), url, null);
            }
        });
        // Login state is read once here, and the blacklist click checks it again when tapped.
        blacklistLayout.setVisibility(ServiceConfig.getInstance().getUserInfoProvider().isLogin() ? View.VISIBLE : View.GONE);
        youthContentTV.setText(YouthModeManager.getInstance().isYouthOpen() ? "已开启" : "未开启");
        // Results come back through onPrivacyListLoaded.
        privacyLoader.loadPrivacyList("setting");
    }


    @Override
    public void onDestroy() {
        // Observers are removed before super.onDestroy, and ACCOUNT_FREEZE is removed even if the
        // cancellation entry was never tapped.
        NotificationCenter.getInstance().removeObserver(this, ViewIds.ACCOUNT_FREEZE);
        NotificationCenter.getInstance().removeObserver(this, 2319);
        NotificationCenter.getInstance().removeObserver(this, ViewIds.UGC_GLOBAL_CHECK_LOAD);
        NotificationCenter.getInstance().removeObserver(this, ViewIds.UGC_GLOBAL_CHECK_LOAD_FAILED);
        super.onDestroy();
        UpdateManager.getInstance().release();
    }

    public void onFeedBackClicked(View v) {
        Intent intent = new Intent(this, UserCenterFeedBackActivity.class);
        startActivity(intent);
    }

    public void onQXAccountCancellationClicked(View view) {
        UiHelper.toAccountActivity(this, 37, false, -1);
        // The freeze observer is added only here, before 1988 is dispatched, so a later
        // ACCOUNT_FREEZE event reaches didReceivedNotification and shows frozenDialog.
        NotificationCenter.getInstance().addObserver(this, ViewIds.ACCOUNT_FREEZE);
        NotificationCenter.getInstance().dispatch(1988);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume so the label reflects changes made on the youth settings
        // screen.
        youthContentTV.setText(YouthModeManager.getInstance().isYouthOpen() ? "已开启" : "未开启");
    }

    public void onCommonSettingsClicked(View view) {
        QXRoute.toCommonSettingActivity(this);
    }

    @Override
    public void registerNotifications() {

    }

    @Override
    public void unRegisterNotifications() {

    }

    public void onLogoutClicked(View v) {
        logoutDialog.show();
    }

    public void onMessageClicked(View view) {
        QXRoute.toMessageSettingActivity(this);
    }

    public void onYouthClicked(View view) {
        QXRoute.toYouthSettingActivity(view.getContext(), new YouthSettingIntent());
    }

    @Override
    public void showGlobalDialog(int id, Object... args) {
        // The id is ignored; only args reach the dialog helper.
        LantaRenDialogs.showDialog(this,args);
    }
}
