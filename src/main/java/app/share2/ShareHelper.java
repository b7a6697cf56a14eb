/*
 * Maps a share platform code to launching the matching app by package name and then reports the
 * outcome through ShareResultTransfer; it also copies text to the clipboard. Codes are matched
 * exactly and case-sensitively. The link code launches nothing and reports with notifyResult
 * instead of setResultAndNotify.
 */
package app.share2;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import share2.ShareResultTransfer;
import share3.ShareUtils;

public class ShareHelper {

    public boolean copyToClipboard(Activity activity, String str) {
        // Returns false only when no clipboard service is available; otherwise the result is
        // whether a primary clip exists after setting it.
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData data = ClipData.newPlainText("label", str);
        if (cm != null) {
            cm.setPrimaryClip(data);
            return cm.hasPrimaryClip();
        }
        return false;
    }

    public void shareTo(Activity activity, String platform) {
        // A blank code returns early. A code outside the cases falls through the switch with no
        // launch and no report.
        if (ShareUtils.isBlank(platform)) {
            return;
        }
        switch (platform) {
            case "wechat":
            case "wechatpyq":
                shareToWechat(activity);
                // The report runs whether or not launchApp found an installed app to start.
                reportShare();
                break;
            case "qq":
            case "qqsp":
                shareToQq(activity);
                reportShare();
                break;
            case "zfb":
                shareToAlipay(activity);
                reportShare();
                break;
            case "xlwb":
                shareToWeibo(activity);
                reportShare();
                break;
            case "link":
                shareToLink(activity);
                reportLink();
                break;
        }
    }

    public void reportCancel() {
        ShareResultTransfer.getInstance().notifyResult(3);
    }

    public final void reportShare() {
        ShareResultTransfer.getInstance().setResultAndNotify(1, false, "");
    }

    public void reportLink() {
        ShareResultTransfer.getInstance().notifyResult(1);
    }


    public final void shareToWechat(Activity activity) {
        launchApp(activity, "com.tencent.mm");
    }

    public final void shareToQq(Activity activity) {
        launchApp(activity, "com.tencent.mobileqq");
    }

    public final void shareToAlipay(Activity activity) {
        launchApp(activity, "com.eg.android.AlipayGphone");
    }

    public final void shareToWeibo(Activity activity) {
        launchApp(activity, "com.sina.weibo");
    }

    public final void shareToLink(Activity activity) {
    }

    public final void launchApp(Activity activity, String packageName) {
        if (activity == null) return;
        PackageManager pm = activity.getPackageManager();
        // getLaunchIntentForPackage gives null when the package is not installed or has no
        // launcher activity. In that case nothing starts and no error is raised.
        Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
        if (launchIntent != null) activity.startActivity(launchIntent);
    }
}
