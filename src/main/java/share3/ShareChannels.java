/*
 * Decides which share channels appear and whether each can be used. The get...Channels methods
 * build a candidate list, either the share bean's custom items or a default set, and pass it to
 * filterChannels, which keeps a name only if its check passes. Those checks combine plugin
 * readiness, app installation, the enabled list cached in enabledChannels, and the plugin-mode
 * support rule in isChannelSupported. Outside plugin mode the readiness and enabled checks pass,
 * which leaves installation and ShareConfig support to decide.
 */
package share3;

import android.content.Context;
import android.os.Build;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velreren.baselib.utils.StringCodec;
import app.share5.ShareConfig;
import app.util5.PackageUtils;
import sharemode.ShareModeManager;
import sharelog.ShareLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class ShareChannels {

    /**
     * Comma-separated list cached by isChannelEnabled. It is loaded from shared preferences only
     * while it is empty, so later reads reuse the first value loaded.
     */
    public static String enabledChannels = "";

    public static boolean isWechatInstalled(Context context) {
        if (context == null) {
            return false;
        }
        return ShareUtils.isWechatInstalled(context);
    }

    public static boolean isWechatVersionSupported(Context context) {
        if (context == null) {
            return false;
        }
        // The context argument is only null-checked; the installed version is read through the
        // application context.
        String versionName = PackageUtils.getVersionName(QyContext.getAppContext(), "com.tencent.mm");
        ShareLog.log("SharePlatfromsHelper---> ", "wechat version is : " + versionName);
        return StringCodec.compareVersion("4.2", versionName) <= 0;
    }

    public static boolean isZfbShareAvailable(Context context) {
        // The checks run left to right and stop at the first false, so when the plugin is not
        // ready the others are not evaluated.
        return isSharePluginReady(context)
                && ShareUtils.isAlipayAvailable(context)
                && isChannelEnabled(context, "zfb")
                && isChannelSupported("zfb");
    }

    public static IWXAPI createWxApi(Context context) {
        String appId =ShareConfig.weixinAppId;
        // tablets register with a separate app id
        if(ShareUtils.isTablet(context)){
            appId = "YOUR_WECHAT_PAD_APP_ID";
        }
        // Whichever id was chosen is used both to create the api and to register it.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, false);
        api.registerApp(appId);
        return api;
    }

    public static void addLineChannel(Context context, ArrayList<String> channels) {
        if (isLineAvailable(context)) {
            channels.add("line");
        }
    }

    public static void addWeiboChannel(Context context, ArrayList<String> channels) {
        if (isWeiboAvailable(context)) {
            channels.add("xlwb");
        }
    }

    public static void addWechatChannel(Context context, ArrayList<String> channels, boolean isCheckWechat) {
        // With isCheckWechat true, the install, enabled and support checks all apply. With it
        // false, only the ShareConfig support rule applies, so "wechat" can be listed when the app
        // is not installed.
        if (isCheckWechat) {
            if (isWechatAvailable(context)) {
                channels.add("wechat");
            }
        } else if (isChannelSupported("wechat")) {
            channels.add("wechat");
        }
    }

    public static void addWechatPyqChannel(Context context, ArrayList<String> channels, boolean isCheckWechat) {
        if (isCheckWechat) {
            if (isWechatPyqAvailable(context)) {
                channels.add("wechatpyq");
            }
        } else if (isChannelSupported("wechat")) {
            channels.add("wechatpyq");
        }
    }

    public static void addZfbChannel(Context context, ArrayList<String> channels) {
        // Outside plugin mode "zfb" is never added, whatever the other checks would say.
        if (!ShareModeManager.getInstance().isPluginMode()) {
            return;
        }
        if (isZfbShareAvailable(context)) {
            channels.add("zfb");
        }
    }

    /**
     * Returns the unfiltered default names: "paopao" first when the bean asks for it, then the
     * fixed six.
     */
    public static String[] getDefaultChannels(ShareBean shareBean) {
        List<String> channels = new ArrayList<>();
        if (shareBean.isShowPaopao()) {
            channels.add("paopao");
        }
        channels.addAll(toList("wechat", "wechatpyq", "qq", "xlwb", "zfb", "fb"));
        return channels.toArray(new String[channels.size()]);
    }

    public static List<String> getBasicChannels(Context context, ShareBean shareBean) {
        List<String> channelList = new ArrayList<>();
        List<String> shareItems = shareBean.getCustomizedSharedItems();
        // A null or empty custom list falls back to a shorter default that leaves out "wechatpyq"
        // and "zfb"; a custom list is used as given, order included.
        if (shareItems == null || shareItems.isEmpty()) {
            channelList.addAll(toList("wechat", "qq", "xlwb", "fb"));
        } else {
            channelList.addAll(shareItems);
        }
        return filterChannels(context, shareBean.isCheckWechat(), channelList);
    }

    public static List<String> getFullChannels(Context context, ShareBean shareBean) {
        List<String> channelList = new ArrayList<>();
        List<String> shareItems = shareBean.getCustomizedSharedItems();
        if (shareItems == null || shareItems.isEmpty()) {
            // This is the same default as getDefaultChannels, but here it is filtered afterwards.
            if (shareBean.isShowPaopao()) {
                channelList.add("paopao");
            }
            channelList.addAll(toList("wechat", "wechatpyq", "qq", "xlwb",
                    "zfb", "fb"));
        } else {
            channelList.addAll(shareItems);
        }
        return filterChannels(context, shareBean.isCheckWechat(), channelList);
    }

    public static ArrayList<String> filterChannels(Context context, boolean isCheckWechat, List<String> shareItems) {
        ArrayList<String> channelList = new ArrayList<>();
        if (ShareChannels.isLegacyMode()) {
            prepareChannels(context, shareItems, channelList);
            for (String item : shareItems) {
                switch (item) {
                    case "line":
                        addLineChannel(context, channelList);
                        break;
                    case "link":
                        channelList.add("link");
                        break;
                }
            }
        }else{
            // Computed once before the loop, so the four checks run a single time and serve both
            // "qq" and "qqsp".
            boolean qqAvailable = ShareChannels.isQqAvailable(context);
            // The result keeps the input order, and a name listed twice can be added twice. Names
            // with no case fall to default and are dropped. For example, from "paopao", "wechat",
            // "fb": "paopao" is always kept, "wechat" depends on addWechatChannel, and "fb" is
            // dropped.
            for (String item : shareItems) {
                switch (item) {
                    case "wechat":
                        addWechatChannel(context, channelList, isCheckWechat);
                        break;
                    case "wechatpyq":
                        addWechatPyqChannel(context, channelList, isCheckWechat);
                        break;
                    case "qq":
                        addQqChannel(channelList, qqAvailable);
                        break;
                    case "qqsp":
                        addQqSpChannel(channelList, qqAvailable);
                        break;
                    // "paopao", "chatroom", "poster", "shortcut" and "link" are added without any
                    // check.
                    case "paopao":
                        channelList.add("paopao");
                        break;
                    case "xlwb":
                        addWeiboChannel(context, channelList);
                        break;
                    case "zfb":
                        addZfbChannel(context, channelList);
                        break;
                    case "chatroom":
                        channelList.add("chatroom");
                        break;
                    case "poster":
                        channelList.add("poster");
                        break;
                    case "shortcut":
                        channelList.add("shortcut");
                        break;
                    case "link":
                        channelList.add("link");
                        break;
                    default:
                        break;
                }
            }
        }
        return channelList;
    }

    public static List<String> getPosterChannels(Context context, ShareBean shareItem) {
        List<String> shareItems = shareItem.getCustomizedSharedItems();

        // share items not initialized, add default items.
        List<String> channelList = new ArrayList<>();
        // With no custom items, the order is chatroom, poster and paopao when their conditions
        // hold, then the nine fixed names, then shortcut when shown.
        if (shareItems == null || shareItems.isEmpty()) {
            if (ShareUtils.shouldShowChatRoom(shareItem, context)) {
                channelList.add("chatroom");
            }
            if (shareItem.isShowPoster()) {
                channelList.add("poster");
            }
            if (shareItem.isShowPaopao()) {
                channelList.add("paopao");
            }
            channelList.addAll(toList("wechat", "wechatpyq", "qq", "qqsp",
                    "xlwb", "zfb", "fb", "line", "link"));
            if (shareItem.isShowShortcut()) {
                channelList.add("shortcut");
            }
        } else {
            // With custom items, chatroom and poster are put in front only if the custom list
            // lacks them, which avoids duplicates; here paopao and shortcut come only from the
            // custom list.
            if (ShareUtils.shouldShowChatRoom(shareItem, context) && !shareItems.contains("chatroom")) {
                channelList.add("chatroom");
            }
            if (shareItem.isShowPoster() && !shareItems.contains("poster")) {
                channelList.add("poster");
            }
            channelList.addAll(shareItems);
        }
        return filterChannels(context, shareItem.isCheckWechat(), channelList);
    }

    public static boolean isChannelEnabled(Context context, String channel) {
        if (StringCodec.isEmpty(enabledChannels)) {
            enabledChannels = SharedPreferencesFactory.get(context, "qiyi_share_platform", "wechat,zfb,qq,xlwb");
        }
        // contains is a substring test on the whole list, so "wechat" matches "wechat,zfb";
        // outside plugin mode the result is true whatever the list holds.
        return enabledChannels.contains(channel) || !ShareModeManager.getInstance().isPluginMode();
    }

    public static boolean isChannelAllowed(Context context, ShareBean shareBean) {
        // Maps a bean's channel to the key used in the enabled list: "wechatpyq" shares "wechat"
        // and "qqsp" shares "qq", and all other channels are allowed. A null channel makes the
        // switch throw NullPointerException.
        switch (shareBean.getChannel()) {
            case "wechat":
            case "wechatpyq":
                return isChannelEnabled(context, "wechat");
            case "qq":
            case "qqsp":
                return isChannelEnabled(context, "qq");
            case "zfb":
                return isChannelEnabled(context, "zfb");
            case "xlwb":
                return isChannelEnabled(context, "xlwb");
            default:
                return true;
        }
    }

    public static boolean isLineAvailable(Context context) {
        return ShareUtils.isLineInstalled(context);
    }

    public static boolean isQqAvailable(Context context) {
        return isSharePluginReady(context)
                && ShareUtils.isQqVersionSupported(context)
                && isChannelEnabled(context, "qq")
                && isChannelSupported("qq");
    }

    public static boolean isChannelSupported(String channel) {
        // In plugin mode every channel is supported; otherwise the name must be contained in
        // ShareConfig.shareExtra.
        return ShareModeManager.getInstance().isPluginMode() ||   ShareConfig.shareExtra.contains(channel);
    }

    public static boolean isChannelEnabledByConfig(ShareBean shareBean) {
        // Uses the same channel-to-key mapping as isChannelAllowed, but tests it against
        // isChannelSupported rather than the enabled list.
        switch (shareBean.getChannel()) {
            case "wechat":
            case "wechatpyq":
                return isChannelSupported("wechat");
            case "qq":
            case "qqsp":
                return isChannelSupported("qq");
            case "zfb":
                return isChannelSupported("zfb");
            case "xlwb":
                return isChannelSupported("xlwb");
            default:
                return true;
        }
    }

    public static boolean isSharePluginReady(Context context) {
        // Outside plugin mode no plugin is needed, so this returns true at once.
        if (!ShareModeManager.getInstance().isPluginMode()) {
            return true;
        }
        boolean ready = SharePlugin.isSharePluginInstalled();
        if (!ready) {
            // Each time the plugin is found missing, its package name is passed to
            // ShareUtils.sendPluginPackageName.
            ShareUtils.sendPluginPackageName("com.iqiyi.share");
        }
        return ready;
    }

    public static boolean isWeiboShareEnabled(Context context) {
        if (!ShareModeManager.getInstance().isPluginMode()) {
            return true;
        }
        // Only the stored string "1" enables it; with the key absent, the default "0" leaves it
        // disabled.
        return "1".equals(SharedPreferencesFactory.get(context, "WEIBO_SHARE_ENABLE", "0"));
    }

    public static boolean isWeiboAvailable(Context context) {
        // When enabled, "xlwb" also needs the ShareConfig support rule. When not enabled, it is
        // offered only up to Android 7.0 (API 24), and that support check is skipped.
        if (isWeiboShareEnabled(context)) {
            return isSharePluginReady(context) && ShareUtils.isWeiboInstalled(context)
                    && isChannelEnabled(context, "xlwb") && isChannelSupported("xlwb");
        } else {
            return (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N)
                    && isSharePluginReady(context) && ShareUtils.isWeiboInstalled(context) && isChannelEnabled(context, "xlwb");
        }
    }

    public static boolean isWechatAvailable(Context context) {
        // Unlike isWechatPyqAvailable, this checks installation and the enabled list rather than
        // the version.
        return isWechatInstalled(context)
                && isChannelEnabled(context, "wechat")
                && isChannelSupported("wechat");
    }

    public static boolean isWechatPyqAvailable(Context context) {
        return isWechatVersionSupported(context) && ShareChannels.isChannelSupported("wechat");
    }

    public static List<String> toList(String... args) {
        // Arrays.asList gives a fixed-size list backed by the arguments; callers copy it with
        // addAll before adding more names.
        return Arrays.asList(args);
    }

    public static void prepareChannels(Context context, List<String> shareItems, ArrayList<String> channelList){
    }

    public static boolean isLegacyMode(){
        return false;
    }

    public static  void addQqChannel(ArrayList<String> channelList, boolean qqAvailable) {
        // Takes the precomputed flag rather than rechecking, so filterChannels runs the "qq"
        // checks only once.
        if (qqAvailable) {
            channelList.add("qq");
        }
    }

    public static  void addQqSpChannel(ArrayList<String> channelList, boolean qqAvailable) {
        if (qqAvailable) {
            channelList.add("qqsp");
        }
    }
}
