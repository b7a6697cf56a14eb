/*
 * Static helpers that build share statistics, pick which share features apply, and hold
 * process-wide share-state flags. reportShareClick is the main path. It resolves the rpage through
 * resolveRpage, which uses resolvePlayerRpage for player shares, then the block through
 * resolveBlock, and writes both back onto the ShareBean and into the static last-value fields. It
 * then picks the event type from the state code and sends either the legacy pingback or a
 * ClickPingbackNewStatistics filled from the statistics bundle, followed by any extra pingback.
 * The boolean checks gate share-code, command-share, block-share and data-request features by
 * channel and configuration. The static flags are plain fields shared by every caller with no
 * synchronisation.
 */
package com.velreren.share;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.velreren.baselib.utils.CollectionUtils;
import com.iqiyi.passportsdk.utils.JsonParamUtils;
import com.velreren.baselib.utils.StringCodec;

import sharemode.ShareModeManager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import share3.ShareUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.deliver.PingbackSimplified;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.deliver.exbean.ClickPingbackNewStatistics;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.player.exbean.PlayerExBean;

import passport.api2.PassportApi;

import sharelog.ShareLog;

import pingback3.ActionPingback;
import pingback3.ActPingback;

import app.share6.ShareSession;

import app.share.ShareDeliver;

import share3.ShareThread;
import share3.ShareToast;

import app.terminal.TerminalInfo;

import app.log9.LogBridge;

import app.pingback7.PingbackFactory;

public class ShareBizHelper {
    //分享过程中的状态管理
    public static boolean isShareActive;
    /**
     * Only read back through checkShareReady and only written through setShareReady.
     */
    public static boolean isShareReady;
    /**
     * Together with isShareActive, decides whether endShareSessionIfActive sends the player
     * signal.
     */
    public static boolean isShareDialogShown;
    /**
     * finishShareFlow sets this back to false at the start of its sequence.
     */
    public static boolean isFinishing;
    /**
     * Written only through setSharing.
     */
    public static boolean isSharing;
    // 业务分享数据
    public static String lastRpage;
    /**
     * reportShareClick stores the resolved page-specific block here before its state switch
     * changes the pingback's block to share_panel, so this field keeps the page-specific value.
     */
    public static String lastBlock;
    public static String lastChannel;
    /** The seat of the last share click, which the share result's pingback carries. */
    public static String shareRseat;
    // 最近分享时间
    public static long lastShareTime;

    /**
     * Passes a null special seat, so pingback.rseat and shareRseat end up null unless the state is
     * 2 to 4, where the pingback seat becomes share_cancel.
     */
    public static void reportShare(ShareBean data, int state) {
        reportShareClick(data, state, null);
    }

    /**
     * Sends the legacy extra map twice, first through ActionPingback with the bean's page, block
     * and seat, then through PingbackFactory after ShareDeliver has added its share parameters. It
     * returns silently when the bean, its statistics bundle or the map is missing.
     */
    public static void reportLegacyPingback(ShareBean shareBean, String t) {
        if (shareBean == null) {
            return;
        }
        Bundle bundle = shareBean.getStatisticsBundle();
        if (bundle == null) {
            return;
        }
        // The map is changed directly, so the term, r and aid keys added below are also in the map
        // that is passed to ShareDeliver and PingbackFactory.
        Map extraData = (Map) bundle.getSerializable("key_extra_pingback_legacy");
        if (extraData == null) {
            return;
        }
        extraData.put("term", TerminalInfo.buildTerminalParams(null));
        // r takes the tvid and aid takes getR, the same mapping that fillStatisticsFromBundle uses
        // for the new-style pingback.
        extraData.put("r", shareBean.getTvid());
        extraData.put("aid", shareBean.getR());
        ActionPingback pingback = ActionPingback.obtain();
        Set<Map.Entry> entries = extraData.entrySet();
        for (Map.Entry entry : entries) {
            // Keys and values are cast to String, so an entry with a non-string key or value
            // throws ClassCastException here.
            pingback.putParam((String) entry.getKey(), (String) entry.getValue());
        }
        pingback.setRpage(shareBean.getRpage());
        pingback.setBlock(shareBean.getBlock());
        pingback.setSeat(shareBean.getRseat());
        pingback.setType(t);
        pingback.send();

        // Runs after the first send, so the ActionPingback carries only the map as it was before
        // addShareParams puts its entries into it.
        ShareDeliver.addShareParams(extraData, shareBean, t, shareBean.getRseat());
        PingbackFactory.create(
                t,
                shareBean.getRpage(),
                shareBean.getBlock(),
                shareBean.getRseat(),
                extraData)
                .send();
    }

