/*
 * Declares storage operations for IM user info: read all users, all non-system users, or users by
 * user id, plus insert, update, delete and clear.
 */
package com.iqiyi.ishow.qxpersistent.dao

import com.iqiyi.ishow.qxpersistent.entity.im.IMUserInfoEntity

interface IMUserInfoDAO {
    fun getAll(): List<IMUserInfoEntity>

    fun queryAllUserInfoNonSystem(): List<IMUserInfoEntity>

    fun queryUserInfoByUserId(userId: String): List<IMUserInfoEntity>

    fun insertUserInfo(obj: IMUserInfoEntity)

    fun update(obj: IMUserInfoEntity)

    fun delete(user: IMUserInfoEntity)

    fun deleteAll()
}
