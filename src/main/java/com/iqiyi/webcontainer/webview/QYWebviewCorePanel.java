package com.iqiyi.webcontainer.webview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webview.webcore.BridgeImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.widget.commonwebview.WebViewCallBack;
import org.velreren.basecore.widget.commonwebview.WebViewShareItem;

import webconfig.ConfigManager;
import webdelegate.ThemeConfig;
import webview.bridge.WebBridge;

/**
 * The web container's panel: it holds one web view core and its bridge, loads pages in it, and
 * reports their start, progress, title, end and errors to mCallback.
 */
public class QYWebviewCorePanel extends FrameLayout {
    /** The ad page's bottom bar (download button and app info) that the ad helpers fill; none until one is set. */
    public web.dialog.WebAdBottomBar bottomLayout;


    /** What the host hears of the pages that the panel loads. */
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

    private final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return Boolean.TRUE.equals(getOrCreateBridge().shouldOverrideLoad(Uri.parse(url)));
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            onPageStart(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            onPageEnd(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            if (mCallback != null) {
                mCallback.loadResource(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (mCallback != null) {
                mCallback.receivedError(view, errorCode, description, failingUrl);
            }
        }
    };

    /** The panel's chrome client; getTempDir is where the page's captures are written. */
    public class CoreChromeClient extends WebChromeClient {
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
        webview.setWebViewClient(webViewClient);
        webview.setWebChromeClient(webChromeClient);
        addView(webview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setHostActivity(Activity activity, Fragment fragment) {
        mHostActivity = activity;
        mHostFragment = fragment;
    }

    public QYWebviewCore getWebview() {
        return webview;
    }

    /** The bridge of this panel's web view, built from the builder that the host gave. */
    public BridgeImpl getOrCreateBridge() {
        if (bridge == null) {
            bridge = bridgeBuilder.setWebView(webview).create();
        }
        return bridge;
    }

    public WebViewClient getWebViewClient() {
        return webViewClient;
    }

    public CoreChromeClient getWebChromeClient() {
        return webChromeClient;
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
     * Opens the host app's share panel (its ThemeConfig's share window) for the page's share item,
     * or for the page itself when it set none; block names where the share was asked for.
     */
    public void shareToThirdParty(String block) {
        ThemeConfig themeConfig = ConfigManager.getInstance().themeConfig;
        if (themeConfig == null) {
            return;
        }
        WebViewShareItem item = webViewShareItem;
        if (item == null) {
            item = new WebViewShareItem();
            item.setLink(getCurrentPagerUrl());
            item.setTitle(getWebview() != null ? getWebview().getTitle() : "");
        }
        WebViewCallBack.ISharePopWindow popWindow = themeConfig.createSharePopWindow(this);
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
