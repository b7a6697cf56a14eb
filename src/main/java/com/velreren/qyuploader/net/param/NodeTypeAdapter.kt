/*
 * Turns a Gson JSON element into a Node by reading its oss_type, current_time and params keys, and
 * uses the oss_type number to choose the class that params is decoded into. The nested TypeToken
 * subclasses supply the generic Type that context.deserialize needs, so params goes through the
 * same Gson context and its registered adapters.
 */
package com.velreren.qyuploader.net.param

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.velreren.qyuploader.net.model.Node
import com.velreren.qyuploader.net.model.OssUploadParams
import com.velreren.qyuploader.net.model.CalvilinUploadParams
import util.TimeUtils
import java.lang.reflect.Type

/**
 * 自定义解析 Node 的参数解析器 , 主要是为了解析 oss_type，根据 oss_type 的类型，解析不同的参数
 */
class NodeTypeAdapter : JsonDeserializer<Node> {
    override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext
    ): Node {
        // Starts with ossType 0, the local current time and null params, so a null or non-object
        // input returns this default node unchanged.
        val node = Node(0, TimeUtils.currentTime(), null)
        if (json != null && json.isJsonObject) {
            val nodeJsonObject = json.asJsonObject
            node.ossType = nodeJsonObject["oss_type"].asInt
            // The current_time from the JSON replaces the local time that was set when the node
            // was built.
            node.time = nodeJsonObject["current_time"].asLong
            // params 参数特殊，类型与 oss_type 有关
            val paramsJsonObject = nodeJsonObject["params"].asJsonObject
            // Types 0, 2 and 5 share OssUploadParams and 4 uses CalvilinUploadParams; any other
            // value leaves params null.
            when (node.ossType) {
                // For example, {"oss_type":2,"params":{...}} ends up here, and params becomes an
                // OssUploadParams.
                0, 2 -> {
                    node.params = context.deserialize(
                            paramsJsonObject,
                            OssUploadParamsToken().type
                    )
                }
                4 -> {
                    node.params = context.deserialize(
                            paramsJsonObject,
                            CalvilinUploadParamsToken().type
                    )
                }
                5 -> {
                    node.params = context.deserialize(
                            paramsJsonObject,
                            OssUploadParamsToken().type
                    )
                }
                // 默认不对 params 做处理
            }
        }
        return node
    }

    /**
     * 仅用于解析 OssUploadParam 参数
     */
    class OssUploadParamsToken : TypeToken<OssUploadParams>() {}

    /**
     * 仅用于解析 CalvilinUploadParams 参数
     */
    class CalvilinUploadParamsToken : TypeToken<CalvilinUploadParams>() {}
}
