/*
 * Describes the rewards for the next level as a list, a description text and a background image
 * string. Every parameter has a default, so absent keys keep them.
 */
package com.iqiyi.ishow.beans.mine

import com.google.gson.annotations.SerializedName

class NextLevelRewardInfo (
        @SerializedName("nextRewardList")val nextRewardList:ArrayList<NextRewardList> = ArrayList(),
        @SerializedName("nextRewardDesc")val nextRewardDesc : String?= "",
        @SerializedName("nextLevelRewardBgV67")val nextLevelRewardBgV67 : String ?= ""
)
