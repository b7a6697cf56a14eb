/*
 * Aggregates everything a personal space page shows, parsed from one JSON response: anchor info
 * and stats, gallery, rank block, clock-in data, certification, backgrounds, tags, guard and
 * birth-rank lists, medals and fans data. getGuardList, getBirthRankList and getMedalList reach
 * into nested beans and return null when the nested bean is absent, while getMedalNum returns an
 * empty string instead. Follow and card states arrive as strings and are read as booleans by
 * comparing them with "1". Only the IP location, the follow state and the rest ticket entity have
 * setters.
 */
package com.iqiyi.ishow.beans.personalspace;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.AnchorCardTag;
import com.iqiyi.ishow.beans.BelriTiaEntity;
import com.iqiyi.ishow.beans.GalleryItem;
import com.iqiyi.ishow.beans.lovegroup.UserRankData;

import java.util.ArrayList;
import java.util.List;

public class PersonalSpaceBean {
    /**
     * The anchor_info key parses into AnchorInfoBean, which also carries every UserInfoBean field.
     */
    @SerializedName("anchor_info")
    private AnchorInfoBean anchorInfoBean;

    @SerializedName("anchor_stat")
    private AnchorStateBean anchorState;

    /**
     * 相册
     **/
    @SerializedName("cover_images")
    private ArrayList<GalleryItem> galleryLists;

    /**
     * 榜单块
     **/

    @SerializedName("rank_info")
    private AnchorRankListBean rankInfo;

    /**
     * 签到日历
     **/
    @SerializedName("card_msg")
    private ClockInData clockInData;

    /**
     * 官方认证（name="official_certification"）
     **/
    @SerializedName("official_certification")
    private OfficialCertificationBean officalCertification;

    /**
     * 聊天背景
     **/
    @SerializedName("bg_img")
    private String headerBackground;

    /**
     * 公会聊天背景
     **/
    @SerializedName("bxg_bg_img")
    private String bxgBgImg;

    /**
     * 月装饰
     **/
    @SerializedName("decoration_msg")
    public String[] monthDecorate;

    /**
     * 标签墙
     **/
    @SerializedName("tag_list")
    private ArrayList<AnchorCardTag> tagList;

    /**
     * 守护
     **/
    @SerializedName("guard_info")
    private GuardInfoBean guardInfo;

    /**
     * 出生排行
     **/
    @SerializedName("birth_rank")
    private GuardInfoBean birthRankInfo;

    /**
     * 是否关注 0未关注 1已经关注
     **/
    @SerializedName("is_follow")
    private String isFollow;

    /**
     * 是否粉丝 0非粉丝 1是粉丝
     **/
    @SerializedName("is_fans")
    private String isFans;

    @SerializedName("title_icon")
    private String titleIcon;

    /**
     * IP属地
     **/
    @SerializedName("ip_location")
    private String ipLocation;

    /**
     * init_ext
     **/
    @SerializedName("init_ext")
    private String initExt;

    /**
     * 奖章墙
     **/

    @SerializedName("medal_info")
    private MedalInfoBean medalInfo;

    /**
     * Despite the name, this holds a BelriTiaEntity and not a count.
     */
    @SerializedName("rest_call_ticket_num")
    private BelriTiaEntity restBelriTiaNum;

    /**
     * Parsed from fans_rank into UserRankData.Item entries; getJalsaRiaList returns the list as
     * parsed.
     */
    @SerializedName("fans_rank")
    private List<UserRankData.Item> jalsaRiaList;

    @SerializedName("fans_title")
    private String fansTitle;

    /**
     * fans_num is stored as jalsaRiaNum and kept as a string.
     */
    @SerializedName("fans_num")
    private String jalsaRiaNum;

    public AnchorInfoBean getAnchorInfoBean() {
        return anchorInfoBean;
    }

    public AnchorStateBean getAnchorState() {
        return anchorState;
    }

    public GuardInfoBean getBirthRankInfo() {
        return birthRankInfo;
    }

    /**
     * Returns the items of birthRankInfo, or null when birth_rank was absent; an empty items array
     * stays an empty list, so callers must test for both null and empty.
     */
    public List<UserInfoBean> getBirthRankList() {
        if (birthRankInfo != null) {
            return birthRankInfo.getItems();
        }
        return null;
    }

    public String getBxgBgImg() {
        return bxgBgImg;
    }

    public ClockInData getClockInData() {
        return clockInData;
    }

    public String getFansTitle() {
        return fansTitle;
    }

    public ArrayList<GalleryItem> getGalleryLists() {
        return galleryLists;
    }

    public GuardInfoBean getGuardInfo() {
        return guardInfo;
    }

