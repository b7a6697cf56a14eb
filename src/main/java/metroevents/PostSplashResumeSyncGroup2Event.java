package metroevents;

/**
 * The lifecycle event that EventMetroManager posts under this name; it is the tree's
 * QuebecLifecycleEvent, one distinct type per event.
 */
public class PostSplashResumeSyncGroup2Event extends stub.QuebecLifecycleEvent {
}
