package oaid;

import android.content.Context;

/**
 * One way of reading the device's OAID (a vendor service, provider or library); null where the
 * way is not supported on this device.
 */
public interface OaidProvider {

    String getOaid(Context context);
}
