/*
 * Holds one login record: profile fields fixed at construction, plus a token, two timestamps and
 * two flags that can be changed later. Equality compares every field, while the hash uses only
 * userId.
 */
package app.login4

import java.util.Objects

/**
 * 登录信息
 */
class LoginInfoBean(
    val userIconUrl: String = "",
    val userNickname: String = "",
    val userPhoneNum: String = "",
    val userVipLevel: String = "",
    val userId: String = "",

    var userToken: String = "",
    var addTime: Long = 0,
    var expireTime: Long = 0,

    var isUnderDelete: Boolean = false,
    var isChecked: Boolean = false
) {

    /**
     * Two records are equal only when all ten properties match, so editing userToken, either time
     * or either flag on one copy makes it unequal to another.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as LoginInfoBean

        if (userIconUrl != other.userIconUrl) return false
        if (userNickname != other.userNickname) return false
        if (userPhoneNum != other.userPhoneNum) return false
        if (userVipLevel != other.userVipLevel) return false
        if (userId != other.userId) return false

        if (userToken != other.userToken) return false
        if (addTime != other.addTime) return false
        if (expireTime != other.expireTime) return false

        if (isUnderDelete != other.isUnderDelete) return false
        if (isChecked != other.isChecked) return false

        return true
    }

    /**
     * This stays consistent with equals because equal records share userId, and since userId is a
     * val the hash does not move when the var fields change, for example while the record sits in
     * a HashSet.
     */
    override fun hashCode(): Int {
        return Objects.hashCode(userId)
    }

    override fun toString(): String {
        return "PsdkLoginInfoBean(userIconUrl=$userIconUrl, userNickname=$userNickname, userPhoneNum=$userPhoneNum, userVipLevel=$userVipLevel, userId=$userId, userToken=$userToken, addTime=$addTime, expireTime=$expireTime, isUnderDelete=$isUnderDelete, isChecked=$isChecked)"
    }
}
