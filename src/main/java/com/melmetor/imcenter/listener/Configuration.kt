/*
 * Holds the settings the IM layer reads at startup and login: server address, ids, auth cookie,
 * debug flag, OkHttp interceptors and the event callback. The Builder collects values through
 * chained calls and passes them to the constructor in build(). The host exposes the result through
 * Provider, which the SDK queries each time it needs a setting.
 */
package com.melmetor.imcenter.listener

import okhttp3.Interceptor

/**
 * 需要额外通过 Configuration.Provider 接口传入的配置信息
 */
class Configuration constructor(
    qiyiId: String,
    apiServer: String,
    debugable: Boolean = false,
    userId: String? = null,
    authCookie: String? = null,
    interceptor: List<Interceptor>? = null,
    callback: IMessageServerCallback? = null
){
    /**
     * Every property is mutable, so a Provider that keeps returning the same instance lets later
     * changes to userId or authCookie reach the next login.
     */
    var qiyiId : String = qiyiId
    var apiServer : String = apiServer
    var userId : String? = userId
    var debugable : Boolean = debugable
    var authCookie : String? = authCookie
    var interceptor : List<Interceptor>? = interceptor
    var callback: IMessageServerCallback? = callback

    interface Provider{
        fun getGWSDKConfiguration(): Configuration
    }

    class Builder{
        /**
         * apiServer and qiyiId are lateinit with no default, so build() throws
         * UninitializedPropertyAccessException unless applyApiServer and applyQiyiId ran first.
         */
        private lateinit var apiServer: String
        private lateinit var qiyiId: String
        private var userId : String? = null
        private var debugable : Boolean =  false
        private var authCookie : String? = null
        private var interceptor : List<Interceptor>? = null
        private var callback: IMessageServerCallback? = null


        fun applyApiServer(apiserver: String): Builder {
            this.apiServer = apiserver

            return this
        }

        fun applyQiyiId(qiyiId: String): Builder {
            this.qiyiId = qiyiId

            return this
        }

        fun applyUserId(userId: String?): Builder {
            this.userId = userId

            return this
        }

        fun applyDebugable(isDebug: Boolean): Builder {
            this.debugable = isDebug

            return this
        }

        fun applyAuthCookie(cookie: String?): Builder {
            this.authCookie = cookie
            return this
        }

        fun applyInterceptors(interceptor: List<Interceptor>?): Builder {
            this.interceptor = interceptor
            return this
        }

        fun applyCallBack(callback: IMessageServerCallback?): Builder {
            this.callback = callback
            return this
        }

        /**
         * Arguments are passed by position, with debugable third to match the constructor's order
         * rather than the field order above.
         */
        fun build(): Configuration {
            return Configuration(qiyiId, apiServer, debugable, userId, authCookie, interceptor, callback)
        }
    }
}
