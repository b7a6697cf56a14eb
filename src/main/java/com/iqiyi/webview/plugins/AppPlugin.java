/*
 * Exposes app-level functions to web pages: app info and web timing, checking whether another app
 * is installed or its downloaded APK still exists, launching an app, a notice dialog, and
 * recording page performance figures into a cache entry. One controller registered through
 * addListener is kept open and resolved again on every resume and stop of the host, which gives
 * the page a stream of isActive values. Package names arrive in the scheme field, and an empty one
 * rejects with code "1".
 */
package com.iqiyi.webview.plugins;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;
import com.velreren.baselib.utils.StringCodec;

import java.io.File;

import app.util6.PlatformConfig;
import config.CashierConfig;

import webstats.ResourceEntry;

import bridge.BubbleController;
import webview.bridge.SafeJson;
import webview.bridge.WebPlugin;

import web.dialog.CustomDialog2;

import webview.core.CacheManager;

import app.common.AppInfoUtil;
import com.norvabex.cupid.utils.DeviceInfo;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * App 插件，提供一系列与 App 相关的功能。
 */
@WebViewPlugin(name = "App")
public class AppPlugin extends WebPlugin {
    /**
     * Only the latest appStateChange registration is kept; a new addListener call replaces the
     * earlier controller, which then gets no further updates.
     */
    public BubbleController appStateListener;

    /**
     * 监听 App 的状态。目前仅支持 appStateChange 。返回一个 isActive 布尔值，在 App onResume 和 onStop 的时候返回。
     *
     * @param controller data 中有要监听的事件名称 event 。
     */
    @PluginMethod
    public void addListener(BubbleController controller) {
        String event = controller.getData().getString("event");
        if ("appStateChange".equals(event)) {
            // Stored without resolving, so the call stays open until notifyActiveState resolves
            // it.
            this.appStateListener = controller;
        } else {
            // Any other event name is rejected at once.
            controller.reject("不支持此事件");
        }
    }

    /**
     * A null or empty path returns false without touching the file system.
     */
    public final boolean isFileExists(String path) {
        if (!TextUtils.isEmpty(path)) {
            return new File(path).exists();
        }
        return false;
    }

    public final void notifyActiveState(boolean active) {
        // Does nothing until some page has registered through addListener.
        if (appStateListener != null) {
            SafeJson data = new SafeJson();
            data.put("isActive", active);
            appStateListener.resolve(data);
        }
    }

    /**
     * 检测是否安装了 App
     *
     * @param controller data 中有包名 scheme
     */
    @PluginMethod
    public void checkStatusApp(BubbleController controller) {
        String scheme = controller.getData().optString("scheme");
        if (TextUtils.isEmpty(scheme)) {
            controller.reject("scheme为空", "1");
            return;
        }

        // Despite its name, scheme holds a package name here and is checked against installed
        // apps.
        boolean isAppInstall = DeviceInfo.isAppInstalled(getActivity(), scheme);

        SafeJson data = new SafeJson();
        data.put("appinstallstatus", isAppInstall);
        controller.resolve(data);
    }

    /**
     * 获取 App 信息，包括版本号、channel，产品码和 ptid
     */
    @PluginMethod
    public void getAppInfo(BubbleController controller) {
        SafeJson data = new SafeJson();
        data.putString("version", AppInfoUtil.getVersionName(getActivity()));
        data.putString("key", QyContext.getAppChannelKey());
        data.putString("agenttype", StringCodec.toStr(PlatformConfig.provideProductCode(QyContext.getAppContext())));
        // A null ptid is sent as an empty string instead of being left out.
        data.putString("ptid", StringCodec.nullToEmpty(CashierConfig.getPtid()));

        controller.resolve(data);
    }

    /**
     * 获取网页性能信息
     */
    @PluginMethod
    public void getWebPerformanceInfo(BubbleController controller) {
        SafeJson data = new SafeJson();
        // Both timestamps come from plugin config and default to 0 when never set.
        data.put("webviewInitStart", getConfig().getLong("initStart", 0L));
        data.put("webviewInitEnd", getConfig().getLong("initEnd", 0L));

        controller.resolve(data);
    }

