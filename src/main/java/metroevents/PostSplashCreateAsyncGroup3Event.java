package metroevents;

/**
 * The lifecycle event that EventMetroManager posts under this name; it is the tree's
 * DeltaLifecycleEvent, one distinct type per event.
 */
public class PostSplashCreateAsyncGroup3Event extends stub.DeltaLifecycleEvent {
}
