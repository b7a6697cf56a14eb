/*
 * Builds and caches service proxies for the IM API behind one process-wide instance. getApi lazily
 * builds a Retrofit2 client with the interceptors from the GWSDK configuration, then keeps the
 * resulting proxy per service class so later calls reuse it.
 */
package com.melmetor.imcenter.request

import android.content.Context

import com.google.gson.JsonSyntaxException
import com.melmetor.imcenter.manager.GWSDK
import com.melmetor.imcenter.utils.GsonUtils

import converter.aux

import app.network7.Retrofit2

import okhttp3.OkHttpClient

import androidx.collection.LruCache

import yp.com4

class ApiRequestManager(var context: Context, var apiserver: String) {

    /**
     * Holds at most 5 proxies keyed by service class; beyond that the least recently used one is
     * evicted and rebuilt on its next request.
     */
    private val apiCache: LruCache<Class<*>, Any> = LruCache<Class<*>, Any>(5)

    companion object {

        @Volatile
        private var INSTANCE: ApiRequestManager? = null

        fun getInstance(context: Context, server: String): ApiRequestManager {
            // Double-checked locking: once INSTANCE is set it is returned as is, so the context
            // and server passed to later calls are ignored.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: createInstance(context, server).also { INSTANCE = it }
            }
        }

        private fun createInstance(context: Context, server: String): ApiRequestManager {
            return ApiRequestManager(context, server)
        }
    }

    fun <T> getApi(service: Class<T>): T {
        var api = apiCache.get(service)
        if (api == null) {
            val builder = OkHttpClient.Builder()
                .apply {
                    // Interceptors are read only when a proxy is built. If the provider,
                    // configuration or list is null, none are added, and later changes reach only
                    // services not yet cached.
                    GWSDK.getInstance().configurationProvider?.getGWSDKConfiguration()?.interceptor?.forEach {
                        addInterceptor(it)
                    }
                }
            var restClient: Retrofit2? = null
            try {
                restClient = Retrofit2.con()
                    .g(builder.build())
                    .c(apiserver)
                    .b(aux.f(GsonUtils.getInstance()))
                    .a(com4.d())
                    .e()
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
            }
            api = restClient!!.b(service)
            apiCache.put(service, api as Any)
        }
        @Suppress("UNCHECKED_CAST")
        return api as T
    }
}
