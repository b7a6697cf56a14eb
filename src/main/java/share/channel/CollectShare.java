/*
 * Channel that always accepts and does nothing on share; only ShareFactory chooses its collect or
 * cancel_collect action.
 */
package share.channel;

import android.content.Context;

import org.velreren.android.corejar.deliver.share.ShareBean;

public class CollectShare extends AbstractSharePlatform {
    @Override
    public boolean canShare(Context context, ShareBean shareBean) {
        return true;
    }

    @Override
    public void doShare(Context context, ShareBean shareBean) {
    }
}
