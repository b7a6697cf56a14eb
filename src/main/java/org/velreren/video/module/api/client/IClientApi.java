package org.velreren.video.module.api.client;

import android.app.Activity;

/**
 * The client module ("qiyi_client"): the host app's main screen and its privacy checks. Without
 * the module, ModuleManager hands out a default that answers false and does nothing.
 */
public interface IClientApi {

    boolean isMainActivityExist();

    boolean isMainActivityRunning();

    void onVerifyPrivatePermission(Activity activity);
}
