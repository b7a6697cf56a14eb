package metroevents;

/**
 * The lifecycle event that EventMetroManager posts under this name; it is the tree's
 * FoxtrotLifecycleEvent, one distinct type per event.
 */
public class PostSplashCreateSyncGroup1Event extends stub.FoxtrotLifecycleEvent {
}
