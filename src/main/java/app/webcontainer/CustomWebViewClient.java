/*
 * A WebViewClient for a web panel that passes page events to an optional app callback and to the
 * panel, retries a failed load once, and decides for each navigation whether the WebView loads the
 * URL, blocks it, or hands it to another app. shouldOverrideUrlLoading is the central method: it
 * records the jump in the current page's ResourceEntry, applies the configuration and scheme
 * checks, and then routes the URL to handleCustomScheme or openInExternalApp. Both of those end in
 * launchIntent, which reports jump-start and jump-result events through the panel's dispatcher.
 * The constructor calls initSchemes, so both scheme lists are filled before any navigation
 * arrives.
 */
package app.webcontainer;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.provider.Browser;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.quanoren.DebugSwitches;
import app.webview.AbstractMessageViewHolder;
import com.iqiyi.webcontainer.webview.QYWebviewCore;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.velreren.baselib.utils.StringCodec;

import webconfig.ConfigManager;
import config.SchemeChecker;
import event.WebEvents;
import app.log3.Logger2;
import registry.SchemeRegistry;
import scheme.SchemeInterceptor;
import settings.WebConfig;
import webstats.ResourceEntry;
import app.webview2.PanelHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.velreren.basecore.widget.commonwebview.webviewutils.QYWebViewUtils;
import org.velreren.basecore.widget.dialog.AlertDialog2;
import org.velreren.webview.R;

public class CustomWebViewClient extends WebViewClient {
    /**
     * Set through setCallback. While it is null, every app-level hook is skipped and only the
     * panel is notified.
     */
    public WebViewCallbackAdapter callback;
    /**
     * Schemes that navigation may use. initSchemes fills this set, which is then passed to
     * SchemeRegistry and to SchemeInterceptor on each external URL.
     */
    public Set<String> allowedSchemes = new HashSet<>();
    /**
     * Schemes that the WebView loads by itself. handleCustomScheme returns false for these, so the
     * default loading goes ahead instead of an Intent being fired.
     */
    public final List<String> internalSchemes = new ArrayList<>();
    public final QYWebviewCorePanel panel;
    public QYWebviewCore webviewCore = null;

    public CustomWebViewClient(QYWebviewCorePanel panel) {
        this.panel = panel;
        // Captured once at construction and not refreshed afterwards.
        webviewCore = panel.getWebview();
        // Must run here so that allowedSchemes and internalSchemes are complete before the first
        // shouldOverrideUrlLoading call.
        initSchemes();
    }


    /**
     * 页面加载开始回调（可在此拦截或增强）
     */
    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {

        //本地状态管理
        if (panel != null) {
            // Clears the error layout and the share item left by the previous page before any
            // callback sees the new load.
            panel.setEmptyLayout(false);
            panel.clearWebViewShareItem();
        }

        /**
         * app层管理
         */
        if (callback != null)
            callback.pageStarted(panel, webView, url, favicon);

        /**
         * panel层管理
         */
        if (panel != null) {
            // The panel is notified after the app callback, so app code runs first for each page
            // start.
            panel.onPageStart(webView, url, favicon);
        }

    }


    /**
     * 页面加载完成回调（可在此拦截或增强）
     */
    @Override
    public void onPageFinished(WebView webView, String url) {
        Logger2.verbose("CustomWebViewClient", "onFinish, url=", url);

        /**
         * app层管理
         */
        if (callback != null) {
            // As in onPageStarted, the app callback runs before the panel's own end handling.
            callback.pageFinished(panel, webView, url);
        }

        /**
         * panel管理
         */
        if (panel != null)
            panel.onPageEnd(webView, url);
    }

