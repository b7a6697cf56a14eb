package metroevents;

/**
 * The lifecycle event that EventMetroManager posts under this name; it is the tree's
 * HotelLifecycleEvent, one distinct type per event.
 */
public class PostSplashCreateSyncGroup3Event extends stub.HotelLifecycleEvent {
}
