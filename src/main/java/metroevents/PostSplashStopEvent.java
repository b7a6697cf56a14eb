package metroevents;

/**
 * The lifecycle event that EventMetroManager posts under this name; it is the tree's
 * TangoLifecycleEvent, one distinct type per event.
 */
public class PostSplashStopEvent extends stub.TangoLifecycleEvent {
}
