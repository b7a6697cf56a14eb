/*
 * Talks to the share plugin through the plugin center module. isSharePluginInstalled queries the
 * plugin center. startPluginForShare builds an explicit intent for the plugin's transfer activity
 * and sends it through sendPluginData rather than starting it directly. Both paths use the direct
 * module call inside the main process and the host-process variant elsewhere. Outside plugin mode
 * the installed check passes without asking the plugin center.
 */
package share3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugin.exbean.PluginExBean;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;
import sharelog.ShareLog;
import sharemode.ShareModeManager;

public class SharePlugin {

    public static Object getPluginData(final PluginCenterExBean bean) {
        ICommunication call = ModuleManager.getInstance().getPluginCenterModule();
        // outside the main process the request goes through the host process
        if (QyContext.isMainProcess(QyContext.getAppContext())) {
            return call.getDataFromModule(bean);
        } else {
            return call.getDataFromHostProcessModule(bean);
        }
    }

    public static void sendPluginData(Context context, Intent intent, Callback<PluginExBean> callback) {
        // The bean carries the caller's context and the intent, and the callback is handed on
        // unchanged with the send.
        PluginCenterExBean bean = PluginCenterExBean.obtain(105);
        bean.mContext = context;
        bean.startIntent = intent;
        ICommunication call = ModuleManager.getInstance().getPluginCenterModule();
        // Unlike getPluginData, the process test here uses the context passed in.
        if (QyContext.isMainProcess(context)) {
            call.sendDataToModule(bean, callback);
        } else {
            call.sendDataToHostProcessModule(bean, callback);
        }
    }

    public static boolean isSharePluginInstalled() {
        if (!ShareModeManager.getInstance().isPluginMode()) return true;

        PluginCenterExBean bean = PluginCenterExBean.obtain(100);
        bean.packageName = "com.iqiyi.share";
        Object response = getPluginData(bean);
        // Only a Boolean true counts; null, or a response of any other type, means not installed.
        return response instanceof Boolean && (Boolean) response;
    }

    public static void shareViaPlugin(Context context, ShareBean bean, Callback<PluginExBean> callback) {
        // The plugin is checked here and again in startPluginForShare, so one share queries the
        // plugin center twice.
        if (!isSharePluginInstalled()) {
            ShareLog.log("SharePluginUtils", "shareViaPlugin return for no available package!");
            return;
        }
        startPluginForShare(context, bean, callback);
    }

    public static void shareViaPluginFromSns(Context context, ShareBean bean, Callback<PluginExBean> callback) {
        // The sns, poster and link entry points all forward unchanged to shareViaPlugin.
        shareViaPlugin(context, bean, callback);
    }

    public static void shareViaPluginFromPoster(Context context, ShareBean bean, Callback<PluginExBean> callback) {
        shareViaPlugin(context, bean, callback);
    }

    public static void shareViaPluginFromLink(Context context, ShareBean bean, Callback<PluginExBean> callback) {
        shareViaPlugin(context, bean, callback);
    }

    public static void startPluginForShare(Context context, ShareBean shareBean, Callback<PluginExBean> callback) {
        if (!isSharePluginInstalled()) {
            ShareLog.log("SharePluginUtils", "startPluginForShare return for no available package!");
            return;
        }
        ShareLog.log("SharePluginUtils", "startPluginForShare");
        Intent intent = new Intent();
        intent.putExtra("plugin_id", "com.iqiyi.share");
        ComponentName componentName = new ComponentName("com.iqiyi.share", "com.iqiyi.share.ShareTransferActivity");
        // The bean's rpage and block ride along as the statistics from and sub-from extras.
        intent.putExtra("biz_plugin_center_statistics_from", shareBean.getRpage());
        intent.putExtra("biz_plugin_center_statistics_sub_from", shareBean.getBlock());
        intent.setComponent(componentName);
        // The whole bean goes into the intent after the component is set; the activity is not
        // started here but passed to sendPluginData.
        intent.putExtra("shareBean", shareBean);
        sendPluginData(context, intent, callback);
    }
}
