package metroevents;

/**
 * The lifecycle event that EventMetroManager posts under this name; it is the tree's
 * OscarLifecycleEvent, one distinct type per event.
 */
public class PostSplashResumeSyncGroup0Event extends stub.OscarLifecycleEvent {
}
