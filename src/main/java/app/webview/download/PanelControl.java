package app.webview.download;

import android.app.Activity;
import android.content.Intent;

import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadExBean;
import org.velreren.video.module.icommunication.Callback;

import webview.bridge.JsonFilter;
import webview.bridge.SafeJson;

/**
 * The download button that an ad page draws itself (DownloadPlugin.flushDownloadStatus): the page
 * sends the state its button shows, applyStatus does what a click in that state does (start, pause,
 * resume, install, open) through the ad download module, and the callback hears each state of the
 * download after that. State 100 only asks for the state.
 */
public class PanelControl {
    private static final int STATUS_INIT = -2;
    private static final int STATUS_ERROR = -1;
    private static final int STATUS_DOWNLOADING = 0;
    private static final int STATUS_PAUSED = 1;
    private static final int STATUS_INSTALL = 2;
    private static final int STATUS_RESUME = 3;
    private static final int STATUS_COMPLETE = 6;

    private Activity activity;
    private final AdAppDownloadExBean exBean = new AdAppDownloadExBean();
    private String appName;
    private String packageName;
    private JsonFilter callback;
    private int currentStatus;
    private Callback<AdAppDownloadBean> progressCallback;

    public void init(Activity activity, String detailUrl, String from, String downloadUrl, String tunnelData,
                     String imageUrl, String appName, String packageName, String extra) {
        this.activity = activity;
        this.appName = appName;
        this.packageName = packageName;
        exBean.setDownloadUrl(downloadUrl);
        exBean.setPackageName(packageName);
    }

    public void setCallback(JsonFilter callback) {
        this.callback = callback;
    }

    public void setCurrentStatus(int currentStatus) {
        this.currentStatus = currentStatus;
    }

    public void applyStatus(int status, AdDownloadHandler handler) {
        switch (status) {
            case STATUS_INIT:
            case STATUS_ERROR:
                String noPicture = handler.panel == null ? null : handler.panel.getWebViewConfiguration().noPicture;
                BaseCashierFragment.startDownload(noPicture, handler.buildGame(handler.panel, exBean.getDownloadUrl()), "webview", activity);
                break;
            case STATUS_DOWNLOADING:
                BaseCashierFragment.pauseDownload(exBean);
                break;
            case STATUS_PAUSED:
            case STATUS_RESUME:
                BaseCashierFragment.resumeDownload(exBean, "webview", activity);
                break;
            case STATUS_INSTALL:
                BaseCashierFragment.installApp(exBean);
                break;
            case STATUS_COMPLETE:
                Intent launch = activity == null || packageName == null ? null
                        : activity.getPackageManager().getLaunchIntentForPackage(packageName);
                if (launch != null) {
                    activity.startActivity(launch);
                }
                break;
            default:
                break;
        }
        if (progressCallback == null) {
            progressCallback = new Callback<AdAppDownloadBean>() {
                @Override
                public void onSuccess(AdAppDownloadBean bean) {
                    report(bean);
                }
            };
            BaseCashierFragment.registerCallback(exBean, progressCallback);
        }
        report(BaseCashierFragment.getDownloadBean(exBean));
    }

    private void report(AdAppDownloadBean bean) {
        if (callback == null) {
            return;
        }
        if (bean == null) {
            callback.onResult(null, false);
            return;
        }
        currentStatus = bean.getStatus();
        SafeJson json = new SafeJson();
        json.put("currentStatus", currentStatus);
        json.put("downloadPercent", bean.getProgress());
        json.putString("appName", appName);
        json.putString("appPackageName", packageName);
        callback.onResult(json, true);
    }

    public void release() {
        if (progressCallback != null) {
            BaseCashierFragment.unregisterCallback(exBean, progressCallback);
            progressCallback = null;
        }
        callback = null;
    }
}