    /**
     * The player signal goes out only when both flags are set, so a dialog that was never marked
     * shown sends nothing.
     */
    public static void endShareSessionIfActive() {
        if (isShareActive && isShareDialogShown) {
            ShareUtils.sendPlayerSignal();
        }
    }

    /**
     * Sets the active flag first, so whether the signal is sent depends only on
     * isShareDialogShown.
     */
    public static void resetShareState() {
        setShareActive(true);
        endShareSessionIfActive();
    }

    /**
     * Returns a one-entry map when the statistics bundle has a non-blank share_new_vfm, for
     * example {vfm=abc} for "abc". Otherwise it returns null rather than an empty map, so callers
     * must check for null.
     */
    public static LinkedHashMap<String, String> buildVfmParams(ShareBean shareBean) {
        String vfmValue = (shareBean != null && shareBean.getStatisticsBundle() != null && !ShareUtils.isBlank(shareBean.getStatisticsBundle().getString("share_new_vfm")))
                ? shareBean.getStatisticsBundle().getString("share_new_vfm")
                : "";
        if (!ShareUtils.isBlank(vfmValue)) {
            LinkedHashMap<String, String> vfmParams = new LinkedHashMap<>();
            vfmParams.put("vfm", vfmValue);
            return vfmParams;
        }
        return null;
    }

    /**
     * Falls back to the default string resource when the bean's tip message is blank. A null
     * context shows nothing, but the bean itself must not be null.
     */
    public static void showBlockShareTip(Context context, ShareBean shareBean) {
        if (context == null) {
            return;
        }
        String msg = shareBean.getBlockShareTipMsg();
        if (ShareUtils.isBlank(msg)) {
            msg = context.getString(R.string.share_block_tips_default_msg);
        }
        ShareToast.showToastMessage(context, msg);
    }

    /**
     * Order matters: the finishing flag is cleared, the panel activity is closed and the
     * dispatcher cleared, and only then is the share marked active again, which may signal the
     * player.
     */
    public static void finishShareFlow(Context context) {
        setFinishing(false);
        finishSharePanel(context);
        resetShareState();
    }

    /**
     * The activity is finished only when the context is the panel activity, but the dispatcher is
     * cleared for any context, null included.
     */
    public static void finishSharePanel(Context context) {
        if (context instanceof SharePanelActivity) {
            ShareLog.log("ShareBizHelper----> ", " finishSharePanelActivity ");
            ((SharePanelActivity) context).finish();
        }
        ShareSession.clearDispatcher();
    }

    /**
     * An explicit block on the bean wins. Otherwise the rpage maps to a fixed block name: half_ply
     * with getVideoShareWithFeed 2 gives detail_paopao, category_home.cid_7 with news position "1"
     * gives sharere, and an unknown rpage gives undefinition_block. rpage must not be null,
     * because a String switch throws NullPointerException. resolveRpage, which feeds it in
     * reportShareClick, never returns null.
     */
    public static String resolveBlock(ShareBean shareBean, String rpage) {
        String block;
        if (!TextUtils.isEmpty(shareBean.getBlock())) {
            return shareBean.getBlock();
        }
        switch (rpage) {
            case "special_playlist":
            case "webview":
                block = "titlebar";
                break;
            case "payrlt":
                block = "60411_shw2";
                break;
            case "paopao_tab":
            case "half_ply":
                block = resolvePaopaoBlock(shareBean.getVideoShareWithFeed());
                break;
            case "full_ply":
                block = "bofangqi2";
                break;
            case "live_half_ply":
                block = "live_bofangqi1";
                break;
            case "live_full_ply":
                block = "live_bofangqi2";
                break;
            case "vip_home.vip_expired":
            case "vip_home.vip_period":
                block = "vip_hbfx";
                break;
            case "category_home.cid_7":
            case "category_home.cid_22":
            case "category_home.cid_25":
            case "504091_findnew":
            case "category_home.8196":
                // The news position string is parsed with -1 as the fallback, which
                // resolveNewsBlock maps to undefinition_block.
                block = resolveNewsBlock(StringCodec.toInt(shareBean.getNewsWithPosition(), -1));
                break;
            default:
                block = "undefinition_block";
        }
        return block;
    }

