package org.velreren.android.corejar.model;

/**
 * Deprecated plain holder with public fields; numeric fields start at 0 and most strings at null.
 */
@Deprecated
public class AD {

    //默认广告
    public static final int PLAYER_TAB_CATEGORY_CUPID_AD = 4097;
    //电影票广告
    public static final int PLAYER_TAB_CATEGORY_MOIVE_TICKETS = 4098;
    //阅读
    public static final int PLAYER_TAB_CATEGORY_READ = 4099;
    public static final int PLAYER_TAB_CATEGORY_ISHOW = 4100;
    //Banner广告
    public static final int PLAYER_TAB_CATEGORY_BAINNER_AD = 4101;
    //前贴片 ,中插广告
    public static final int PLAYER_CATEGORY_PRE_OR_MID_AD = 4102;
    //暂停广告
    public static final int PLAYER_CATEGORY_PAUSE_AD = 4103;
    //角标广告
    public static final int PLAYER_CATEGORY_CORNER_AD = 4104;
    //焦点图广告
    public static final int PLAYER_CATEGORY_VIEW_POINT_AD = 4105;
    //默认的slot id
    public static final int PLAYER_TAB_CUPID_AD_DEFAULT_SLOT_ID = 4106;
    /**
     * Base value; the category constants above run from 4097 to 4106, this value plus 1 to 10.
     */
    public static final int PLAYER_TAB_CUPID_AD = 4096;
    public String _id;
    public int adCategory;
    // 合作渠道
    public int partner_id = 0;
    //广告类型type
    public int type = 0;
    public int is_qiyi = 0;
    //跳转类型
    public int open_type = 0;
    //标题
    public String ad_name = null;
    //描述
    public String ad_desc = null;
    //链接地址
    public String ad_link = null;
    //链接类型
    public String ad_link_type = null;
    //详情
    public String app_details = null;
    public String app_dp = null;
    //列表logo
    public String list_logo = null;
    //banner 图片
    public String banner_pic = null;
    public String b_icon;
    //角标 图片
    public String t_icon;
    //角标 仅显示角标
    public int t_icon_only;
    //包名
    public String pack_name = null;
    //版本
    public String pack_version = null;
    //更新日期
    public long uptime = 0L;
    public String md5;
    //广告合作渠道id
    public String tunnel;
    public String page_id;
    //返回的素材id
    public int ad_id;
    //返回的素材宽
    public int adimg_w;
    //返回的素材高
    public int adimg_h;
    //素材的slotid
    public int slotid = 0;
    //广告计划页广告的页码
    public int page_number = 0;
    // 浮层 logo 图标
    public String iShowIcon;
    // 浮层标题
    public String iShowTitle;
    // 浮层描述
    public String iShowDescription;
    public int album_id;
    public int tv_id;
    public int scolumn_id;
    public String subject_id;
    public String subject_title;
    public int from_type;  //发送渠道
    public int from_subtype; // 子渠道
    public AdJson ad_json;
    public String readAuthor;// 作者
    public String readCategory;// 类别
    public String readName;// 书名
    public String readPoster;// 海报
    public String readPromotion;//活动标签
    public int app_type;
    public String readQipuid;
    public String popup_pic;
    public String recomType;
    /**
     * Starts as an empty string, unlike the other string fields here, which start null.
     */
    public String game_id = "";

    /**
     * Declares no members; ad_json holds an instance or null.
     */
    public static class AdJson {
    }
}
