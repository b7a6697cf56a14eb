package metroevents;

/**
 * The lifecycle event that EventMetroManager posts under this name; it is the tree's
 * ZuluLifecycleEvent, one distinct type per event.
 */
public class SplashStopEvent extends stub.ZuluLifecycleEvent {
}
