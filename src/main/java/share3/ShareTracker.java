package share3;

import android.text.TextUtils;

import org.velreren.android.corejar.deliver.share.ShareBean;

import share2.ShareResultTransfer;

/**
 * Arms the result tracking of a share as it starts: a share that carries a feed's data reports its
 * result to the feed module (ShareResultTransfer.notifyShareResult, under the bean's tvid); any
 * other share clears what an earlier one armed.
 */
public final class ShareTracker {

    private ShareTracker() {
    }

    public static void track(ShareBean bean) {
        ShareResultTransfer transfer = ShareResultTransfer.getInstance();
        boolean feedShare = bean != null && !TextUtils.isEmpty(bean.getPaopaoFeedShareData());
        transfer.setNeedTrack(feedShare);
        transfer.setExtraId(feedShare ? bean.getTvid() : null);
    }
}
