package metroevents;

/**
 * The lifecycle event that EventMetroManager posts under this name; it is the tree's
 * PapaLifecycleEvent, one distinct type per event.
 */
public class PostSplashResumeSyncGroup1Event extends stub.PapaLifecycleEvent {
}
