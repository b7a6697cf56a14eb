package metroevents;

/**
 * The lifecycle event that EventMetroManager posts under this name; it is the tree's
 * KiloLifecycleEvent, one distinct type per event.
 */
public class PostSplashResumeAsyncGroup0Event extends stub.KiloLifecycleEvent {
}
