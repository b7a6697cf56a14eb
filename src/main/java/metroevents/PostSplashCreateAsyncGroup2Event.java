package metroevents;

/**
 * The lifecycle event that EventMetroManager posts under this name; it is the tree's
 * CharlieLifecycleEvent, one distinct type per event.
 */
public class PostSplashCreateAsyncGroup2Event extends stub.CharlieLifecycleEvent {
}
