/*
 * Drives the download button and dialogs for an ad app shown in a web panel. It turns page clicks
 * and bottom-bar clicks into start, pause, resume, install or open actions through
 * BaseCashierFragment. Shared fields tie the flow together: downloadExBean names the current
 * download, progressCallback or downloadCallback receive progress, and clickListener is bound to
 * the bottom button. Callbacks must be registered against downloadExBean before progress can reach
 * the button. Progress events are posted to the button's UI thread and end in updateBottomState,
 * which may loop back into flushDownloadState or showMobileDialog. onDestroy unregisters the
 * callbacks and clears the shared state.
 */
package app.webview.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.webview.QYWebviewCore;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.velreren.baselib.utils.StringCodec;

import java.lang.ref.WeakReference;

import app.webview.PkRankFragment;
import app.webview.WebClickBtnCallbackHelper;

import app.log3.Logger2;
import webconfig.ConfigManager;
import webstats.ResourceEntry;
import media.UrlEncoder;
import app.util7.StringUtils2;
import network.NetworkUtils;
import precache.AdPreloadState;
import report.TunnelReporter;
import webcontainer.ad.ChargeInterceptor;

import org.velreren.android.corejar.deliver.MessageDelivery;
import org.velreren.android.corejar.model.Game;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.basecore.widget.dialog.AlertDialog1;
import org.velreren.basecore.widget.dialog.AlertDialog2;
import org.velreren.context.QyContext;
import org.velreren.video.module.adappdownload.AdAppDownloadCallback;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadExBean;
import org.velreren.video.module.deliver.exbean.ClickPingbackNewStatistics;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugin.exbean.PluginExBean;
import org.velreren.webview.R;

/**
 * Holds per-panel download state and is not thread-safe. Callback bodies read the panel field when
 * they fire, so nulling it in onDestroy makes late progress events return early.
 */
public class AdDownloadHandler {

    private static final String LOGTAG = "QYWebDependent";

    // 底部下载按钮状态
    private static final int EVENT_INIT = -2;
    private static final int EVENT_ERROR = -1;
    private static final int EVENT_DOWNLOAD = 0;
    private static final int EVENT_PAUSE = 1;
    private static final int EVENT_INSTALL = 2;
    private static final int EVENT_RESUME = 3;
    /**
     * updateBottomState passes the download status straight to setState and compares it with these
     * constants, so they must match the status codes reported by the download module.
     */
    private static final int EVENT_COMPLETE = 6;

    /**
     * The host panel. onDestroy sets it to null, and most methods return early once it is null.
     */
    public QYWebviewCorePanel panel;
    /**
     * Snapshot of the download record, assigned only in showBottomButtonOnEnter and read by
     * onCloudGameBack; it stays null if that method never found a record.
     */
    public AdAppDownloadBean downloadBean;
    /**
     * Identifies the current download by URL and package; prepareDownloadBean replaces it when the
     * requested URL no longer matches.
     */
    public AdAppDownloadExBean downloadExBean;
    /**
     * The download URL most recently requested by the page, written by onDownloadClick and
     * showBottomButtonOnEnter and stored in the ResourceEntry when a download starts.
     */
    public String pendingUrl;
    /**
     * In-process progress listener, used when BaseCashierFragment.useModuleCallback() is true;
     * otherwise downloadCallback is used instead.
     */
    public org.velreren.video.module.icommunication.Callback<AdAppDownloadBean> progressCallback;
    public AdAppDownloadCallback.Stub downloadCallback;
    public ChargeInterceptor adInfo;
    /**
     * Non-null only after registerCallback finishes without returning early; a null value forces
     * re-registration on the next click.
     */
    public BottomClickListener clickListener;

    /**
     * Web panel inside the store popup dialog, replaced on each showStorePopup call; the close
     * button reaches the dialog through it.
     */
    public QYWebviewCorePanel innerPanel;
    public String popupUrl;
    public PanelControl controlCallback;
    /**
     * Minimum spacing for the store popup, passed to PkRankFragment.canShowStorePopup; 0 disables
     * the popup entirely.
     */
    public long popupInterval;

    public AdDownloadHandler(QYWebviewCorePanel panel) {
        this.panel = panel;
    }

    // ---------------- Business APIs ----------------

    public void onDestroy(QYWebviewCorePanel panel, QYWebviewCore core) {
        // Unregistration needs downloadExBean as the key, so it must run before the field is
        // nulled a few lines below.
        if (this.progressCallback != null) {
            if (this.downloadExBean != null) {
                BaseCashierFragment.unregisterCallback(this.downloadExBean, this.progressCallback);
            }
        }
        if (this.downloadCallback != null) {
            if (downloadExBean != null) {
                Logger2.info(LOGTAG, "destroy: callback : " + this.downloadCallback.hashCode() + ": url: " + this.downloadExBean.getDownloadUrl());
                BaseCashierFragment.unregisterRemoteCallback(this.downloadExBean, this.downloadCallback);
            }
        }
        if (this.progressCallback != null) {
            this.progressCallback = null;
        }
        if (this.downloadCallback != null) {
            this.downloadCallback = null;
        }
        if (this.downloadExBean != null) {
            this.downloadExBean = null;
        }
        // With a null panel argument the method stops here, leaving this.panel, clickListener, the
        // WebView download listener and the ConfigManager state untouched.
        if (panel == null) {
            return;
        }
        panel.dismissTips();
        // Releases the control callback held by the panel's webDependent, not the controlCallback
        // field of this class.
        if (panel.webDependent.getControlCallback() != null) {
            panel.webDependent.getControlCallback().release();
        }

        if (this.clickListener != null) {
            this.clickListener = null;
        }
        // 释放下载类型相关监听
        if (core != null) {
            // Detaching the download listener stops the WebView from sending new downloads to a
            // destroyed handler; a failure is logged and does not stop the cleanup below.
            try {
                core.setDownloadListener(null);
            } catch (Throwable e) {
                ExceptionUtils.printStackTrace(e);
                Logger2.debug(LOGTAG, "onDestroy e = ", e.toString());
            }
        }
        // Once this is null, progress callbacks still held by the download module return without
        // touching the view.
        if (this.panel != null) {
            this.panel = null;
        }
        // Clears the shared ConfigManager callback and active flag so the singleton does not keep
        // serving this page.
        ConfigManager.getInstance().setCallback(null);
        ConfigManager.getInstance().setActive(false);

        Logger2.debug(LOGTAG, "onDestroy ");
    }

    /**
     * Closes the store popup if the given panel holds one; a null panel or a panel without a
     * dialog does nothing.
     */
    public void dismissStoreDialog(QYWebviewCorePanel mWebviewCorePanel) {
        if (mWebviewCorePanel == null) {
            return;
        }
        Logger2.debug(LOGTAG, "innercorePanel dismiss  ");
        if (mWebviewCorePanel.getStoreAlertDialog() != null) {
            mWebviewCorePanel.getStoreAlertDialog().dismiss();
        }

    }

