package metroevents;

/**
 * The lifecycle event that EventMetroManager posts under this name; it is the tree's
 * UniformLifecycleEvent, one distinct type per event.
 */
public class SplashCreateEvent extends stub.UniformLifecycleEvent {
}
