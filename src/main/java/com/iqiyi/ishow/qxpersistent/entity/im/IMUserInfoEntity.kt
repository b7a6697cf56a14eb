/*
 * Holds one user's profile, live and mic flags, online state and timestamps as a mutable data
 * class; only userId is required, and equality and copy use all nineteen constructor properties.
 */
package com.iqiyi.ishow.qxpersistent.entity.im

/**
 * Omitted fields default to null, zero or false, except showInConversationList, which defaults to
 * true.
 */
data class IMUserInfoEntity(
    var userId: String,
    var userName: String? = null,
    var userIcon: String? = null,
    var gender: Int = 0,
    var brandId: String? = null,
    var tagName: String? = null,
    var role: String? = null,
    var tagBgImgs: String? = null,
    var charmIcon: String? = null,
    var framIcon: String? = null,
    var onLive: Boolean = false,
    var onMic: Boolean = false,
    var roomId: String? = null,
    var online: Boolean = false,
    var lastOnlineAt: Long = 0,
    var lastActiveAt: Long = 0,
    var lastModified: Long = 0,
    var showInConversationList: Boolean = true,
    var systemUserSubType: Int = 0
)
