package sharepresenter;

import android.app.Activity;
import android.os.Bundle;

import com.velreren.share.ShareBizHelper;
import org.velreren.android.corejar.deliver.share.CustomizedSharedItem;
import org.velreren.android.corejar.deliver.share.ShareBean;

import java.util.ArrayList;
import java.util.List;

import share.channel.AbstractSharePlatform;
import share.channel.ShareFactory;
import share2.ShareResultTransfer;
import share3.ShareChannels;
import share3.ShareUtils;
import sharecontract.SharePresenter;
import sharecontract.ShareView;

/**
 * Drives the share panel (a ShareView): lists the platforms the bean allows, hands a chosen
 * platform to its channel, and ends the share when the panel closes without a choice.
 * Results: 1 success, 2 failed, 3 cancel; 0 marks a panel closed because a platform was chosen.
 */
public class SharePresenterImpl implements SharePresenter {

    private static final int RESULT_CHOSEN = 0;
    private static final int RESULT_CANCEL = 3;

    private final ShareView view;
    private Activity activity;
    private ShareBean shareBean;

    public SharePresenterImpl(ShareView view) {
        this.view = view;
    }

    @Override
    public void start(Activity activity, ShareBean shareBean) {
        this.activity = activity;
        this.shareBean = shareBean;
        ShareResultTransfer.getInstance().setShareBean(shareBean);
        // A bean that blocks sharing shows its tip instead of the panel.
        if (shareBean.isBlockShare()) {
            view.showWithHint(activity, shareBean, shareBean.getBlockShareTipMsg());
            return;
        }
        view.showWithContext(activity, shareBean);
        if (!view.showDialog()) {
            ShareBizHelper.finishShareFlow(activity);
        }
    }

    @Override
    public void onViewReady(Activity activity, ShareBean shareBean) {
        this.activity = activity;
        this.shareBean = shareBean;
    }

    @Override
    public String[] getPlatforms(Activity activity, ShareBean shareBean) {
        List<String> platforms = ShareChannels.getFullChannels(activity, shareBean);
        return platforms.toArray(new String[0]);
    }

    /** The shortcut is highlighted when the caller names it among the platforms to highlight. */
    @Override
    public boolean shouldHighlightShortcut() {
        Bundle extras = shareBean == null ? null : shareBean.getDialogBundle();
        ArrayList<String> highlight = extras == null ? null : extras.getStringArrayList("share_highlight_platforms");
        return highlight != null && highlight.contains("shortcut");
    }

    @Override
    public void onPlatformClick(Activity activity, ShareBean shareBean, String platform) {
        AbstractSharePlatform channel = ShareFactory.createChannel(shareBean, platform);
        view.dismissWithResult(RESULT_CHOSEN);
        if (channel != null) {
            shareBean.setPlatform(platform);
            channel.share(activity, shareBean);
        }
    }

    @Override
    public void onCustomizedItemClick(int position) {
        List<CustomizedSharedItem> items = shareBean == null ? null : shareBean.getSecondRowCustomizedShareItems();
        if (items != null && position >= 0 && position < items.size()) {
            view.dismissWithResult(RESULT_CHOSEN);
        }
    }

    /** The platforms are known locally, so a load shows them at once. */
    @Override
    public void loadData() {
        if (activity != null && shareBean != null) {
            view.showWithContext(activity, shareBean);
        }
    }

    @Override
    public void openUrl(Activity activity, String url) {
        if (!ShareUtils.isBlank(url)) {
            ShareUtils.showShareWebview(activity, url, "", ShareBizHelper.resolveRpage(shareBean));
            view.dismissWithResult(RESULT_CHOSEN);
        }
    }

    @Override
    public void onHintDismissed(Activity activity) {
        ShareBizHelper.finishShareFlow(activity);
    }

    @Override
    public void onCancel(Activity activity, ShareBean shareBean) {
        view.dismissWithResult(RESULT_CANCEL);
    }

    @Override
    public void onBackPressed(Activity activity, ShareBean shareBean) {
        view.dismissWithResult(RESULT_CANCEL);
    }

    /** A panel closed without a choice (cancel, back, pull-down, outside touch) ends the share as cancelled. */
    @Override
    public void onDismiss(Activity activity, ShareBean shareBean, int result) {
        if (result != RESULT_CHOSEN) {
            ShareResultTransfer.getInstance().notifyResult(RESULT_CANCEL);
            ShareBizHelper.finishShareFlow(activity);
        }
    }
}
