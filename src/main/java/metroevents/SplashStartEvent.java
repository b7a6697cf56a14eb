package metroevents;

/**
 * The lifecycle event that EventMetroManager posts under this name; it is the tree's
 * YankeeLifecycleEvent, one distinct type per event.
 */
public class SplashStartEvent extends stub.YankeeLifecycleEvent {
}
