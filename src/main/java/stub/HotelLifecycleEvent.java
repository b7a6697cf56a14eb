/*
 * Declares an empty Lifecycle_Activity subclass that adds no members or behaviour.
 */
package stub;

import org.velreren.video.module.events.Lifecycle_Activity;

public class HotelLifecycleEvent extends Lifecycle_Activity {
}
