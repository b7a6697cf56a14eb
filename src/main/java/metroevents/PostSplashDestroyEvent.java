package metroevents;

/**
 * The lifecycle event that EventMetroManager posts under this name; it is the tree's
 * IndiaLifecycleEvent, one distinct type per event.
 */
public class PostSplashDestroyEvent extends stub.IndiaLifecycleEvent {
}
