package core.events;

/**
 * Receives events passed to {@link EventDispatcher#dispatch(Event)}.
 */
public interface EventListener2 {
    /**
     * Called directly on the thread that calls dispatch.
     */
    void onEvent(Event event);
}
