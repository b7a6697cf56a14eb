package metroevents;

/**
 * The lifecycle event that EventMetroManager posts under this name; it is the tree's
 * XrayLifecycleEvent, one distinct type per event.
 */
public class SplashResumeEvent extends stub.XrayLifecycleEvent {
}
