/*
 * Read-only view of a payment setup: its context, identifier, region and properties.
 */
package app.payment;

import android.content.Context;

public interface PayContext {
    Context getContext();
    String getIdentifier();
    Region2 getRegion();
    String getProperty(String key);
}
