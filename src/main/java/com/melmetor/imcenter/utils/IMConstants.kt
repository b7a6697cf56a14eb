/*
 * Collects string constants for the IM code: key names for two group sync times, the latest
 * message sequence id and MQTT token and URL, plus a job id, two group names and a send-failure
 * prefix.
 */
package com.melmetor.imcenter.utils

class IMConstants {

    companion object {
        const val QX_KEY_IM_CONVERSATION_DEFAULT_LAST_SYC_TIME = "KEY_IM_CONVERSATION_DEFAULT_LAST_SYC_TIME"
        const val QX_KEY_IM_CONVERSATION_STRANGER_LAST_SYC_TIME = "KEY_IM_CONVERSATION_STRANGER_LAST_SYC_TIME"
        const val QX_KEY_IM_USER_MESSAGE_LIST_LATEST_SEQID = "KEY_IM_USER_MESSAGE_LIST_LATEST_SEQID"
        const val QX_KEY_MQTT_TOKEN = "KEY_MQTT_TOKEN"
        const val QX_KEY_MQTT_URL = "KEY_MQTT_URL"


        const val IM_USER_MESSAGE_JOBS_ID = "USER_MESSAGE_JOB_ID"

        const val IM_USER_GROUP_DEFAULT = "default"

        const val IM_USER_GROUP_STRANGER = "stranger"

        const val IM_MESSAGE_SEND_FAILED_PREFIX = "FAILED_"
    }
}