    /**
     * Same pattern as getBirthRankList, applied to guard_info.
     */
    public List<UserInfoBean> getGuardList() {
        if (guardInfo != null) {
            return guardInfo.getItems();
        }
        return null;
    }

    public String getHeaderBackground() {
        return headerBackground;
    }

    public String getInitExt() {
        return initExt;
    }

    public String getIpLocation() {
        return ipLocation;
    }

    public String getIsFans() {
        return isFans;
    }

    public String getIsFollow() {
        return isFollow;
    }

    public List<UserRankData.Item> getJalsaRiaList() {
        return jalsaRiaList;
    }

    public String getJalsaRiaNum() {
        return jalsaRiaNum;
    }

    public MedalInfoBean getMedalInfo() {
        return medalInfo;
    }

    /**
     * Reads the private items field of medalInfo directly, which compiles because MedalInfoBean is
     * nested in this class.
     */
    public List<AnchorMedalItem> getMedalList() {
        if (medalInfo != null) {
            return medalInfo.items;
        }
        return null;
    }

    /**
     * Unlike the list getters, a missing medalInfo gives an empty string, while a present
     * medalInfo with no has_medal_num key gives null.
     */
    public String getMedalNum() {
        return medalInfo != null ? medalInfo.medalNum : "";
    }

    public OfficialCertificationBean getOfficialCertification() {
        return officalCertification;
    }

    public AnchorRankListBean getRankInfo() {
        return rankInfo;
    }

    public BelriTiaEntity getRestBelriTiaNum() {
        return restBelriTiaNum;
    }

    public ArrayList<AnchorCardTag> getTagList() {
        return tagList;
    }

    public String getTitleIcon() {
        return titleIcon;
    }

    /**
     * Returns true only for the text "1"; "0", null or any other text gives false, while
     * getIsFollow returns the raw string.
     */
    public boolean isFollow() {
        return "1".equals(isFollow);
    }

    public void setIpLocation(String ipLocation) {
        this.ipLocation = ipLocation;
    }

    /**
     * Passing "1" makes isFollow() true; any other value, including null, makes it false.
     */
    public void setIsFollow(String isFollow) {
        this.isFollow = isFollow;
    }

    public void setRestBelriTiaNum(BelriTiaEntity restBelriTiaNum) {
        this.restBelriTiaNum = restBelriTiaNum;
    }

    /**
     * A static nested holder for the clock-in card with a day count, a carded flag and a task id,
     * all strings; unlike the other nested beans, every field here has a setter.
     */
    public static class ClockInData {

        @SerializedName("card_days")
        private String cardDays;

        @SerializedName("is_carded")
        private String isCarded;

        @SerializedName("task_id")
        private String taskId;

        public String getCardDays() {
            return cardDays;
        }

        public String getIsCarded() {
            return isCarded;
        }

        public String getTaskId() {
            return taskId;
        }

        /**
         * Calls equals on the constant, so a null isCarded yields false.
         */
        public boolean isCard() {
            return "1".equals(isCarded);
        }

        public void setCardDays(String cardDays) {
            this.cardDays = cardDays;
        }

        public void setIsCarded(String isCarded) {
            this.isCarded = isCarded;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }
    }

    /**
     * 官方认证
     **/
    public static class OfficialCertificationBean {

        /**
         * icon
         **/
        private String icon;

        /**
         * msg
         **/
        private String msg;

        /**
         * title
         **/
        private String title;

        /**
         * The three fields have no SerializedName, so Gson matches them to the keys icon, msg and
         * title by field name.
         */
        public String getIcon() {
            return icon;
        }

        public String getMsg() {
            return msg;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * 奖章墙
     **/
    public static class MedalInfoBean {

        /**
         * The items and action fields have no SerializedName and match keys by field name; only
         * the medal count uses a custom key.
         */
        private List<AnchorMedalItem> items;

        /**能力跳转**/
        private JsonObject action;

        @SerializedName("has_medal_num")
        private String medalNum;

        public JsonObject getAction() {
            return action;
        }

        public List<AnchorMedalItem> getItems() {
            return items;
        }

        public String getMedalNum(){
            return medalNum;
        }
    }

    /**
     * 守护
     **/
    public static class GuardInfoBean {

        /**
         * Holds UserInfoBean entries; both guard_info and birth_rank parse into this class.
         */
        private List<UserInfoBean> items;

        /**能力跳转**/
        private JsonObject action;


        /** 守护icon **/
        private String icon;

        /**
         * Returns the action serialized back to JSON text, or "" when it is absent;
         * MedalInfoBean.getAction, by contrast, returns the JsonObject itself.
         */
        public String getAction() {
            JsonElement action = this.action;
            return action == null ? "" : action.toString();
        }

        public String getIcon() {
            return icon;
        }

        public List<UserInfoBean> getItems() {
            return items;
        }
    }
}
