/*
 * Applies a parsed AdExtraEntity to a web view panel and its download handler. applyExtra passes
 * the animation settings to the handler and stores the feedback info. It fills the bottom bar,
 * styles the buttons for cloud-gaming ads, chooses between the cloud-game back handling and the
 * tips popup, and copies the creative's app name and icon into the configuration. applyLpSdks
 * records the ad info against the current page's config entry and injects each listed script URL.
 * App-info links open showPermissionDialog, which loads the URL in a second panel inside a
 * bottom-anchored dialog.
 */
package webcontainer.ad;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.iqiyi.qywebcontainer.R;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.velreren.baselib.utils.StringCodec;

import app.webview.DimenUtils;
import app.webview.download.AdDownloadHandler;
import app.webview.download.ThemeColors;
import color.ColorUtils;
import webconfig.ConfigManager;
import app.log3.Logger2;
import web.dialog.WebAdBottomBar;

import java.util.List;

import org.velreren.basecore.utils.ExceptionUtils;

public class AppInfoUi {
    public final QYWebviewCorePanel panel;
    /**
     * Captured from the panel once at construction, so a later change to panel.webDependent is not
     * seen here.
     */
    public final AdDownloadHandler webDependent;
    public final AdExtraEntity adExtra;

    public AppInfoUi(QYWebviewCorePanel panel, AdExtraEntity adExtra) {
        this.panel = panel;
        this.webDependent = panel.webDependent;
        this.adExtra = adExtra;
    }

    /**
     * The popup URL is replaced only when non-empty, but the interval is always overwritten, so an
     * ad without the key resets it to 0.
     */
    public void applyExtra() {
        String ver = adExtra.getAnimationUrl();
        if (!StringCodec.isEmpty(ver)) {
            Logger2.debug("AppInfoUI", "animationUrl " + ver);
            webDependent.setPopupUrl(ver);
        }
        long interval = adExtra.getAnimationInterval();
        Logger2.debug("AppInfoUI", "animation interval " + interval);
        webDependent.popupInterval = interval;
        // needDialog here holds cloudGameWebViewBack, not the entity's needDialog field; together
        // with cloudGaming it selects the branch below.
        long needDialog = adExtra.getCloudGameWebViewBack();
        String cloudGif = adExtra.getCloudGameGif();
        long cloudGameTag = adExtra.getCloudGaming();

        String feedbackInfo = adExtra.getH5FeedbackInfo();
        panel.setH5FeedbackInfo(feedbackInfo);

        if (null != webDependent) {
            bindBottomLayout();
        }

        // Example: cloudGaming 1 with cloudGameWebViewBack 0 styles the buttons, then takes the
        // else branch and calls showTipsPopwindow(1, gif). With cloudGameWebViewBack 1 and a
        // handler, onCloudGameBack receives all three values instead.
        if (cloudGameTag == 1) {
            applyButtonStyle();
        }

        if (needDialog == 1 && null != webDependent) {
            webDependent.onCloudGameBack(cloudGameTag, cloudGif, needDialog);
        } else {
            panel.showTipsPopwindow(cloudGameTag, cloudGif);
        }

        AdExtraEntity.CreativeObject creativeObject = adExtra.getCreativeObject();
        // Copied only when the ad has a creative object and the panel has a configuration;
        // otherwise the configuration keeps its previous name and icon.
        if (null != creativeObject && panel.getWebViewConfiguration() != null) {
            panel.getWebViewConfiguration().adAppName = creativeObject.getAppName();
            panel.getWebViewConfiguration().adAppIcon = creativeObject.getAppIcon();
        }
    }

    /**
     * The ad info is written only when non-empty, and only if ConfigManager already holds an entry
     * for the current page URL; no entry is created. Scripts are injected in list order, and none
     * are injected while the panel has no web view.
     */
    public void applyLpSdks() {
        String adInfo = adExtra.getAdInfo();
        if (!StringCodec.isEmpty(adInfo)) {
            if (ConfigManager.getInstance().getEntry(panel.mCurrentPagerUrl) != null) {
                ConfigManager.getInstance().getEntry(panel.mCurrentPagerUrl).adInfo = adInfo;
            }
        }
        String ver = adExtra.getAnimationUrl();
        if (!StringCodec.isEmpty(ver)) {
            webDependent.setPopupUrl(ver);
        }
        long interval = adExtra.getAnimationInterval();
        webDependent.popupInterval = interval;
        List<String> lpSdks = adExtra.getLpSdks();
        if (panel.getWebview() != null) {
            for (String lpSdksUrl : lpSdks) {
                panel.getWebview().injectJsScriptUrl(lpSdksUrl);
            }
        }
    }

