/*
 * Catalogues the reportable live-broadcast events, each an EventInfo holding a numeric code, a
 * second-level event name and a description. The helpers error, res and tid write onto the object
 * they are called on and return that same object, so details can be filled in within one chained
 * expression. Catalogue entries are single shared objects, so a detail written through these
 * helpers stays on the entry until a later call overwrites it.
 */
package com.iqiyi.melmetor.live.collection.event

import data.model.ApiException
import app.util4.AppUtils

@Suppress("ConstantConditionIf", "MayBeConstant")
/**
 * 事件与错误码对应表
 */
object EventType {

    class EventInfo(
        val event: String? = null,  //   一级事件类型
        val code: Int,   //   code码
        val se: String,    //   二级事件类型
        val desc: String,   // 解释说明
        var tid: String? = null,   // 扩展字段
        var msg: String? = null,   // 扩展字段
        var res: Any? = null   // 扩展字段
    ) {
        /**
         * A null message becomes "". For ApiException it becomes "code - message". Inside apply,
         * code and message resolve against the exception first.
         */
        fun error(t: Throwable) = this.also {
            msg = t.message ?: ""
            (t as? ApiException)?.apply {
                // The label makes the assignment land on EventInfo, replacing the plain message
                // set above; an ApiException with code 401 and message "expired" gives "401 -
                // expired".
                this@EventInfo.msg = "${code} - ${message}"
            }
        }

        fun error(e: String) = this.also {
            msg = e
        }

        fun res(res: Any?) = this.also {
            // The value is kept as its JSON text; if serialization throws, res becomes null
            // instead of the failure propagating.
            this.res = runCatching { AppUtils.gson.toJson(res) }.getOrNull()
        }

        fun tid(tid: String?) = this.also {
            // A null tid is stored as an empty string.
            this.tid = tid ?: ""
        }

        override fun toString(): String {
            return "code=${code}，msg=${msg}，desc${desc}"
        }

    }

    /**
     * Code 0 marks normal progress and network changes; this whole group leaves the first-level
     * event null.
     */
    val ENTER_PREVIEW_PAGE = EventInfo(null, 0, "enter_live_page", "进入直播预览界面")
    val OPEN_CAMERA_SUCCESS = EventInfo(null, 0, "open_camera_success", "本地摄像头获取成功")
    val LIVE_INIT_SUCCESS = EventInfo(null, 0, "live_init_success", "请求live_init成功")
    val CLICK_START_LIVE = EventInfo(null, 0, "start_live_action", "点击开播按钮")
    val MCU_INIT_SUCCESS = EventInfo(null, 0, "mcu_init_success", "请求mcu/init成功")
    val HYDRA_START_LIVE = EventInfo(null, 0, "hydra_start_live", "调用hydra开播api")
    val HYDRA_PUSH_SUCCESS = EventInfo(null, 0, "hydra_push_success", "hydra推流成功")
    val START_PLAY_SUCCESS = EventInfo(null, 0, "start_play_success", "调用start_play成功")
    val RECONNECT_MCU_INIT = EventInfo(null, 0, "live_reconnect", "重连进行推流")
    val MANUAL_EXIT_PREVIEW = EventInfo(null, 0, "live_cancel", "用户取消(退出预览)")
    val MANUAL_EXIT_LIVING = EventInfo(null, 0, "live_close", "用户下播(开播后点击关闭按钮)")
    val PEER_CONNECT_START = EventInfo(null, 0, "hydra_get_remote", "订阅对方流成功(连麦开始)")
    val PEER_CONNECT_END = EventInfo(null, 0, "hydra_remove_remote", "取消订阅对方流成功(连麦结束)")
    val NETWORK_TURN_WIFI = EventInfo(null, 0, "net_switch_wifi", "切换为WIFI")
    val NETWORK_TURN_NONE = EventInfo(null, 0, "net_switch_none", "切换为无网")
    val NETWORK_TURN_FLOW = EventInfo(null, 0, "net_switch_wwan", "切换为流量")


    /**
     * Code 1000 marks failures that end the flow or exhaust retries, while 3000 below marks hydra
     * errors.
     */
    val LIVE_INIT_FAILURE = EventInfo(null, 1000, "live_init_fail", "请求live_init失败(弹框退出)")
    val MCU_INIT_FAILURE = EventInfo(null, 1000, "mcu_init_fail", "请求mcu/init失败(弹框退出)")
    val START_PLAY_FAILURE = EventInfo(null, 1000, "start_play_fail", "请求start_play失败(弹框退出)")
    val OVER_RETRY_COUNT = EventInfo(null, 1000, "reconnect_max", "超出重连次数")
    val HYDRA_ERROR_CALL = EventInfo(null, 3000, "hydra_error", "hydra异常行为")
}
