package com.melmetor.imcenter.mqtt

import android.content.Context
import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttAsyncClient
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence

/**
 * The process's one MQTT connection, kept in memory. resetServerURIAndClientId points it at
 * another endpoint or client id; the callback, trace and buffer settings carry over.
 */
class MqttAndroidClient private constructor(serverURI: String, clientId: String) {
    private var client = MqttAsyncClient(serverURI, clientId, MemoryPersistence())
    private var callback: MqttCallbackExtended? = null
    private var traceEnabled = false
    private var traceHandler: MqttTraceHandler? = null
    private var bufferOpts: DisconnectedBufferOptions? = null

    companion object {
        private const val TAG = "MqttAndroidClient"

        @Volatile
        private var INSTANCE: MqttAndroidClient? = null

        fun getInstance(context: Context, serverURI: String, clientId: String): MqttAndroidClient =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: MqttAndroidClient(serverURI, clientId).also { INSTANCE = it }
            }
    }

    val isConnected: Boolean
        get() = client.isConnected

    fun resetServerURIAndClientId(context: Context, serverURI: String, clientId: String) {
        if (client.serverURI == serverURI && client.clientId == clientId) {
            return
        }
        trace("reset to $serverURI as $clientId")
        try {
            if (client.isConnected) {
                client.disconnectForcibly()
            }
            client.close()
        } catch (e: Exception) {
            traceException("reset", e)
        }
        client = MqttAsyncClient(serverURI, clientId, MemoryPersistence())
        callback?.let { client.setCallback(it) }
        bufferOpts?.let { client.setBufferOpts(it) }
    }

    fun setCallback(callback: MqttCallbackExtended) {
        this.callback = callback
        client.setCallback(callback)
    }

    fun setTraceEnabled(enabled: Boolean) {
        traceEnabled = enabled
    }

    fun setTraceCallback(handler: MqttTraceHandler) {
        traceHandler = handler
    }

    fun setBufferOpts(options: DisconnectedBufferOptions) {
        bufferOpts = options
        client.setBufferOpts(options)
    }

    fun connect(options: MqttConnectOptions, userContext: Any?, listener: IMqttActionListener?): IMqttToken {
        trace("connect to ${client.serverURI}")
        return client.connect(options, userContext, listener)
    }

    fun disconnect(): IMqttToken {
        trace("disconnect")
        return client.disconnect()
    }

    private fun trace(message: String) {
        if (traceEnabled) traceHandler?.traceDebug(TAG, message)
    }

    private fun traceException(message: String, e: Exception) {
        if (traceEnabled) traceHandler?.traceException(TAG, message, e)
    }
}
