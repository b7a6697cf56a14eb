/*
 * Sets up one shared MQTT connection, using a broker URL and token supplied by the caller or
 * fetched over HTTP with an auth cookie. The public connect call either goes straight to
 * connectInner or starts fetchTokenToReconnect. The fetch path passes its response to
 * reconnectMqttWithFetchedToken, which saves the credentials and then calls connectInner. The
 * mqttAndroidClient field is set in connectInner and read by isConnected, disconnect and the
 * connect listener. Instances come from getInstance, so all callers share one object and one
 * connection callback.
 */
package com.melmetor.imcenter.mqtt

import android.app.Application
import android.content.Context
import android.text.TextUtils
import com.melmetor.imcenter.manager.GWSDK
import com.melmetor.imcenter.request.QXIMApi
import com.melmetor.imcenter.request.entity.ConnecttionInfo
import com.melmetor.imcenter.request.entity.RawResponse
import com.melmetor.imcenter.utils.IMLogUtils
import com.melmetor.imcenter.utils.SharePreferencesUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.launch
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.IMqttActionListener

class MqttPathFinder(
    val application: Context,
    val callbackExtended: MqttCallbackExtended
) {
    /**
     * Null until the first connectInner, so until then isConnected returns false and disconnect
     * does nothing; each connectInner replaces it.
     */
    private var mqttAndroidClient: MqttAndroidClient? = null
    /**
     * On a successful connect, turns on an in-memory buffer of up to 100 outgoing messages kept
     * while offline; it is not persisted, and the oldest entries are not dropped when it fills.
     */
    private var listener: IMqttActionListener = object : IMqttActionListener {
        override fun onSuccess(asyncActionToken: IMqttToken) {
            val disconnectedBufferOptions = DisconnectedBufferOptions()
            disconnectedBufferOptions.setBufferEnabled(true)
            disconnectedBufferOptions.setBufferSize(100)
            disconnectedBufferOptions.setPersistBuffer(false)
            disconnectedBufferOptions.setDeleteOldestMessages(false)
            mqttAndroidClient?.setBufferOpts(disconnectedBufferOptions)
        }

        override fun onFailure(asyncActionToken: IMqttToken, exception: Throwable) {
        }
    }

    companion object {
        @Volatile
        private var INSTANCE: MqttPathFinder? = null

        /**
         * Double-checked locking: once an instance exists, later context and callback arguments
         * are ignored, so the first caller's callback receives all events.
         */
        fun getInstance(
            context: Application,
            callbackExtended: MqttCallbackExtended
        ): MqttPathFinder =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: createInstance(context, callbackExtended).also { INSTANCE = it }
            }

        private fun createInstance(
            application: Application,
            callbackExtended: MqttCallbackExtended
        ): MqttPathFinder = MqttPathFinder(application, callbackExtended)
    }

    private fun connectInner(
        userName: String,
        pwd: String,
        endpoint: String,
        userid: String
    ) {
        // The field is reassigned before the isConnected check, so the check applies to the client
        // this call returns.
        mqttAndroidClient = MqttAndroidClient.getInstance(application, endpoint, userid)
        mqttAndroidClient?.let { client ->
            if (isConnected()) {
                //当服务器已经连接，不需要再次连接
                IMLogUtils.d("gdwang", "server has connected,just callback")
                // Reports connectComplete with reconnect true and a null server URI, without any
                // network traffic.
                callbackExtended.connectComplete(true, null)
            } else {
                // The client is re-pointed at this endpoint and user id before it is configured
                // and connected.
                client.resetServerURIAndClientId(application, endpoint, userid)
                client.setCallback(callbackExtended)
                client.setTraceEnabled(true)
                client.setTraceCallback(object : MqttTraceHandler {
                    override fun traceDebug(tag: String, message: String) {
                        IMLogUtils.d("mqtt", message)
                    }

                    override fun traceError(tag: String, message: String) {
                        IMLogUtils.d("mqtt", message)
                    }

                    override fun traceException(tag: String, message: String, e: Exception) {
                        IMLogUtils.d("mqtt", message + e.stackTraceToString())
                    }
                })
                // With cleanSession false, the broker keeps this client id's subscriptions and
                // queued messages across reconnects; automatic reconnect is on, with a 10 s
                // timeout and a 30 s keep-alive.
                val options = MqttConnectOptions()
                options.setUserName(userName)
                options.setPassword(pwd.toCharArray())
                options.setAutomaticReconnect(true)
                options.setConnectionTimeout(10)
                options.setCleanSession(false)
                options.setKeepAliveInterval(30)
                try {
                    // Connecting is asynchronous and the result goes to the listener; a
                    // synchronously thrown MqttException is only printed and not retried.
                    client.connect(options, null, listener)
                } catch (e: MqttException) {
                    e.printStackTrace()
                }
            }
        }
    }

    internal fun reconnectMqttWithFetchedToken(
        userName: String,
        userid: String,
        connectionInfoRes: RawResponse<ConnecttionInfo>
    ) {
        // Non-null here because fetchTokenToReconnect only emits responses whose data is non-null.
        connectionInfoRes.data!!.apply {
            val token = this.token
            val mqttUrl = this.getMqttUrl()
            IMLogUtils.d(
                "gdwang",
                String.format("fetched token success, url = %s", mqttUrl)
            )

            // If the token or the URL is empty, nothing is stored and no connection is attempted.
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(mqttUrl)) {
                SharePreferencesUtils.getInstance(application).putStringValue("KEY_MQTT_TOKEN", token)
                SharePreferencesUtils.getInstance(application).putStringValue("KEY_MQTT_URL", mqttUrl)
                // The fetched token is used as the MQTT password.
                connectInner(userName, token!!, mqttUrl!!, userid)
            }
        }
    }

    fun connect(
        userName: String,
        userId: String,
        token: String?,
        endpoint: String?,
        authCookie: String
    ) {
        val needFetchToken = TextUtils.isEmpty(token) || TextUtils.isEmpty(endpoint)
        // A fetch happens only when token or endpoint is empty and a cookie is present; when both
        // are non-empty, the given token and endpoint are used directly.
        if (needFetchToken && !TextUtils.isEmpty(authCookie)) {
            fetchTokenToReconnect(userName, userId, authCookie)
        } else if (!needFetchToken) {
            connectInner(userName, token!!, endpoint!!, userId)
        }
    }

    fun disconnect() {
        try {
            if (mqttAndroidClient != null && mqttAndroidClient!!.isConnected) {
                mqttAndroidClient!!.disconnect()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun isConnected(): Boolean {
        return if (null == mqttAndroidClient) {
            false
        } else mqttAndroidClient!!.isConnected
    }

    private fun fetchTokenToReconnect(userName: String, userId: String, authCookie: String) {
        // Runs in GlobalScope, so it is not cancelled with any caller; the request runs on IO
        // through flowOn, while collection and connectInner run on Main.
        GlobalScope.launch(Dispatchers.Main) {
            flow {
                val apiRequestManager = GWSDK.getInstance().apiRequestManager!!
                val api = apiRequestManager.getApi(QXIMApi::class.java)
                val response = api.getUserConnecttionInfo(authCookie)
                // A failed response or null data is turned into a RuntimeException so that
                // retryWhen treats it as retryable.
                if (response?.isSuccessful == true && response.data != null) {
                    emit(response)
                } else {
                    throw RuntimeException("request failed")
                }
            }.flowOn(Dispatchers.IO)
                .retryWhen { cause, attempt ->
                    cause is RuntimeException && attempt <= 3
                }
                .catch { e ->
                    IMLogUtils.d("gdwang", e.stackTraceToString())
                }
                .collect { response ->
                    reconnectMqttWithFetchedToken(userName, userId, response)
                }
        }
    }
}
