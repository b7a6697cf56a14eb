package metroevents;

/**
 * The lifecycle event that EventMetroManager posts under this name; it is the tree's
 * SierraLifecycleEvent, one distinct type per event.
 */
public class PostSplashStartEvent extends stub.SierraLifecycleEvent {
}
