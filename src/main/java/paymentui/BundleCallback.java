/*
 * Callback that receives the Bundle carried by a hub event.
 */
package paymentui;

import android.os.Bundle;

public interface BundleCallback {
    void onBundle(Bundle bundle);
}
