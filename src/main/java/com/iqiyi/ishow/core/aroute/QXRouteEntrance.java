/*
 * Holds the built-in table from action-type strings to fully qualified activity class names, which
 * QXRouteConfig adopts as its activityMaps and extends at runtime.
 */
package com.iqiyi.ishow.core.aroute;

import java.util.HashMap;

public class QXRouteEntrance {

    /**
     * QXRouteConfig keeps a reference to this same object, so entries it merges from remote config
     * also land here.
     */
    public static HashMap<String, String> mappings = new HashMap<String, String>();

    /**
     * Only puts and never clears: a second call restores these keys to the values below and leaves
     * every other entry in place.
     */
    public static void preInitialize() {
        // getMainActionTypeBySubId reaches this entry from sub-type "60011".
        mappings.put("65000", "com.iqiyi.melmetor.ui.activity.MainActivity"); //打开app首页
        mappings.put("60119", "com.iqiyi.qixiu.youth.YouthSettingActivity"); /*青少年相关*/
        mappings.put("60017", "com.iqiyi.ishow.liveroom.component.CardCalenderActivity"); /*行程*/
        // Also serves "60080", which getActivityNameByActionType rewrites to this key.
        mappings.put("60014", "com.iqiyi.qixiu.ui.activity.UserCenterSettingActivity"); //设置
        mappings.put("60013", "com.iqiyi.ishow.usercenter.UserCenterFeedBackActivity"); //反馈
        mappings.put("60078", "com.iqiyi.melmetor.withdraw.WithDrawActivity"); //提现
        mappings.put("60155", "com.iqiyi.ishow.view.NewSearchActivity"); //全局搜索
        // Also reached for "60003" when the current service config enables the simple room.
        mappings.put("60154", "com.iqiyi.melmetor.minihome.SimpleRoomVerticalActivity");
        mappings.put("60011", "com.iqiyi.ishow.usercenter.UserCenterTaskActivity"); //任务中心
        mappings.put("60076", "com.iqiyi.ishow.shortvideo.ShortVideoActivity"); //短视频页
        mappings.put("60031", "com.iqiyi.ishow.personalspace.PersonalAnchorSpaceActivity"); //个人空间
        mappings.put("60180", "com.iqiyi.melmetor.tdqy.TdqyActivity");
        mappings.put("62004", "com.iqiyi.ishow.littlevideo.RetryVideoActivity");
        mappings.put("62005", "com.iqiyi.melmetor.ui.activity.LoginActivity");
        mappings.put("60128", "com.iqiyi.ishow.usercenter.privacy.SyncSettingActivity");
        mappings.put("60127", "com.iqiyi.ishow.topic.TopicDetailActivity");
        mappings.put("60006", "com.iqiyi.ishow.usercenter.RecentVisitActivity"); // 最近访问
        mappings.put("60126", "com.iqiyi.ishow.comment.activity.CommentDetailActivity");
        mappings.put("60147", "com.iqiyi.melmetor.live.audio.song.SongManageActivity");
        // Also serves "60004", which getActivityNameByActionType rewrites to this key.
        mappings.put("60102", "com.iqiyi.ishow.attention.FollowTabActivity"); // 关注页
        mappings.put("60003", "com.iqiyi.ishow.liveroom.LiveRoomVerticalActivity"); // 竖屏直播间页
        mappings.put("60146", "com.iqiyi.ishow.usercenter.setting.interaction.InteractSettingActivity");
        // Jumps of this type go through the isTrustedUrl check in
        // QXRouteUtils.getIntentByRouteParam before an intent is built.
        mappings.put("60000", "com.iqiyi.melmetor.ui.activity.QXWebActivity"); //普通webview
        mappings.put("60044", "com.iqiyi.qixiu.ui.activity.UserCenterILiveActivity");
        mappings.put("60121", "com.iqiyi.ishow.calritec.activity.MomentDetailActivity");
        mappings.put("60087", "com.iqiyi.melmetor.ui.activity.BroadcastSettingActivity"); //直播相关设置页面
        mappings.put("60120", "com.iqiyi.ishow.usercenter.jalsaria.MyJalsaRiaActivity");
        mappings.put("60160", "com.iqiyi.ishow.calritec.VideoPlayerActivity"); //视频播放页
        mappings.put("60181", "com.iqiyi.ishow.chat.ChatMatchActivity");
    }
}
