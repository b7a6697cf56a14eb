package metroevents;

/**
 * The lifecycle event that EventMetroManager posts under this name; it is the tree's
 * NovemberLifecycleEvent, one distinct type per event.
 */
public class PostSplashResumeAsyncGroup3Event extends stub.NovemberLifecycleEvent {
}
