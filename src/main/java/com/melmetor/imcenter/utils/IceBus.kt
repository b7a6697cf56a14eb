/*
 * Provides an app-wide event bus: one lazily created IceBus owns a MutableSharedFlow of AppEvent,
 * callers send through emitEvent and observers collect events. The flow has no replay and no
 * buffer, so an event sent while nobody collects is lost, and emitEvent suspends until every
 * current collector has taken it.
 */
package com.melmetor.imcenter.utils

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class IceBus {

    // 使用单例模式（双重检查锁定实现）
    companion object {
        @Volatile
        private var INSTANCE: IceBus? = null

        val instance: IceBus
            /**
             * Renaming the JVM getter to instance() avoids a clash with the getInstance()
             * function, which would otherwise have the same JVM signature.
             */
            @JvmName("instance") get() = getInstance()

        // 获取实例的唯一入口（线程安全）
        fun getInstance(): IceBus {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: createInstance().also { INSTANCE = it }
            }
        }

        // 创建实例的辅助方法
        private fun createInstance(): IceBus {
            return IceBus()
        }
    }

    /**
     * data is untyped, so receivers must know which type goes with each id; both fields stay
     * mutable after the event is emitted.
     */
    data class AppEvent(var id: Int, var data: Any?) {
        companion object {
            const val ON_CHNANEL_MESSAGE_RECEIVE = 1000
            const val ON_NON_CHNANEL_MESSAGE_RECEIVE = 1001

            const val ON_CONVERSATION_LIST_INIT_OK = 1003
            const val ON_CONVERSATION_LIST_SYNC_OK = 1004
            const val ON_MESSAGE_LIST_LOAD_OK = 1005

        }
    }

    private val _events = MutableSharedFlow<AppEvent>()
    // 对外只暴露只读的 SharedFlow
    val events = _events.asSharedFlow() // SharedFlow<AppEvent>

    suspend fun emitEvent(event: AppEvent) {
        // 发送事件
        _events.emit(event)
    }
}
