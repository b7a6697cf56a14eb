/*
 * Hosts a web page in an activity, with a configurable header, navigation bar and an optional
 * plugin that can extend the container. onCreate runs initConfAndStart, which reads the
 * configuration, requests an orientation, then calls initCore and init. initCore builds the
 * layouts, looks up the plugin, creates or reuses the web panel, attaches it and applies the
 * colours. init builds the final address and loads it. A static weak reference points to the
 * resumed container. A panel shared through PanelHolder can be reused and is cleared on destroy.
 * Back presses go through handleBackPress and then goBack.
 */
package com.iqiyi.webcontainer.interactive;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.webcontainer.CustomWebViewClient;
import app.webcontainer.WebContainerListener;
import app.webcontainer.WebContainerPlugin;
import app.webcontainer.WebContainerPluginRegistry;
import app.webcontainer.WebFileChooser;

import app.quanoren.DebugSwitches;

import app.webview.AbstractMessageViewHolder;
import app.webview.ClickObserver;
import app.webview.ClickObserverHub;

import app.webview2.PanelHolder;
import app.webview2.WebviewMenuManager;

import backnav.BackToMainState;

import color.ColorUtils;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.qywebcontainer.R;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.webview.QYWebviewCore;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.baseline.activity.BaseLineWebActivity;
import com.iqiyi.webview.container.DoNotUseOldContainerCompat;
import com.iqiyi.webview.webcore.BridgeImpl;

import com.velreren.baselib.utils.StringCodec;

import app.util6.IntentUtils;

import app.log3.Logger2;

import urlparams.CommonParams;

import jsbridge.WebPluginBase;

import webconfig.ConfigManager;
import webconfig.PageLifecycleCallback;
import webdelegate.ThemeConfig;

import webinit.WebInitializer;

import webview.EmptyViewPanel;

import java.lang.ref.WeakReference;

import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.commonwebview.WebViewCallBack;
import org.velreren.video.module.event.passport.UserTracker;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

/**
 * 三方容器基类。
 */
public class QYWebContainer extends BaseLineWebActivity implements QYWebviewCorePanel.Callback {

    /**
     * 三方容器内的具体实现对象
     */
    public WebContainerPlugin customDelegate = null;

    /**
     * Set in onResume. onPause clears it unconditionally, and onStop clears it only if it still
     * points here, so getInstance gives the container that is currently resumed.
     */
    public static WeakReference<QYWebContainer> instance;

    public String extraParams = "";
    /**
     * Final page address built by prepareUrl from conf.title; init passes it to the panel's
     * loadUrl.
     */
    public String url2;
    /**
     * Created by createNavBar only for configuration versions 1 to 4, so it stays null for other
     * versions; onDestroy sets it to null again.
     */
    public QYWebCustomNav navBar = null;
    /**
     * Set by setupNavigation from the plugin for version 5, or by setCustomNavigationBar. When it
     * implements WebContainerListener, it receives the progress and title callbacks before the
     * plugin does.
     */
    public View customNavView = null;
    public WebContainerListener progressView = null;
    /**
     * Taken from getRootLayout in initCore and handed, with contentLayout, to the plugin through
     * attachViews.
     */
    public FrameLayout rootLayout2 = null;
    /**
     * Full-size frame that stays hidden and is added after the panel. goBack treats it being
     * visible as a custom view being shown. It is null until addPlaceholder runs.
     */
    public FrameLayout placeholderLayout = null;

    /**
     * Receives the web panel and then the placeholder, in that order, inside initCore.
     */
    public LinearLayout contentLayout = null;

    /**
     * Told about onPause, onResume and onStop of this activity when it is set.
     */
    public PageLifecycleCallback extraCallback;
    /**
     * Built in onCreate by initUserTracker and told to stop tracking in onDestroy.
     */
    public UserTracker userTracker;

    /**
     * Vertical header that gets the status-bar header first and the navigation bar second. Its
     * background is what the gradient methods replace.
     */
    public LinearLayout navContainer = null;
    public LinearLayout headerView;
    /**
     * Either a new panel or the shared one from PanelHolder, chosen by createPanel.
     */
    public QYWebviewCorePanel webPanel = null;
    /**
     * Set by setConfig or read from the intent in initConfAndStart. Subclass fields are only used
     * when it is a CommonWebViewConfiguration.
     */
    public QYWebContainerConf conf = null;

    /**
     * When set and its onBackClick returns true, handleBackPress skips the default goBack.
     */
    public WebViewCallBack.IBackClickListener backClickListener;
    /**
     * Copied from conf.hideNav before initCore runs, because createNavigationBar passes it to
     * every new navigation bar.
     */
    public boolean shouldLockTitle = false;
    public boolean fullScreen = false;

    public boolean pageLoaded = false;

    public boolean backClicked = false;

    /**
     * Returns null when no container has been resumed since the last pause or stop, or when the
     * activity has already been collected.
     */
    public static QYWebContainer getInstance() {
        if (instance == null) {
            return null;
        }
        return instance.get();
    }

    /**
     * Null until initCore has created the panel, so callers such as setScrollEnabled and
     * closeWindow must allow for null.
     */
    public QYWebviewCore getCore() {
        if (webPanel != null) {
            return webPanel.getWebview();
        }
        return null;
    }

