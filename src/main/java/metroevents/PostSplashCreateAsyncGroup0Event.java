package metroevents;

/**
 * The lifecycle event that EventMetroManager posts under this name; it is the tree's
 * AlphaLifecycleEvent, one distinct type per event.
 */
public class PostSplashCreateAsyncGroup0Event extends stub.AlphaLifecycleEvent {
}
