/*
 * Holds one card as parsed from JSON: anchor profile, cover images in several aspect ratios,
 * corner badges, a rotating set of anchors, and profile details such as age, constellation and
 * album. Several getters turn a missing value into an empty string or a fresh empty list. Others
 * return null, and getLeftAbove and getRightAbove even turn an empty list into null, so callers
 * must know which kind they are using. The rotate helpers walk rotateAnchorList and map each
 * RecLibItem to one image URL. Statistics need state set after parsing: rpageStrategy must be
 * injected, and appendExtraParams reads inherited room, user and query values.
 */
package com.iqiyi.ishow.beans.card;

import com.iqiyi.ishow.beans.CornerItem;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.liveroom.BaseLiveData;
import com.iqiyi.ishow.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rpage.RpageStrategy;
import app.home.card2.common.StatParams;

/**
 * Gson-mapped card data. The StatParams methods supply rpage, block and extra params for show
 * statistics.
 */
public class CardItem extends BaseLiveData implements StatParams {
    @SerializedName("nick_name")
    private String anchorName;
    @SerializedName("user_icon")
    private String anchorIcon;
    @SerializedName("level_icon")
    private String levelIcon;

    /**
     * 新版主播等级
     */
    @SerializedName("new_anchor_level_icon")
    private String newAnchorLevelIcon;

    @SerializedName("city")
    private String city;

    /**
     * Corner badge lists, read only through getLeftAbove and getRightAbove.
     */
    @SerializedName("corner_info")
    private HomeGroupItem.CornerInfos cornerInfos;

    @SerializedName("rec_image_1x1")
    private String rec_image_1x1;

    /**
     * Public and read directly; unlike border_style and border_style_1x1 it has no getter that
     * maps null to an empty string.
     */
    @SerializedName("border_style_7x6")
    public String playborderStyle;

    //大右角标
    @SerializedName("bottom_right_text")
    private String bottom_right_text;
    //滚播id
    @SerializedName("rotate_id")
    private String rotateId;
    //滚播标题
    @SerializedName("rotate_name")
    private String rotateName;
    //滚播主播数
    @SerializedName("rotate_anchor_num")
    private String rotateAnchorNum;
    //滚播主播list
    @SerializedName("rotate_anchor_list")
    private List<RecLibItem> rotateAnchorList;

    /**
     * Returned as is by getGuestAvatarList, so it stays null when the key is absent.
     */
    @SerializedName("guest_avatar_list")
    private List<String> guestAvatarList;

    /**
     * Builds a new list with one user icon per rotate anchor, in list order; a null
     * rotateAnchorList yields an empty list, and a null entry in it would throw inside the loop.
     * Three anchors give a three-item list.
     */
    public List<String> getRotateAvatarList() {
        List<String> avatarList = new ArrayList<>();
        if (rotateAnchorList != null) {
            int listSize = rotateAnchorList.size();
            for (int i = 0; i < listSize; i++) {
                avatarList.add(rotateAnchorList.get(i).getRotateUserIcon());
            }
        }
        return avatarList;
    }

    /**
     * Same walk as getRotateAvatarList, collecting each anchor's 1x1 image; the list is rebuilt on
     * every call, so edits to the result never reach the card.
     */
    public List<String> getRotateCovers_1x1(){
        List<String> coverList=new ArrayList<>();
        if (rotateAnchorList != null) {
            int listSize = rotateAnchorList.size();
            for (int i = 0; i < listSize; i++) {
                coverList.add(rotateAnchorList.get(i).getRotateRecImg_1x1());
            }
        }
        return coverList;
    }

    /**
     * Same walk again for the 3x4 image, the ratio that getLiveCover returns for the card itself.
     */
    public List<String> getRotateCovers_3x4(){
        List<String> coverList=new ArrayList<>();
        if (rotateAnchorList != null) {
            int listSize = rotateAnchorList.size();
            for (int i = 0; i < listSize; i++) {
                coverList.add(rotateAnchorList.get(i).getRotateRecImage());
            }
        }
        return coverList;
    }

