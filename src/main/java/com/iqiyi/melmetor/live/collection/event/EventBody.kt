/*
 * Holds the fields of one tracking record and flattens them into a string map for sending. In
 * map(), nullable strings become empty strings, while properties is serialized to JSON through
 * AppUtils.gson. brief() gives the short summary that CustomEvent.toString() embeds. Prop carries
 * an arbitrary response body inside properties.
 */
package com.iqiyi.melmetor.live.collection.event

import app.util4.AppUtils

/**
 * 事件埋点数据体
 */
data class EventBody(
    /**
     * Describe:事件名
     */
    var event: String = "",

    /**
     * Describe:业务类名,事件子分类
     */
    var sub_event: String? = "",

    /**
     * Describe:业务描述,事件详细描述
     */
    var sub_event_desc: String? = "",

    /**
     * Describe:事件类型
     */
    var type: String = "behavior",

    /**
     * app启动唯一标识
     */
    var session_id: String? = "",

    /**
     * 页面启动唯一标识
     */
    var sub_session_id: String? = "",

    /**
     * 登陆凭证
     */
    var authcookie: String? = "",

    var qyid: String? = "",

    /**
     * 埋点发起的时间，毫秒时间戳
     * */
    var timestamp: String? = "",

    /**
     * 项目名
     * melmetor
     */
    var project: String = "melmetor",

    /**
     * 客户端ip
     */
    var ip: String? = "",

    /**
     * Describe:用户代理
     */
    var user_agent: String? = "",

    /**
     * 平台编码
     */
    var platform: String? = "2_22_233",

    /**
     * app版本
     */
    var app_version: String? = "",

    /***
     * 设备指纹
     * */
    var dfp: String? = "",

    /**
     * 设备指纹安全码
     * */
    var sm_qyid: String? = "",

    /**
     * 错误码
     * */
    var error_code: String? = "",
    /**
     * 错误描述
     * */
    var error_msg: String? = "",

    /**
     * 错误排查ID
     * */
    var trace_id: String? = "",

    var properties: Prop? = null
) {

  /**
   * res_body is typed Any?, so whatever value is stored, including null, goes to Gson as it is;
   * empty() sets it to null.
   */
  data class Prop(var res_body: Any? = null) {

    companion object {

      fun empty() = Prop(null)
    }
  }

  /**
   * Always yields the same twenty keys; a null field maps to "" rather than being dropped, though
   * a null properties becomes the text "null" because Gson serializes null that way.
   */
  fun map(): Map<String, String> {
    return mapOf(
        "event" to event,
        "sub_event" to (sub_event ?: ""),
        "sub_event_desc" to (sub_event_desc ?: ""),
        "type" to type,
        "session_id" to (session_id ?: ""),
        "sub_session_id" to (sub_session_id ?: ""),
        "authcookie" to (authcookie ?: ""),
        "qyid" to (qyid ?: ""),
        "timestamp" to (timestamp ?: ""),
        "project" to project,
        "ip" to (ip ?: ""),
        "user_agent" to (user_agent ?: ""),
        "platform" to (platform ?: ""),
        "app_version" to (app_version ?: ""),
        "dfp" to (dfp ?: ""),
        "sm_qyid" to (sm_qyid ?: ""),
        "error_code" to (error_code ?: ""),
        "error_msg" to (error_msg ?: ""),
        "trace_id" to (trace_id ?: ""),
        "properties" to AppUtils.gson.toJson(properties)
    )
  }

  /**
   * Null fields print as "null" here, because string templates do not apply the empty-string
   * fallback that map() uses.
   */
  fun brief() = "desc:$sub_event_desc, code:$error_code, msg:$error_msg, tid:$trace_id"

  companion object {

    /**
     * Every field takes its default: mostly empty strings, type "behavior", project "melmetor".
     */
    fun empty() = EventBody()
  }
}
