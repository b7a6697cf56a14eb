/*
 * Mutable record of a room's watch time and last watch date; only _id is non-null.
 */
package com.iqiyi.ishow.qxpersistent.entity

data class GuideEntity(
    var _id:Long = 0,

    var roomId:String? = null,

    var roomWatchTime:String? = null,

    var lastWatchDate:String?=null
)
