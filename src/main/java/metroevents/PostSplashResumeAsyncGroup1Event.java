package metroevents;

/**
 * The lifecycle event that EventMetroManager posts under this name; it is the tree's
 * LimaLifecycleEvent, one distinct type per event.
 */
public class PostSplashResumeAsyncGroup1Event extends stub.LimaLifecycleEvent {
}
