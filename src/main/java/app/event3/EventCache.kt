/*
 * Wraps the shared event store from LiveEventStore. Events are written to it before upload, read
 * back for batch retries, and removed once saveEvents sees them complete. CustomEvent.empty()
 * serves as a no-event marker that cacheEvent, saveEvents and uploadEvents all skip.
 */
package app.event3

import cj0.lpt2
import com.iqiyi.melmetor.live.collection.event.CustomEvent
import app.live.event.CustomEventReporter
import app.eventstore.LiveEventStore

object EventCache {
    private val cache = LiveEventStore.getStore()

    /**
     * Returns CustomEvent.empty() instead of null for an empty list, so a single-event upload that
     * returns nothing is later dropped by saveEvents.
     */
    fun firstOrEmpty(events: List<CustomEvent>): CustomEvent {
        return events.firstOrNull() ?: CustomEvent.empty()
    }

    fun cacheEvent(event: CustomEvent): CustomEvent {
        if (event.isEmpty()) {
            return event
        }
        cache.insertEvent(event)
        return event
    }

    fun saveEvent(event: CustomEvent) {
        saveEvents(listOf(event))
    }

    fun uploadEvent(event: CustomEvent): lpt2<CustomEvent> {
        return uploadEvents(listOf(event))
            .f { list -> firstOrEmpty(list) }
    }

    fun loadPendingEvents(): MutableList<CustomEvent> {
        // Keeps only the stored events that CustomEventReporter does not report as pending.
        return cache.get()
            .filter { CustomEventReporter.isPending(it).not() }
            .toMutableList()
    }

    fun saveEvents(events: List<CustomEvent>) {
        val ids = mutableListOf<String>()
        // Example: given [A complete, B not complete, an empty event], the empty one is dropped, A
        // and B both leave the pending set, and only A's id is deleted. B stays in the store for a
        // later batch, and if nothing survives the filter, nothing is deleted.
        val events = events.filterNot { it.isEmpty() }.takeIf { it.isNotEmpty() }
        events?.forEach { event ->
            CustomEventReporter.removePending(event)
            if (event.complete) {
                ids.add(event.id)
            }
        }
        if (ids.isNotEmpty()) {
            cache.deleteByIds(ids)
        }
    }

    fun uploadEvents(events: List<CustomEvent>): lpt2<List<CustomEvent>> {
        return CustomEventReporter.reportEvents(
            events.filterNot { it.isEmpty() })
    }

    fun clear() {
        cache.clear()
    }
}
