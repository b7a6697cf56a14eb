/*
 * Callback taking a ShareBean, passed by WelteVoUtils to WelteVoDialog.
 */
package app.weltevo;

import org.velreren.android.corejar.deliver.share.ShareBean;

public interface ShareCallback {
    void onShare(ShareBean shareBean);
}
