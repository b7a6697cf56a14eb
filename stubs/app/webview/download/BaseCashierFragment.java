package app.webview.download;

import android.app.Activity;

import org.velreren.android.corejar.model.Game;
import org.velreren.video.module.adappdownload.AdAppDownloadCallback;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadExBean;
import org.velreren.video.module.icommunication.Callback;

/**
 * Stand-in for the ad service's app-download module (start, pause, resume and install an ad's app,
 * its download bean, progress callbacks) that AdDownloadHandler drives. Ad services are not rebuilt:
 * this one starts no download and answers "not downloaded" for every app.
 */
public final class BaseCashierFragment {
    /** The bean status of an app that was never downloaded (AdDownloadHandler's EVENT_INIT). */
    public static final int STATUS_NOT_DOWNLOADED = -2;

    private BaseCashierFragment() {
    }

    public static AdAppDownloadBean getDownloadBean(AdAppDownloadExBean exBean) {
        AdAppDownloadBean bean = new AdAppDownloadBean();
        if (exBean != null) {
            bean.setDownloadUrl(exBean.getDownloadUrl());
        }
        bean.setStatus(STATUS_NOT_DOWNLOADED);
        return bean;
    }

    public static boolean useModuleCallback() {
        return true;
    }

    public static void startDownload(String noPicture, Game game, String from, Activity activity) {
    }

    public static void resumeDownload(AdAppDownloadExBean exBean, String from, Activity activity) {
    }

    public static void pauseDownload(AdAppDownloadExBean exBean) {
    }

    public static void installApp(AdAppDownloadExBean exBean) {
    }

    public static void registerCallback(AdAppDownloadExBean exBean, Callback<AdAppDownloadBean> callback) {
    }

    public static void unregisterCallback(AdAppDownloadExBean exBean, Callback<AdAppDownloadBean> callback) {
    }

    public static void registerRemoteCallback(AdAppDownloadExBean exBean, AdAppDownloadCallback callback) {
    }

    public static void unregisterRemoteCallback(AdAppDownloadExBean exBean, AdAppDownloadCallback callback) {
    }
}
