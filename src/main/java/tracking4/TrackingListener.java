package tracking4;

/**
 * Empty interface; TrackingService.addListener takes it, under a parameter named config.
 */
public interface TrackingListener {
}
