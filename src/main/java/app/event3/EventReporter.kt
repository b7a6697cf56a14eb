/*
 * Reports analytics events in two ways: reportEvent handles one event at a time, and a repeating
 * job started from init handles stored events in batches. Both chains are handed
 * aux.b(persistExecutor), and that executor has a single thread, so work queued on it runs one
 * task at a time, in order. The private one-line functions are the steps of those chains and
 * delegate to EventCache. Their error steps substitute empty values that EventCache ignores, which
 * leaves the stored copies in place. trackEventType also starts a new uuid each time a
 * preview-page entry is tracked.
 */
package app.event3

import cj0.com2
import cj0.lpt4
import com.iqiyi.melmetor.live.collection.event.CustomEvent
import com.iqiyi.melmetor.live.collection.event.EventFactory
import com.iqiyi.melmetor.live.collection.event.EventType
import reactive.Subscription2
import app.util4.AppUtils
import xj0.aux
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

object EventReporter {
    /**
     * Stays empty until the first ENTER_PREVIEW_PAGE event; getUuid returns this value.
     */
    private var uuid = ""
    private val persistExecutor = Executors.newSingleThreadExecutor { Thread(it, "persist-io-thread") }
    fun trackEventType(type: EventType.EventInfo) {
        if (EventType.ENTER_PREVIEW_PAGE == type) {
            uuid = AppUtils.generateUuid()
        }
        val event = EventFactory.create(type)
        this.reportEvent(event)
    }

    /**
     * Runs when the object is first accessed, so the periodic upload starts with the first use of
     * EventReporter.
     */
    init {
        loopReportEvents()
    }

    // Every 240 seconds, uploads the events still pending in the store.
    private fun loopReportEvents() {
        com2.h(0, 240, TimeUnit.SECONDS, aux.b(persistExecutor))
            .j(this::loadEventsOnTick)
            .e(this::isNotEmpty)
            .d(this::clearStore)
            .v(aux.b(persistExecutor))
            .f(this::uploadBatch)
            .k(aux.b(persistExecutor))
            .q(this::emptyListOnError)
            .r(this::persistEvents)
    }

    fun reportEvent(event: CustomEvent) {
        com2.i(event)
            .j(this::cacheEventOnTick)
            .v(aux.b(persistExecutor))
            .f(this::uploadEventOnTick)
            .k(aux.b(persistExecutor))
            .q(this::emptyEventOnError)
            .r(this::saveEventOnTick)
    }

    private fun loadEventsOnTick(tick: Long): List<CustomEvent> {
        return EventCache.loadPendingEvents()
    }

    private fun persistEvents(events: List<CustomEvent>) {
        EventCache.saveEvents(events)
    }

    private fun isNotEmpty(events: List<CustomEvent>): Boolean {
        return events.isNotEmpty()
    }

    /**
     * Empties the whole store; its only use is as the callback handed to d in loopReportEvents.
     */
    private fun clearStore(subscription: Subscription2) {
        EventCache.clear()
    }

    private fun uploadBatch(events: List<CustomEvent>): lpt4<List<CustomEvent>> {
        return EventCache.uploadEvents(events)
    }

    /**
     * An empty list makes persistEvents delete nothing, so the events of a failed batch stay in
     * the store.
     */
    private fun emptyListOnError(error: Throwable): List<CustomEvent> {
        return emptyList()
    }

    /**
     * Inserting the event before the upload keeps a stored copy of it in case the upload fails.
     */
    private fun cacheEventOnTick(event: CustomEvent): CustomEvent {
        return EventCache.cacheEvent(event)
    }

    private fun uploadEventOnTick(event: CustomEvent): lpt4<CustomEvent> {
        return EventCache.uploadEvent(event)
    }

    /**
     * saveEvents drops an empty event, so nothing is deleted and the stored copy remains.
     */
    private fun emptyEventOnError(error: Throwable): CustomEvent {
        return CustomEvent.empty()
    }

    private fun saveEventOnTick(event: CustomEvent) {
        EventCache.saveEvent(event)
    }

    fun getUuid(): String {
        return this.uuid
    }
}
