package metroevents;

/**
 * The lifecycle event that EventMetroManager posts under this name; it is the tree's
 * GolfLifecycleEvent, one distinct type per event.
 */
public class PostSplashCreateSyncGroup2Event extends stub.GolfLifecycleEvent {
}
