/*
 * Sends batches of live-stream custom events to a QoS endpoint and tracks which events have been
 * submitted. reportEvents records each event in a shared pending set and posts all event bodies as
 * one JSON array. It marks every event successful when the response succeeds, and logs when it
 * fails. Callers query and clear the pending set through isPending and removePending, and
 * reportEvents itself never removes entries.
 */
package app.live.event

import app.api.network.ApiManager
import app.callback5.CallbackRegistry
import data.model.ApiException
import app.util4.AppUtils
import cj0.lpt2
import com.iqiyi.melmetor.live.collection.event.CustomEvent
import com.iqiyi.melmetor.pingback.QXQosApi
import outcome.ApiResponse
import xj0.aux

object CustomEventReporter {

    /**
     * Insertion-ordered set shared by all callers, so adding an event that is already present
     * leaves a single entry.
     */
    private val pendingEvents = LinkedHashSet<CustomEvent>()

    private val qosApi = ApiManager.getInstance().getApi(QXQosApi::class.java)

    private fun checkBatchResult(
        events: List<CustomEvent>,
        result: ApiResponse<*>
    ): List<CustomEvent> {
        // On failure the server code and message become an ApiException, so success() is called
        // only when the whole batch succeeded.
        if (result.isSuccess) {
            events.forEach { it.success() }
            return events
        } else {
            throw ApiException(result.code, result.msg)
        }
    }

    private fun logReportFailure(
        events: List<CustomEvent>,
        it: Throwable
    ): List<CustomEvent> {
        CallbackRegistry.getPrimaryCallback().log(
            "qxlivelog-api",
            "LiveFlowIO",
            "开播事件提交失败，events:$events, reason:${it.message}"
        )
        // Returns the input list unchanged, and success() is not called on these events.
        return events
    }

    /**
     * 尝试向QOS中心上报协议事件
     */
    fun reportEvents(events: List<CustomEvent>): lpt2<List<CustomEvent>> {
        // An empty list returns at once, with no request and no change to the pending set.
        if (events.isEmpty()) {
            return lpt2.e(emptyList())
        }
        val body = ArrayList<Any?>()
        events.forEach {
            pendingEvents.add(it)
            body.add(it.body)
        }

        // For two events the payload is a JSON array holding their two bodies, in list order.
        return qosApi.appBehaviorBatch(AppUtils.gson.toJson(body))
            .f { checkBatchResult(events, it) }
            .k(aux.c())
            .h { logReportFailure(events, it) }

    }

    /**
     * 判断当前event是否在进行中
     */
    fun isPending(event: CustomEvent): Boolean {
        return pendingEvents.contains(event)
    }

    /**
     * 移除正在进行中的事件
     */
    fun removePending(event: CustomEvent): Boolean {
        return pendingEvents.remove(event)
    }

}
