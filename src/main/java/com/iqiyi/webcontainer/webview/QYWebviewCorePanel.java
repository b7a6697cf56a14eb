package com.iqiyi.webcontainer.webview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webview.webcore.BridgeImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.widget.commonwebview.WebViewCallBack;
import org.velreren.basecore.widget.commonwebview.WebViewShareItem;

import app.webcontainer.CustomWebViewClient;
import app.webview.download.AdDownloadHandler;
import clickevent.CorePanelClickInfo;
import clickevent.ViewClickEventListener;
import app.webcontainer.WebFileChooser;
import com.iqiyi.webcontainer.interactive.QYWebContainerConf;
import com.iqiyi.webview.plugins.UIPlugin;
import com.iqiyi.webview.widget.WebProgressBar;
import device.DisplayUtils;
import event.WebEvents;
import jsbridge.WebPluginBase;
import webconfig.ConfigManager;
import webdelegate.DelayedSender;
import webdelegate.ThemeConfig;
import webview.bridge.JsonFilter;
import webview.bridge.SafeJson;
import webview.bridge.WebBridge;

/**
 * The web container's panel: it holds one web view core and its bridge, loads pages in it, and
 * reports their start, progress, title, end and errors to mCallback.
 */
public class QYWebviewCorePanel extends FrameLayout {
    /** The ad page's bottom bar (download button and app info) that the ad helpers fill; none until one is set. */
    public web.dialog.WebAdBottomBar bottomLayout;
    /** Drives the ad page's app download (its bottom bar's button and the page's own download button). */
    public final AdDownloadHandler webDependent = new AdDownloadHandler(this);
    /** The tips over the bottom bar (showTipsPopwindow); none while hidden. */
    private PopupWindow tipsPopup;


    /** What the host hears of the pages that the panel loads. */
    /** The request code of the page's file chooser. */
    public static final int FILE_CHOOSER_REQUEST = 6429;

    /** What the host tells the panel's UI delegate (DelayedSender.setPanelCallback). */
    public interface PanelCallback {
    }

    /** A PanelCallback for the empty view of a page that failed to load. */
    public interface EmptyPageListener extends PanelCallback {
    }

    public interface Callback {
        void onTitleChange(QYWebviewCorePanel panel, String title);

        void loadResource(WebView view, String url);

        void onProgressChange(QYWebviewCorePanel panel, int progress);

        void pageFinished(QYWebviewCorePanel panel, WebView view, String url);

        void pageStarted(QYWebviewCorePanel panel, WebView view, String url, Bitmap favicon);

        void receivedError(WebView view, int errorCode, String description, String failingUrl);
    }

    public Activity mHostActivity;
    public Fragment mHostFragment;
    public Callback mCallback;
    /** The page that the web view shows now (set as each page starts). */
    public String mCurrentPagerUrl;
    public WebViewShareItem webViewShareItem;

    private final QYWebviewCore webview;
    private final BridgeImpl.Builder bridgeBuilder;
    private BridgeImpl bridge;
    private CommonWebViewConfiguration webViewConfiguration;
    private String url;
    private String h5FeedbackInfo;
    private String downloadOverrideUrl;
    private boolean autoDownloadClick;
    private boolean justDownloadClick;
    private boolean hasReTry;
    private boolean isValidClick;
    private final List<String> schemeList = new ArrayList<>();
    /** The app-store dialog that a download page put up (closed by the page's closeStoreAlertDialog). */
    private Dialog storeAlertDialog;

    /** The panel's web view client; it hands the page's start, end, errors and jumps back to the panel. */
    private final CustomWebViewClient webViewClient;
    /** The panel's own progress bar, above the page. */
    private final WebProgressBar progressBar;
    private final WebEvents.Dispatcher eventDispatcher = new WebEvents.Dispatcher();
    /** The view shown in place of a page that failed to load (setUiDelegate); none until one is set. */
    private DelayedSender uiDelegate;
    /** The container's settings, as the container hands them on (conf). */
    private QYWebContainerConf containerConf;
    /** The plug-ins that the container hands to the page's legacy JS bridge; none until one is set. */
    public WebPluginBase mQYWebviewCoreBridgerBundle;
    /** Set by a host whose page must not reload when the user signs in or out. */
    public boolean disableReloadAfterLogin;
    private SafeJson longPressedArguments;