    /**
     * The radius is given in dp and converted to pixels through the host activity, so a radius of
     * 4 becomes about 12 px at a density factor of 3. An empty progress text color leaves the
     * button's own color in place.
     */
    public final void applyButtonStyle() {
        ThemeColors buttonColors = ThemeColors.getInstance();
        panel.bottomLayout.adText.setTypeface(null, Typeface.BOLD);
        panel.bottomLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        panel.bottomLayout.setPaddingLR(20);
        panel.bottomLayout.downloadButton.setBackgroundColor(ColorUtils.parseColor(buttonColors.backgroundColor));
        panel.bottomLayout.downloadButton.setBackgroundCoverColor(ColorUtils.parseColor(buttonColors.backgroundCoverColor));
        panel.bottomLayout.downloadButton.setTextColor(ColorUtils.parseColor(buttonColors.textColor));
        panel.bottomLayout.downloadButton.setTextCoverColor(ColorUtils.parseColor(buttonColors.textCoverColor));
        panel.bottomLayout.downloadButton.setButtonRadius(DimenUtils.dip2px(panel.mHostActivity, buttonColors.buttonRadius));
        if (!StringCodec.isEmpty(buttonColors.progressTextColor)) {
            panel.bottomLayout.downloadButton.setProgressTextColor(ColorUtils.parseColor(buttonColors.progressTextColor));
        }
        panel.bottomLayout.adText.setButtonRadius(DimenUtils.dip2px(panel.mHostActivity, buttonColors.buttonRadius));
        panel.bottomLayout.invalidate();
    }

