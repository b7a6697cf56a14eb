/*
 * Wraps profile-editing data parsed from JSON into basic, extended, cover image, security, extra
 * and progress sections. Flattened getters and setters read or write fields inside those sections.
 * The basic, extended and progress accessors use their section directly, so those sections must be
 * present before these accessors are called. The extra-info accessors fall back to defaults when
 * their section is absent. A type argument of 0 selects basic-info completion; any other value
 * selects introduction completion.
 */
package com.iqiyi.ishow.beans;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserEditProfileEntity {
    @SerializedName("basic")
    public UserBasicInfo userBasicInfo;

    @SerializedName("extend")
    public UserExternInfo userExternInfo;

    @SerializedName("cover_image")
    public UserCoverImage userCoverImage;
    @SerializedName("security")
    public IdAuthInfo security;

    @SerializedName("ext_info")
    public ExtInfo extInfo;

    public static class ExtInfo {
        public SoundTagBean voice_info;
        public int show_anniv = 0;
    }

    /**
     * 截取地址获取省份id
     */
    public String getProviceId() {
        // The location holds comma-separated ids with the province first. For "11,1101" this
        // returns "11"; an empty or null location returns null.
        if (TextUtils.isEmpty(userBasicInfo.location)) {
            return null;
        }
        // String.split drops trailing empty parts, so a location of just "," gives an empty array
        // and falls through to null, while ",1101" gives an empty string as the province.
        String[] split = userBasicInfo.location.split(",");
        if (split != null && split.length >= 1) {
            return split[0];
        }
        return null;
    }

    /**
     * 截取地址获取城市id
     */
    public String getCityId() {
        if (TextUtils.isEmpty(userBasicInfo.location)) {
            return null;
        }
        String[] split = userBasicInfo.location.split(",");
        // Needs at least two parts: "11,1101" gives "1101", while "11" alone gives only one part
        // and so returns null.
        if (split != null && split.length >= 2) {
            return split[1];
        }
        return null;
    }

    public String getBirthday() {
        return userBasicInfo.birthday;
    }

    public int getHeight() {
        return userExternInfo.height;
    }

    public int getWeight() {
        return userExternInfo.weight;
    }

    public KVPair getOccupation() {
        return userExternInfo.occupation;
    }

    public UserCoverImage getUserCoverImage() {
        return userCoverImage;
    }

    public String getUser_icon() {
        return userBasicInfo.user_icon;
    }

    public String getNick_name() {
        return userBasicInfo.nick_name;
    }

    public String getSignature() {
        return userBasicInfo.signature;
    }

    public String getSex() {
        // Converts the int sex code to its decimal text, so 1 becomes "1". There is no null case
        // because the field is a primitive.
        return  String.valueOf(userBasicInfo.sex);
    }

    public String getShow_id() {
        return userBasicInfo.show_id;
    }

    public List<KVPair> getSocialList() {
        return userExternInfo.social_tag_list;
    }

    public int getShow_anniv() {
        // A missing ext_info section reads as 0, the same value ExtInfo starts with.
        if (extInfo != null) {
            return extInfo.show_anniv;
        }
        return 0;
    }

    public SoundTagBean getVoice_info() {
        if (extInfo != null && extInfo.voice_info != null) {
            return extInfo.voice_info;
        }
        return null;
    }

    public void setVoice_info(SoundTagBean voice_info) {
        // Creates the extra section on the first write, so a voice tag can be stored even when the
        // JSON had no ext_info.
        if (extInfo == null) {
            extInfo = new ExtInfo();
        }
        extInfo.voice_info = voice_info;
    }

    public static class UserBasicInfo {
        public String user_id;
        public String nick_name;
        public String location;
        public String signature;
        public String user_icon;
        public String short_id;
        public String is_anchor;
        public String charm_level;
        public int sex;
        public String show_id;
        public String birthday;
        public String constellation;
        public int status;
        public String add_time;
        public String update_time;
    }



    public static class UserExternInfo {
        public List<KVPair> social_tag_list;
        public int height;
        public int weight;
        public KVPair occupation;
    }

    public String getIs_anchor() { return userBasicInfo.is_anchor; }

    public void setSocialList(List<KVPair> social_tag_list) {
        userExternInfo.social_tag_list = social_tag_list;
    }

    public String getCharm_level() {
        return userBasicInfo.charm_level;
    }

    public void setHeight(int height) {
        userExternInfo.height = height;
    }

    public void setWeight(int weight) {
        userExternInfo.weight = weight;
    }

    public void setOccupation(KVPair occupation) {
        userExternInfo.occupation = occupation;
    }
    public ProfileStateInfo getProfileStateInfo(){
        return profileStateInfo;
    }
    public void setProfileStateInfo(ProfileStateInfo profileStateInfo){
         this.profileStateInfo = profileStateInfo;
    }

    @SerializedName("state_info")
    public ProfileStateInfo profileStateInfo;

    public IdAuthInfo getSecurity() {
        return security;
    }

    public void setSecurity(IdAuthInfo security) {
        this.security = security;
    }

    public CompleteState getCompleteState(int type) {
        // Type 0 selects basic-info completion; every other value, such as 1 or 2, selects
        // introduction completion.
        return type == 0 ? profileStateInfo.basic_info_complete_state : profileStateInfo.introduction_complete_state;
    }

    public boolean isAllComplete() {
        // Compares for exactly 100, so 99 or any other value reports false.
        return profileStateInfo.total_progress == 100;
    }
    public int getTotal_Progress() {
        return profileStateInfo.total_progress;
    }

    public boolean isReceiveReward(int type) {
        CompleteState completeState = getCompleteState(type);
        if (completeState == null) {
            return false;
        }
        // A reward can be claimed only when progress is 100 and is_rewarded is 0. Progress 100
        // with is_rewarded 1 returns false, and so does progress 80 with is_rewarded 0.
        return completeState.progress == 100 && completeState.is_rewarded == 0;
    }

    public void setReceiveReward(int type, int is_received) {
        // Picks the state by the same type rule as getCompleteState and does nothing when that
        // state is absent.
        CompleteState completeState = type == 0 ? profileStateInfo.basic_info_complete_state : profileStateInfo.introduction_complete_state;
        if (completeState == null) {
            return;
        }
        completeState.is_rewarded = is_received;
    }


    public static class CompleteState {
        public int is_rewarded;  //0:未领取 1:已领取
        public int progress;
    }

    public static class ProfileStateInfo {
        public CompleteState basic_info_complete_state;
        public CompleteState introduction_complete_state;
        public int total_progress;
    }
}
