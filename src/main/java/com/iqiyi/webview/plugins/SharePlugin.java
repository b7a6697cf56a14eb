/*
 * Builds share content from web page arguments and hands it to the web view panel as the Share
 * plugin. initShare and share both turn the call's data into a WebViewShareItem with
 * buildShareItem and store it on the panel; share also starts the share flow immediately. The call
 * is settled later by the result listener attached to the item, not by these two methods. Helpers
 * capture the web view into a bitmap file for local images, filter the platform list, and add
 * mini-program fields for share type 5.
 */
package com.iqiyi.webview.plugins;

import a80.ImageSaver;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;
import com.velreren.baselib.utils.StringCodec;

import java.io.File;
import java.util.ArrayList;

import bridge.BubbleController;
import webview.bridge.SafeJson;
import webview.bridge.WebPlugin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.commonwebview.WebViewShareItem;
import org.velreren.video.module.icommunication.ModuleManager;

@WebViewPlugin(name = "Share")
public class SharePlugin extends WebPlugin {

    /**
     * Set once in the constructor. It supplies the web view for screenshots and receives each
     * built share item.
     */
    public final QYWebviewCorePanel webViewPanel;


    public SharePlugin(QYWebviewCorePanel panel) {
        webViewPanel = panel;
    }

    public final Bitmap captureWebView(WebView webView) {
        if (webView == null) {
            return null;
        }
        // The bitmap matches the web view's current size, so the view must already be laid out;
        // Bitmap.createBitmap throws for a width or height of zero.
        Bitmap bitmap = Bitmap.createBitmap(webView.getWidth(), webView.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        webView.draw(canvas);
        return bitmap;
    }

    public final WebViewShareItem buildShareItem(final BubbleController call) {
        JSONObject data = call.getData();
        WebViewShareItem item = new WebViewShareItem();
        item.setLink(data.optString("link"));
        item.hideWeiboTitle(data.optBoolean("hideWeiboTitle"));
        String bizStatistics = data.optString("bizStatistics");
        // bizStatistics must be a JSON string holding mcnt. If it is missing, malformed or lacks
        // mcnt, the exception is logged, mcnt stays unset, and the rest of the item is still
        // built.
        try {
            JSONObject json = new JSONObject(bizStatistics);
            String mcnt = json.getString("mcnt");
            item.setMcnt(mcnt);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
        item.setTitle(data.optString("title"));
        item.setDesc(data.optString("desc"));
        item.setshowWbDesc(data.optBoolean("showWbDesc"));
        item.setDialogTitle(data.optString("dialogTitle"));
        int lacalImg = data.optInt("isLocalImg", 0);
        // isLocalImg of 1 replaces imgUrl with a screenshot of the current web view, saved in the
        // panel's temp directory. Any other value uses the page's imgUrl.
        if (lacalImg == 1) {
            item.setImgUrl(saveCaptureImage(webViewPanel));
        } else {
            item.setImgUrl(data.optString("imgUrl"));
        }
        item.setGifImgUrl(data.optString("gifUrl"));

        item.setShortCutName(data.optString("shortCutName"));
        item.setShortCutImgUrl(data.optString("shortCutImgUrl"));
        item.setShortCutDeepLink(data.optString("shortCutDeepLink"));

        String imgBase64Str = data.optString("imgBase64Str");
        if (!StringCodec.isEmpty(imgBase64Str)) {
            byte[] imgBase64Bytes;
            // A value such as data:image/png;base64,AAAA is split on commas and only the second
            // piece is decoded. A string without a comma is decoded whole.
            if (imgBase64Str.contains(",")) {
                String[] temp = imgBase64Str.split(",");
                imgBase64Bytes = Base64.decode(temp[1], Base64.DEFAULT);
            } else {
                imgBase64Bytes = Base64.decode(imgBase64Str, Base64.DEFAULT);
            }
            item.setShareImgData(imgBase64Bytes);
        }
        //分享类型
        int shareType = data.optInt("shareType", 1);
        // shareType defaults to 1. buildMiniProgramBundle reads the same field and fills its
        // bundle only for type 5.
        item.setShareType(shareType);
        item.setMPBundle(buildMiniProgramBundle(data));

        JSONArray shareArray = data.optJSONArray("shareArray");
        // A single entry sets that platform directly and skips filtering. Otherwise, including
        // when shareArray is missing or empty, the list is filtered against the share module's
        // platforms.
        if (shareArray != null && shareArray.length() == 1) {
            //JS只传了一个平台
            item.setPlatform(shareArray.optString(0));
        } else {
            ArrayList<String> lastSharePlatforms = filterSharePlatforms(data.optJSONArray("shareArray"));
            item.setLastSharePlatforms(lastSharePlatforms);
        }
        item.setIonShareResultListener(new ShareBean.IonShareResultListener() {
            @Override
            public void onShareResult(int resultId, String s, String s1) {
                // resultId 1 resolves with the platform string under type. 3 rejects as cancelled,
                // and every other id rejects as a failure.
                if (resultId == 1) {
                    SafeJson objectData = new SafeJson();
                    objectData.putString("type", s);
                    call.resolve(objectData);
                } else {
                    call.reject(resultId == 3 ? "分享取消" : "分享失败");
                }
            }
        });
        return item;
    }

    public final String saveCaptureImage(QYWebviewCorePanel mWebViewPanel) {
        String webViewTempDir = null;
        // Returns null when the panel or its chrome client is missing, and that null becomes the
        // item's imgUrl.
        if (mWebViewPanel == null || mWebViewPanel.getWebChromeClient() == null) {
            return null;
        }
        webViewTempDir = mWebViewPanel.getWebChromeClient().getTempDir();
        // The file name is fixed, so each capture overwrites the previous captureTemp.jpg in the
        // temp directory.
        final File tempCaptureFile = new File(webViewTempDir, "captureTemp.jpg");
        return saveBitmap(mWebViewPanel, tempCaptureFile.getAbsolutePath());
    }

    public final String saveBitmap(QYWebviewCorePanel webViewPanel, String filename) {
        final WebView webview = webViewPanel.getWebview();
        Bitmap image = captureWebView(webview);
        ImageSaver.saveBitmap(filename, image);
        // The path is returned as given, without checking what ImageSaver did.
        return filename;
    }

    public final ArrayList<String> filterSharePlatforms(JSONArray jsonArray) {
        ArrayList<String> arrayList = new ArrayList<>();
        ShareBean shareBean = new ShareBean(108);
        // The share module's list, fetched with a ShareBean built from 108, decides which
        // platforms are allowed. If that list is null or empty, nothing is kept, not even
        // shortcut.
        ArrayList<String> platformsArray = (ArrayList<String>) ModuleManager.getInstance().getShareModule().getDataFromModule(shareBean);
        if (platformsArray == null || platformsArray.isEmpty()) {
            return arrayList;
        }
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // Keeps the page's order. shortcut passes without being in the module list, and
                // other names pass only when the module lists them, with repeats added again. For
                // example, page [p1, shortcut, x] with module [p1, p2] gives [p1, shortcut].
                if (TextUtils.equals("shortcut", jsonArray.optString(i))) {
                    arrayList.add("shortcut");
                } else {
                    for (String p : platformsArray) {
                        if (TextUtils.equals(p, jsonArray.optString(i))) {
                            arrayList.add(p);
                        }
                    }
                }
            }

        }
        return arrayList;
    }

    public final Bundle buildMiniProgramBundle(JSONObject data) {
        Bundle bundle = new Bundle();
        int shareType = data.optInt("shareType", 1);
        // Only share type 5 copies mp_path, username and mp_imageUrl into miniPath, miniUserName
        // and mini_app_image. Other types get an empty bundle.
        if (shareType == 5) {
            bundle.putString("miniPath", data.optString("mp_path"));
            bundle.putString("miniUserName", data.optString("username"));
            bundle.putString("mini_app_image", data.optString("mp_imageUrl"));
        }
        return bundle;
    }

    @PluginMethod
    public void initShare(final BubbleController call) {
        // Stores the item without opening any share UI or resolving. The call stays open until the
        // item's listener fires from a later share.
        WebViewShareItem item = buildShareItem(call);
        webViewPanel.setWebViewShareItem(item);
    }

    @PluginMethod
    public void share(final BubbleController call) {
        WebViewShareItem item = buildShareItem(call);
        webViewPanel.setWebViewShareItem(item);
        // Starts the share flow under the block name undefinition_block. The listener on the
        // stored item settles the call.
        webViewPanel.shareToThirdParty("undefinition_block");
    }

}