    /**
     * If the configuration disables the bottom layout, the bar is only hidden. Hiding through
     * showType does not end the method: titles and app info are still written to the hidden bar.
     */
    public void bindBottomLayout() {
        WebAdBottomBar bottomBar = panel.bottomLayout;
        if (bottomBar == null) {
            return;
        }
        if (panel != null && panel.getWebViewConfiguration().showBottomLayout) {
            AdExtraEntity.LandingPageButton btnObject = adExtra.getLandingPageBtn();
            if (btnObject != null) {
                int showType = btnObject.getShowType();
                // showType 0 and 2 both hide the bar, and only 0 also records the hidden state in
                // ConfigManager. The parse default of -1, or any other value, leaves visibility as
                // it is.
                if (showType == 0 || showType == 2) {
                    bottomBar.buttonRow.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                }
                if (showType == 0) {
                    ConfigManager.getInstance().setBottomBarHidden(true);
                }
                String buttonText = btnObject.getButtonTitle();
                // The custom title is applied only while the download button reports state -2; in
                // any other state the button keeps its current text.
                if (!StringCodec.isEmpty(buttonText) && bottomBar.downloadButton.getState() == -2) {
                    bottomBar.downloadButton.setCurrentText(buttonText);
                    bottomBar.downloadButton.invalidate();
                }

                String adText = btnObject.getCloudGameBtnTitle();
                if (!StringCodec.isEmpty(adText)) {
                    bottomBar.adText.setmCurrentText(adText);
                    bottomBar.adText.invalidate();
                }
            }

            AdExtraEntity.AppInfo appInfo = adExtra.getAppInfo();
            if (appInfo != null) {
                // A missing entry becomes an empty string, so the checks below treat missing and
                // blank titles alike.
                String name = "";
                if (appInfo.getAppName() != null) {
                    name = appInfo.getAppName().getTitle();
                }
                String version = "";
                if (appInfo.getVersion() != null) {
                    version = appInfo.getVersion().getTitle();
                }
                String developer = "";
                if (appInfo.getDeveloper() != null) {
                    developer = appInfo.getDeveloper().getTitle();
                }
                String privacy = "";
                if (appInfo.getPrivacy() != null) {
                    privacy = appInfo.getPrivacy().getTitle();
                }
                String privacyUrl = "";
                if (appInfo.getPrivacy() != null) {
                    privacyUrl = appInfo.getPrivacy().getUrl();
                }
                String permission = "";
                if (appInfo.getPermission() != null) {
                    permission = appInfo.getPermission().getTitle();
                }
                String permissionUrl = "";
                if (appInfo.getPermission() != null) {
                    permissionUrl = appInfo.getPermission().getUrl();
                }
                if (!StringCodec.isEmpty(name) || !StringCodec.isEmpty(version)) {
                    bottomBar.setTitleInfo(name, version);
                }
                // A privacy URL turns the suffix view into a link with a fixed color and a click
                // handler; without one, the view is left as it was. The activity is fetched at
                // click time, and showPermissionDialog ignores a null one.
                if (!StringCodec.isEmpty(privacyUrl)) {
                    bottomBar.suffixView.setTextColor(Color.parseColor("#00B32D"));
                    final String url = privacyUrl;
                    bottomBar.suffixView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Activity activity = bottomBar.getActivity();
                            AppInfoUi.this.showPermissionDialog(activity, panel, url);
                        }
                    });
                }
                if (!StringCodec.isEmpty(permissionUrl)) {
                    bottomBar.valueView.setTextColor(Color.parseColor("#00B32D"));
                    final String finalUrl = permissionUrl;
                    bottomBar.valueView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Activity activity = bottomBar.getActivity();
                            AppInfoUi.this.showPermissionDialog(activity, panel, finalUrl);
                        }
                    });
                }
                // The separator is set only when both privacy and permission titles exist; with
                // privacy alone, the tagView text is left unchanged.
                if (!StringCodec.isEmpty(privacy) && !StringCodec.isEmpty(permission)) {
                    bottomBar.tagView.setText(" | ");
                }
                if (!StringCodec.isEmpty(developer) || !StringCodec.isEmpty(privacy) || !StringCodec.isEmpty(permission)) {
                    bottomBar.setPriceInfo(developer, permission, privacy);
                }
                // Unlike the two links above, extra entries capture the activity once, at bind
                // time, and reuse it for every click.
                final Activity hostActivity = bottomBar.getActivity();
                // Each ext entry adds one row in array order. An entry with an empty URL adds a
                // row whose click does nothing, because showPermissionDialog returns early.
                for (final AdExtraEntity.AppInfo.AppInfoEntry entry : adExtra.getAppInfo().getExtEntries()) {
                    String title = entry.getTitle();
                    final String url = entry.getUrl();
                    bottomBar.addMessage(hostActivity, title, url, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppInfoUi.this.showPermissionDialog(hostActivity, panel, url);
                        }
                    });
                }
            }

            return;
        }

        bottomBar.setVisibility(View.GONE);
    }

    /**
     * Returns silently for a null activity or an empty URL, and also returns, before any dialog
     * appears, if building the second panel or setting its background throws. The width follows
     * the source panel when positive and otherwise matches the parent; for example, a 1080 px
     * panel gives a 1080 px content view and window.
     */
    public final void showPermissionDialog(Activity hostActivity, final QYWebviewCorePanel qyInnerCorePanel, String url) {
        if (null == hostActivity || StringCodec.isEmpty(url)) {
            return;
        }
        View dialogView = LayoutInflater.from(hostActivity).inflate(R.layout.popwindow_permission, null);
        Dialog dialog = new Dialog(new ContextThemeWrapper(hostActivity, R.style.PermissionPopWindowAlertDialog));
        dialog.setContentView(dialogView);

        FrameLayout permissionContainer = (FrameLayout) dialogView.findViewById(R.id.permissionContainer);
        QYWebviewCorePanel permissionPanel;
        try {
            permissionPanel = new QYWebviewCorePanel(qyInnerCorePanel);
            permissionPanel.getWebview().setBackgroundResource(R.drawable.store_popup_bg);
        } catch (Throwable throwable) {
            ExceptionUtils.printStackTrace(throwable);
            return;
        }
        int width = qyInnerCorePanel != null ? qyInnerCorePanel.getWidth() : 0;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        permissionContainer.addView(permissionPanel, params);

        ImageView closeImg = (ImageView) dialogView.findViewById(R.id.image_close_view);
        // Dismisses whatever dialog the permission panel holds. That dialog is attached only after
        // it has been shown, so a tap before then does nothing.
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.info("AppInfoUI", "innercorePanel close  ");
                if (permissionPanel.getStoreAlertDialog() != null) {
                    permissionPanel.getStoreAlertDialog().dismiss();
                }
            }
        });

        // Loading starts before the dialog is shown. If the dialog has no window, it is never
        // shown and the loaded panel is never displayed.
        permissionPanel.loadUrl(url);
        Window dialogWindow = dialog.getWindow();
        if (null != dialogWindow) {
            dialogWindow.setGravity(Gravity.END | Gravity.BOTTOM);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // Size and transparent background are set after show(), so the window draws nothing
            // behind the web view's own background drawable.
            dialogWindow.setLayout(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            permissionPanel.setStoreAlertDialog(dialog);
        }
    }
}