    /**
     * An explicit rpage wins. Shares with shrtp "1", or with s2 or share location "2202_3", are
     * treated as player shares and depend on orientation and live mode. For example, an empty
     * rpage with shrtp "1", landscape and not live gives full_ply. shrtp "6" gives the album page.
     */
    public static String resolveRpage(ShareBean shareBean) {
        if (!StringCodec.isEmpty(shareBean.getRpage())) {
            return shareBean.getRpage();
        }
        String rpage;
        if ("1".equals(shareBean.getShrtp())
                || "2202_3".equals(shareBean.getS2())
                || "2202_3".equals(shareBean.getShareLocation())) {
            //播放页分享
            rpage = resolvePlayerRpage(shareBean.isLandscape());
        } else if ("6".equals(shareBean.getShrtp())) {
            //专辑分享
            rpage = "special_playlist";
        } else {
            // In debug builds, reportShareClick shows a toast asking for an rpage when it gets
            // this value.
            rpage = "undefinition_page";
        }
        return rpage;
    }

    /**
     * r, term and aid are always set, and eid, mcnt and p2 come from the bundle when there is one,
     * with p2 defaulting to "". The recommendation fields are copied only for state 1 (the click)
     * when share_from is recommend, and isplay is copied on any state-1 call that has the key.
     */
    public static void fillStatisticsFromBundle(ShareBean shareBean, ClickPingbackNewStatistics pingback, int state) {
        Bundle bundle = shareBean.getStatisticsBundle();
        // 增加r参数
        pingback.setR(shareBean.getTvid());
        pingback.setTerm(TerminalInfo.buildTerminalParams(null));
        pingback.aid = shareBean.getR();
        if (bundle != null) {
            pingback.setEid(bundle.getString("eid"));
            pingback.setMcnt(bundle.getString("mcnt"));
            pingback.setP2(bundle.getString("p2", ""));
            if (state == 1) {
                String sharefrom = bundle.getString("share_from");
                if ("recommend".equals(sharefrom)) {
                    pingback.setR_eventid(bundle.getString("r_eventid"));
                    pingback.setR_bkt(bundle.getString("r_bkt"));
                    pingback.setR_area(bundle.getString("r_area"));
                    pingback.setR_rank(bundle.getString("r_rank"));
                    pingback.setR_ext(bundle.getString("r_ext"));
                    pingback.setR_tvid(bundle.getString("r_tvid"));
                    pingback.setR_feedid(bundle.getString("r_feedid"));
                    pingback.setR_source(bundle.getString("r_source"));
                    pingback.setR_usract(bundle.getString("r_usract"));
                    pingback.setR_type(bundle.getString("r_type"));
                    pingback.setC_rtype(bundle.getString("c_rtype"));
                    pingback.setR_aid(bundle.getString("r_aid"));
                    pingback.setR_cid(bundle.getString("r_cid"));
                    pingback.setR_tcid(bundle.getString("r_tcid"));
                    // These replace the rpage, block, c1, position and bstp that reportShareClick
                    // already put on the pingback, and only when the key exists, so an absent key
                    // keeps the resolved value.
                    if (bundle.containsKey("rpage")) {
                        pingback.rpage = bundle.getString("rpage");
                    }
                    if (bundle.containsKey("block")) {
                        pingback.block = bundle.getString("block");
                    }
                    if (bundle.containsKey("c1")) {
                        pingback.c1 = bundle.getString("c1");
                    }
                    if (bundle.containsKey("position")) {
                        pingback.position = bundle.getString("position");
                    }
                    if (bundle.containsKey("bstp")) {
                        pingback.bstp = bundle.getString("bstp");
                    }
                }
                if (bundle.containsKey("isplay")) {
                    pingback.setIsplay(bundle.getString("isplay"));
                }
            }
        }

    }

    /**
     * True only for click events (t "20") on one of the eight listed channels. For example,
     * ("share_link", "21") is false because of the type.
     */
    public static boolean isWhitelistedShareChannel(String channel, String t) {
        if (!"20".equals(t)) {
            return false;
        }
        return "share_wechat_friend".equals(channel)
                || "share_wechat_circle".equals(channel)
                || "share_weibo".equals(channel)
                || "share_qq_friend".equals(channel)
                || "share_qq_zone".equals(channel)
                || "share_zhifubao".equals(channel)
                || "share_link".equals(channel)
                || "generate_poster".equals(channel);
    }