    /**
     * HomeGroupItem.isPubActType treats exactly 1 as a public live account; any other value,
     * including the default 0 when the key is absent, is not.
     */
    @SerializedName("is_public_live_account")
    private int isPublicLiveAccount;

    //滚播图片边框
    public String getBorder_style() {
        // Null becomes an empty string so callers can compare or load it without a null check.
        return border_style == null ? "" : border_style;
    }

    @SerializedName("border_style")
    private String border_style;

    @SerializedName("border_style_1x1")
    private String border_style_1x1;

    public String getBorder_style_1x1() {
        return border_style_1x1 == null ? "" : border_style_1x1;
    }

    @SerializedName("border_style_1x1_small")
    private String square_border_style;

    public String getSquare_border_style() {
        // Unlike the other border getters, this one returns null when the key is missing.
        return square_border_style;
    }

    public int getIsPublicLiveAccount() {
        return isPublicLiveAccount;
    }

    //公筛主播头像
    @SerializedName("public_live_anchor_icon_list")
    private ArrayList<String> publicLiveAnchorIconList;

    /**
     * A null field yields a fresh empty list that is not stored, so items added to it are lost; a
     * non-null field is returned itself and the caller's changes stick.
     */
    public ArrayList<String> getPublicLiveAnchorIconList() {
        if (publicLiveAnchorIconList == null) {
            return new ArrayList<String>();
        }
        return publicLiveAnchorIconList;
    }

    @SerializedName("rec_image_3x4")
    private String rec_image_3x4;

    @SerializedName("rec_image_16x9")
    private String rec_image_16x9;

    @SerializedName("room_name")
    private String roomName;

    public String getRoomTitle() {
        return roomTitle;
    }

    @SerializedName("live_cate_tag")
    public String liveCateTag;

    @SerializedName("live_cate")
    public String liveCate;

    @SerializedName("live_cate_name")
    public String liveCateName;

    // 房间标题
    @SerializedName("room_title")
    private String roomTitle;

    @SerializedName("popularity")
    private String heat;

    /**
     * Only its emptiness is used, through showHeat.
     */
    @SerializedName("pos_id")
    private String pos_id;

    /**
     * Heat is shown only when StringUtils.isEmpty reports pos_id empty; a card with any pos_id
     * hides it.
     */
    public boolean showHeat() {
        return StringUtils.isEmpty(pos_id);
    }

    public String getHeat() {
        return heat;
    }

