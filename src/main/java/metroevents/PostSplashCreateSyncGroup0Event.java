package metroevents;

/**
 * The lifecycle event that EventMetroManager posts under this name; it is the tree's
 * EchoLifecycleEvent, one distinct type per event.
 */
public class PostSplashCreateSyncGroup0Event extends stub.EchoLifecycleEvent {
}
