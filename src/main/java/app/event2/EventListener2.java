/*
 * Callback that is handed a BaseEventBusMessageEvent each time an event is delivered.
 */
package app.event2;

import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;

public interface EventListener2 {
    void onEvent(BaseEventBusMessageEvent event);
}
