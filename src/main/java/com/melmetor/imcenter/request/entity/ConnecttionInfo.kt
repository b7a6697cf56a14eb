/*
 * Holds the broker host lists and token from a connection reply and builds a plain TCP MQTT
 * address from the first mqtt entry; the mqtts list has no field here.
 */
package com.melmetor.imcenter.request.entity

/**
 * "broker"
 * {
 *     "mqtts": [
 *     	{
 *     	    "host": "...",
 *     	    "port": "8007"
 *     	}
 *     ],
 *     "mqtt": [
 *     	{
 *     	    "host": "...",
 *     	    "port": "8003"
 *     	}
 *     ]
 * },
 * "token": "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx"
 */
class ConnecttionInfo {
    class Broker {
        var mqtt: List<BrokerHost>? = null
    }

    class BrokerHost {
        var host: String? = null
        var port: String? = null
    }

    var broker: Broker? = null
    var token: String? = null

    fun getMqttUrl(): String? {
        //TODO brokers or try...catch
        val mqtt = broker?.mqtt ?: return null
        if (mqtt.isNotEmpty()) {
            return "tcp://" + mqtt[0].host.toString() + ":" + mqtt[0].port
        }
        return null
    }
}
