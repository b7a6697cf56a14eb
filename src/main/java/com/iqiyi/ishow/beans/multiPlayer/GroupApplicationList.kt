/*
 * Holds the red and blue battle groups, which Gson maps from their JSON keys.
 */
package com.iqiyi.ishow.beans.multiPlayer

import com.google.gson.annotations.SerializedName

data class GroupApplicationList(
    @SerializedName("red_battle_group")
    var redBattleList:RedBattleList,
    @SerializedName("blue_battle_group")
    var blueBattleList:BlueBattleList
)
