/*
 * Builds EventMetro buses, overriding three EventBus options whatever the caller set.
 */
package org.greenrobot.eventbus;

public class EventMetroBuilder extends EventBusBuilder {

    @Override
    public EventMetro build() {
        throwSubscriberException = false;
        logNoSubscriberMessages = false;
        eventInheritance = false;
        return new EventMetro(this);
    }

}