    /** The panel's chrome client; getTempDir is where the page's captures are written. */
    public class CoreChromeClient extends WebChromeClient implements WebFileChooser {
        /** Opens the system's content picker for acceptType; its result comes back through onActivityResult. */
        @Override
        public void openFileChooserWithType(String acceptType, String captureType) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(acceptType == null || acceptType.isEmpty() ? "*/*" : acceptType);
            if (mHostActivity != null) {
                mHostActivity.startActivityForResult(Intent.createChooser(intent, null), FILE_CHOOSER_REQUEST);
            }
        }

        public String getTempDir() {
            File dir = new File(getContext().getCacheDir(), "webview_temp");
            dir.mkdirs();
            return dir.getAbsolutePath();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            onProgressChange(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            onTitleChange(title);
        }
    }

    private final CoreChromeClient webChromeClient = new CoreChromeClient();

    public web.dialog.WebAdBottomBar getBottomLayout() {
        return bottomLayout;
    }

    public QYWebviewCorePanel(Activity activity, Fragment fragment, BridgeImpl.Builder bridgeBuilder) {
        super(activity);
        setHostActivity(activity, fragment);
        this.bridgeBuilder = bridgeBuilder;
        webview = new QYWebviewCore(activity);
        webview.webContainerPanel = this;
        webViewConfiguration = new CommonWebViewConfiguration();
        webViewClient = new CustomWebViewClient(this) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The bridge's plug-ins (a host's url handler) decide first.
                return Boolean.TRUE.equals(getOrCreateBridge().shouldOverrideLoad(Uri.parse(url)))
                        || super.shouldOverrideUrlLoading(view, url);
            }
        };
        webview.setWebViewClient(webViewClient);
        webview.setWebChromeClient(webChromeClient);
        addView(webview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = new WebProgressBar(activity);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(activity, 2.0F)));
    }

    /** A panel in the same host, with the same bridge plug-ins (an ad page's popup panels). */
    public QYWebviewCorePanel(QYWebviewCorePanel source) {
        this(source.mHostActivity, source.mHostFragment, source.bridgeBuilder);
    }

    public void setHostActivity(Activity activity, Fragment fragment) {
        mHostActivity = activity;
        mHostFragment = fragment;
    }

    public QYWebviewCore getWebview() {
        return webview;
    }

    /** The bridge of this panel's web view, built from the builder that the host gave, with the panel's UI and download plug-ins. */
    public BridgeImpl getOrCreateBridge() {
        if (bridge == null) {
            bridge = bridgeBuilder.setWebView(webview).addPluginInstance(new UIPlugin(this))
                    .addPluginInstance(new com.iqiyi.webview.plugins.DownloadPlugin(this)).create();
        }
        return bridge;
    }

    public CustomWebViewClient getWebViewClient() {
        return webViewClient;
    }

    public CoreChromeClient getWebChromeClient() {
        return webChromeClient;
    }

    /** Adds the host's user-agent suffix (its ThemeConfig's) to the web view's user agent, once. */
    public void setAPPSpecialUA() {
        ThemeConfig themeConfig = ConfigManager.getInstance().themeConfig;
        String suffix = themeConfig == null ? null : themeConfig.getUserAgentSuffix();
        if (suffix == null || suffix.isEmpty()) {
            return;
        }
        String userAgent = webview.getSettings().getUserAgentString();
        if (userAgent == null || !userAgent.contains(suffix)) {
            setUserAgent((userAgent == null ? "" : userAgent + " ") + suffix);
        }
    }

    /** What the page asked of long presses (the UI plug-in's setLongPressedStyle); handed back with each. */
    public void setLongPressedEventArguments(SafeJson arguments) {
        longPressedArguments = arguments;
    }

    /**
     * The page's long-press callback: a long press on an image of the page hands it the image's
     * url and the page's long-press arguments, and the press is taken when it accepts them.
     */
    public void setJSCallBack(final JsonFilter callback) {
        webview.setOnLongClickListener(callback == null ? null : new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult hit = webview.getHitTestResult();
                if (hit == null || (hit.getType() != WebView.HitTestResult.IMAGE_TYPE
                        && hit.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
                    return false;
                }
                SafeJson result = new SafeJson();
                result.putString("url", hit.getExtra());
                result.put("arguments", longPressedArguments);
                return callback.onResult(result, true);
            }
        });
    }

    public void setUserAgent(String userAgent) {
        webview.getSettings().setUserAgentString(userAgent);
    }

    public void setHardwareAccelerationDisable(boolean disable) {
        webview.setLayerType(disable ? View.LAYER_TYPE_SOFTWARE : View.LAYER_TYPE_HARDWARE, null);
    }

    public CommonWebViewConfiguration getWebViewConfiguration() {
        return webViewConfiguration;
    }

    public void setWebViewConfiguration(CommonWebViewConfiguration configuration) {
        webViewConfiguration = configuration;
        WebSettings settings = webview.getSettings();
        settings.setSupportZoom(configuration.supportZoom);
        settings.setSupportMultipleWindows(configuration.supportNewWindow);
        if (configuration.disableHardwareAcceleration) {
            setHardwareAccelerationDisable(true);
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCurrentPagerUrl() {
        return mCurrentPagerUrl;
    }

    /** Loads the url unless one of the bridge's plug-ins takes it over. */
    public void loadUrl(String url) {
        if (url != null && Boolean.TRUE.equals(getOrCreateBridge().shouldOverrideLoad(Uri.parse(url)))) {
            return;
        }
        loadUrlWithOutFilter(url);
    }

    public void loadUrlWithOutFilter(String url) {
        this.url = url;
        webview.loadUrl(url);
    }

    public void conf(QYWebContainerConf conf) {
        containerConf = conf;
    }

    public boolean shouldDisableReloadAfterLogin() {
        return disableReloadAfterLogin;
    }

    public WebProgressBar getProgressBar() {
        return progressBar;
    }

    public WebEvents.Dispatcher getWebViewEventDispatcher() {
        return eventDispatcher;
    }

    /**
     * Sets the view shown in place of a page that fails to load: it is added above the page,
     * hidden; a tap on it runs the delegate's callback and loads the page again.
     */
    public void setUiDelegate(DelayedSender delegate) {
        if (uiDelegate != null && uiDelegate.getEmptyView() != null) {
            removeView(uiDelegate.getEmptyView());
        }
        uiDelegate = delegate;
        final View emptyView = delegate == null ? null : delegate.getEmptyView();
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
            if (emptyView.getParent() instanceof ViewGroup) {
                ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            }
            addView(emptyView);
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (uiDelegate != null && uiDelegate.getCallbackListener() != null) {
                        uiDelegate.getCallbackListener().callback();
                    }
                    setEmptyLayout(false);
                    reload();
                }
            });
        }
    }

    /** Shows the UI delegate's empty view in place of the page (true), or the page again (false). */
    public void setEmptyLayout(boolean empty) {
        View emptyView = uiDelegate == null ? null : uiDelegate.getEmptyView();
        if (emptyView != null) {
            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
        webview.setVisibility(empty && emptyView != null ? View.INVISIBLE : View.VISIBLE);
    }

    /** The share window for the page: the UI delegate's, else the host's (its ThemeConfig's); null for none. */
    public WebViewCallBack.ISharePopWindow getSharePopWindow() {
        if (uiDelegate != null && uiDelegate.getSharePopWindow(this) != null) {
            return uiDelegate.getSharePopWindow(this);
        }
        ThemeConfig themeConfig = ConfigManager.getInstance().themeConfig;
        return themeConfig == null ? null : themeConfig.createSharePopWindow(this);
    }

    public void clearWebViewShareItem() {
        webViewShareItem = null;
    }

    public String getDownloadOverrideUrl() {
        return downloadOverrideUrl;
    }

    public void reload() {
        webview.reload();
    }

    public boolean isCanGoBack() {
        return webview.canGoBack();
    }

    public void goBack() {
        webview.goBack();
    }

    public void onPageStart(WebView view, String url, Bitmap favicon) {
        mCurrentPagerUrl = url;
        if (mCallback != null) {
            mCallback.pageStarted(this, view, url, favicon);
        }
    }

    public void onPageEnd(WebView view, String url) {
        if (mCallback != null) {
            mCallback.pageFinished(this, view, url);
        }
    }

    public void onProgressChange(int progress) {
        progressBar.setProgress(progress);
        if (mCallback != null) {
            mCallback.onProgressChange(this, progress);
        }
    }

    public void onTitleChange(String title) {
        if (mCallback != null) {
            mCallback.onTitleChange(this, title);
        }
    }

    public void onResume() {
        webview.onResume();
        getOrCreateBridge().onResume();
    }

    public void onPause() {
        webview.onPause();
        getOrCreateBridge().onPause();
    }

    public void handleResume() {
        onResume();
    }

    public void handlePause() {
        onPause();
    }

    public void destroy() {
        dismissTips();
        if (uiDelegate != null) {
            uiDelegate.destroy();
        }
        if (bridge != null) {
            bridge.onDestroy();
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        removeView(webview);
        webview.destroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getOrCreateBridge().onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        getOrCreateBridge().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /** What the page asked to share (the share plugin's initShare and share). */
    public void setWebViewShareItem(WebViewShareItem item) {
        this.webViewShareItem = item;
    }

    /**
     * Opens the share window (getSharePopWindow) for the page's share item,
     * or for the page itself when it set none; block names where the share was asked for.
     */
    public void shareToThirdParty(String block) {
        WebViewShareItem item = webViewShareItem;
        if (item == null) {
            item = new WebViewShareItem();
            item.setLink(getCurrentPagerUrl());
            item.setTitle(getWebview() != null ? getWebview().getTitle() : "");
        }
        WebViewCallBack.ISharePopWindow popWindow = getSharePopWindow();
        if (popWindow != null) {
            popWindow.onShow(item, block);
        }
    }

    public Dialog getStoreAlertDialog() {
        return storeAlertDialog;
    }

    public void setStoreAlertDialog(Dialog dialog) {
        this.storeAlertDialog = dialog;
    }

    /** Shows the tips text over the bottom of the panel (an ad page's cloud game tips); nothing for no text. */
    public void showTipsPopwindow(long type, String tips) {
        if (TextUtils.isEmpty(tips) || mHostActivity == null || mHostActivity.isFinishing()) {
            return;
        }
        dismissTips();
        TextView text = new TextView(getContext());
        text.setText(tips);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(0xCC000000);
        int padding = DisplayUtils.dpToPx(getContext(), 8.0F);
        text.setPadding(padding, padding, padding, padding);
        tipsPopup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipsPopup.showAtLocation(this, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, bottomLayout == null ? 0 : bottomLayout.getHeight());
    }

    public void dismissTips() {
        if (tipsPopup != null) {
            tipsPopup.dismiss();
            tipsPopup = null;
        }
    }

    /** Each tap on the page goes to the listener first; the page gets it only when the listener does not take it. */
    public void setViewClickEventListener(final ViewClickEventListener listener) {
        webview.setOnTouchListener(listener == null ? null : new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return event.getAction() == MotionEvent.ACTION_UP && listener.onViewClick(new CorePanelClickInfo());
            }
        });
    }

    /** Closes the app-store dialog, if one is showing. */
    public void dissmissDialog() {
        if (storeAlertDialog != null && storeAlertDialog.isShowing()) {
            storeAlertDialog.dismiss();
        }
    }

    public String getH5FeedbackInfo() {
        return h5FeedbackInfo;
    }

    public void setH5FeedbackInfo(String h5FeedbackInfo) {
        this.h5FeedbackInfo = h5FeedbackInfo;
    }

    public void setDownloadOverrideUrl(String downloadOverrideUrl) {
        this.downloadOverrideUrl = downloadOverrideUrl;
    }

    public boolean getAutoDownloadClick() {
        return autoDownloadClick;
    }

    public void setAutoDownloadClick(boolean autoDownloadClick) {
        this.autoDownloadClick = autoDownloadClick;
    }

    public boolean getJustDownloadClick() {
        return justDownloadClick;
    }

    public void setJustDownloadClick(boolean justDownloadClick) {
        this.justDownloadClick = justDownloadClick;
    }

    public boolean getHasRetry() {
        return hasReTry;
    }

    public void setHasReTry(boolean hasReTry) {
        this.hasReTry = hasReTry;
    }

    public boolean getIsValidClick() {
        return isValidClick;
    }

    public void setIsValidClick(boolean isValidClick) {
        this.isValidClick = isValidClick;
    }

    /** The url schemes that a page already asked to open. */
    public List<String> getSchemeList() {
        return schemeList;
    }

    public void addScheme(String scheme) {
        if (!schemeList.contains(scheme)) {
            schemeList.add(scheme);
        }
    }
}