    /**
     * Handles a download request from the page. When no reminder is due, it acts at once on the
     * button state: install on EVENT_INSTALL, open the app on EVENT_COMPLETE, or else ask for
     * confirmation. When a reminder is due, it shows the install hint dialog first. The install
     * and open shortcuts apply only when the bottom bar is enabled and the page URL matches the
     * requested URL.
     */
    public void onDownloadClick(final String downloaded, final String url, final String pageUrl) {
        if (panel == null) {
            Logger2.info(LOGTAG, "webviewCorePanel == null");
            return;
        }
        // Stored before any dialog opens, because the dialog listeners below read pendingUrl when
        // clicked rather than the url argument.
        this.pendingUrl = url;
        // Runs before the branch below, so the store popup can appear on either path; it does
        // nothing unless the button is still EVENT_INIT.
        showStorePopup(panel);
        final AdAppDownloadExBean exBean = downloadExBean;

        // flag为true弹出提醒
        if (!isReminderIntervalPassed(panel.mHostActivity)) {
            // The button state is read on the next line, so the bean must be rebuilt first;
            // rebuilding can set the state to EVENT_COMPLETE when the package is already
            // installed.
            prepareDownloadBean(pendingUrl);

            // The ",install" tag is appended to the entry keyed by the downloaded argument,
            // whereas other paths key entries by the current page URL.
            if (panel.getBottomLayout().downloadButton.getState() == EVENT_INSTALL && isBottomEnabled(panel.getWebViewConfiguration()) && !isDifferentUrl(pageUrl, url)) {
                if (ConfigManager.getInstance().getEntry(downloaded) != null) {
                    ResourceEntry resourceEntry = ConfigManager.getInstance().getEntry(downloaded);
                    resourceEntry.actions = resourceEntry.actions + ",install";
                }
                BaseCashierFragment.installApp(downloadExBean);
                return;
            }
            // Opening an installed app prefers the ad's deeplink, sent to the resolved package
            // with FLAG_ACTIVITY_NEW_TASK; a failure there is logged and nothing else is tried.
            // Without a deeplink, the package's launch intent is used when one exists.
            if (panel.getBottomLayout().downloadButton.getState() == EVENT_COMPLETE && isBottomEnabled(panel.getWebViewConfiguration()) && !isDifferentUrl(pageUrl, url)) {
                if (ConfigManager.getInstance().getEntry(downloaded) != null) {
                    ResourceEntry resourceEntry = ConfigManager.getInstance().getEntry(downloaded);
                    resourceEntry.actions = resourceEntry.actions + ",complete";
                }
                Activity activity = panel.mHostActivity;
                if (activity != null) {
                    PackageManager mPackageManager = activity.getPackageManager();
                    Intent mIntent = null;
                    String packageName = panel.getWebViewConfiguration().packageName;
                    if (StringCodec.isEmpty(packageName)) {
                        packageName = BaseCashierFragment.getDownloadBean(downloadExBean).getPackageName();
                    }


                    // The package name comes from the configuration and falls back to the stored
                    // download record, so a deeplink is used only when one of those two sources
                    // names a package.
                    if (adInfo != null && adInfo.getAppInfo() != null && !TextUtils.isEmpty(packageName)
                            && !TextUtils.isEmpty(adInfo.getAppInfo().getDeeplink())) {
                        try {
                            Uri uri = Uri.parse(adInfo.getAppInfo().getDeeplink());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.setPackage(packageName);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            panel.mHostActivity.startActivity(intent);
                        } catch (Exception e2) {
                            Logger2.info(LOGTAG, e2.toString());
                        }
                    } else {
                        if (!StringCodec.isEmpty(packageName)) {
                            mIntent = mPackageManager.getLaunchIntentForPackage(packageName);
                        }
                        if (mIntent != null) {
                            panel.mHostActivity.startActivity(mIntent);
                        }
                    }
                    return;
                }
            }
            // Reached when the state is neither INSTALL nor COMPLETE, or when the bottom bar is
            // disabled, or when the URLs differ.
            showDownloadConfirm(exBean, downloaded, pageUrl, pendingUrl);

            return;
        }

        // getAppNameForDialog returns an empty string for an empty link or an unknown name, which
        // falls back to the generic wording below.
        String appName = getAppNameForDialog(downloaded, panel.getWebViewConfiguration().appName);
        if (StringCodec.isEmpty(appName)) {
            appName = "本应用";
        }

        // The hint dialog is only built for a live activity. recordInstallHint runs after show()
        // and restarts the reminder interval that isReminderIntervalPassed checks.
        if (panel.mHostActivity != null && !panel.mHostActivity.isFinishing()) {


            AlertDialog2.Builder builder = new AlertDialog2.Builder(panel.mHostActivity);

            builder.setTitle("下载安装提示")
                    .setMessage("确定要下载" + appName + "吗？\n可忽略后续风险提示，放心安装。")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {


                            if (panel == null) {
                                dialog.dismiss();
                                return;
                            }

                            // Confirm first rebuilds the bean and registers callbacks, so progress
                            // from the download it starts reaches the button.
                            if (panel.getBottomLayout() != null && panel.getBottomLayout().downloadButton != null) {

                                prepareDownloadBean(pendingUrl);
                                registerCallback(exBean, pendingUrl);

                            }
                            if (panel.getBottomLayout() != null) {
                                if (panel.getBottomLayout().downloadButton != null) {
                                    if (isBottomEnabled(panel.getWebViewConfiguration())) {
                                        panel.getBottomLayout().setVisibility(View.VISIBLE);
                                        panel.getBottomLayout().contentLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            }

                            // An app that is already installed gets a toast instead of a second
                            // download, but only when the bottom bar is enabled and the URLs
                            // match; otherwise a new download starts.
                            if (panel.getBottomLayout() != null && panel.getBottomLayout().downloadButton.getState() == EVENT_COMPLETE && isBottomEnabled(panel.getWebViewConfiguration())
                                    && !isDifferentUrl(pageUrl, url)) {
                                ToastUtils.defaultToast(QyContext.getAppContext(),
                                        "应用已安装，可直接打开");

                            } else {


                                // Starts the download through the host activity with a Game built
                                // from the panel configuration, then tags the page's ResourceEntry
                                // with the URL and a ",download" action.
                                String noPicture = panel.getWebViewConfiguration().noPicture;
                                BaseCashierFragment.startDownload(noPicture, buildGame(panel, pendingUrl), "webview", panel.mHostActivity);

                                String webUrl = panel.getCurrentPagerUrl();
                                ResourceEntry resourceEntry = ConfigManager.getInstance().getEntry(webUrl);
                                if (resourceEntry != null) {
                                    resourceEntry.downloadUrl = pendingUrl;
                                    resourceEntry.actions = resourceEntry.actions + ",download";
                                }


                            }

                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.cancel_dialog, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            if (panel == null) {
                                dialog.dismiss();
                                return;
                            }

                            // Cancel still shows the bottom bar and registers callbacks, so the
                            // user can start the download later from the button.
                            if (isBottomEnabled(panel.getWebViewConfiguration())) {
                                panel.getBottomLayout().setVisibility(View.VISIBLE);
                                panel.getBottomLayout().contentLayout.setVisibility(View.VISIBLE);
                            }
                            prepareDownloadBean(pendingUrl);
                            registerCallback(exBean, pendingUrl);
                            dialog.dismiss();
                        }
                    });

            builder.create().show();
            PkRankFragment.recordInstallHint(panel.mHostActivity);
        }
    }

