/*
 * Stores live-start events in a local database table and reads them back, so they survive until
 * they are deleted by id. Each operation wraps its DAO call in runCatching, logs the resulting
 * Result, and swallows any failure. On failure, insert returns -1, get returns whatever it had
 * collected so far, and delete and clear only log. Events become entities by serializing the body
 * to JSON with the shared Gson instance, and are rebuilt the same way.
 */
package app.eventstore

import android.text.format.DateUtils
import app.callback5.CallbackRegistry
import app.notify.AppHelper
import app.util4.AppUtils
import com.iqiyi.ishow.qxpersistent.DataBaseHelper
import com.iqiyi.ishow.qxpersistent.entity.LiveFlowEntity
import com.iqiyi.melmetor.live.collection.event.CustomEvent
import com.iqiyi.melmetor.live.collection.event.EventBody

class DatabaseEventStore : LiveEventStore {


    override fun insertEvent(event: CustomEvent): Long {
        val result = kotlin.runCatching {
            DataBaseHelper.getInstance(AppHelper.appContext).getLiveFlowEntityDAO().insertLiveFlowEntity(event.toEntity())
        }
        CallbackRegistry.getInstance().log("qxlivelog-db", "LiveFlowIO", "开播事件存本地, result:$result, event:$event")
        // Both a thrown exception and a null DAO result become -1, the failure value the interface
        // documents.
        return result.getOrNull() ?: -1L
    }

    override fun deleteByIds(keys: List<String>) {
        val result = kotlin.runCatching {
            DataBaseHelper.getInstance(AppHelper.appContext).getLiveFlowEntityDAO().deleteListByIds(keys)
        }
        CallbackRegistry.getInstance().log("qxlivelog-db", "LiveFlowIO", "提交成功后删除本地数据, result:$result, eventIds:$keys")
    }

    override fun clear() {
        val result = kotlin.runCatching {
            // The cutoff is five days before now. For example, a now of 1,000,000,000 ms gives
            // 1,000,000,000 − 432,000,000 = 568,000,000, which deleteByTime receives as the
            // threshold.
            val threshold = System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS * 5
            DataBaseHelper.getInstance(AppHelper.appContext)
                    .getLiveFlowEntityDAO().deleteByTime(threshold)
        }
        CallbackRegistry.getInstance().log("qxlivelog-db", "LiveFlowIO", "清理5天前旧数据, result:$result")
    }

    override fun get(): MutableList<CustomEvent> {
        val list = mutableListOf<CustomEvent>()
        val result = kotlin.runCatching {
            // A null list from the DAO leaves the result empty. If a conversion throws partway,
            // the events already added are still returned.
            DataBaseHelper.getInstance(AppHelper.appContext).getLiveFlowEntityDAO().getListByTime()?.forEach { item ->
                list.add(item.toEvent())
            }
        }
        CallbackRegistry.getInstance().log("qxlivelog-db", "LiveFlowIO", "获取本地开播事件列表, result:$result, event[]:$list")
        return list
    }

    /**
     * 生成本地存储entity
     */
    fun CustomEvent.toEntity(): LiveFlowEntity {
        val entity = LiveFlowEntity()
        entity.eventId = id
        entity.content = AppUtils.GSON.toJson(body)
        entity.createTime = timestamp
        return entity
    }

    /**
     * This reverses toEntity, and the JSON in content must parse as an EventBody.
     */
    fun LiveFlowEntity.toEvent(): CustomEvent {
        return CustomEvent(eventId, AppUtils.GSON.fromJson(content, EventBody::class.java), createTime)
    }

}
