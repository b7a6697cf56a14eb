package metroevents;

/**
 * The lifecycle event that EventMetroManager posts under this name; it is the tree's
 * WhiskeyLifecycleEvent, one distinct type per event.
 */
public class SplashPauseEvent extends stub.WhiskeyLifecycleEvent {
}
