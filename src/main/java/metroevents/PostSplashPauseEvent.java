package metroevents;

/**
 * The lifecycle event that EventMetroManager posts under this name; it is the tree's
 * JuliettLifecycleEvent, one distinct type per event.
 */
public class PostSplashPauseEvent extends stub.JuliettLifecycleEvent {
}
