package com.velreren.share.wrapper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velreren.share.ShareBizHelper;

import app.share.ShareDeliver;
import share2.ShareResultTransfer;
import share3.ShareToast;

import org.velreren.android.corejar.deliver.share.ShareBean;

/**
 * What the share wrapper pages do with an SDK's answer (1 success, 2 failed, 3 cancel): the result
 * toast, the success quality pingback, ShareResultTransfer's listeners, and the end of the page.
 * Only the first answer counts.
 */
class ShareResultReporter {

    private final Activity activity;
    private boolean reported;

    ShareResultReporter(Activity activity) {
        this.activity = activity;
    }

    /** The ShareBean under "bean" in the extra "bundle", as the share channels put it. */
    static ShareBean readBean(Intent intent) {
        Bundle bundle = intent == null ? null : intent.getBundleExtra("bundle");
        return bundle == null ? null : (ShareBean) bundle.getParcelable("bean");
    }

    void report(ShareBean shareBean, int result, String msg) {
        if (reported) {
            return;
        }
        reported = true;
        if (result == 1) {
            ShareDeliver.sendShareSuccessQos(activity.getApplicationContext(), shareBean);
        }
        ShareToast.showResultToastSimple(activity, shareBean, result);
        ShareBizHelper.resetShareState();
        ShareResultTransfer.getInstance().setResultAndNotify(result, true, msg);
        activity.finish();
    }
}
