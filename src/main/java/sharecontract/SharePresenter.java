package sharecontract;

import android.app.Activity;

import org.velreren.android.corejar.deliver.share.ShareBean;

/**
 * What the share panel (a ShareView) hands to its presenter: the start, the platforms to list,
 * the user's choices and the panel's end.
 */
public interface SharePresenter {

    void start(Activity activity, ShareBean shareBean);

    void onViewReady(Activity activity, ShareBean shareBean);

    String[] getPlatforms(Activity activity, ShareBean shareBean);

    boolean shouldHighlightShortcut();

    void onPlatformClick(Activity activity, ShareBean shareBean, String platform);

    void onCustomizedItemClick(int position);

    void loadData();

    void openUrl(Activity activity, String url);

    void onHintDismissed(Activity activity);

    void onCancel(Activity activity, ShareBean shareBean);

    void onBackPressed(Activity activity, ShareBean shareBean);

    void onDismiss(Activity activity, ShareBean shareBean, int result);
}
