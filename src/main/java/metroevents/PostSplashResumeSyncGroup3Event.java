package metroevents;

/**
 * The lifecycle event that EventMetroManager posts under this name; it is the tree's
 * RomeoLifecycleEvent, one distinct type per event.
 */
public class PostSplashResumeSyncGroup3Event extends stub.RomeoLifecycleEvent {
}
