package metroevents;

/**
 * The lifecycle event that EventMetroManager posts under this name; it is the tree's
 * VictorLifecycleEvent, one distinct type per event.
 */
public class SplashDestroyEvent extends stub.VictorLifecycleEvent {
}