    /**
     * Requires, in order: share mode enabled, a channel other than chatroom, poster, share_collect
     * or report, the SHARE_CODE_ENABLE preference (true when unset), and a channel URL that is
     * non-empty and has no "_psc" in it.
     */
    public static boolean isShareCodeEnabled(ShareBean bean) {
        if (!ShareModeManager.getInstance().isEnabled()) {
            return false;
        }
        // 聊天室 分享渠道
        // 海报
        // 收藏
        // 或者需要上报
        if ("chatroom".equals(bean.getChannel())
                || "poster".equals(bean.getChannel())
                || "share_collect".equals(bean.getChannel())
                || "report".equals(bean.getChannel())) {
            return false;
        }
        boolean popuEnable = SharedPreferencesFactory.get(QyContext.getAppContext(),
                "SHARE_CODE_ENABLE",
                true);
        if (!popuEnable) {
            return false;
        }
        return !StringCodec.isEmpty(bean.getChannelUrl())
                && !bean.getChannelUrl().contains("_psc");
    }

    /**
     * Requires both the bean's block-share flag and one of the nine short channel codes. A blank
     * channel is always false.
     */
    public static boolean isBlockShareChannel(ShareBean shareBean) {
        if (!shareBean.isBlockShare()) {
            return false;
        }
        String channel = shareBean.getChannel();
        if (ShareUtils.isBlank(channel)) {
            return false;
        }
        switch (channel) {
            case "wechat":
            case "wechatpyq":
            case "xlwb":
            case "qq":
            case "qqsp":
            case "zfb":
            case "link":
            case "paopao":
            case "poster":
                return true;
            default:
                return false;
        }
    }

