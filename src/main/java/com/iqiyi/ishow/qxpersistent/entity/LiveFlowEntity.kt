/*
 * Mutable event record whose fields default to zero or an empty string.
 */
package com.iqiyi.ishow.qxpersistent.entity

data class LiveFlowEntity(
    var _id:Long = 0,

    var eventId:String = "",

    var content:String = "",

    var createTime:String = ""
)