    public QYWebviewCorePanel getPanel() {
        return webPanel;
    }

    public CustomWebViewClient getWebClient() {
        if (getPanel() != null) {
            return getPanel().getWebViewClient();
        }
        return null;
    }

    public WebFileChooser getChromeClient() {
        if (getPanel() != null) {
            return getPanel().getWebChromeClient();
        }
        return null;
    }

    /**
     * Does nothing when no web core exists yet.
     */
    public void setScrollEnabled(boolean enabled) {
        if (getCore() != null) {
            getCore().setScrollEnable(enabled);
        }
    }

    /**
     * 判断颜色是否为亮色
     */
    public boolean isLightColor(int color) {
        // Weighs the channels by perceived brightness, and darkness is 1 minus that weight over
        // 255. The method returns true when darkness is at least 0.5. Black gives 1 and returns
        // true. White gives 0 and returns false. Grey 128 gives about 0.498 and returns false.
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color)
                + 0.114 * Color.blue(color)) / 255;
        return !(darkness < 0.5);
    }

    /**
     * Runs from onStart before super.onStart, handing the panel's bridge to setBridge. Does
     * nothing when initCore never created a panel.
     */
    private void syncBridge() {
        if (webPanel != null) {
            setBridge(webPanel.getOrCreateBridge());
        }
    }

    public boolean isBackClicked() {
        return backClicked;
    }

    public void setBackClicked(boolean backClicked) {
        this.backClicked = backClicked;
    }

    public boolean isPageLoaded() {
        return pageLoaded;
    }

    public void setPageLoaded(boolean pageLoaded) {
        this.pageLoaded = pageLoaded;
    }

    public void setExtraCallback(PageLifecycleCallback extraCallback) {
        this.extraCallback = extraCallback;
    }

    /**
     * The system back key passes true and the finish button passes false; the value is stored
     * before any handling. fromUser must not be null, because it is unboxed for setBackClicked.
     */
    public void handleBackPress(Boolean fromUser) {
        setBackClicked(fromUser);
        if (backClickListener == null || !backClickListener.onBackClick(fromUser)) {
            goBack();
        } else {
            Logger2.info("QYWebDependent", "have deal with the back click");
        }
    }

    // 地址规范化，增加http://
    public String normalizeUrl(@Nullable String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        } else if (!url.startsWith("http://") && !url.startsWith("https://")) {
            if (!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://")) {
                url = "http://" + url;
            } else {
                url = fixSchemeDuplicate(url);
            }
            return url;
        } else {
            return url;
        }
    }

    // 将大小写不规范的协议头统一为小写
    public final String fixSchemeDuplicate(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (url.toLowerCase().startsWith("http://")) {
            int httpIndex = url.toLowerCase().indexOf("http://");
            url = url.replace(url.substring(httpIndex, httpIndex + 7), "http://");
        } else if (url.toLowerCase().startsWith("https://")) {
            int httpIndex = url.toLowerCase().indexOf("https://");
            url = url.replace(url.substring(httpIndex, httpIndex + 8), "https://");
        }
        return url;
    }

    // 对url进行encode处理，业务方可覆写该方法，实现自己的编解码方式
    public String encodeUrl(String url) {
        // prepareUrl calls this only for a CommonWebViewConfiguration whose urlEncoded flag is
        // false.
        url = AbstractMessageViewHolder.encode(url);
        return url;
    }

    /**
     * A conf that is only a QYWebContainerConf is not passed to the panel. Nothing happens before
     * the panel exists.
     */
    public void applyConfToCore() {
        if (getPanel() != null && conf instanceof CommonWebViewConfiguration) {
            getPanel().setWebViewConfiguration(((CommonWebViewConfiguration) conf));
        }
    }

    /**
     * conf.title holds the page address here, and conf must already be set. The stages run in
     * order: normalize, encode unless urlEncoded is set, then add common parameters when
     * appendCommonParams is set. A plain QYWebContainerConf only gets the normalize stage. Each
     * stage's result goes to DebugSwitches for inspection.
     */
    public final void prepareUrl() {
        url2 = conf.title;
        DebugSwitches.sendNameValue("from Conf", url2);
        url2 = normalizeUrl(url2);
        DebugSwitches.sendNameValue("after Extend", url2);
        if (conf instanceof CommonWebViewConfiguration && !((CommonWebViewConfiguration) conf).urlEncoded) {
            url2 = encodeUrl(url2);
        }
        if (conf instanceof CommonWebViewConfiguration && ((CommonWebViewConfiguration) conf).appendCommonParams) {
            url2 = CommonParams.addParams(url2);
        }
        DebugSwitches.sendNameValue("after addParams", url2);
    }

    @SuppressLint("AddJavascriptInterface")
    private void init() {
        // The configuration reaches the panel before prepareUrl and loadUrl, so the first load
        // already uses it.
        applyConfToCore();
        prepareUrl();
        if (conf instanceof CommonWebViewConfiguration) {
            // No load happens when skipInitialLoad is set, or when PanelHolder holds a shared
            // panel, which createPanel has reused as this container's panel.
            if (getPanel() != null && !((CommonWebViewConfiguration) conf).skipInitialLoad && PanelHolder.getInstance().getPanel() == null) {
                getPanel().loadUrl(url2);
                // The special user agent is applied right after loadUrl is called.
                getPanel().setAPPSpecialUA();
            }
        }
        // Scrolling is only switched off explicitly. A plain configuration leaves the core's
        // default.
        if (conf instanceof CommonWebViewConfiguration && !((CommonWebViewConfiguration) conf).scrollEnabled) {
            setScrollEnabled(false);
        }
    }

    /**
     * Must run after conf is set and before init, because init loads into the panel created here.
     */
    private void initCore() {
        //布局配置
        rootLayout2 = getRootLayout();
        contentLayout = getWebViewContainer();
        navContainer = getHeaderLayout();
        // 三方插件实现加载（核心）
        Object dep = null;
        // The plugin registry is checked first, keyed by conf.shareTitle. Failing that,
        // conf.shareContent is treated as a class name and loaded through this class's loader
        // without initializing it. Either class needs an accessible no-argument constructor.
        // Errors are logged and leave dep null, so the container runs without a plugin.
        Class<?> depCls = WebContainerPluginRegistry.getInstance().findClass(conf.shareTitle);
        if (depCls != null) {
            try {
                dep = depCls.newInstance();
            } catch (IllegalAccessException e) {
                Logger2.logException("QYWebDependent", e);
            } catch (InstantiationException e) {
                Logger2.logException("QYWebDependent", e);
            }
        } else {
            try {
                if (conf != null && conf.shareContent != null) {
                    Class<?> pluginCls = Class.forName(conf.shareContent, false, QYWebContainer.class.getClassLoader());
                    // A class that does not implement WebContainerPlugin is never instantiated.
                    if (WebContainerPlugin.class.isAssignableFrom(pluginCls)) {
                        dep = pluginCls.newInstance();
                    }
                }
            } catch (IllegalAccessException e) {
                Logger2.logException("QYWebDependent", e);
            } catch (InstantiationException e) {
                Logger2.logException("QYWebDependent", e);
            } catch (ClassNotFoundException e) {
                Logger2.logException("QYWebDependent", e);
            }
        }
        // The plugin gets its context and container before setupNavigation calls into it.
        if (dep instanceof WebContainerPlugin) {
            customDelegate = (WebContainerPlugin) dep;
            customDelegate.context = this;
            customDelegate.webContainer = this;
        }
        // 创建webviewCorePanel
        try {
            // The header is added before the navigation bar because both are appended to
            // navContainer in turn. setupNavigation needs customDelegate set, so the plugin lookup
            // comes first.
            addHeader();
            setupNavigation(); // 基于customDelegate的扩展
            webPanel = createPanel();
            // When no global UI delegate is configured, an EmptyViewPanel is installed on the
            // panel. A failure there is only logged and leaves the panel without it.
            if (ConfigManager.getInstance().getUiDelegate() == null) {
                EmptyViewPanel emptyViewPanel = new EmptyViewPanel();
                try {
                    emptyViewPanel.initEmptyView(this);
                    emptyViewPanel.useDefaultCallback();
                    emptyViewPanel.setEmptyPageListener(new QYWebviewCorePanel.EmptyPageListener() {
                    });
                    webPanel.setUiDelegate(emptyViewPanel);
                } catch (Exception e) {
                    Logger2.debug("QYWebDependent", "基线EmptyPage 设置错误 ");
                }
            }
        } catch (Throwable e) {
            // Any failure while building the header, navigation or panel finishes the activity,
            // and the rest of initCore is skipped.
            ExceptionUtils.printStackTrace(e);
            finish();
            return;
        }
        // The panel goes in first and the placeholder after it. Only then does the plugin see the
        // finished layouts.
        attachPanel(webPanel);
        addPlaceholder();
        attachViews(rootLayout2, contentLayout);
        // set conf and style
        if (navBar != null) {
            navBar.setBackgroundColor(Color.parseColor("#191C21"));
            if (!StringCodec.isEmpty(conf.title)) {
                if (conf.title.contains("navBgColor=")) {
                    // The color is whatever follows the first "navBgColor=" in the page address,
                    // prefixed with "#". "...?navBgColor=FF0000" gives "#FF0000", and the value
                    // ends at the next "&". #191C21 is passed as the
                    // fallback.
                    String navBgColor = conf.title.split("navBgColor=")[1].split("&")[0];
                    conf.titleColor = ColorUtils.parseColor("#" + navBgColor, Color.parseColor("#191C21"));
                }
            }
            bindNavConf(navBar, conf);
        }
        // With a plain QYWebContainerConf, the else branch below applies the fixed dark background
        // instead. A CommonWebViewConfiguration with navColorEnabled off gets no colour changes
        // here.
        if(conf instanceof CommonWebViewConfiguration){
            if(((CommonWebViewConfiguration) conf).navColorEnabled){
                if (getNavBar() != null) {
                    int navBgColor2 = conf.titleColor;
                    // The background falls back to #191C21 when titleColor is rgb(25,25,25), -1
                    // (opaque white, 0xFFFFFFFF) or 0.
                    if (navBgColor2 == Color.rgb(25, 25, 25) || navBgColor2 == -1 || navBgColor2 == 0) {
                        navBgColor2 = Color.parseColor("#191C21");
                    }
                    setNavBgColor(getNavBar(), navBgColor2);
                    // The title text colour is read from conf.maxHeight and becomes white when
                    // that is -1.
                    int navTextColor = conf.maxHeight;
                    if (navTextColor == -1 || navBgColor2 == -1 || navBgColor2 == 0) {
                        navTextColor = Color.parseColor("#FFFFFF");
                    }
                    setNavTextColor(getNavBar(), navTextColor);
                    // A gradient is used only when both end colours are non-zero. Otherwise a flat
                    // status-bar style is applied.
                    if (((CommonWebViewConfiguration) conf).navStartColor != 0 && ((CommonWebViewConfiguration) conf).navEndColor != 0) {
                        applyGradientBar();
                    } else {
                        applyStatusBarStyle(this, 16, false, 0);
                    }
                } else {
                    applyStatusBarStyle(this, 16, false, 0);
                }
            }
        } else {
            if (getNavBar() != null) {
                setNavBgColor(getNavBar(), Color.parseColor("#191C21"));
                applyStatusBarStyle(this, 16, false, 0);
            }
        }
        // The panel receives the configuration, and the plugin's onContainerCreate then gets the
        // panel's bridger bundle.
        if (webPanel != null) {
            webPanel.conf(conf);
            attachBridge(this, conf, webPanel.mQYWebviewCoreBridgerBundle);
        }
    }

    /**
     * Reads the same intent extra as initConfAndStart and runs before the layouts are built.
     * lockPortrait wins. "portrait" and "landscape" must match exactly, and any other non-empty
     * value requests sensor orientation. A failure to apply is only logged.
     */
    public final void applyOrientation() {
        Intent intent = getIntent();
        CommonWebViewConfiguration conf = (CommonWebViewConfiguration) IntentUtils.getParcelable(intent, "_$$_navigation");
        if (conf != null && (conf.lockPortrait || !StringCodec.isEmpty(conf.screenOrientation))) {
            try {
                if (conf.lockPortrait || "portrait".equals(conf.screenOrientation)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if ("landscape".equals(conf.screenOrientation)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            } catch (Throwable e) {
                Logger2.error("QYWebDependent", "fail to set orientation");
            }

        }
    }

    /**
     * Casts conf to CommonWebViewConfiguration, so it is only called where conf is one. The bar is
     * made transparent (0) so the gradient set on navContainer behind it shows through. The share,
     * more, close and finish icons are tinted with navIconColor.
     */
    public final void applyGradientBar() {
        int iconColor;
        QYWebCustomNav navigationBar = getNavBar();
        if (navigationBar == null) {
            return;
        }
        setNavBgColor(navigationBar, 0);
        navigationBar.showBottomLine(false);
        iconColor = ((CommonWebViewConfiguration) conf).navIconColor;
        if (customDelegate instanceof WebviewMenuManager) {
            if (((WebviewMenuManager) customDelegate).getShareButton() != null) {
                ((WebviewMenuManager) customDelegate).getShareButton().setColorFilter(iconColor);
            }
            if (((WebviewMenuManager) customDelegate).getMoreButton() != null) {
                ((WebviewMenuManager) customDelegate).getMoreButton().setColorFilter(iconColor);
            }
        }
        navigationBar.setImageViewColorFilter(navigationBar.getCloseButton(), iconColor);
        navigationBar.setImageViewColorFilter(navigationBar.getFinishButton(), iconColor);
        int startColor = ((CommonWebViewConfiguration) conf).navStartColor;
        int endColor = ((CommonWebViewConfiguration) conf).navEndColor;
        // -1 is opaque white, so the divider line comes back when both ends are white.
        if (startColor == -1 && endColor == -1) {
            navigationBar.showBottomLine(true);
        }
        int lightMode = ((CommonWebViewConfiguration) conf).statusBarMode;
        // statusBarMode -1 decides from the start colour. When isLightColor returns false the
        // style is (true, 0.2), otherwise (false, 0). Mode 1 forces (true, 0.2), and any other
        // value gives (false, 0).
        if (lightMode == -1) {
            if (!isLightColor(startColor)) {
                applyStatusBarStyle(this, 16, true, 0.2F);
            } else {
                applyStatusBarStyle(this, 16, false, 0);
            }
        } else if (lightMode == 1) {
            applyStatusBarStyle(this, 16, true, 0.2F);
        } else {
            applyStatusBarStyle(this, 16, false, 0);
        }
        // Left-to-right linear gradient from start to end, set on the container that holds both
        // the header and the bar, so the gradient spans both.
        int[] colors = new int[]{startColor, endColor};
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gd.setGradientType(GradientDrawable.LINEAR_GRADIENT); //线性渐变
        navContainer.setBackground(gd);
    }

    // ********************** Override ************************
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // WebInitializer.init runs before any panel is built. Subclasses returning true from
        // isLegacyContainer skip the whole configuration and build step.
        super.onCreate(savedInstanceState);
        WebInitializer.init();
        if (!isLegacyContainer()) {
            initConfAndStart();
        }
        initUserTracker();
        DoNotUseOldContainerCompat.setSkipBridgeLifecycleNotificationInCorePanel(this);
    }


    @Override
    public void onDestroy() {
        // Teardown order: panel, then plugin release, then the bar reference. The plugin is set to
        // null so later callbacks no longer reach it.
        if (webPanel != null) {
            webPanel.destroy();
        }
        if (customDelegate != null) {
            customDelegate.onRelease();
            customDelegate = null;
        }
        navBar = null;
        if (!this.isDestroyed()) {
            resetStatusBarStyle(this);
        }
        // Clearing the shared panel means the next container creates a fresh one in createPanel
        // instead of reusing this one.
        PanelHolder.getInstance().clearPanel();
        if (userTracker != null) {
            userTracker.stopTracking();
        }
        super.onDestroy();

    }

    @Override
    public void onPause() {
        // Cleared before notifying anyone, so getInstance returns null while pausing.
        instance = null;
        if (webPanel != null) {
            webPanel.onPause();
        }
        if (extraCallback != null) {
            extraCallback.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Resume runs in the reverse order of pause: the base activity first, then the callback,
        // then the panel.
        super.onResume();
        instance = new WeakReference<>(this);
        if (extraCallback != null) {
            extraCallback.onResume();
        }
        if (webPanel != null) {
            webPanel.onResume();
        }
    }

    @Override
    public void onStart() {
        syncBridge();
        super.onStart();
    }

    @Override
    public void onStop() {
        // Only cleared when still pointing here, because another container may have resumed in the
        // meantime.
        if (getInstance() == this) {
            instance = null;
        }
        if (extraCallback != null) {
            extraCallback.onStop();
        }
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // super is not called. Every system back press goes through the listener and goBack, and
        // may not finish the activity.
        handleBackPress(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded in a fixed order: the plugin, then the global theme config, then
        // the global result handler, then the panel.
        super.onActivityResult(requestCode, resultCode, data);
        if (customDelegate != null) {
            customDelegate.onActivityResult(requestCode, resultCode, data);
        }
        if (ConfigManager.getInstance().themeConfig != null) {
            ConfigManager.getInstance().themeConfig.onActivityResult(requestCode, resultCode, data);
        }
        if (ConfigManager.getInstance().resultHandler != null) {
            ConfigManager.getInstance().resultHandler.onActivityResult(requestCode, resultCode, data);
        }
        if (getPanel() != null) {
            getPanel().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded to the plugin first, then to the panel.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (customDelegate != null) {
            customDelegate.onPermissionsResult(requestCode, permissions, grantResults);
        }
        if (getPanel() != null) {
            getPanel().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void closeWindow() {
        // Wired to the navigation bar's close button in setupNavigation. It closes the whole
        // window rather than stepping back through history.
        hideKeyboard(getCore());
        finish();
    }

    /**
     * Without a panel the activity simply finishes. With page history, one page is stepped back.
     * Otherwise observers are told about a negative click and the first matching case wins.
     */
    public void goBack() {
        Logger2.debug("QYWebDependent", "shouldGoBack");
        if (webPanel == null) {
            finish();
            return;
        }

        if (webPanel.isCanGoBack()) {
            webPanel.goBack();
        } else {
            ClickObserverHub.getInstance().notifyObservers(ClickObserver.TYPE_NEGATIVE);
            // The flag is one-shot and is switched off before routing to the main page with page
            // id 0. This activity is not finished on this path.
            if (BackToMainState.isEnabled()) {
                BackToMainState.setEnabled(false);
                Logger2.debug("QYWebDependent", "back to mainActivity");
                QYIntent intent2 = new QYIntent("iqiyi://router/main_page");
                intent2.withParams("KEY_PAGE_ID", 0);
                ActivityRouter.getInstance().start(this, intent2);
            } else if (conf != null && conf instanceof CommonWebViewConfiguration && ((CommonWebViewConfiguration) conf).backToMainPage) {
                QYIntent intent2 = new QYIntent("iqiyi://router/main_page");
                ActivityRouter.getInstance().start(this, intent2);
                overridePendingTransition(0, 0);
            } else if (placeholderLayout.getVisibility() == View.VISIBLE) {
                getChromeClient().onHideCustomView();
            } else {
                finish();
            }
        }

    }

    /**
     * 除了webview本身，我们还可以让插件监听一些核心的事件。最常见的，渐进进度、标题获取回调
     *
     * @param page    web核心
     * @param newProgress 进度
     */
    @Override
    public void onProgressChange(QYWebviewCorePanel page, int newProgress) {
        // 进度条更新
        if (customNavView != null && customNavView instanceof WebContainerListener) {
            ((WebContainerListener) customNavView).onLoadProgress(this, newProgress);
        }
        // The plugin is notified after any listening custom navigation view.
        if (customDelegate != null) {
            customDelegate.onProgressChanged(this, newProgress);
        }
    }

    @Override
    public void onTitleChange(QYWebviewCorePanel page, String title) {
        // The received title is passed to the custom view's onUrlChanged before the plugin gets
        // onTitleReceived.
        if (customNavView != null && customNavView instanceof WebContainerListener) {
            ((WebContainerListener) customNavView).onUrlChanged(this, title);
        }
        if (customDelegate != null) {
            customDelegate.onTitleReceived(this, title);
        }
    }

    // -------- 加载回调 -------------

    @Override
    public void loadResource(WebView view, String url) {

    }

    @Override
    public void pageFinished(QYWebviewCorePanel page, WebView view, String url) {
        // With page history the close button is always shown. On the first page it is shown only
        // for a CommonWebViewConfiguration with closeButtonVisible set.
        if (webPanel != null && navBar != null) {
            if (webPanel.isCanGoBack()) {
                navBar.showCloseButton(true);
            } else {
                navBar.showCloseButton(getPanel() != null && (conf instanceof CommonWebViewConfiguration) && ((CommonWebViewConfiguration) conf).closeButtonVisible);
            }
        }
        if (customDelegate != null) {
            customDelegate.onPageFinished(page, view, url);
        }
    }

    @Override
    public void receivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    @Override
    public void pageStarted(QYWebviewCorePanel page, WebView view, String url, Bitmap favicon) {
        // 通知三方插件
        if (customDelegate != null) {
            // The plugin is the only receiver of page-start events here.
            customDelegate.onPageStarted(page, view, url, favicon);
        }
    }

    public void initConfAndStart() {
        // A conf given earlier through setConfig is kept. Otherwise the intent extra is used, and
        // if that is missing, a default QYWebContainerConf is created, so conf is never null
        // afterwards.
        if (conf == null) {
            conf = (QYWebContainerConf) IntentUtils.getParcelable(getIntent(), "_$$_navigation");
            if (conf == null) {
                conf = new QYWebContainerConf();
            }
        }

        applyOrientation();

        Logger2.log("QYWebDependent", "mConf = " + conf.toString());
        // Must be set before initCore, where createNavigationBar reads it.
        shouldLockTitle = conf.hideNav;
        initCore();
        init();
    }

    @Override
    public void addNavigationBar2(ViewGroup contentView) {
        Logger2.log("QYWebDependent", "addNavigationBar(): ");
    }

    @Override
    public QYWebCustomNav createNavigationBar(int bgColor) {
        // The bar uses whatever bridge getBridge returns at this point. A bgColor of 0 leaves the
        // bar's own default background.
        QYWebCustomNav nav = new QYWebCustomNav(this);
        nav.init(getBridge());
        if (bgColor != 0) {
            nav.setBackgroundColor(bgColor);
        }
        nav.setShouldLockTitle(shouldLockTitle);
        return nav;
    }

    @Override
    public void configureBridgeBuilder(BridgeImpl.Builder builder) {
    }

    /**
     * 创建导航条组件
     */
    public final void createNavBar() {
        // The background comes from the theme config, or 0 when there is none. The finish button
        // reports a non-user back press. The bar is appended below the header.
        navBar = createNavigationBar(getNavBgFromConf(ConfigManager.getInstance().themeConfig));
        if (navBar.getFinishButton() != null) {
            navBar.getFinishButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleBackPress(false);
                }
            });
        }
        navContainer.addView(navBar);
    }

    /**
     * nav渲染
     *
     * @param conf conf配置，包含设置信息
     */
    public final void bindNavConf(QYWebCustomNav navBar, QYWebContainerConf conf) {
        // Does nothing when either argument is null. The title is bold, its size is in dip from
        // titleSize, the text colour comes from conf.maxHeight and the background from titleColor.
        if (conf != null && navBar != null) {
            navBar.setTitleText(conf.loadingText);
            navBar.setTitleTextTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            navBar.setTitleTextSize(TypedValue.COMPLEX_UNIT_DIP, conf.titleSize);
            setNavTextColor(navBar, conf.maxHeight);
            setNavBgColor(navBar, conf.titleColor);
        }
    }

    public final void setNavBgColor(QYWebCustomNav navBar, int color) {
        if (navBar != null) {
            navBar.setBackgroundColor(color);
        }
    }

    public final void setNavTextColor(QYWebCustomNav navBar, int color) {
        if (navBar != null) {
            navBar.setTitleColor(color);
        }
    }

    @Override
    public void addProgressBar2(ViewGroup contentView) {
        // 此处不需要创建进度条
        Logger2.log("QYWebDependent", "addProgressBar(): ");
    }

    @Override
    public void addWebViewCore2(ViewGroup contentView) {
        Logger2.log("QYWebDependent", "addWebViewCore(): ");
        // 此处不需要创建
    }

    @Override
    public void addStatusBar2(ViewGroup statusBarContainer) {
        Logger2.log("QYWebDependent", "addStatusBar(): ");
    }

    /**
     * Subclasses return true to skip initConfAndStart in onCreate.
     */
    public boolean isLegacyContainer() {
        return false;
    }

    /**
     * 添加header
     */
    public void addHeader() {
        // Assumes createStatusBar returns a LinearLayout. A failure here is caught by initCore,
        // which then finishes the activity.
        headerView = (LinearLayout) createStatusBar();
        navContainer.addView(headerView);
        navContainer.setBackgroundColor(Color.parseColor("#191C21"));
    }

    public void setupNavigation() {
        // Versions 1 and 2 get only the bar. Versions 3 and 4 also notify the plugin. Version 5
        // with a plugin uses the plugin's view. Any other version gets no navigation bar.
        if (conf.version == 1 || conf.version == 2) {
            createNavBar();
        } else if (conf.version != 3 && conf.version != 4) {
            if (customDelegate != null && conf.version == 5) {
                // The plugin builds the view for contentLayout, but it is not added to any layout
                // here.
                View custom = customDelegate.createView(contentLayout);
                if (custom != null) {
                    custom.setBackgroundColor(Color.rgb(25, 25, 25));
                }

                customNavView = custom;
                if (customNavView instanceof WebContainerListener) {
                    progressView = (WebContainerListener) customNavView;
                }
            }
        } else {
            createNavBar();
            //可以做更多的自定义
            if (customDelegate != null) {
                customDelegate.onContainerReady(this);
                if (conf instanceof CommonWebViewConfiguration) {
                    // The plus icon is offered to the plugin only when showPlusIcon is set.
                    if (((CommonWebViewConfiguration) conf).showPlusIcon) {
                        this.customDelegate.onIconChanged(getResources().getDrawable(R.drawable.main_search_bar_plus_popup_bg));
                    }
                }
            }
        }
        // Runs for every version, but only a created bar with a close button gets the listener.
        if (navBar != null && navBar.getCloseButton() != null) {
            navBar.getCloseButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeWindow();
                }
            });
        }
    }

    public void initUserTracker() {
        // On a user change, nothing happens if the panel disables reload after login. Otherwise,
        // when the passport module's query returns true and the new user is not logged in, a
        // synthetic OK result is pushed through onActivityResult to every receiver there.
        userTracker = new UserTracker() {
            @Override
            public void onCurrentUserChanged(UserInfo oldUserInfo, UserInfo newUserInfo) {
                if (getPanel().shouldDisableReloadAfterLogin()) {
                    return;
                }

                if ((Boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(100))) {
                    if (newUserInfo != null && newUserInfo.getUserStatus() != UserInfo.UserStatus.LOGIN) {
                        onActivityResult(6428, Activity.RESULT_OK, null);
                    }
                }
            }
        };
    }

    public View getCustomView() {
        return customNavView;
    }

    public QYWebCustomNav getNavBar() {
        return navBar;
    }

    /**
     * null is ignored. This only takes effect if called before initConfAndStart, which reads the
     * intent only when conf is still null.
     */
    public void setConfig(CommonWebViewConfiguration conf) {
        if (conf != null) {
            this.conf = conf;
            Logger2.log("QYWebDependent", "WebViewConfiguration = ", conf.toString());
        }
    }

    /**
     * 供调用方设置自定义的导航视图
     */
    public void setCustomNavigationBar(View customStatusBar) {
        // Only stores the view; progress and title callbacks then reach it when it implements
        // WebContainerListener.
        this.customNavView = customStatusBar;
    }

    public void attachViews(FrameLayout rootView, LinearLayout contentView) {
        if (customDelegate != null) {
            customDelegate.onAttachLayout(rootView, contentView);
        }
    }

    public void attachBridge(QYWebContainer container, QYWebContainerConf conf, WebPluginBase bundle) {
        if (customDelegate != null) {
            // The plugin always receives a bundle, with a fresh one created when the panel has
            // none.
            if (bundle == null) {
                bundle = WebPluginBase.create();
            }
            customDelegate.onContainerCreate(container, conf, bundle);
        }
    }

    public final void attachPanel(@NonNull QYWebviewCorePanel panel) {
        // Weight 1 lets the panel fill the space in contentLayout. Setting mCallback routes the
        // panel's progress, title and page events back to this container.
        LinearLayout.LayoutParams matchParent = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        panel.setLayoutParams(matchParent);
        panel.mCallback = this;
        contentLayout.addView(panel);
    }

    public final QYWebviewCorePanel createPanel() {
        // A shared panel is detached from its old parent, since a view can have only one parent,
        // and is re-hosted on this activity. Otherwise a new panel uses this activity's bridge
        // builder. webPanel is assigned here as well as by the caller.
        QYWebviewCorePanel sharedPanel = PanelHolder.getInstance().getPanel();
        //使用公有的panel
        if (sharedPanel != null) {
            if (sharedPanel.getParent() != null) {
                ((ViewGroup) sharedPanel.getParent()).removeView(sharedPanel);
            }
            webPanel = sharedPanel;
            sharedPanel.setHostActivity(this, null);
        } else {
            webPanel = new QYWebviewCorePanel(this, null, getBridgeBuilder());
        }
        return webPanel;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    /**
     * 0 means no theme colour, which makes createNavigationBar keep the bar's default background.
     */
    public final int getNavBgFromConf(ThemeConfig config) {// 导航栏背景色
        if(config!=null && config.getNavBgColor()!=0) {
            return config.getNavBgColor();
        }else{
            return 0;
        }
    }

    public final void addPlaceholder() {
        // Starts hidden and fills contentLayout after the panel. goBack reads its visibility.
        placeholderLayout = new FrameLayout(this);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        placeholderLayout.setLayoutParams(lp);
        placeholderLayout.setVisibility(View.GONE);
        contentLayout.addView(placeholderLayout);
    }

    /* ----------------------------------其他---------------------------------- */

    public static void applyNavBg(QYWebContainer container, QYWebCustomNav navBar, int bgColor) {
        container.setNavBgColor(navBar, bgColor);
    }

    public static void applyNavTextColor(QYWebContainer container, QYWebCustomNav navBar, int textColor) {
        container.setNavTextColor(navBar, textColor);
    }

    public static void applyLightStyle(QYWebContainer container, FragmentActivity activity, int statusBarColor, boolean lightNavigationBar, float navigationBarDividerColor) {
        container.applyStatusBarStyle(activity, statusBarColor, lightNavigationBar, navigationBarDividerColor);
    }

    public static void applyDarkStyle(QYWebContainer container, FragmentActivity activity, int statusBarColor, boolean lightNavigationBar, float navigationBarDividerColor) {
        container.applyStatusBarStyle(activity, statusBarColor, lightNavigationBar, navigationBarDividerColor);
    }

    public static void applyAccentStyle(QYWebContainer container, FragmentActivity activity, int statusBarColor, boolean lightNavigationBar, float navigationBarDividerColor) {
        container.applyStatusBarStyle(activity, statusBarColor, lightNavigationBar, navigationBarDividerColor);
    }

    public static void applyDefaultStyle(QYWebContainer container, FragmentActivity activity, int statusBarColor, boolean lightNavigationBar, float navigationBarDividerColor) {
        container.applyStatusBarStyle(activity, statusBarColor, lightNavigationBar, navigationBarDividerColor);
    }

    /**
     * 设置导航条渐变色及按钮颜色
     */
    public void applyNavColors(final int navColor, final String startColor, final String endColor, final String statusBarColor, final String rightBtnColor) {
        // Nothing changes when there is no bar or header container yet.
        if (getNavBar() == null || navContainer == null) {
            return;
        }
        try {
            // Any colour that is null, malformed or parses to 0 (fully transparent black such as
            // "#00000000") makes the whole call return without change.
            if (!(Color.parseColor(startColor) != 0 && Color.parseColor(endColor) != 0 && Color.parseColor(statusBarColor) != 0 && Color.parseColor(rightBtnColor) != 0)) {
                return;
            }
        } catch (Exception e) {
            return;
        }

        // The change is applied 20 ms later on the main thread, and the bar is checked again
        // because it may be gone by then.
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                QYWebCustomNav navBar = getNavBar();
                if (navBar == null) {
                    return;
                }
                applyNavBg(QYWebContainer.this, navBar, 0);
                // The title text takes the statusBarColor argument. The share, more, close and
                // finish icons and a text first child of the right menu take rightBtnColor.
                applyNavTextColor(QYWebContainer.this, navBar, Color.parseColor(statusBarColor));
                getNavBar().showBottomLine(false);
                if (customDelegate != null && customDelegate instanceof WebviewMenuManager) {
                    if (((WebviewMenuManager) customDelegate).getShareButton() != null) {
                        ((WebviewMenuManager) customDelegate).getShareButton().setColorFilter(Color.parseColor(rightBtnColor));
                    }
                    if (((WebviewMenuManager) customDelegate).getMoreButton() != null) {
                        ((WebviewMenuManager) customDelegate).getMoreButton().setColorFilter(Color.parseColor(rightBtnColor));
                    }
                    if (((WebviewMenuManager) customDelegate).getRightMenuLayout() != null) {
                        View rightMenuLayout = ((WebviewMenuManager) customDelegate).getRightMenuLayout().getChildAt(0);
                        if (rightMenuLayout instanceof TextView) {
                            ((TextView) rightMenuLayout).setTextColor(Color.parseColor(rightBtnColor));
                        }
                    }
                }
                navBar.setImageViewColorFilter(getNavBar().getCloseButton(), Color.parseColor(rightBtnColor));
                navBar.setImageViewColorFilter(getNavBar().getFinishButton(), Color.parseColor(rightBtnColor));
                // Both ends white (-1) bring the divider line back, as in applyGradientBar.
                if (Color.parseColor(startColor) == -1 && Color.parseColor(endColor) == -1) {
                    navBar.showBottomLine(true);
                }
                // navColor -1 picks the light style (16, false, 0) when isLightColor returns true
                // for the start colour, and the dark style (16, true, 0.2) otherwise. Value 1
                // gives (16, true, 0.2). Any other value gives (2, false, 0).
                if (navColor == -1) {
                    if (isLightColor(Color.parseColor(startColor))) {
                        applyLightStyle(QYWebContainer.this, QYWebContainer.this, 16, false, 0);
                    } else {
                        applyDarkStyle(QYWebContainer.this, QYWebContainer.this, 16, true, 0.2f);
                    }
                } else if (navColor == 1) {
                    applyAccentStyle(QYWebContainer.this, QYWebContainer.this, 16, true, 0.2f);
                } else {
                    applyDefaultStyle(QYWebContainer.this, QYWebContainer.this, 2, false, 0);
                }
                // Same left-to-right gradient as applyGradientBar, built from the parsed start and
                // end strings.
                int[] colors = new int[]{Color.parseColor(startColor), Color.parseColor(endColor)};
                GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
                gd.setGradientType(GradientDrawable.LINEAR_GRADIENT); //线性渐变
                navContainer.setBackground(gd);
            }
        }, 20L);
    }

}
