/*
 * Clears the static pay listener, and logs any exception instead of passing it on.
 */
package wallet.init;

import app.log3.Logger2;
import paylistener.PayListenerRegistry;

public class WalletListenerUtil {

    public static void unsetListener() {
        try {
            PayListenerRegistry.unsetStaticListener();
        } catch (Exception e) {
            // Only a fixed message is logged; the exception object itself is dropped.
            Logger2.logVerbose("WalletPayUtil", "unsetStaticListener");
        }
    }
}