    /**
     * Parses the command JSON. command_url, command_content and business must all be non-blank,
     * and the bean's channel must appear in its command share items. The wechat and wechatpyq
     * channels also need WeChat installed. Malformed JSON is printed and gives false.
     */
    public static boolean isCommandShareAvailable(ShareBean shareBean) {
        if (shareBean == null || TextUtils.isEmpty(shareBean.getChannel())) {
            return false;
        }
        String commandJsonParams = shareBean.getCommandJsonParams();
        ShareLog.log("ShareBizHelper----> ", "command Json is : " + commandJsonParams);
        if (ShareUtils.isBlank(commandJsonParams)) {
            return false;
        }

        try {
            JSONObject obj = new JSONObject(commandJsonParams);
            String commandUrl = JsonParamUtils.readString(obj, "command_url");
            if (ShareUtils.isBlank(commandUrl)) {
                ShareLog.log("ShareBizHelper----> ", " commman url is empty ,so return false");
                return false;
            }

            String dialogContent = JsonParamUtils.readString(obj, "command_content");
            if (ShareUtils.isBlank(dialogContent)) {
                ShareLog.log("ShareBizHelper----> ", " dialogContent is empty ,so return false");
                return false;
            }

            String business = JsonParamUtils.readString(obj, "business");
            if (ShareUtils.isBlank(business)) {
                ShareLog.log("ShareBizHelper----> ", " business is empty ,so return false");
                return false;
            }

            // A null or empty item list means no channel can use command share, so this returns
            // false before the membership check.
            List<String> shareItems = shareBean.getCommandShareItems();
            if (CollectionUtils.isEmpty(shareItems)) {
                return false;
            }

            if (!shareItems.contains(shareBean.getChannel())) {
                return false;
            }

            //暗码分享微信和朋友圈 需要判断app是否安装
            return (!"wechat".equals(shareBean.getChannel()) &&
                    !"wechatpyq".equals(shareBean.getChannel())) ||
                    ShareUtils.isWechatInstalled(QyContext.getAppContext());

        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return false;
    }

    /**
     * True only for the five listed player and feed share_from values. An empty value is false.
     */
    public static boolean isFromPlayerShare(ShareBean shareBean) {
        String shareFrom = shareBean.getShareFrom();
        if (TextUtils.isEmpty(shareFrom)) {
            return false;
        }
        switch (shareFrom) {
            case "from_hot_feed":
            case "from_hot_second":
            case "from_full_player":
            case "from_half_player":
            case "from_short_video":
                return true;
            default:
                return false;
        }
    }

    /**
     * Uses the same mode and channel exclusions as isShareCodeEnabled, then defers to the bean's
     * own flag, without checking the preference or the URL.
     */
    public static boolean shouldRequestShareData(ShareBean shareBean) {
        if (!ShareModeManager.getInstance().isEnabled()) {
            return false;
        }
        // 聊天室 分享渠道
        // 海报
        // 收藏
        // 或者需要上报
        if ("chatroom".equals(shareBean.getChannel())
                || "poster".equals(shareBean.getChannel())
                || "share_collect".equals(shareBean.getChannel())
                || "report".equals(shareBean.getChannel())) {
            return false;
        } else {
            return shareBean.isRequestShareData();
        }
    }

    /**
     * Sends the key_extra_pingback map through ActPingback. When called from reportShareClick, the
     * bean already holds the resolved rpage and block and the final rseat. That block is the
     * page-specific one, not share_panel.
     */
    public static void reportExtraPingback(ShareBean shareBean, String t) {
        if (shareBean == null) {
            return;
        }
        Bundle bundle = shareBean.getStatisticsBundle();
        if (bundle == null) {
            return;
        }
        Map extraData = (Map) bundle.getSerializable("key_extra_pingback");
        if (extraData == null) {
            return;
        }
        ActPingback pingback = ActPingback.obtain();
        Set<Map.Entry> entries = extraData.entrySet();
        for (Map.Entry entry : entries) {
            pingback.putParam((String) entry.getKey(), (String) entry.getValue());
        }
        pingback.setRpage(shareBean.getRpage());
        pingback.setBlock(shareBean.getBlock());
        pingback.setSeat(shareBean.getRseat());
        pingback.setType(t);
        pingback.send();
    }

    /**
     * Looks up the passport module on every call. The user name and token getters both go through
     * it.
     */
    public static PassportApi getPassportApi() {
        return org.velreren.video.module.v2.ModuleManager.getModule("passport", PassportApi.class);
    }

    public static String getPassportUserName() {
        return getPassportApi().getUserName();
    }

    public static String getPassportUserToken() {
        return getPassportApi().getUserName();
    }

    /**
     * State codes: 0 is a show (t "21"), 1 is a click (t "20"), and 2 to 4 are a cancel with seat
     * share_cancel (t "20"). Any other state returns without sending, but only after rpage, block
     * and seat have been written to the bean and the static fields. With share mode disabled, it
     * only logs.
     */
    public static void reportShareClick(ShareBean shareBean, int state, String specialRseat) {
        if (!ShareModeManager.getInstance().isEnabled()) {
            LogBridge.info(state, specialRseat);
            return;
        }
        ClickPingbackNewStatistics pingback = new ClickPingbackNewStatistics();

        String rpage = resolveRpage(shareBean);
        if (ShareLog.isDebug() && (StringCodec.isEmpty(rpage) || "undefinition_page".equals(rpage))) {
            ShareToast.showToastMessage(
                    QyContext.getAppContext(),
                    "需要传递 rpage 值给分享");
        }
        pingback.rpage = rpage;
        lastRpage = rpage;
        // Written back so that the legacy and extra pingbacks sent later read the resolved rpage
        // from the bean.
        shareBean.setRpage(rpage);

        String block = resolveBlock(shareBean, pingback.rpage);
        pingback.block = block;
        lastBlock = block;
        shareBean.setBlock(block);

        pingback.rseat = specialRseat;
        // Keeps the caller's seat even for cancel states, where the pingback's seat becomes
        // share_cancel.
        shareRseat = specialRseat;

        switch (state) {
            case 0:
                // Every state that sends a pingback reports block share_panel. The page-specific
                // block survives only in lastBlock and on the bean.
                pingback.block = "share_panel";
                pingback.t = "21";
                break;
            case 1:
                pingback.block = "share_panel";
                pingback.t = "20";
                break;
            case 2:
            case 3:
            case 4:
                pingback.block = "share_panel";
                pingback.rseat = "share_cancel";
                pingback.t = "20";
                break;
            default:
                return;
        }

        if ("webview".equals(pingback.rpage)) {
            pingback.purl = shareBean.getUrl();
            // A webview click from share location 21_2 reports block inpage instead of
            // share_panel.
            if ("20".equals(pingback.t) && "21_2".equals(shareBean.getShareLocation())) {
                pingback.block = "inpage";
            }
        } else if ("special_playlist".equals(pingback.rpage)) {
            pingback.purl = shareBean.getR1();
        }

        // Player-style shares (shrtp "1" or share type 0 or 5) also carry the tvid, c1 and
        // position.
        if ("1".equals(shareBean.getShrtp()) || shareBean.getShareType() == 0 || shareBean.getShareType() == 5) {
            pingback.qpid = shareBean.getTvid();
            pingback.c1 = shareBean.getC1();
            pingback.position = String.valueOf(shareBean.getPosition());
        }

        // The bean's seat is what the legacy and extra pingbacks send, so a cancel is recorded as
        // share_cancel there too.
        shareBean.setRseat(pingback.rseat);
        pingback.bstp = shareBean.getBstp();

        Bundle bundle = shareBean.getStatisticsBundle();
        // When the legacy key exists, the legacy pingback replaces the new-style
        // ClickPingbackNewStatistics, so only one of the two is sent. The extra pingback follows
        // in both cases.
        if (bundle != null && bundle.containsKey("key_extra_pingback_legacy")) {
            reportLegacyPingback(shareBean, pingback.t);
        } else {
            fillStatisticsFromBundle(shareBean, pingback, state);
            ShareDeliver.sendClickPingback(QyContext.getAppContext(), pingback, shareBean);
        }

        reportExtraPingback(shareBean, pingback.t);
    }

    /**
     * Builds a simplified pingback from the given fields. The click and show wrappers pass t "20"
     * and "21", the same codes reportShareClick uses, and the show wrapper sends an empty seat.
     */
    public static void sendPingback(String t, String rpage, String block, String rseat) {
        PingbackSimplified pingback = PingbackSimplified.obtain();
        pingback.setT(t).setBlock(block).setRpage(rpage).setRseat(rseat).send();
    }

    public static void sendClickPingback(String rpage, String block, String rseat) {
        sendPingback("20", rpage, block, rseat);
    }

    public static void sendShowPingback(String rpage, String block) {
        sendPingback("21", rpage, block, "");
    }

    /**
     * True within 1000 ms of lastShareTime. For example, a time set at 10000 and checked at 10500
     * gives 500 < 1000, so true.
     */
    public static boolean isRecentShare() {
        return (System.currentTimeMillis() - lastShareTime) < 1000;
    }

    /**
     * 0 gives sharepanel, 1 gives sharere, 2 gives fullscreen, and anything else, including the -1
     * parse fallback, gives undefinition_block.
     */
    public static String resolveNewsBlock(int newsWithPostion) {
        switch (newsWithPostion) {
            case 0:
                return "sharepanel";
            case 2:
                return "fullscreen";
            case 1:
                return "sharere";
            default:
                return "undefinition_block";
        }
    }

    /**
     * 1 gives card_paopao, 2 gives detail_paopao, and any other value gives bofangqi1.
     */
    public static String resolvePaopaoBlock(int videoShareWithFeed) {
        switch (videoShareWithFeed) {
            case 1:
                return "card_paopao";
            case 2:
                return "detail_paopao";
            default:
                return "bofangqi1";
        }
    }

    /**
     * The player module's reply to request 815 is cast to Boolean and used as the live flag, so a
     * null reply throws on unboxing. For example, portrait and live gives live_half_ply.
     */
    public static String resolvePlayerRpage(boolean isLandscape) {
        PlayerExBean bean = PlayerExBean.obtain(815);
        boolean isLiveMode = (Boolean) ModuleManager.getInstance().getPlayerModule().getDataFromModule(bean);
        if (isLandscape) {
            return isLiveMode ? "live_full_ply" : "full_ply";
        } else {
            return isLiveMode ? "live_half_ply" : "half_ply";
        }
    }

    public static void setLastShareTime(long lastShareTime) {
        ShareBizHelper.lastShareTime = lastShareTime;
    }

    public static boolean checkShareReady() {
        return isShareReady;
    }

    public static void setFinishing(boolean finishing) {
        isFinishing = finishing;
    }

    public static void setShareDialogShown(boolean shareDialogShown) {
        isShareDialogShown = shareDialogShown;
    }

    public static void setShareReady(boolean shareReady) {
        isShareReady = shareReady;
    }

    public static void setSharing(boolean sharing) {
        isSharing = sharing;
    }

    public static void setShareActive(boolean shareActive) {
        isShareActive = shareActive;
    }

    /**
     * Always returns an empty, non-null string.
     */
    public static String getEmptyValue() {
        return "";
    }

    /**
     * Hands the task to the ShareThread job queue instead of running it on the caller's thread.
     */
    public static void runOnShareThread(Runnable task) {
        ShareThread.runInJobQueue(task);
    }
}
