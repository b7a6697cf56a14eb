/*
 * Mutable record of a virtual profile's URL and file name; no field is nullable.
 */
package com.iqiyi.ishow.qxpersistent.entity

data class VirtualProfiles(
    var _id:Long = 0,

    var virtualId:String="",

    var updateTime:String="",

    var virtualUrl:String="",

    var fileName:String=""
)
