package com.melmetor.imcenter.mqtt

/**
 * Receives MqttAndroidClient's trace lines while tracing is enabled.
 */
interface MqttTraceHandler {
    fun traceDebug(tag: String, message: String)
    fun traceError(tag: String, message: String)
    fun traceException(tag: String, message: String, e: Exception)
}
