/*
 * Debug helpers for sharing. One shows a WelteVoDialog for a ShareBean when ShareLog reports debug
 * mode. The other shows a dialog listing an error message with the bean's title, url, description,
 * image and share type. Three public static flags are exposed through getters and can be assigned
 * from anywhere.
 */
package app.weltevo;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.TextView;

import com.velreren.share.debug.WelteVoDialog;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.widget.CustomDialog;

import sharelog.ShareLog;

public class WelteVoUtils {

    /**
     * Static flags, false until assigned. The getters read them crosswise: isDebugLog returns
     * debugShow, isDebugShow returns debugTest, and isDebugTest returns debugLog.
     */
    public static boolean debugTest;
    public static boolean debugShow;
    public static boolean debugLog;

    //显示分享debug弹框
    public static void showWelteVoDialog(Activity activity, ShareBean shareBean,ShareCallback shareCallback) {
        // Outside debug mode the method does nothing and never touches activity or its fragment
        // manager.
        if (ShareLog.isDebug()) {
            FragmentManager fm = activity.getFragmentManager();
            // Any dialog already under this tag is removed in the same transaction that shows the
            // new one, so only one stays attached under "WelteVoDialog".
            Fragment prev = fm.findFragmentByTag("WelteVoDialog");
            FragmentTransaction ft = fm.beginTransaction();
            if (prev != null) {
                ft.remove(prev);
            }
            WelteVoDialog fragment = WelteVoDialog.newInstance(shareBean);
            fragment.setCallback(shareCallback);
            fragment.show(ft, "WelteVoDialog");

        }
    }

    public static boolean isDebugLog() {
        return debugShow;
    }

    public static boolean isDebugShow() {
        return debugTest;
    }
    public static boolean isDebugTest() {
        return debugLog;
    }
    /**
     * Shows a CustomDialog whose red TextView lists msg and each ShareBean field. shareBean must
     * be non-null because its getters run first. Null fields print as the text null, and the share
     * type prints as its number.
     */
    public static void showShareDataError(final Activity context, ShareBean shareBean,String msg,DialogInterface.OnDismissListener onDismissListener) {
        String pageTitle = shareBean.getTitle();
        String desc = shareBean.getDes();
        String imgUrl = shareBean.getBitmapUrl();
        String shareUrl = shareBean.getUrl();
        String shareGridType = String.valueOf(shareBean.getShareType());
        TextView textView = new TextView(context);
        textView.setTextColor(Color.RED);
        textView.setText("错误信息为："+msg+"\n\n"
                + " 当前传给分享的数据为：\n\n"
                + " 标题title：" + pageTitle + "\n    (若为null，则有默认字段)\n"
                + "\n url：" + shareUrl + "\n"
                + "\n 描述des：" + desc + "\n    (若为null，则有默认字段)\n"
                + "\n 图片：" + imgUrl + "\n    (若为null，非截图、非截GIF分享 有默认ExampleApp logo)\n"
                + "\n 分享类型shareType：" + shareGridType + "\n    (0：视频或截视频分享 1：网页分享 2：文字分享 3：截图分享 4：截GIF分享)");
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        // The dismiss listener is attached to the object returned by showDialog(), after the
        // dialog has been shown.
        builder.setTitle("Debug模式下分享数据错误弹框，通知调用方检查数据").setContentView(textView).showDialog().setOnDismissListener(onDismissListener);
    }
}
