/*
 * Gson-mapped bean combining weapon display fields with receiver and sender details, each bound to
 * its JSON key by a serialized-name annotation except charm. The charm bounds arrive as strings
 * and become ints only when the two accessors are called.
 */
package com.iqiyi.ishow.beans.multiPlayer

import app.log10.TextFormat
import com.google.gson.annotations.SerializedName

data class Group(
    val charm: Int,
    @SerializedName("max_charm")
    var maxCharm: String,
    @SerializedName("min_charm")
    var minCharm:String,
    @SerializedName("weapon_icon_url")
    var weaponIconUrl: String,
    @SerializedName("weapon_stat")
    var weaponStat:String?,
    @SerializedName("effect_url")
    var effectUrl:String?,
    @SerializedName("pos_effect_url")
    var posEffectUrl:String?,
    @SerializedName("weapon_desc")
    var weaponDesc:String?,
    @SerializedName("pos_harm_effect_url")
    var posHarmEffectUrl:String?,
    @SerializedName("pos_harm_freq")
    var posHarmFreq:String?,

    //武器作用到人的时候的信息
    @SerializedName("recv_user_id")
    var recvUserId: String?,
    @SerializedName("recv_nickname")
    var recvNickName: String?,
    @SerializedName("recv_icon")
    var recvIcon: String?,
    @SerializedName("recv_charm")
    var recvCharm: String?,

    //武器作用方的信息
    @SerializedName("send_userid")
    var sendUserId: String?,
    @SerializedName("send_nickname")
    var sendNickName: String?,
    @SerializedName("send_icon")
    var sendIcon: String?,
    @SerializedName("send_charm")
    var sendCharm: String?,
){
    /**
     * Converts the stored string on every call, so any later change to maxCharm shows at once;
     * parsing is left to TextFormat.
     */
    fun getMaxCharmInt(): Int {
        return TextFormat.parseInt(maxCharm)
    }
    /**
     * Same conversion for the lower bound.
     */
    fun getMinCharmInt(): Int {
        return TextFormat.parseInt(minCharm)
    }
}