    /**
     * 刷新下载记录状态
     */
    public final void flushDownloadState() {
        // Performs the action that matches the button's current state, so the same tap can resume,
        // pause, install, open or start. Nothing happens without a panel, button or
        // downloadExBean. Each action appends a tag to the ResourceEntry for the current page URL.
        if (panel == null || panel.getBottomLayout() == null || panel.getBottomLayout().downloadButton == null) {
            return;
        }

        if (downloadExBean == null) {
            return;
        }
        Logger2.debug(LOGTAG, "try flush botton，flush current status" + panel.getBottomLayout().downloadButton.getState());

        final String webUrl = panel.getCurrentPagerUrl();
        ResourceEntry resourceEntry = ConfigManager.getInstance().getEntry(webUrl);
        int status = panel.getBottomLayout().downloadButton.getState();

        switch (status) {
            // States 0 and 3 both resume, which continues an existing task through the download
            // module.
            case EVENT_DOWNLOAD:
            case EVENT_RESUME:

                BaseCashierFragment.resumeDownload(downloadExBean, "webview", panel.mHostActivity);
                if (resourceEntry != null) {
                    resourceEntry.actions = resourceEntry.actions + ",resume";
                }
                break;
            // A tap in state 1 pauses the download.
            case EVENT_PAUSE:
                Logger2.debug(LOGTAG, "stop download。。。。");
                BaseCashierFragment.pauseDownload(downloadExBean);
                if (resourceEntry != null) {
                    resourceEntry.actions = resourceEntry.actions + ",stop";
                }
                break;
            case EVENT_INSTALL:
                BaseCashierFragment.installApp(downloadExBean);
                if (resourceEntry != null) {
                    resourceEntry.actions = resourceEntry.actions + ",install";
                }

                break;
            // Same open logic as onDownloadClick: the deeplink wins when ad info carries one and a
            // package name is known; otherwise the launch intent is used if the package has one.
            case EVENT_COMPLETE:
                if (resourceEntry != null) {
                    resourceEntry.actions = resourceEntry.actions + ",complete";
                }
                Activity activity = panel.mHostActivity;
                if (activity != null) {
                    PackageManager mPackageManager = activity.getPackageManager();
                    Intent mIntent = null;
                    String packageName = panel.getWebViewConfiguration().packageName;
                    if (StringCodec.isEmpty(packageName)) {
                        packageName = BaseCashierFragment.getDownloadBean(downloadExBean).getPackageName();
                    }

                    if (adInfo != null && adInfo.getAppInfo() != null && !TextUtils.isEmpty(packageName)
                            && !TextUtils.isEmpty(adInfo.getAppInfo().getDeeplink())) {

                        try {
                            Uri uri = Uri.parse(adInfo.getAppInfo().getDeeplink());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.setPackage(packageName);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            panel.mHostActivity.startActivity(intent);
                        } catch (Exception e2) {
                            Logger2.info(LOGTAG, e2.toString());
                        }
                    } else {
                        if (!StringCodec.isEmpty(packageName)) {
                            mIntent = mPackageManager.getLaunchIntentForPackage(packageName);
                        }
                        if (mIntent != null) {
                            panel.mHostActivity.startActivity(mIntent);
                            return;
                        }
                    }
                }
                break;
            // An error only adds an ",error" tag to errors; the download is not retried here.
            case EVENT_ERROR:

                if (resourceEntry != null) {
                    resourceEntry.errors = resourceEntry.errors + ",error";
                }
                break;

            // A fresh start takes its URL from downloadExBean, but the ResourceEntry records
            // pendingUrl. States without a case, such as 4 or 5, leave the switch with no action.
            case EVENT_INIT:

                String noPicture = panel.getWebViewConfiguration().noPicture;
                BaseCashierFragment.startDownload(noPicture, buildGame(panel, this.downloadExBean.getDownloadUrl()), "webview", panel.mHostActivity);
                Logger2.debug(LOGTAG, "init，start download。。。。");

                if (resourceEntry != null) {
                    resourceEntry.downloadUrl = pendingUrl;
                    resourceEntry.actions = resourceEntry.actions + ",download";
                }


                break;
        }

    }


    /**
     * Shows the download confirmation, or starts the download directly when no dialog is wanted.
     * Callbacks are registered first, even when ad info later turns out to forbid downloading, so
     * progress from another entry point still reaches the button.
     */
    public final void showDownloadConfirm(final AdAppDownloadExBean exBean, final String downloaded, final String pageUrl, final String url) {
        if (panel == null || panel.mHostActivity == null || panel.mHostActivity.isFinishing()) {
            Logger2.info(LOGTAG, "webviewCorePanel == null || webviewCorePanel.mHostActivity == null|| webviewCorePanel.mHostActivity.isFinishing()");
            return;
        }

        // 确保不管哪个统计场景，监听授权都已授权执行
        ensureCallbackRegistered(exBean, url);

        String appName = getAppNameForDialog(downloaded, panel.getWebViewConfiguration().appName);
        if (StringCodec.isEmpty(appName)) {
            appName = "本应用";
        }
        // Downloading is blocked only when ad info exists and its app info says downloads are
        // disabled; without ad info it is allowed.
        boolean isCanDownload = true;
        if (adInfo != null && adInfo.getAppInfo() != null && !adInfo.getAppInfo().isDownloadEnabled()) {
            isCanDownload = false;
        }

        if (!isCanDownload) {
            return;
        }

        if (panel.mHostActivity != null && !panel.mHostActivity.isFinishing()) {

            // With no ad info the dialog defaults to on; downloadDialogMode 1 in the configuration
            // suppresses it. A non-empty download tip from the ad replaces the default message.
            boolean isShowDialog = (adInfo != null && adInfo.getAppInfo() != null) ? adInfo.getAppInfo().isShowDownloadDialog() : true;
            if (isShowDialog && panel.getWebViewConfiguration().downloadDialogMode != 1) {
                String message = "确定要下载" + appName + "吗？";
                if (adInfo != null && adInfo.getAppInfo() != null && StringCodec.isNotEmpty(adInfo.getAppInfo().getDownloadTip())) {
                    message = adInfo.getAppInfo().getDownloadTip();
                }
                AlertDialog2.Builder builder = new AlertDialog2.Builder(panel.mHostActivity);
                builder.setTitle("下载提示")
                        .setMessage(message)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                                if (panel == null) {
                                    dialog.dismiss();
                                    return;
                                }

                                startDownloadFlow(exBean, pageUrl, url);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.cancel_dialog, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (panel == null) {
                                    return;
                                }
                                if (isBottomEnabled(panel.getWebViewConfiguration())) {
                                    panel.getBottomLayout().setVisibility(View.VISIBLE);
                                    panel.getBottomLayout().contentLayout.setVisibility(View.VISIBLE);
                                }
                                // Cancel prepares and registers against url, so the bottom button
                                // can later resume or start this same download.
                                prepareDownloadBean(url);
                                registerCallback(exBean, url);
                            }
                        });

