package core.events;

/**
 * Marker interface for defining events.
 */
public interface Event {

}
