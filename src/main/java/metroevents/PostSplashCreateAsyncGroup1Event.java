package metroevents;

/**
 * The lifecycle event that EventMetroManager posts under this name; it is the tree's
 * BravoLifecycleEvent, one distinct type per event.
 */
public class PostSplashCreateAsyncGroup1Event extends stub.BravoLifecycleEvent {
}
