/*
 * Maps a platform string to a share channel and records the click. Each case picks a channel class
 * and an action name, and some also set the global sharing flag. Afterwards the action is stored
 * in ShareBizHelper.lastChannel and reported, even when the platform is unknown.
 */
package share.channel;

import android.os.Bundle;

import com.velreren.share.ShareBizHelper;
import org.velreren.android.corejar.deliver.share.ShareBean;
import share2.ShareResultTransfer;
import sharelog.ShareLog;

public class ShareFactory {
    public static AbstractSharePlatform createChannel(ShareBean shareBean, String platform) {

        String action = "";
        AbstractSharePlatform channel = null;

        // A null platform throws NullPointerException from the string switch.
        switch (platform) {
            case "qq":
                // qq and qqsp use one channel class and differ only in the reported action; wechat
                // and wechatpyq work the same way.
                channel = new QqShareChannel();
                action = "share_qq_friend";
                break;
            case "qqsp":
                channel = new QqShareChannel();
                action = "share_qq_zone";
                break;
            case "wechat":
                channel = new WeixinShareHandler();
                // Only the wechat, wechatpyq and xlwb cases set the sharing flag here.
                ShareBizHelper.setSharing(true);
                action = "share_wechat_friend";
                break;
            case "wechatpyq":
                channel = new WeixinShareHandler();
                ShareBizHelper.setSharing(true);
                action = "share_wechat_circle";
                break;
            case "zfb":
                channel = new ZfbShare();
                action = "share_zhifubao";
                break;
            case "xlwb":
                channel = new WeiboShareChannel();
                ShareBizHelper.setSharing(true);
                action = "share_weibo";
                break;
            case "share_collect":
                channel = new CollectShare();

                Bundle dialogBundle = shareBean.getDialogBundle();
                // 是否已经收藏
                boolean hasCollect = false;

                if (dialogBundle != null) {
                    // getInt returns 0 for a missing key, so only a stored 1 yields
                    // cancel_collect; 0, any other value, or no bundle at all yields collect.
                    int hasCollectValue = dialogBundle.getInt("share_has_collect");
                    if (1 == hasCollectValue) {
                        hasCollect = true;
                    }
                }

                action = hasCollect ? "cancel_collect" : "collect";
                break;
            case "link":
                channel = new LinkSharePlatform();
                action = "share_link";
                break;
            case "report":
                channel = new ReportShareChannel();
                action = "share_report";
                break;
            case "shortcut":
                channel = new ShortcutShare();
                action = "share_desktop";
                break;
            case "paopao":
                channel = new PaoPaoShareChannel();
                action = "share_paopao";
                break;
            case "poster":
                channel = new PosterShareChannel();
                action = "generate_poster";
                break;
            case "chatroom":
                // This is the only case that also changes the bean's block.
                shareBean.setBlock("yiqikan_entrance_click");
                channel = new ChatRoomShare();
                action = "yiqikan_click";
                break;
            default:
                // Unknown platforms leave channel null and action empty, yet still reach
                // lastChannel and reportShareClick below.
                ShareLog.log("ShareFactory-->: ", "platform is not right, see ShareBean defination");
                break;
        }

        ShareBizHelper.lastChannel = action;

        if (null != channel) {
            // The bean's channel and the result platform are updated only when a channel was
            // created.
            shareBean.setChannel(platform);
            ShareResultTransfer.getInstance().setPlatform(platform);
        }

        ShareBizHelper.reportShareClick(shareBean, 1, action);
        return channel;
    }
}
