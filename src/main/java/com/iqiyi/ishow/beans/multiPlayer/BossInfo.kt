/*
 * Mutable data holder for boss details; its properties carry no serialized-name annotations.
 */
package com.iqiyi.ishow.beans.multiPlayer

data class BossInfo(
    var hasBoss: Int,
    var addTime:String,
    var nickName:String?,
    var giftPrice:String,
    var minGiftPrice:String,
    var leftTime:Long,
    var userIcon:String,
    var userId:Long
)