    public String getRoomName() {
        return roomName == null ? "" : roomName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getNewAnchorLevelIcon() {
        return newAnchorLevelIcon;
    }


    /**
     * Returns the list only when cornerInfos and the list exist and the list has at least one
     * item; an empty list comes back as null, so callers must null-check rather than test size.
     */
    public List<CornerItem> getLeftAbove() {
        if (cornerInfos != null && cornerInfos.leftAbove != null && cornerInfos.leftAbove.size() > 0) {
            return cornerInfos.leftAbove;
        }
        return null;
    }

    /**
     * Same rule as getLeftAbove, applied to the right-above list.
     */
    public List<CornerItem> getRightAbove() {
        if (cornerInfos != null && cornerInfos.rightAbove != null && cornerInfos.rightAbove.size() > 0) {
            return cornerInfos.rightAbove;
        }
        return null;
    }

    public String getBottomRightText() {
        return bottom_right_text;
    }

    public String getLevelIcon() {
        return levelIcon;
    }

    public void setLevelIcon(String levelIcon) {
        this.levelIcon = levelIcon;
    }

    public String getRec_image_4x3() {
        return rec_image_4x3;
    }

    public String getRec_image_4x1() {
        return rec_image_4x1;
    }

    @SerializedName("rec_image_4x3")
    private String rec_image_4x3;

    @SerializedName("rec_image_4x1")
    private String rec_image_4x1;


    @SerializedName("is_follow")
    private int is_follow;

    public int getIsLive() {
        return isLive;
    }

    /**
     * Read from is_live, a separate JSON key from is_living below; neither flag is derived from
     * the other.
     */
    @SerializedName("is_live")
    private int isLive;

    @SerializedName("live_title")
    private String liveTitle;

    @SerializedName("album")
    private String[] album;

    @SerializedName("min_album")
    private String[] minAlbum;

    /**
     * Defaults to 1 when the response has no sex key, because Gson creates CardItem through its
     * no-argument constructor, which runs this initializer.
     */
    @SerializedName("sex")
    private int sex = 1;

    public int getIs_follow() {
        return is_follow;
    }

    public void setIsLive(int isLive) {
        this.isLive = isLive;
    }

    public int getOnlineIdle() {
        return onlineIdle;
    }

    @SerializedName("online_idle")
    private int onlineIdle;

    public String getRecVideoQipu() {
        return rec_video_qipu;
    }

    @SerializedName("rec_video_qipu")
    private String rec_video_qipu;


    public String getOfflineTip() {
        return offlineTip;
    }

    @SerializedName("offline_tip")
    private String offlineTip;

    public String[] getSocialTags() {
        return socialTags;
    }

    public String[] getAlbum() {
        return album;
    }

    public String[] getMinAlbum() {
        return minAlbum;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getAge() {
        return age;
    }

    public String getConstellation() {
        return constellation;
    }

    public String getConstellationImg() {
        return constellationImg;
    }

    public String getOccupation() {
        return occupation;
    }

    //自我简介
    @SerializedName("signature")
    private String signature;

    /**
     * Same default mechanism as sex: 18 unless the response sends age.
     */
    @SerializedName("age")
    private int age = 18;

    //星座
    @SerializedName("constellation")
    private String constellation;

    //星座图片
    @SerializedName("constellation_img")
    private String constellationImg;

    //职业
    @SerializedName("occupation")
    private String occupation;

    @SerializedName("social_tags")
    private String[] socialTags;

    public void setConstellationImg(String constellationImg) {
        this.constellationImg = constellationImg;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public void setSocialTags(String[] socialTags) {
        this.socialTags = socialTags;
    }

    /**
     * Starts at -1 and keeps that value when watch15_user_num_rate is absent, so a received 0 can
     * be told apart from no value.
     */
    @SerializedName("watch15_user_num_rate")
    private float userNumRate = -1f;

    // 在线粉丝数
    @SerializedName("current_num")
    private String currentNum;

    // 距离
    @SerializedName("distance_desc")
    private String distanceDesc;

    /**
     * The live cover is the 3x4 image; getRecommendCover returns the 1x1 one instead.
     */
    public String getLiveCover() {
        return rec_image_3x4;
    }

    public String getDistanceDesc() {
        return distanceDesc;
    }

    public String getCurrentNum() {
        return currentNum;
    }

    public int getIsLiving() {
        return isLiving;
    }

    @SerializedName("is_living")
    private int isLiving;

    @SerializedName("sound_duration")
    private int soundDuration;

    @SerializedName("sound_card")
    private String soundCard;

    public String getSoundCard() {
        return soundCard;
    }

    public int getSoundDuration() {
        return soundDuration;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getSex() {
        return sex;
    }

    //是否下线
    @SerializedName("online_status")
    private int onlineStatus;

    /**
     * 主播休息时间
     */
    @SerializedName("offline_time")
    private String offlineTime;

    @SerializedName("birthday")
    private String birthday;

    public String getLiveTitle() {
        return liveTitle;
    }

    public String getOfflineTime() {
        return offlineTime;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getCardiac() {
        return cardiac;
    }

    //心动度
    @SerializedName("cardiac")
    private int cardiac;

    private boolean isDefault;

    /**
     * Read and written only through getFrirstCardia and setFrirstCardia.
     */
    private boolean firstCardic;


    /**
     * Public and true by default; toString reports it.
     */
    public boolean isCanClickTag = true;

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSoundCard(String soundCard) {
        this.soundCard = soundCard;
    }

    public void setSoundDuration(int soundDuration) {
        this.soundDuration = soundDuration;
    }

    public void setAnchorName(String anchorName) {
        this.anchorName = anchorName;
    }

    public void setAnchorIcon(String anchorIcon) {
        this.anchorIcon = anchorIcon;
    }

    public String getAnchorName() {
        return anchorName;
    }

    public String getAnchorIcon() {
        return anchorIcon;
    }

    public String getTitle() {
        return title;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }

    public void setFrirstCardia(boolean firstCardic) {
        this.firstCardic = firstCardic;
    }

    public boolean getFrirstCardia() {
        return firstCardic;
    }

    public void setCardiac(int cardiac) {
        this.cardiac = cardiac;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public float getUserNumRate() {
        return userNumRate;
    }

    /**
     * 热度图前面对应的热度规则
     */
    public String getHitRule() {
        // Whatever StringUtils.isEmpty counts as empty collapses to an empty string, so callers
        // get a non-null rule.
        return StringUtils.isEmpty(hit_rule) ? "" : hit_rule;
    }

    /**
     * Transient, so Gson skips it and it stays null after parsing until setRpageStrategy is
     * called.
     */
    private transient RpageStrategy rpageStrategy;


    @Override
    public String getBSRpage() {
        // Without an injected strategy the rpage is an empty string rather than null.
        return rpageStrategy != null ? rpageStrategy.getBSRpage() : "";
    }

    @Override
    public String getBSBlock() {
        // The block comes from the inherited getBlock, not from any field declared here.
        return getBlock();
    }

    /**
     * Writes rseat, roomid and anchor_id unconditionally, then adds the r_ prefixed keys only for
     * non-empty query values, so a missing one leaves any existing entry for that key alone. If
     * getQueryParams gives 7 for eventid and nothing for area or bkt, the map gains rseat, roomid,
     * anchor_id and r_eventid=7.
     */
    @Override
    public void appendExtraParams(Map<String, String> params) {
        //扩展参数
        params.put("rseat", getRseat());
        params.put("roomid", getRoomId());
        params.put("anchor_id", getUserId());

        // The query key is eventid but the stat key written is r_eventid; area and bkt follow the
        // same r_ renaming.
        final String r_eventid = getQueryParams("eventid");
        if (!StringUtils.isEmpty(r_eventid)) {
            params.put("r_eventid", r_eventid);
        }
        final String r_area = getQueryParams("area");
        if (!StringUtils.isEmpty(r_area)) {
            params.put("r_area", r_area);
        }
        final String r_bkt = getQueryParams("bkt");
        if (!StringUtils.isEmpty(r_bkt)) {
            params.put("r_bkt", r_bkt);
        }
    }


    /**
     * HomeGroupItem.isBigUi compares it with UI_big exactly, case included.
     */
    @SerializedName("ui_type")
    private String ui_type;

    @SerializedName("title")
    private String title;

    @SerializedName("view_type")
    private int viewType;

    @SerializedName("anchor_info")
    private AnchorInfo anchorInfo;

    /**
     * Read through getVideoInfo, which substitutes a fresh empty list for null.
     */
    @SerializedName("video_info")
    private ArrayList<HomeGroupItem.VideoItem> videoInfo;

    @SerializedName("hit_rule")
    private String hit_rule;


    public AnchorInfo getAnchorInfo() {
        return anchorInfo;
    }

    /**
     * The empty list for a null field is not stored, so additions to it are discarded.
     */
    public ArrayList<HomeGroupItem.VideoItem> getVideoInfo() {
        if (videoInfo == null) {
            return new ArrayList<HomeGroupItem.VideoItem>();
        }
        return videoInfo;
    }

    public String getUi_type() {
        return ui_type;
    }

    @Override
    public String toString() {
        // Also prints the inherited userId, roomId, rtmp, stream_name, ratio and fullScreen;
        // nested lists and objects print through their own toString, and rpageStrategy appears
        // even though Gson never fills it.
        return "CardItem{" +
                "anchorName='" + anchorName + '\'' +
                ", anchorIcon='" + anchorIcon + '\'' +
                ", newAnchorLevelIcon='" + newAnchorLevelIcon + '\'' +
                ", city='" + city + '\'' +
                ", bottom_right_text='" + bottom_right_text + '\'' +
                ", rec_image_1x1='" + rec_image_1x1 + '\'' +
                ", rec_image_3x4='" + rec_image_3x4 + '\'' +
                ", rec_image_16x9='" + rec_image_16x9 + '\'' +
                ", roomName='" + roomName + '\'' +
                ", heat='" + heat + '\'' +
                ", pos_id='" + pos_id + '\'' +
                ", cornerInfos=" + cornerInfos +
                ", rotateId='" + rotateId + '\'' +
                ", rotateName='" + rotateName + '\'' +
                ", rotateAnchorNum='" + rotateAnchorNum + '\'' +
                ", rotateAnchorList=" + rotateAnchorList +
                ", isPublicLiveAccount=" + isPublicLiveAccount +
                ", border_style='" + border_style + '\'' +
                ", border_style_1x1='" + border_style_1x1 + '\'' +
                ", square_border_style='" + square_border_style + '\'' +
                ", publicLiveAnchorIconList=" + publicLiveAnchorIconList +
                ", roomTitle='" + roomTitle + '\'' +
                ", liveCateTag='" + liveCateTag + '\'' +
                ", liveCate='" + liveCate + '\'' +
                ", liveCateName='" + liveCateName + '\'' +
                ", playborderStyle='" + playborderStyle + '\'' +
                ", isCanClickTag=" + isCanClickTag +
                ", anchorInfo=" + anchorInfo +
                ", videoInfo=" + videoInfo +
                ", ui_type='" + ui_type + '\'' +
                ", hit_rule='" + hit_rule + '\'' +
                ", userNumRate=" + userNumRate +
                ", rpageStrategy=" + rpageStrategy +
                ", userId='" + userId + '\'' +
                ", roomId='" + roomId + '\'' +
                ", rtmp='" + rtmp + '\'' +
                ", stream_name='" + stream_name + '\'' +
                ", ratio='" + ratio + '\'' +
                ", fullScreen='" + fullScreen + '\'' +
                '}';
    }

    public String getRec_image_1x1() {
        return rec_image_1x1;
    }

    public String getRec_image_16x9() {
        return rec_image_16x9;
    }

    /**
     * Returns the same 1x1 image as getRec_image_1x1.
     */
    public String getRecommendCover() {
        return rec_image_1x1;
    }

    /**
     * Must be called after parsing for getBSRpage to return a real rpage, since Gson leaves the
     * transient field null.
     */
    public void setRpageStrategy(RpageStrategy rpageStrategy) {
        this.rpageStrategy = rpageStrategy;
    }


    /**
     * Writes the roomId field inherited from BaseLiveData.
     */
    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Writes the userId field inherited from BaseLiveData.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * May be null; HomeGroupItem.isRecLibType tests only whether it is empty.
     */
    public String getRotateId() {
        return rotateId;
    }

    public String getRotateName() {
        return rotateName == null ? "" : rotateName;
    }

    public String getRotateAnchorNum() {
        return rotateAnchorNum == null ? "" : rotateAnchorNum;
    }

    /**
     * Like the other list getters, a null field gives a fresh unstored empty list.
     */
    public List<RecLibItem> getRotateAnchorList() {
        if (rotateAnchorList == null) {
            return new ArrayList<RecLibItem>();
        }
        return rotateAnchorList;
    }

    /**
     * Unlike the rotate list getters, this can return null when guest_avatar_list was absent.
     */
    public List<String> getGuestAvatarList() {
        return guestAvatarList;
    }

    public void setOnlineIdle(int onlineIdle) {
        this.onlineIdle = onlineIdle;
    }

    public void setOfflineTime(String offlineTime) {
        this.offlineTime = offlineTime;
    }

    public void setUi_type(String ui_type) {
        this.ui_type = ui_type;
    }

    public void setAlbum(String[] album) {
        this.album = album;
    }

    public void setMinAlbum(String[] minAlbum) {
        this.minAlbum = minAlbum;
    }
}
