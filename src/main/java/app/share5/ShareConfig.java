package app.share5;

import com.velreren.share.R;

import org.velreren.context.constants.AppConstants;

import share3.ShareUtils;

public class ShareConfig {
    public static String shareTitle = "";
    public static String shareUrl = "";
    public static String weixinAppId = AppConstants.WEIXIN_SHARE_APP_ID;
    public static String shareDesc = "";

    public static String weiboRedirectUrl = "https://api.weibo.com/oauth2/default.html";
    public static String weiboScope = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";
    public static int defaultLogoRes = R.drawable.share_df_logo;

    public static String shareImagePath = "";

    public static boolean useNativeShare = true;
    public static String shareExtra = "";
    public static boolean useWebShare = false;

    public static void applyShareConfig(app.share6.ShareConfig shareConfig) {
        shareTitle = shareConfig.getTitle();
        weixinAppId = shareConfig.getShareType();
        shareDesc = shareConfig.getContent();
        if (!ShareUtils.isBlank(shareConfig.getUrl())) {
            weiboRedirectUrl = shareConfig.getUrl();
        }
        if (!ShareUtils.isBlank(shareConfig.getChannel())) {
            weiboScope = shareConfig.getChannel();
        }
        if (!ShareUtils.isBlank(shareConfig.getImageUrl())) {
            shareImagePath = shareConfig.getImageUrl();
        }
        if (shareConfig.getRequestCode() != 0) {
            defaultLogoRes = shareConfig.getRequestCode();
        }

        useNativeShare = shareConfig.isShowPanel();
        shareExtra = shareConfig.getPlatforms();
        useWebShare = shareConfig.isFinishOnShare();
    }
}