                builder.show();
            } else {
                startDownloadFlow(exBean, pageUrl, url);
            }
        }
    }

    /**
     * Tags ad pages that contain the given path marker with their preload state; other URLs come
     * back unchanged. The lookup key is the URL cut just after ".html" (index of ".html" plus its
     * 5 characters), so "a/ext/cupid/x.html?id=1" is looked up as "a/ext/cupid/x.html".
     */
    public String addAdCacheStateToUrl2(String url, boolean precache) {
        if (url.contains("static.media.example/ext/cupid")) {
            String currentUrl = "";
            if (!StringCodec.isEmpty(url) && url.contains(".html")) {
                int charEndIndex = url.indexOf(".html");
                currentUrl = url.substring(0, charEndIndex + 5);
            }
            // A precache load is marked with "&precache"; otherwise the state is appended as a
            // "#preStatus=" fragment.
            if (precache) {
                url = url + "&precache";
            } else {
                int preStatus = AdPreloadState.statusNone;
                // Later checks override earlier ones: finished beats started, failed only counts
                // when not finished, and failed is then reported as statusFallback.
                if (AdPreloadState.startedUrls.contains(currentUrl)) {
                    preStatus = AdPreloadState.statusStarted;
                }
                if (AdPreloadState.finishedUrls.contains(currentUrl)) {
                    preStatus = AdPreloadState.statusFinished;
                } else if (AdPreloadState.failedUrls.contains(currentUrl)) {
                    preStatus = AdPreloadState.statusFailed;
                }
                if (preStatus == AdPreloadState.statusFailed) {
                    preStatus = AdPreloadState.statusFallback;
                }
                url = url + "#preStatus=" + preStatus;
            }
            Logger2.info(LOGTAG, "addAdCacheStateToUrl(): url=" + url);
        }
        return url;

    }

    /**
     * Resumes the download straight away on a non-mobile network, or on mobile when the user has
     * already allowed it. Otherwise it asks the user, and only the continue button resumes. A null
     * url returns without doing anything.
     */
    public final void showMobileDialog(final String url, boolean isArchive, final String downloaded, final Activity activity) {
        if (url == null) {
            return;
        }
        if (!NetworkUtils.isMobileNetwork(activity)) {
            BaseCashierFragment.resumeDownload(downloadExBean, "webview", activity);
            return;
        } else {
            if (QyContext.isAllowMobile()) {
                Logger2.warn(LOGTAG, "mobileHint: isMobileNetwork");
                BaseCashierFragment.resumeDownload(downloadExBean, "webview", activity);
                return;
            } else {
                String message = activity.getString(com.iqiyi.qywebcontainer.R.string.app_download_mobile_dialog_message);
                // For non-archive downloads the message gets the progress appended, divided by
                // 1024 twice and truncated: 5,242,880 of 20,971,520 bytes shows as "(5M/20M)".
                if (!isArchive) {
                    AdAppDownloadBean downloadBean = BaseCashierFragment.getDownloadBean(downloadExBean);
                    if (downloadBean != null) {
                        float completesize = downloadBean.getCompleteSize() / 1024 / 1024;
                        float total = downloadBean.getTotalSize() / 1024 / 1024;
                        message += "(" + (int) completesize + "M/" + (int) total + "M)";
                    }

                }
                // The dialog depends on the panel's host activity being alive, not on the activity
                // argument, which is used only to build the dialog and send pingbacks.
                if (panel.mHostActivity != null && !panel.mHostActivity.isFinishing()) {

                    org.velreren.basecore.widget.dialog.AbstractAlertDialog.Builder<AlertDialog2> builder = new AlertDialog2.Builder(activity)
                            .setTitle(com.iqiyi.qywebcontainer.R.string.app_download_mobile_dialog_title)
                            .setMessage(message)
                            .setPositiveButton(
                                    com.iqiyi.qywebcontainer.R.string.app_download_mobile_dialog_continue,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            sendClickPingback("20", downloaded, "ad_outwifi_yes", activity);
                                            // The choice is stored in QyContext and pushed to the
                                            // host process, so later calls skip the dialog once
                                            // mobile data is allowed.
                                            QyContext.setAllowMobile(true);
                                            sendAllowMobileToHost();
                                            BaseCashierFragment.resumeDownload(downloadExBean, "webview", activity);
                                        }
                                    }).setNegativeButton(
                                    com.iqiyi.qywebcontainer.R.string.app_download_mobile_dialog_concel,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            sendClickPingback("20", downloaded, "ad_outwifi_no", activity);
                                            QyContext.setAllowMobile(false);
                                            sendAllowMobileToHost();
                                        }
                                    });
                    builder.create().show();
                    // Sent right after the dialog appears; the two buttons send their own
                    // pingbacks with event type "20".
                    sendClickPingback("21", downloaded, "ad_outwifi_reminder", activity);
                }
            }
        }

    }

    /**
     * Click handler for the bottom download button. registerCallback creates it with the download
     * URL it is meant for and the panel it drives.
     */
    public class BottomClickListener implements View.OnClickListener {

        public QYWebviewCorePanel mWebviewCorePanel;
        public String url;


        public BottomClickListener(QYWebviewCorePanel webviewCorePanel, String url) {
            mWebviewCorePanel = webviewCorePanel;
            this.url = url;
        }


        @Override
        public void onClick(View v) {
            // 自定义回调
            if (mWebviewCorePanel == null) {
                return;
            }

            // For button types 11 and 0, the shared custom click is dispatched before the download
            // handling below, which still runs.
            if (mWebviewCorePanel.getWebViewConfiguration().bottomButtonType == 11 || mWebviewCorePanel.getWebViewConfiguration().bottomButtonType == 0) {
                //自定义3按钮逻辑
                WebClickBtnCallbackHelper.getInstance().dispatchClick();

            }


            showStorePopup(mWebviewCorePanel);

            // Only in state EVENT_INIT with a reminder due does the tap show the install hint,
            // which closes by itself after 3000 ms.
            if (mWebviewCorePanel.getBottomLayout().downloadButton.getState() == EVENT_INIT) {
                if (isReminderIntervalPassed(mWebviewCorePanel.mHostActivity)) {
                    ensureCallbackRegistered(null, url);

                    if (panel.mHostActivity != null && !panel.mHostActivity.isFinishing()) {


                        AlertDialog1.Builder builder = new AlertDialog1.Builder(mWebviewCorePanel.mHostActivity);
                        builder.setTitle("安装提示")
                                .setMessage("可忽略后续风险提示，放心安装")
                                .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        dialog.dismiss();
                                    }
                                });

                        final AlertDialog1 alertDialog = builder.create();

                        alertDialog.show();
                        PkRankFragment.recordInstallHint(mWebviewCorePanel.mHostActivity);
                        // new Handler without a Looper binds to the current thread's looper;
                        // onClick runs on the UI thread, so the auto-dismiss runs there as well.
                        ActivityHandler mhandl = new ActivityHandler(mWebviewCorePanel.mHostActivity);
                        mhandl.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (alertDialog.isShowing()) {
                                    alertDialog.dismiss();
                                }
                            }
                        }, 3000);
                    }
                    PkRankFragment.recordInstallHint(mWebviewCorePanel.mHostActivity);
                }

            }

            // 按钮点击时候 没有注册监听就注册监听

            if (progressCallback == null || clickListener == null || downloadExBean == null) {
                // Registers again if any piece of the callback set is missing, for example after
                // onDestroy cleared it. Otherwise flushDownloadState below has no listener to
                // report progress to.
                AdDownloadHandler.this.registerCallback(null, url);
            }


            // The actual action for the tap, chosen from the button state.
            flushDownloadState();

            // Tunnel data is reported on each tap when tunnelReportType is 1 and data is present
            // and a reporter exists.
            if (mWebviewCorePanel.getWebViewConfiguration() != null && mWebviewCorePanel.getWebViewConfiguration().tunnelReportType == 1 && !StringCodec.isEmpty(mWebviewCorePanel.getWebViewConfiguration().tunnelData)) {
                String telequoteDate = mWebviewCorePanel.getWebViewConfiguration().tunnelData;
                TunnelReporter abTestUtils = ConfigManager.getInstance().getTunnelReporter();
                if (abTestUtils != null) {
                    abTestUtils.report(telequoteDate);
                }

            }

        }

    }

    /**
     * An empty page URL counts as matching, so isDifferentUrl("", "x") is false, while "a" against
     * "b" is true, which blocks the install and open shortcuts.
     */
    public final boolean isDifferentUrl(String pageUrl, String buttonUrl) {
        if (StringCodec.isEmpty(pageUrl)) {
            return false;
        }
        return !pageUrl.equals(buttonUrl);
    }

    /**
     * Returns true when a reminder should be shown now. The configured interval is read as a
     * string and parsed; an empty string, "0" or an unparsable value give false.
     */
    public final boolean isReminderIntervalPassed(Activity activity) {
        String duration = ConfigManager.getInstance().getReminderInterval(activity);

        if (StringCodec.isEmpty(duration) || (duration.equals("0"))) {
            Logger2.debug(LOGTAG, "未获取到有效的下载时间间隔");
            return false;
        } else {
            int time = 0;
            try {
                // The long is narrowed to int, so "3600" becomes 3600, while values beyond the int
                // range wrap.
                time = (int) Long.parseLong(duration);
            } catch (NumberFormatException exception) {
                return false;
            }

            // 下面是针对提醒时间间隔判断自上次到现在超过间隔时间判断
            if (PkRankFragment.isInReminderInterval(activity, time)) {
                Logger2.debug(LOGTAG, "获取到的时间间隔" + time + ", "
                        + "从上次提醒至现在，小于这个间隔");
                return false;
            }
            // True means the interval is set and the last reminder, as tracked by PkRankFragment,
            // is older than it.
            return true;
        }
    }

    /**
     * Packs the event type, rpage and block into a click pingback and delivers it through
     * MessageDelivery in the activity's context.
     */
    public final void sendClickPingback(String eventType, String rpage, String subrpage, Activity activity) {
        ClickPingbackNewStatistics bean = new ClickPingbackNewStatistics();
        bean.t = eventType;
        bean.rpage = rpage;
        bean.block = subrpage;

        MessageDelivery.getInstance().deliver(activity, bean);
    }

    /**
     * Handler used only to post delayed runnables; handleMessage adds nothing beyond the base
     * class.
     */
    public static class ActivityHandler extends Handler {
        public final WeakReference<Activity> activityRef;

        public ActivityHandler(Activity activity) {
            this.activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * On return to the page, switches the button to EVENT_COMPLETE if the configured package is
     * now installed. The argument is used only for the null and WebView checks; the state is read
     * from this.panel.
     */
    public void onResume(QYWebviewCorePanel panel) {
        if (panel == null) {
            return;
        }

        if (panel.getWebview() != null) {
            if (this.panel != null && this.panel.mHostActivity != null && !StringCodec.isEmpty(this.panel.getWebViewConfiguration().packageName)) {
                if (this.panel.getBottomLayout() != null && this.panel.getBottomLayout().downloadButton != null) {
                    if (StringUtils2.isAppInstalled(this.panel.mHostActivity, this.panel.getWebViewConfiguration().packageName)) {
                        this.panel.getBottomLayout().downloadButton.setState(EVENT_COMPLETE, true);
                    }
                }

            }
            Logger2.debug(LOGTAG, "onResume");

        }
    }

    /**
     * Sends the current allow-mobile flag to the host process module under the key "allow_mobile",
     * so the host's setting follows the user's choice.
     */
    public final void sendAllowMobileToHost() {
        PluginExBean exBean = new PluginExBean(40972);
        exBean.setPackageName("android.app.fw");
        exBean.getBundle().putBoolean("allow_mobile", QyContext.isAllowMobile());
        ModuleManager.getInstance().getPluginModule().sendDataToHostProcessModule(exBean);
    }

    /**
     * Prefers the configured name and falls back to UrlEncoder.appNameMap keyed by the download
     * link. A name of 20 or more characters is cut to its first 18 plus "...", so a 25-character
     * name becomes 21 characters.
     */
    public final String getAppNameForDialog(String downloadLink, final String realName) {
        if (StringCodec.isEmpty(downloadLink)) return "";
        if (!StringCodec.isEmpty(realName)) {
            if (realName.length() < 20) {
                return realName;
            } else {
                return realName.substring(0, 18) + "...";
            }
        }
        // Looks the map up again on each read, so it assumes no concurrent change between the
        // checks.
        if (UrlEncoder.appNameMap.containsKey(downloadLink) && !StringCodec.isEmpty(UrlEncoder.appNameMap.get(downloadLink))) {
            if (UrlEncoder.appNameMap.get(downloadLink).length() < 20) {
                return UrlEncoder.appNameMap.get(downloadLink);
            } else {
                return UrlEncoder.appNameMap.get(downloadLink).substring(0, 18) + "...";
            }
        }
        return "";
    }


    /**
     * When true, prepareDownloadBean and registerCallback keep the existing bean and registration
     * even if the requested URL differs.
     */
    public final boolean isConfigUrlValid() {

        return panel != null
                && panel.getWebViewConfiguration() != null
                && StringCodec.isNotEmpty(panel.getWebViewConfiguration().configUrl);
    }

    /**
     * Keeps downloadExBean matched to downloadUrl and sets the button's URL and initial state. No
     * panel, bottom layout or button means no change.
     */
    public final void prepareDownloadBean(final String downloadUrl) {
        if (panel == null) return;
        if (panel.getBottomLayout() == null) return;
        if (panel.getBottomLayout().downloadButton == null) return;
        // Rebuilds when no bean exists, its URL or the button's URL is null, or no config URL is
        // set and the bean's URL differs from the request. For example, a bean for "a.apk" asked
        // for "b.apk" is replaced only when the config URL is empty.
        if (downloadExBean == null
                ||
                (downloadExBean.getDownloadUrl() == null || panel.getBottomLayout().downloadButton.getUrl() == null
                        || !(isConfigUrlValid() || downloadExBean.getDownloadUrl().equals(downloadUrl)))) {
            // A fresh bean gets an empty package name when none is configured, and the button
            // adopts the new URL.
            downloadExBean = new AdAppDownloadExBean();
            downloadExBean.setDownloadUrl(downloadUrl);

            downloadExBean.setPackageName(StringCodec.isEmpty(panel.getWebViewConfiguration().packageName) ? "" : panel.getWebViewConfiguration().packageName);
            panel.getBottomLayout().downloadButton.setUrl(downloadUrl);

            // An installed package wins over the stored status. Otherwise the button shows the
            // status of any existing record, and stays as it was when the module has none.
            if (StringUtils2.isAppInstalled(panel.mHostActivity, panel.getWebViewConfiguration().packageName)) {
                panel.getBottomLayout().downloadButton.setState(EVENT_COMPLETE, true);
            } else {
                AdAppDownloadBean bean = BaseCashierFragment.getDownloadBean(downloadExBean);
                if (bean != null) {
                    panel.getBottomLayout().downloadButton.setState(bean.getStatus(), true);
                }
            }
        }
    }

    /**
     * Links a progress listener to downloadExBean and binds a new BottomClickListener to the
     * button. useModuleCallback picks the in-process Callback or the AdAppDownloadCallback.Stub
     * path, and the two paths mirror each other. exBean is the bean the listener was last
     * registered with; the new registration always uses the field.
     */
    public final void registerCallback(final AdAppDownloadExBean exBean, final String url) {
        /*
        1、当下载地址和事件回调callback不对应时，重新注册回调监听;
        2、当下载地址和事件监听不对应时，重新注册监听;
        3、当callback和事件监听不对应时，重新注册回调监听;
         */


        // 当前注册的回调和listener是否都为空
        if (BaseCashierFragment.useModuleCallback()) {
            // A listener is created whenever it or clickListener is missing, so a cleared
            // clickListener also forces a new listener object.
            if (progressCallback == null
                    ||
                    clickListener == null) {
                progressCallback = new org.velreren.video.module.icommunication.Callback<AdAppDownloadBean>() {
                    @Override
                    public void onSuccess(final AdAppDownloadBean bean) {
                        Logger2.debug(LOGTAG, "download url" + url + ", current progress----->"
                                + bean.getProgress());

                        // The panel is read when the event arrives, not captured at registration,
                        // so events after onDestroy are dropped.
                        final QYWebviewCorePanel currentPanel = panel;
                        if (currentPanel == null || currentPanel.getBottomLayout() == null) return;

                        // Posting to the button moves the update onto the UI thread, since
                        // progress may arrive on another thread.
                        currentPanel.getBottomLayout().downloadButton.post(new Runnable() {

                            @Override
                            public void run() {
                                Logger2.debug(LOGTAG, "current progess----->"
                                        + bean.getProgress());
                                updateBottomState(bean);
                            }
                        });
                    }
                };
                Logger2.info(LOGTAG, "registerCallback: callback: " + progressCallback.hashCode() + ": downloadurl: " + downloadExBean.getDownloadUrl());
                BaseCashierFragment.registerCallback(downloadExBean, progressCallback);

            } else {
                // 不需要重新注册监听，当当前下载地址、回调、listener都和外面对应上才能直接返回
                if (isConfigUrlValid()
                        ||
                        (exBean == null
                                || url == null)
                        ||
                        (url.equals(exBean.getDownloadUrl()))) {
                    // Returning here also skips rebuilding clickListener at the end, so the
                    // current button listener stays in place.
                    return;
                } else {
                    // Moves the existing listener from the old bean to downloadExBean without
                    // creating a new object.
                    BaseCashierFragment.unregisterCallback(exBean, progressCallback);
                    BaseCashierFragment.registerCallback(downloadExBean, progressCallback);
                }
            }
        } else {
            if (downloadCallback == null
                    ||
                    clickListener == null) {

                // Same flow as the in-process callback above, registered through the remote
                // registration calls.
                downloadCallback = new AdAppDownloadCallback.Stub() {

                    @Override
                    public void onDownloadChanged(final AdAppDownloadBean bean) {
                        Logger2.debug(LOGTAG, "download url" + url + ", current progress----->"
                                + bean.getProgress());

                        final QYWebviewCorePanel currentPanel = panel;
                        if (currentPanel == null || currentPanel.getBottomLayout() == null) return;

                        currentPanel.getBottomLayout().downloadButton.post(new Runnable() {

                            @Override
                            public void run() {
                                Logger2.debug(LOGTAG, "current progess----->"
                                        + bean.getProgress());
                                updateBottomState(bean);
                            }
                        });
                    }
                };
                Logger2.info(LOGTAG, "registerCallback: callback: " + downloadCallback.hashCode() + ": downloadurl: " + downloadExBean.getDownloadUrl());
                BaseCashierFragment.registerRemoteCallback(downloadExBean, downloadCallback);

            } else {
                // 不需要重新注册监听，当当前下载地址、回调、listener都和外面对应上才能直接返回
                if (isConfigUrlValid()
                        ||
                        (exBean == null
                                || url == null)
                        ||
                        (url.equals(exBean.getDownloadUrl()))) {
                    return;
                } else {
                    BaseCashierFragment.unregisterRemoteCallback(exBean, downloadCallback);
                    BaseCashierFragment.registerRemoteCallback(downloadExBean, downloadCallback);
                }
            }
        }

        // Reached after a new or moved registration; the new listener keeps the url it was built
        // with for its own later registrations.
        clickListener = new BottomClickListener(panel, url);
        panel.getBottomLayout().downloadButton.setOnClickListener(clickListener);
    }

    /**
     * 进入页面时，显示系统级别按钮
     * 进入页面，初始化按钮时，初始化 按钮两个状态所需要的url，状态和下载进度。
     */
    public void showBottomButtonOnEnter(final String url) {
        // Prepares the bottom bar when the page opens. Nothing is set up for a finishing activity
        // or a panel without a button.
        if (panel == null
                ||
                (panel.mHostActivity == null
                        || panel.mHostActivity.isFinishing())) {

            return;
        }

        if (panel.getBottomLayout() == null) return;
        if (panel.getBottomLayout().downloadButton == null) return;

        // Recorded before prepareDownloadBean so later confirm and flush paths use the same URL.
        pendingUrl = url;

        prepareDownloadBean(url);
        if (isBottomEnabled(panel.getWebViewConfiguration())) {
            panel.getBottomLayout().setVisibility(View.VISIBLE);
            panel.getBottomLayout().contentLayout.setVisibility(View.VISIBLE);
        } else {
            panel.getBottomLayout().setVisibility(View.GONE);
        }


        // Without an existing record the method stops here, so callbacks are registered later by a
        // click or a confirm instead.
        downloadBean = BaseCashierFragment.getDownloadBean(downloadExBean);
        if (downloadBean == null) return;
        Logger2.debug(LOGTAG, "进入时显示底部系统级别按钮，初始状态：" + downloadBean.getStatus());
        // Registration comes before updateBottomState, so a state such as EVENT_INIT with
        // autoDownload can start a download that already has a listener.
        registerCallback(null, pendingUrl);
        updateBottomState(downloadBean);

    }

    /**
     * Shows the store page in a bottom dialog before the first download. It only does so while the
     * button is EVENT_INIT, popupUrl is set, popupInterval is non-zero and PkRankFragment allows
     * another popup.
     */
    public final void showStorePopup(QYWebviewCorePanel mWebviewCorePanel) {

        if (mWebviewCorePanel.getBottomLayout().downloadButton.getState() != EVENT_INIT || StringCodec.isEmpty(popupUrl)) {
            return;
        }
        if (popupInterval == 0l) {
            return;
        }
        if (!PkRankFragment.canShowStorePopup(mWebviewCorePanel.mHostActivity, popupInterval)) {
            return;
        }

        View view = LayoutInflater.from(mWebviewCorePanel.mHostActivity).inflate(com.iqiyi.qywebcontainer.R.layout.popwindow_alert, null);
        AlertDialog.Builder builder1 = new AlertDialog.Builder(
                new ContextThemeWrapper(mWebviewCorePanel.mHostActivity, com.iqiyi.qywebcontainer.R.style.PopWindowAlertDialog));
        builder1.setView(view);


        FrameLayout layout = (FrameLayout) view
                .findViewById(com.iqiyi.qywebcontainer.R.id.webviewContainer);

        try {
            // The inner panel is created from the outer one. If that or its WebView fails, nothing
            // is shown and no popup time is recorded.
            innerPanel = new QYWebviewCorePanel(mWebviewCorePanel);
            innerPanel.getWebview().setBackgroundResource(com.iqiyi.qywebcontainer.R.drawable.store_popup_bg);

        } catch (Throwable e) {
            ExceptionUtils.printStackTrace(e);
            return;
        }
        // The inner panel carries over only the ad extras from the outer configuration; other
        // settings use the builder defaults.
        CommonWebViewConfiguration configuration = new CommonWebViewConfiguration.Builder().setAdExtrasInfo(mWebviewCorePanel.getWebViewConfiguration().adExtrasInfo).build();

        innerPanel.setWebViewConfiguration(configuration);
        Logger2.debug(LOGTAG, "mInnerAnimationcorePanel.mAdExtrasInfo ", innerPanel.getWebViewConfiguration().adExtrasInfo);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        layout.addView(innerPanel, layoutParams);


        ImageView imageClose = (ImageView) view
                .findViewById(com.iqiyi.qywebcontainer.R.id.image_close_view);
        imageClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Logger2.debug(LOGTAG, "innercorePanel close  ");
                // The close button finds its dialog through innerPanel, which receives the dialog
                // only at the end of this method.
                if (innerPanel.getStoreAlertDialog() != null) {
                    innerPanel.getStoreAlertDialog().dismiss();
                }

            }
        });

        innerPanel.loadUrl(popupUrl);


        final AlertDialog dialog = builder1.create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }

        // Outside taps do not close the popup; only the close button or dismissStoreDialog does.
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
        PkRankFragment.recordStorePopup(mWebviewCorePanel.mHostActivity);

        // Set after show(), when the dialog window exists, so the rounded background of the inner
        // WebView shows through.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Stored so dismissStoreDialog and the close button can close this dialog later.
        innerPanel.setStoreAlertDialog(dialog);

    }

    /**
     * Calls registerCallback only when something is missing or the registration no longer matches.
     * With progressCallback, clickListener and downloadExBean all present, it calls only when no
     * config URL is set, exBean and url are non-null, and url differs from exBean's URL.
     */
    public final void ensureCallbackRegistered(final AdAppDownloadExBean exBean, final String url) {
        // 确保不管哪个统计场景，监听授权都已授权执行

        // 当前注册的回调和listener是否都为空
        if (progressCallback == null
                ||
                clickListener == null
                || downloadExBean == null
                || !(
                isConfigUrlValid()
                        ||
                        (exBean == null
                                || url == null)
                        ||
                        (url.equals(exBean.getDownloadUrl()))
        )) {
            Logger2.info(LOGTAG, "checkCallbackAndLintener()first intrance,init");
            registerCallback(exBean, url);
        }

    }

    /**
     * false 底部按钮不可用
     */
    public final boolean isBottomEnabled(CommonWebViewConfiguration configuration) {
        // The global disable flag in ConfigManager overrides the per-page showBottomButton
        // setting.
        if (ConfigManager.getInstance().isBottomDisabled()) {
            return false;
        }
        // 配置
        return configuration.showBottomButton;
    }

    /**
     * 云游戏返回时，应用未安装且未下载完成则显示tips提示，否则隐藏底部文字
     */
    public void onCloudGameBack(final long type, String tipsText, final long back) {

        // Shows the tips popup after returning from a cloud game unless back is 1 and the app is
        // installed or already finished downloading; in that case the ad text is hidden instead.
        if (panel == null) {
            return;
        }

        if (back == 1) {
            Logger2.debug(LOGTAG, "(mWebviewCorePanel.getCloudGameWebViewBack() == 1");

            // downloadBean is the snapshot from showBottomButtonOnEnter and is not refreshed by
            // progress events; when it is null, the app counts as neither installable nor
            // complete.
            if (!StringUtils2.isAppInstalled(panel.mHostActivity, panel.getWebViewConfiguration().packageName)
                    && (downloadBean == null || downloadBean.getStatus() != EVENT_INSTALL)
                    && (downloadBean == null || downloadBean.getStatus() != EVENT_COMPLETE)) {
                panel.showTipsPopwindow(type, tipsText);
            } else {
                if (panel.bottomLayout != null && panel.bottomLayout.adText != null) {
                    panel.bottomLayout.adText.setVisibility(View.GONE);
                    Logger2.debug(LOGTAG, "  mWebviewCorePanel.bottomLayout.webTextView.setVisibility(View.GONE);");
                }
            }
        } else {
            Logger2.debug(LOGTAG, "(mWebviewCorePanel.getCloudGameWebViewBack() != 1");
            // Any back value other than 1 shows the tips without checking install state.
            panel.showTipsPopwindow(type, tipsText);
        }


    }


    /**
     * Applies one progress event to the button: state, progress, install check and apk name.
     * Events are ignored until the button has a URL, which prepareDownloadBean sets.
     */
    public final void updateBottomState(final AdAppDownloadBean bean) {
        if (panel == null) return;
        if (panel.getBottomLayout() == null) return;
        if (panel.getBottomLayout().downloadButton == null) return;
        if (panel.getBottomLayout().downloadButton.getUrl() == null) return;

        if (bean == null) return;


        Logger2.debug(LOGTAG + "HYL", bean.getStatus() + "progress:" + bean.getProgress());

        int status = bean.getStatus();

        Logger2.debug(LOGTAG, "current status" + bean.getStatus()
                + " ,current progress:" + bean.getProgress());

        panel.getBottomLayout().downloadButton.setState(status, true);
        // A download paused for leaving Wi-Fi triggers the mobile-data prompt 10 ms later on the
        // main thread, after the state change above has been applied.
        if (bean.getPauseReason().equals("network_no_wifi_stop")) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    showMobileDialog(bean.getDownloadUrl(), false, "webview", panel.mHostActivity);
                }
            }, 10);
        }

        // Progress is shown only for states 0 and 1; other states keep the last value shown.
        if (status == EVENT_PAUSE
                || status == EVENT_DOWNLOAD) {
            panel.getBottomLayout().downloadButton.setProgress(bean.getProgress());
        }

        // Installation overrides whatever status the event reported, so an installed app shows
        // EVENT_COMPLETE even while a record says otherwise.
        if (StringUtils2.isAppInstalled(panel.mHostActivity, panel.getWebViewConfiguration().packageName)) {
            panel.getBottomLayout().downloadButton.setState(EVENT_COMPLETE,
                    true);
        }

        // The apk name is filled from the event only once, while the button has none.
        if (StringCodec.isEmpty(panel.getBottomLayout().downloadButton.getApkName()) && !StringCodec.isEmpty(bean.getPackageName())) {
            panel.getBottomLayout().downloadButton.setApkName(bean.getPackageName());
        }

        // With autoDownload, an EVENT_INIT record starts at once. flushDownloadState reads the
        // button state, so if the install check above set EVENT_COMPLETE, it opens the app instead
        // of downloading.
        if (status == EVENT_INIT) {
            if (downloadExBean != null && !StringCodec.isEmpty(downloadExBean.getDownloadUrl())) {
                if (panel.getWebViewConfiguration().autoDownload) {
                    flushDownloadState();
                }
            }

        }

    }


    /**
     * The parameter shadows the field. prepareDownloadBean updates the field, and registerCallback
     * gets the caller's bean as the one to move the listener away from.
     */
    public final void startDownloadFlow(AdAppDownloadExBean downloadExBean, String pageUrl, String url) {
        prepareDownloadBean(url);
        registerCallback(downloadExBean, url);
        if (panel.getBottomLayout() != null) {
            if (panel.getBottomLayout().downloadButton != null) {
                if (isBottomEnabled(panel.getWebViewConfiguration())) {
                    panel.getBottomLayout().setVisibility(View.VISIBLE);
                    panel.getBottomLayout().contentLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        // As in onDownloadClick, an installed app with matching URLs and an enabled bottom bar
        // only gets a toast; in other cases the download is started.
        if (panel.getBottomLayout() != null && panel.getBottomLayout().downloadButton.getState() == EVENT_COMPLETE && isBottomEnabled(panel.getWebViewConfiguration())
                && !isDifferentUrl(pageUrl, url)) {
            ToastUtils.defaultToast(QyContext.getAppContext(),
                    "应用已安装，可直接打开");

        } else {


            String noPicture = panel.getWebViewConfiguration().noPicture;
            // The download starts with the url argument, while the ResourceEntry records
            // pendingUrl.
            BaseCashierFragment.startDownload(noPicture, buildGame(panel, url), "webview", panel.mHostActivity);

            String webUrl = panel.getCurrentPagerUrl();
            ResourceEntry resourlyEntry = ConfigManager.getInstance().getEntry(webUrl);
            if (resourlyEntry != null) {
                resourlyEntry.downloadUrl = pendingUrl;
                resourlyEntry.actions = resourlyEntry.actions + ",download";
            }

        }
    }

    public ChargeInterceptor getAdInfo() {
        return adInfo;
    }

    public PanelControl getControlCallback() {
        return controlCallback;
    }


    public void setAdInfo(ChargeInterceptor adInfo) {
        this.adInfo = adInfo;
    }


    /**
     * 0 disables showStorePopup.
     */
    public void setPopupInterval(long popupInterval) {
        this.popupInterval = popupInterval;
    }

    public void setPopupUrl(String popupUrl) {
        this.popupUrl = popupUrl;
    }

    public void setControlCallback(PanelControl controlCallback) {
        this.controlCallback = controlCallback;
    }

    /**
     * Builds the Game passed to startDownload. Each configuration string that is empty becomes "",
     * and a null panel yields a Game with only the download URL set.
     */
    public final Game buildGame(QYWebviewCorePanel mWebviewCorePanel, String url) {
        Game game = new Game();
        game.appDownloadUrl = url;
        if (mWebviewCorePanel != null) {
            game.tunnelData = StringCodec.isEmpty(mWebviewCorePanel.getWebViewConfiguration().tunnelData) ? "" : mWebviewCorePanel.getWebViewConfiguration().tunnelData;
            game.appName = StringCodec.isEmpty(mWebviewCorePanel.getWebViewConfiguration().appName) ? "" : mWebviewCorePanel.getWebViewConfiguration().appName;
            game.appImgaeUrl = StringCodec.isEmpty(mWebviewCorePanel.getWebViewConfiguration().appImageUrl) ? "" : mWebviewCorePanel.getWebViewConfiguration().appImageUrl;
            game.appPackageName = !StringCodec.isEmpty(mWebviewCorePanel.getWebViewConfiguration().packageName) ? mWebviewCorePanel.getWebViewConfiguration().packageName : "";

            Logger2.debug("QYWebDependent", "new download tast，url = " + game.appDownloadUrl
                    + "tunnelData = " + game.tunnelData + ",icon" + game.appImgaeUrl);
        }

        return game;
    }
}
