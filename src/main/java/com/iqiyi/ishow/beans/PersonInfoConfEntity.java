/*
 * Carries a profile-editing configuration parsed from JSON: occupation options with a default
 * choice, plus four social tag lists grouped under social_tags and reached through shortcut
 * getters.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PersonInfoConfEntity {

    @SerializedName("occ_opts")
    public List<KVPair> listJobs;

    /**
     * Stays 0 when occ_default_selected is absent from the response.
     */
    @SerializedName("occ_default_selected")
    public int defaultJob;

    @SerializedName("social_tags")
    public SocialTagInfo socialTagInfo;

    public static class SocialTagInfo {

        @SerializedName("hobby_tags")
        public List<KVPair> listHobbyTags;

        @SerializedName("appeal_tags")
        public List<KVPair> listAppealTags;

        @SerializedName("nature_tags")
        public List<KVPair> listNatureTags;

        @SerializedName("emotion_tags")
        public List<KVPair> listEmotionTags;
    }

    /**
     * The four tag getters dereference socialTagInfo directly, so they need a response that
     * contained social_tags; otherwise they throw NullPointerException.
     */
    public List<KVPair> getHobbyTags() {
        return socialTagInfo.listHobbyTags;
    }

    public List<KVPair> getAppealTags() {
        return socialTagInfo.listAppealTags;
    }

    public List<KVPair> getNatureTags() {
        return socialTagInfo.listNatureTags;
    }

    public List<KVPair> getEmotionTags() {
        return socialTagInfo.listEmotionTags;
    }
}
