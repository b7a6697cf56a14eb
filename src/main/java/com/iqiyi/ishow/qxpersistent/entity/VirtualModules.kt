/*
 * Mutable record of a module's URL, file name and md5; only filesCount may be null.
 */
package com.iqiyi.ishow.qxpersistent.entity

data class VirtualModules(
    var _id:Long = 0,

    var moduleId:String="",

    var updateTime:String="",

    var moduleUrl:String="",

    var fileName:String="",

    var md5:String="",

    var filesCount:String?=null
)
