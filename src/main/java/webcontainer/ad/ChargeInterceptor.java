package webcontainer.ad;

/**
 * The ad service's info of an ad page's app (AdDownloadHandler.setAdInfo): where its deeplink
 * goes once installed, whether the page may download it, and the dialog shown before.
 */
public class ChargeInterceptor {
    private AppInfo appInfo;

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public static class AppInfo {
        private String deeplink;
        private boolean downloadEnabled = true;
        private boolean showDownloadDialog = true;
        private String downloadTip;

        public AppInfo(String deeplink, boolean downloadEnabled, boolean showDownloadDialog, String downloadTip) {
            this.deeplink = deeplink;
            this.downloadEnabled = downloadEnabled;
            this.showDownloadDialog = showDownloadDialog;
            this.downloadTip = downloadTip;
        }

        public String getDeeplink() {
            return deeplink;
        }

        public boolean isDownloadEnabled() {
            return downloadEnabled;
        }

        public boolean isShowDownloadDialog() {
            return showDownloadDialog;
        }

        public String getDownloadTip() {
            return downloadTip;
        }
    }
}
