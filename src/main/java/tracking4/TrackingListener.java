package tracking4;

/**
 * Told whether the device supports platform-assisted tracking; TrackingService.addListener takes
 * it, under a parameter named config.
 */
public interface TrackingListener {
    void onAvailabilityChanged(AvailabilityStatus availability);
}
