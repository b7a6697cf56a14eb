package com.iqiyi.ishow.web.view;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.web.core.QXWebCore;
import com.iqiyi.ishow.web.js.QXApp2JsImpl;
import com.iqiyi.ishow.web.js.QXJs2AppImpl;
import com.iqiyi.ishow.web.js.QXJsSpecialUi;

import app.permission.PermissionHelper;

import java.io.File;

import app.util4.TempImageUtils;

import app.log10.Logger2;

import crash2.CrashLogger;

public class InnerWebView extends WebView implements IWebView {
    private static String TAG = InnerWebView.class.getSimpleName();
    private ValueCallback<Uri> mValueCallback;
    private ValueCallback<Uri[]> mFileCallback;
    private QXJsSpecialUi qxJsSpecialUi;
    private QXJs2AppImpl qxJs2AppImpl;
    private boolean isNeedHandleJsAlert = false;
    public boolean isEnableClickPass = false;
    private Uri mImageUri;

    private String url;
    private boolean isError = false;

    public InnerWebView(Context context) {
        super(context);
    }

    public InnerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InnerWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public WebView getWebView() {
        return this;
    }

    @Override
    public View getWebCoreView() {
        return this;
    }

    @Override
    public void onDestroy() {
        clear();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    public void clear() {
        try {
            clearSslPreferences();
            clearFormData();
            clearHistory();
            removeAllViews();
            clearMatches();

            freeMemory();
            clearView();

            removeJavascriptInterface(QXJs2AppImpl.getNameSpace());

            if (qxJs2AppImpl != null) {
                qxJs2AppImpl.clear();
            }

            getSettings().setJavaScriptEnabled(false);
            getSettings().setAllowFileAccess(false);
            getSettings().setSavePassword(false);
        } catch (Exception e) {}
    }

    @Override
    public void initWebViewSetting(final Context context, QXJsSpecialUi cusJsSpecialUi, QXWebView.Builder builder) {

        if (getSettings() == null) {
            return;
        }

        if (null == builder) {
            builder = new QXWebView.Builder();
        }

        isNeedHandleJsAlert = builder.isNeedHandleJsAlert;

        this.qxJsSpecialUi = cusJsSpecialUi;

        qxJs2AppImpl = new QXJs2AppImpl(context, qxJsSpecialUi, this, builder.viewId);

        isEnableClickPass = builder.isEnableClickPass;

        getSettings().setAllowFileAccess(false);

        getSettings().setJavaScriptEnabled(builder.isJavaScriptEnabled);

        getSettings().setSupportZoom(builder.isSupportZoom);
        getSettings().setBuiltInZoomControls(builder.isBuiltInZoomControls);
        getSettings().setDisplayZoomControls(builder.isDisplayZoomControls);
        getSettings().setLoadWithOverviewMode(builder.isLoadWithOverviewMode);
        getSettings().setUseWideViewPort(builder.isUseWideViewPort);

        getSettings().setUserAgentString(builder.userAgentString);
        getSettings().setDomStorageEnabled(builder.isDomStorageEnabled);
        getSettings().setDefaultTextEncodingName(builder.defaultTextEncodingName);

        // 禁止 web 字体跟随系统设置变化而变化
        getSettings().setTextZoom(100);

        // 保存密码
        getSettings().setSavePassword(false);
        getSettings().setSaveFormData(builder.isSaveFormData);

        getSettings().setCacheMode(builder.cacheMode);

        setHorizontalScrollBarEnabled(builder.isHorizontalScrollBarEnabled);
        setVerticalScrollBarEnabled(builder.isVerticalScrollBarEnabled);

        if (builder.isNeedClearBefore) {
            clearSslPreferences();
            clearFormData();
            clearMatches();
            clearHistory();

            clearCache(true);
        }

        if (StringUtils.isBlank(builder.userAgentString)) {
            getSettings().setUserAgentString(QXWebCore.getAgentString(this));
        } else {
            getSettings().setUserAgentString(builder.userAgentString);
        }

        if (builder.isBackgroundColorEnable) {
            setBackgroundColor(builder.backgroundColor);
        }
        setOverScrollMode(builder.overScrollMode);

        // Android 5.0 (API 21) 始终使用软件层
        if (Build.VERSION.SDK_INT == 21/*Build.VERSION_CODES.LOLLIPOP*/) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } else {
            setLayerType(builder.isOpenHardWareAcc ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_SOFTWARE, null);
        }

        addJavascriptInterface(qxJs2AppImpl, QXJs2AppImpl.getNameSpace());

        this.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                if (isNeedHandleJsAlert && qxJsSpecialUi != null && view != null) {
                    return qxJsSpecialUi.onJsAlert(view, url, message, result);
                }

                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                if (isNeedHandleJsAlert && qxJsSpecialUi != null && view != null) {
                    return qxJsSpecialUi.onJsConfirm(view, url, message, result);
                }

                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                if (qxJsSpecialUi != null && view != null) {
                    qxJsSpecialUi.onProgressChanged(view, newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (qxJsSpecialUi != null && view != null) {
                    qxJsSpecialUi.onReceivedTitle(title);
                } else {
                    super.onReceivedTitle(view, title);
                }
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, final FileChooserParams fileChooserParams) {
                mFileCallback = filePathCallback;
                if (fileChooserParams != null && webView.getContext() instanceof Activity) {
                    if (fileChooserParams.isCaptureEnabled()) {
                        String[] perms = PermissionHelper.filterNotGranted(getContext(), new String[]{Manifest.permission.CAMERA});
                        if (perms.length > 0) {
                            PermissionHelper.requestWithReason(getActivity(), perms,
                                    StringUtils.getStringSafe(getActivity(), R.string.perm_tips_camera),
                                    new PermissionHelper.PermissionCallback() {
                                        @Override
                                        public void permissionGranted() {
                                            takePhotos();
                                        }

                                        @Override
                                        public void permissionRefused() {
                                        }
                                    });
                        } else {
                            takePhotos();
                        }
                    } else {
                        String[] perms = PermissionHelper.filterNotGranted(getContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                        String[] types = fileChooserParams.getAcceptTypes();
                        final String type;
                        if (types != null && types.length > 0) {
                            type = types[0];
                        } else {
                            type = "";
                        }

                        if (perms.length > 0) {
                            PermissionHelper.requestWithReason((Activity) getContext(), perms,
                                    StringUtils.getStringSafe((Activity) getContext(), R.string.perm_tips_storage),
                                    new PermissionHelper.PermissionCallback() {
                                        @Override
                                        public void permissionGranted() {
                                            if (type.equals("video/*")) {
                                                jumpVideo(fileChooserParams);
                                            } else {
                                                jumpGallary();
                                            }
                                        }

                                        @Override
                                        public void permissionRefused() {
                                        }
                                    });
                        } else {
                            if (type.equals("video/*")) {
                                jumpVideo(fileChooserParams);
                            } else {
                                jumpGallary();
                            }
                        }
                    }
                } else {
                    mFileCallback.onReceiveValue(null);
                    mFileCallback = null;
                }
                return true;
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                mValueCallback = uploadFile;
                if (TextUtils.isEmpty(capture)) {
                    jumpGallary();
                } else {
                    if (TextUtils.isEmpty(capture.trim())) {
                        if (!TextUtils.isEmpty(acceptType) && acceptType.contains("camera")) {
                            takePhotos();
                        } else {
                            jumpGallary();
                        }
                    } else {
                        jumpGallary();
                    }
                }
            }
        });

        this.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (!isError) {
                    CrashLogger.logExtraInfo("QXWebView:==>onPageFinished|URL=" + (TextUtils.isEmpty(url) ? "undefined" : url));
                }
                isError = false;

                if (qxJsSpecialUi != null && view != null) {
                    qxJsSpecialUi.onPageFinished(view, url);
                }

                QXApp2JsImpl.involeH2_SendInitData(InnerWebView.this);

                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                isError = true;
                CrashLogger.logExtraInfo("QXWebView:==>onReceivedError|URL=" + (TextUtils.isEmpty(url) ? "undefined" : url));
                if (qxJsSpecialUi != null && view != null) {
                    qxJsSpecialUi.onReceivedError(view.getContext(), getLoadUrl(), request, error);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                CrashLogger.logExtraInfo("QXWebView:==>shouldOverrideUrlLoading|URL=" + (TextUtils.isEmpty(url) ? "undefined" : url));
                if (qxJsSpecialUi != null && view != null) {
                    return qxJsSpecialUi.onShouldOverrideUrlLoading(view, url);
                }

                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                isError = true;
                CrashLogger.logExtraInfo("QXWebView:==>onReceivedSslError|URL=" + (TextUtils.isEmpty(url) ? "undefined" : url));
                if (qxJsSpecialUi != null && view != null && view.getContext() instanceof Activity) {
                    qxJsSpecialUi.onReceivedSslError(view.getContext(), handler, error);
                } else {
                    handler.cancel();
                }
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    return false;
                }

                CrashLogger.logExtraInfo("QXWebView:==>" + " ############## webview has been crashed ##############" + "|onRenderProcessGone|didCrash="
                        + detail.didCrash() + "|URL=" + (TextUtils.isEmpty(url) ? "undefined" : url));
                return true;
            }
        });

        CrashLogger.logExtraInfo("QXWebView:==>initWebViewSetting|CONTEXT=" + (null == context ? "undefined" : context.toString()));
    }

    private void jumpVideo(WebChromeClient.FileChooserParams fileChooserParams) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent captureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        Intent i = new Intent(Intent.ACTION_CHOOSER);
        i.putExtra(Intent.EXTRA_INITIAL_INTENTS, captureIntent);
        i.putExtra(Intent.EXTRA_INTENT, fileChooserParams.createIntent());
        activity.startActivityForResult(i, 105);
    }


    private void takePhotos() {
        mImageUri = TempImageUtils.createTempImageUri(getActivity());
        if (null == mImageUri) {
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        getActivity().startActivityForResult(intent, 104);
    }

    private void jumpGallary() {
        QXRoute.toPhotoUploadActivity(getActivity(), 103);
    }

    private Activity getActivity() {
        Activity activity = null;
        if (qxJsSpecialUi != null) {
            activity = qxJsSpecialUi.getActivity();
        }
        if (activity == null && getContext() != null && getContext() instanceof Activity) {
            activity = (Activity) getContext();
        }
        return activity;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (null == mValueCallback && null == mFileCallback) {
                return;
            }
            if (requestCode == 104) {
                Uri uri = Uri.fromFile(new File(TempImageUtils.getTempImagePath(getActivity())));
                if (null != mFileCallback) {
                    mFileCallback.onReceiveValue(new Uri[]{uri});
                    mFileCallback = null;
                } else if (null != mValueCallback) {
                    mValueCallback.onReceiveValue(uri);
                    mValueCallback = null;
                }
            } else if (requestCode == 103) {
                Logger2.logOff(TAG, "" + requestCode + ",data=" + data);
                if (null != mFileCallback) {
                    onActivityResultAboveL(data);
                } else if (null != mValueCallback) {
                    File file = new File(data.getDataString());
                    mValueCallback.onReceiveValue(Uri.fromFile(file));
                    mValueCallback = null;
                }
            } else if (requestCode == 105) {
                Uri[] results = parseResult(resultCode, data);
                if (null != mFileCallback) {
                    mFileCallback.onReceiveValue(results);
                    mFileCallback = null;
                }
            }
        } else {
            if (null != mFileCallback) {
                mFileCallback.onReceiveValue(null);
                mFileCallback = null;
            }
            if (null != mValueCallback) {
                mValueCallback.onReceiveValue(null);
                mValueCallback = null;
            }
        }
    }

    // 把选中的文件回调给 5.0 以上的文件选择回调
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(Intent data) {
        Uri[] results = null;
        if (data != null) {
            String dataString = data.getDataString();
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }

            if (dataString != null) {
                results = new Uri[]{Uri.fromFile(new File(dataString))};
            }
        }

        mFileCallback.onReceiveValue(results);
        mFileCallback = null;
    }

    private Uri[] parseResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_CANCELED) {
            return null;
        }
        Uri result = null;
        if (data != null && resultCode == Activity.RESULT_OK) {
            result = data.getData();
        }
        return result == null ? null : new Uri[]{result};
    }

    public String getLoadUrl() {
        return TextUtils.isEmpty(url) ? getUrl() : url;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void loadUrl(String url) {
        startLoadUrl(url);
    }

    private Bitmap createBitmap(View view) {
        view.setDrawingCacheEnabled(false);
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = getDrawingCache();
        return bitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            CrashLogger.logExtraInfo("QXWebView:==>onTouchEvent|ACTION_DOWN|URL="
                    + (TextUtils.isEmpty(url) ? "undefined" : url));
        }
        if (!isEnableClickPass) {
            return super.onTouchEvent(event);
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int lx = (int) event.getX();
            int ly = (int) event.getY();
            Bitmap bitmap = createBitmap(this);
            if (bitmap == null) {
                return super.onTouchEvent(event);
            } else {
                if (lx < 0)
                    lx = 0;
                else if (lx > bitmap.getWidth() - 1) {
                    lx = bitmap.getWidth() - 1;
                }
                if (ly < 0) {
                    ly = 0;
                } else if (ly > bitmap.getHeight() - 1) {
                    ly = bitmap.getHeight() - 1;
                }
                int pixel = bitmap.getPixel(lx, ly);
                String hexColor = Integer.toHexString(pixel);
                new StringBuilder().append("pixel:").append(pixel).append("   color:#").append(hexColor)
                        .append("    position:x:").append(lx).append("").append(ly);
                // 透明像素不拦截点击
                if (pixel == 0x0) {
                    return false;
                }
                return super.onTouchEvent(event);
            }
        } else {
            return super.onTouchEvent(event);
        }
    }

    public void startLoadUrl(String url) {
        new StringBuilder().append("startLoadUrl:").append(url);

        this.url = url;
        super.loadUrl(url);
        CrashLogger.logExtraInfo("QXWebView:==>startLoadUrl|URL=" + (TextUtils.isEmpty(url) ? "undefined" : url));
    }

}
