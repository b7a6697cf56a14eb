package app.info2

/**
 * 会话信息接口
 *
 * 提供当前会话状态相关的信息。
 */
interface SessionInfo {
    /**
     * 获取会话Token
     *
     * @return 会话Token
     */
    fun getSessionToken(): String

    /**
     * 获取认证Cookie
     */
    fun getAuthCookie(): String

    /**
     * 获取用户ID
     */
    fun getUserId(): String
}
