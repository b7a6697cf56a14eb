package metroevents;

/**
 * The lifecycle event that EventMetroManager posts under this name; it is the tree's
 * MikeLifecycleEvent, one distinct type per event.
 */
public class PostSplashResumeAsyncGroup2Event extends stub.MikeLifecycleEvent {
}