    /**
     * 判断 APK 是否存在。需要传 scheme
     *
     * @param controller data 中有包名 scheme
     */
    @PluginMethod
    public void isApkExists(BubbleController controller) {
        String scheme = controller.getData().optString("scheme");

        SafeJson data = new SafeJson();
        if (TextUtils.isEmpty(scheme)) {
            controller.reject("scheme为空", "1");
        } else {
            // "2" means the file at the stored path exists; "3" covers both no stored path and a
            // deleted file. For example, a recorded path whose APK was removed gives "3".
            String isAPKExist = isFileExists(getDownloadedAppPath(getActivity(), scheme)) ? "2" : "3";
            data.putString("downloadapp", isAPKExist);
            controller.resolve(data);
        }
    }

    public final String getDownloadedAppPath(Context context, String packageName) {
        // The empty default makes an unknown package read as no path, which isFileExists reports
        // as false.
        return SharedPreferencesFactory.get(context.getApplicationContext(), packageName, "", "downloadqipaiapppath");
    }

    /**
     * 打开 App
     * @param controller data 中有包名 scheme
     */
    @PluginMethod
    public void openApp(BubbleController controller) {
        String scheme = controller.getData().optString("scheme");
        if (TextUtils.isEmpty(scheme)) {
            controller.reject("scheme为空", "1");
            return;
        }
        // The install check runs first, so an app that is not installed rejects with code "5".
        if (!DeviceInfo.isAppInstalled(getActivity(), scheme)) {
            controller.reject("APP未安装", "5");
            return;
        }
        Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(scheme);
        // An installed app with no launch activity gives a null intent; nothing starts, but the
        // call still resolves with openapp 1.
        if (intent != null) {
            getActivity().startActivity(intent);
        }

        SafeJson data = new SafeJson();
        data.put("openapp", 1);
        controller.resolve(data);
    }

    /**
     * 显示提示弹窗
     * @param controller data 中message 是弹窗信息内容， highlight 是高亮标记的内容
     */
    @PluginMethod
    public void showDialog(BubbleController controller) {
        // A missing message or highlight defaults to an empty string.
        String message = controller.getData().optString("message", "");
        String highlight = controller.getData().optString("highlight", "");
        CustomDialog2.Builder builder = new CustomDialog2.Builder(getActivity());
        builder.setTitle("提示")
                .setMessage(message)
                .setHighlight(highlight, "#EA2D2D")
                .setConfirmButton("我知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
        // Resolves as soon as the dialog is shown, not when the user dismisses it.
        controller.resolve();
    }

    /**
     * 同步网页性能数据
     * @param controller data 中有 white_screen   白屏时间
     *                 first_screen   首屏时间
     *                 interactable   网页可交互时间
     *                 load_complete  网页加载完成时间
     */
    @PluginMethod
    public void syncWebPerformanceInfo(BubbleController controller) {
        // The entry is looked up by the current page URL; when none is returned the figures are
        // dropped and the call still resolves.
        ResourceEntry resourceEntry = CacheManager.getInstance().getOrCreateLegacy(getBridge().getUrl());
        if (resourceEntry != null) {
            long whiteScreen = controller.getData().optLong("white_screen", 0);
            long firstScreen = controller.getData().optLong("first_screen", 0);
            long interactable = controller.getData().optLong("interactable", 0);
            long loadComplete = controller.getData().optLong("load_complete", 0);
            // Three times are stored as decimal strings while firstScreenTime keeps the long.
            // Absent keys become 0; for example, white_screen 350 is stored as "350".
            resourceEntry.whiteScreenTime = whiteScreen + "";
            resourceEntry.firstScreenTime = firstScreen;
            resourceEntry.interactableTime = interactable + "";
            resourceEntry.loadCompleteTime = loadComplete + "";

        }
        controller.resolve();
    }

    @Override
    public void handleOnResume() {
        // Resume and stop re-resolve the same stored listener controller with true and false.
        notifyActiveState(true);
    }

    @Override
    public void handleOnStop() {
        notifyActiveState(false);
    }
}