    @Override
    public void onReceivedError(WebView paramWebView, int errorCode, String description, String paramString) {
        Logger2.info("CustomWebViewClient", "onReceivedError : error code", " = ", errorCode, ", arg2 = ", description);

        if (panel != null) {
            // The progress bar is forced to full so it stops even though the page failed.
            panel.getProgressBar().setProgress(100f);
            String url = panel.getCurrentPagerUrl();
            // The entry may be null for untracked pages, so every write to it below is guarded.
            ResourceEntry entry = ConfigManager.getInstance().getEntry(url);

            if (panel.mHostActivity != null && !panel.mHostActivity.isFinishing()
                    && QYWebViewUtils.getWebFailRetry(panel.mHostActivity)) {
                // If a retry was already made, this failure is final and the error layout is
                // shown, unless a download click caused it.
                if (panel.getHasRetry()) {//重试过一次了
                    // Download clicks also report errors. Both flags are reset and the method
                    // returns early, which skips the error layout, the description record and both
                    // callbacks.
                    if (panel.getJustDownloadClick() || panel.getAutoDownloadClick()) {
                        panel.setJustDownloadClick(false);
                        panel.setAutoDownloadClick(false);
                        return;
                    }


                    // The second failure on the page, so the empty layout is shown and the entry
                    // is marked with a retry failure if a description exists.
                    panel.setEmptyLayout(true);
                    if (!StringCodec.isEmpty(description)) {//异常描述不为空
                        if (entry != null) {
                            entry.errorInfo.add("retry failed|");//标记上重试失败了
                            entry.retryFailedFlag = "1";
                        }
                    }

                } else {
                    // First failure: a reload is scheduled 2000 ms later rather than showing the
                    // error page.
                    Logger2.info("CustomWebViewClient", "onReceivedError : first time try to reload");
                    //重新加载
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The activity is checked again inside the runnable because it may
                            // have finished during the delay.
                            if (panel != null && panel.mHostActivity != null &&
                                    !panel.mHostActivity.isFinishing()) {
                                panel.reload();
                                // Set after reload so that the next onReceivedError takes the
                                // already-retried branch and shows the error instead of looping.
                                panel.setHasReTry(true);
                                if (entry != null) {
                                    entry.retryFlag = "1";
                                    // Retry time is stored as text, for example "2024-01-05
                                    // 09:30:00" in the pattern yyyy-MM-dd HH:mm:ss.
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                                    entry.retryTime = sdf.format(System.currentTimeMillis());
                                }
                                if (!StringCodec.isEmpty((description))) {
                                    //记录 retry
                                    if (entry != null)
                                        entry.errorInfo.add("retry|");
                                }
                            }
                        }
                    }, 2000);
                }//重试机制

            } else {
                // When retry is off or the host is unavailable, the same download-click guard
                // applies, then the error layout is shown straight away.
                if (panel.getJustDownloadClick() || panel.getAutoDownloadClick()) {
                    panel.setJustDownloadClick(false);
                    panel.setAutoDownloadClick(false);
                    return;
                }

                panel.setEmptyLayout(true);
            }

            // The raw description is added on every path that reaches here. Early returns for
            // download clicks skip it.
            if (!StringCodec.isEmpty(description)) {//异常描述不为空
                if (entry != null) {
                    entry.errorInfo.add(description);
                }
            }

        }

        // Both the app callback and the panel's own callback receive each error that is not
        // skipped by an early return.
        if (callback != null) {
            callback.receivedError(paramWebView, errorCode, description, paramString);
        }

        if (panel != null) {
            if (panel.mCallback != null)
                panel.mCallback.receivedError(paramWebView, errorCode, description, paramString);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        // Resource loads are only forwarded; nothing is recorded here.
        if (callback != null) {
            callback.loadResource(view, url);
        }
        if (panel != null) {
            if (panel.mCallback != null)
                panel.mCallback.loadResource(view, url);
        }
    }

    /**
     * 核心URL拦截逻辑
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, final String url) {
        Logger2.debug("CustomWebViewClient", "shouldOverrideUrlLoading: ", url);

        //更新接口跳转链接
        String key = "";
        if (panel != null) {
            key = panel.getCurrentPagerUrl();
        }
        if (ConfigManager.getInstance().getEntry(key) != null) {
            String result = url;
            // Jump URLs are cut to 100 characters and joined with commas. For example, a
            // 250-character URL adds its first 100 characters plus ",".
            if (url.length() > 100) {
                result = url.substring(0, 100);
            }
            ResourceEntry entry = ConfigManager.getInstance().getEntry(key);
            entry.jumpUrls = entry.jumpUrls + result + ",";
        }


        DebugSwitches.sendLogValue(url);
        //关闭广告
        if (isAdCloseUrl(url)) {
            // The ad-close URL is checked before every other rule, so no blocking or scheme
            // routing applies to it.
            return super.shouldOverrideUrlLoading(webView, url);
        }


        // 配置禁止时，非 http(s) 链接直接拦截
        if (panel != null && panel.getWebViewConfiguration().blockSchemeJump && isExternalUrl(url)) {
            // When the configuration blocks scheme jumps, any URL not starting with http is
            // consumed without being loaded or launched.
            return true;
        }

        if (panel != null && AbstractMessageViewHolder.isSpecialUrl(panel, url)) {
            AbstractMessageViewHolder.handleSpecialUrl(panel);
            return true;
        }

        final Uri uri = Uri.parse(url);

        // Handed to SchemeInterceptor so it can route the URL through handleCustomScheme when it
        // chooses to.
        final Runnable dispatchScheme = new Runnable() {
            @Override
            public void run() {
                handleCustomScheme(url, webView, uri);
            }
        };

        //scheme shouldOverrideUrlLoading 拦截
        if (isExternalUrl(url)) {
            if (SchemeInterceptor.intercept(panel, url, uri, allowedSchemes, dispatchScheme)) {
                return true;
            }
        }

        // The host package decides routing. Listed packages, or no panel or host, send URLs
        // through handleCustomScheme; other hosts open external URLs directly.
        final String activityName = panel != null && panel.mHostActivity != null ? panel.mHostActivity.getPackageName() : "";
        final boolean isInternalUrlHandling
                = activityName.equals("com.velreren.video")
                || activityName.equals("tv.pps.mobile")
                || activityName.equals("com.velreren.video.lite")
                || activityName.equals("com.iqiyi.paopao")
                || activityName.equals("");

        // If no checker is configured, this scheme filter is skipped.
        SchemeChecker schemeChecker = ConfigManager.getInstance().getSchemeChecker();
        if (isExternalUrl(url)) {
            if (schemeChecker != null && !schemeChecker.isAllowed(uri.getScheme())) {
                return true;
            }
        }


        //兼容 redirect_domain
        String redirectDomain = "redirect_domain";
        if (url.contains(redirectDomain)) {
            String host = Uri.parse(url).getQueryParameter(redirectDomain);
            if (!StringCodec.isEmpty(host)) {
                //redirect_domain存在则表示需要在header中增加referer
                Map<String, String> header = new HashMap<>();
                header.put("Referer", host);
                webView.loadUrl(url, header);
                Logger2.debug("CustomWebViewClient", "redirect_domain add request head");
                return true;
            }
        }

        // 处理成功后消耗事件
        if (isInternalUrlHandling) {
            // If handleCustomScheme returns false, for example for http, control falls through to
            // the default loading.
            if (handleCustomScheme(url, webView, uri)) {
                return true;
            }
        }


        //外部app跳转
        if (!isInternalUrlHandling && isExternalUrl(url)) {
            // Other hosts skip the callback extension point and the confirmation dialog and launch
            // the Intent directly.
            openInExternalApp(uri);
            return true; // 已处理，不继续默认流程
        }


        return super.shouldOverrideUrlLoading(webView, url);
    }

    /**
     * 处理非 WebView 自身处理的Scheme
     */
    public final boolean handleCustomScheme(final String url, final WebView webView, final Uri uri) {
        // Order matters: the holder's hooks run first, then the app's shouldOverrideUrl, then the
        // internal-scheme check, and only after that an Intent is built.
        AbstractMessageViewHolder.onOverrideUrl(panel, url);

        if (AbstractMessageViewHolder.interceptUrl(panel, url)) {
            return true;
        }


        //外部强拦截扩展点
        if (callback != null) {
            if (callback.shouldOverrideUrl(panel, webView, url)) {
                return true;
            } else {
                Logger2.debug("CustomWebViewClient", "shouldOverrideUrlLoading execute the default method: ", url);
            }
        }

        // 非 WebView 自身处理的协议，跳转到外部应用
        boolean isRegistered = internalSchemes.contains(uri.getScheme());
        // Returning false here lets the WebView load http, https, about and javascript URLs
        // itself.
        if (isRegistered) {
            return false;
        }

        // Without a host activity no Intent can be started, so the URL is left to the WebView.
        if (panel == null || panel.mHostActivity == null) {
            return false;
        }

        DebugSwitches.sendNameValue("registereScheme", uri.toString());
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.putExtra(Browser.EXTRA_APPLICATION_ID, this.panel.mHostActivity.getPackageName());
        final String appPackage = panel.mHostActivity.getPackageName();
        // For two host packages and URLs carrying the host's own prefix, the Intent is restricted
        // to the host package. All other cases open in a new task.
        if ((appPackage.equals("com.velreren.video") || appPackage.equals("tv.pps.mobile"))
                && uri.toString().contains("iqiyi://mobile")) {
            intent.setPackage(this.panel.mHostActivity.getPackageName());
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A scheme the panel has already recorded needs confirmation unless the click was marked
        // valid. The method returns true right away, and the launch happens only if the user
        // presses open.
        if (!StringCodec.isEmpty(uri.getScheme()) && this.panel.getSchemeList().contains(uri.getScheme()) && !this.panel.getIsValidClick()) {
            new AlertDialog2
                    .Builder(panel.mHostActivity)
                    .setTitle(panel.mHostActivity.getResources().getString(R.string.jump_dialog_title))
                    .setPositiveButton(panel.mHostActivity.getResources().getString(R.string.jump_dialog_open), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialogInterface, int i) {

                    // The entry here is keyed by the target URL, whereas launchIntent keys it by
                    // the current page URL.
                    String key = url;
                    ResourceEntry entry = ConfigManager.getInstance().getEntry(key);
                    if (entry != null) {
                        entry.jumpScheme = StringCodec.isEmpty(uri.getScheme()) ? "" : uri.getScheme();
                    }
                    launchIntent(uri, intent);
                    dialogInterface.dismiss();

                }
            }).setNegativeButton(R.string.cancel_dialog, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();

            return true;

        }
        launchIntent(uri, intent);
        return true;
    }

    public final void launchIntent(Uri uri, Intent intent) {
        // A start event is always sent first. The result event defaults to failure and is set to
        // success only after startActivity returns.
        WebEvents.JumpStartEvent event = new WebEvents.JumpStartEvent();
        event.setStarted(true);
        panel.getWebViewEventDispatcher().onJumpStart(event);

        WebEvents.JumpResultEvent callback = new WebEvents.JumpResultEvent();
        callback.setSuccess(false);
        PackageManager pm = panel.mHostActivity.getPackageManager();
        ComponentName cn = intent.resolveActivity(pm);
        if (cn != null) {
            try {
                panel.mHostActivity.startActivity(intent);

                String key = panel.getCurrentPagerUrl();
                ResourceEntry entry = ConfigManager.getInstance().getEntry(key);
                if (entry != null) {
                    entry.jumpScheme = StringCodec.isEmpty(uri.getScheme()) ? "" : uri.getScheme();
                }
                DebugSwitches.sendNameValue("valid registereScheme", uri.toString());

                // After a successful jump, destroyAfterJump tears the WebView down: it detaches
                // the listener, hides, clears, removes views, destroys it, and then clears the
                // shared panel holder.
                if (panel.getWebViewConfiguration().destroyAfterJump) {
                    if (panel.getWebview() != null) {
                        panel.getWebview().setDownloadListener(null);
                        panel.getWebview().setVisibility(View.GONE);

                        panel.getWebview().clearHistory();
                        panel.getWebview().clearCache(false);
                        panel.getWebview().removeAllViews();
                        panel.removeAllViews();
                        panel.getWebview().destroy();

                        PanelHolder.getInstance().clearPanel();
                    }
                }

                // On one host package, a successful external scheme is recorded in the panel's
                // list and the valid-click flag is reset, so the next jump to that scheme shows
                // the confirmation dialog.
                if (!StringCodec.isEmpty(uri.getScheme()) && panel.mHostActivity.getPackageName().equals("com.velreren.video")
                        && !uri.toString().contains("iqiyi://mobile")) {
                    panel.addScheme(uri.getScheme());
                    panel.setIsValidClick(false);
                    Logger2.info("CustomWebViewClient", " webviewCorePanel.getSchemeList() add scheme" + uri.getScheme());
                }
                callback.setSuccess(true);
            } catch (SecurityException e) {
                // Either exception leaves success false and is only logged.
                DebugSwitches.sendNameValue("invalid registereScheme", uri.toString());
                Logger2.info("CustomWebViewClient", "invalid registereScheme or destroy webview error");
            } catch (ActivityNotFoundException e2) {
                DebugSwitches.sendNameValue("invalid registereScheme", uri.toString());
                Logger2.info("CustomWebViewClient", "invalid registereScheme or destroy webview error");
            }
        }
        // The result event is sent on every path, whether the launch succeeded, failed or did not
        // resolve.
        panel.getWebViewEventDispatcher().onJumpResult(callback);
    }

    /**
     * 判断是否为非 http(s) 协议
     */
    public final boolean isExternalUrl(String url) {
        if (StringCodec.isEmpty(url)) return false;
        return !url.startsWith("http") && !url.startsWith("https");
    }

    /**
     * 判断是否为广告关闭URL
     */
    public final boolean isAdCloseUrl(String url) {
        return !StringCodec.isEmpty(url) && StringCodec.matches(url, "iqiyi://adclose");
    }

    /**
     * 在外部应用中打开URL
     */
    public final void openInExternalApp(final Uri uri) {
        // Unlike handleCustomScheme, this always uses a new task, shows no dialog and calls no
        // extension point. It needs panel and mHostActivity to be non-null.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.putExtra(Browser.EXTRA_APPLICATION_ID, panel.mHostActivity.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIntent(uri, intent);
    }

    /**
     * 初始化 Scheme 黑白名单
     */
    public final void initSchemes() {

        // Built-in allowed schemes. Configured extras are added below, and the full set is then
        // published to SchemeRegistry.
        allowedSchemes.add("http");
        allowedSchemes.add("https");
        allowedSchemes.add("about");

        allowedSchemes.add("javascript");
        allowedSchemes.add("iqiyi");
        allowedSchemes.add("wtai");
        allowedSchemes.add("tel");
        allowedSchemes.add("iqiyi-phone");
        allowedSchemes.add("video");
        allowedSchemes.add("qiyimobile");
        allowedSchemes.add("qiyinb");
        allowedSchemes.add("pps_upload");
        allowedSchemes.add("pps_scanfile_pad");
        allowedSchemes.add("ppsplay");
        allowedSchemes.add("qiyiplug");
        allowedSchemes.add("rtsp");
        allowedSchemes.add("mms");
        allowedSchemes.add("content");
        allowedSchemes.add("file");
        allowedSchemes.add("ftp");
        allowedSchemes.add("tencentYOUR_QQ_APP_ID");
        allowedSchemes.add("intent");
        allowedSchemes.add("ctrip");
        allowedSchemes.add("weixin");
        allowedSchemes.add("iqiyipps");

        // Extras come from WebConfig as a comma-separated string.
        final String[] extra = getConfiguredSchemes();
        if (extra.length > 0) {
            //用户配置的schemes
            allowedSchemes.addAll(Arrays.asList(extra));
        }

        //对外添加schemes
        SchemeRegistry.registerSchemes(allowedSchemes);

        // 交由 WebView 自身处理的协议
        internalSchemes.add("http");
        // These four match the schemes that handleCustomScheme leaves to the WebView.
        internalSchemes.add("https");
        internalSchemes.add("about");
        internalSchemes.add("javascript");
    }

    /**
     * 获取配置文件中的可以跳转的协议
     */
    public final String[] getConfiguredSchemes() {
        String configSchemas = WebConfig.getExtraSchemes();
        // An empty configuration yields an empty array, so nothing is added.
        if (StringCodec.isEmpty(configSchemas)) {
            return new String[0];
        }
        // The string is split on commas without trimming. For example, "a, b" gives "a" and " b".
        return configSchemas.split(",");
    }

    public void setCallback(WebViewCallbackAdapter callback) {
        this.callback = callback;
    }
}
