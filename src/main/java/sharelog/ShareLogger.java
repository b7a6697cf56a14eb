/*
 * Sends each message to both Logger2 and LogFacade.errorFormat under a fixed tag, and takes debug
 * mode from Logger2.
 */
package sharelog;

import app.log3.Logger2;
import app.log.LogFacade;
import share.ShareListener;

public class ShareLogger implements ShareListener {
    @Override
    public void log(String str, Object... objects) {
        Logger2.log(str, objects);
        LogFacade.errorFormat("QYSHARE", str, objects);
    }

    @Override
    public boolean isDebug() {
        return Logger2.isDebug();
    }
}
