/*
 * Carries one share through to a channel. share fills in defaults, records where the share data
 * came from, and checks block rules, the debug rpage rule and channel availability. It then routes
 * to a command word, a poster data request or a direct dispatch. Subclasses supply canShare, which
 * validates and may rewrite the ShareBean, and doShare, which does the channel's work. The bean is
 * mutated in place throughout, and the static ShareQualityDeliver.pingbackTag is cleared before
 * each check.
 */
package share.channel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.velreren.baselib.utils.StringCodec;
import com.velreren.share.R;
import com.velreren.share.ShareBizHelper;

import app.log3.Logger2;
import app.share.ShareQualityDeliver;
import app.share2.ShareHelper;
import app.share4.ShareInfo2;
import sharemode.ShareModeManager;
import network.NetworkUtils;
import share2.CommandWordModel;
import share2.ShareCallback;
import share2.ShareCodeModel;
import share2.ShareResultTransfer;
import share2.SharePosterModel;
import share3.ShareChannels;
import share3.ShareToast;
import share3.ShareTracker;
import share3.ShareUtils;
import sharelog.ShareLog;
import ui.toast.ToastHelper;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.android.corejar.deliver.share.ShareModuleData;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.QYTips;
import org.velreren.basecore.widget.dialog.AlertDialog2;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.Callback;

public abstract class AbstractSharePlatform {
    public void share(Context context, ShareBean shareBean) {
        // Only types 0, 1 and 5 set a source code. Code 1 is the same request whose platform data
        // is stored, and 2 means no stored request. Code 3 is a stored title equal to tvid plus
        // rpage, and 4 is anything else. Other types keep code 0 and an init time of -1.
        String dataFromSource = "0";
        long initToShareTime = -1;
        boolean isApply = false;
        // 这几种类型补全默认标题和描述
        if (shareBean.getShareType() == 0 || shareBean.getShareType() == 1 || shareBean.getShareType() == 5) {
            if (TextUtils.isEmpty(shareBean.getTitle())) {
                shareBean.setTitle(context.getResources().getString(R.string.share_webpage_default_title));
                shareBean.setAddWeiboCommonTitle(false);
            }
            if (TextUtils.isEmpty(shareBean.getDes())) {
                shareBean.setDes(context.getResources().getString(R.string.share_default_des));
            }

            //如果是同一次分享请求，则使用请求到的平台数据
            if (ShareUtils.isSameShareRequest(shareBean.getTvid(), shareBean.getRpage(), shareBean.getShareBundle(), shareBean.getShareDataRequestId())) {
                // isApply is true only when the stored platform data carried a share URL.
                isApply = applyPlatformData(shareBean);
                /*初始化 init 的时长*/
                long initToShareTime1 = System.currentTimeMillis() - ShareInfo2.getInstance().getId();
                // ShareInfo2's id is used as a millisecond timestamp, so the init time is the
                // number of milliseconds elapsed since it.
                dataFromSource = "1";
                initToShareTime = initToShareTime1;
            } else {
                String id = ShareInfo2.getInstance().getTitle();
                long id2 = ShareInfo2.getInstance().getId();
                // With no stored title and no positive id, code 2 keeps the init time at -1.
                if (StringCodec.isEmpty(id) && id2 <= 0) {
                    dataFromSource = "2";
                } else if ((shareBean.getTvid() + shareBean.getRpage()).equals(id)) {
                    initToShareTime = System.currentTimeMillis() - ShareInfo2.getInstance().getId();
                    dataFromSource = "3";
                } else {
                    initToShareTime = System.currentTimeMillis() - ShareInfo2.getInstance().getId();
                    dataFromSource = "4";
                }
            }
        }
        ShareLog.log("AbsSharePlatform", "share data info is  : dataFromSource is " + dataFromSource + " initToShareTime is " + initToShareTime);
        ShareLog.log("AbsSharePlatform", "share tvid is " + shareBean.getTvid() + " requestId is " + shareBean.getShareDataRequestId() + " rpage is " + shareBean.getRpage());

        /*检查分享开关 误分黑名单*/
        if (ShareBizHelper.isBlockShareChannel(shareBean)) {
            // A blocked share stops here, before the bundle is written or canShare runs.
            ShareLog.log("AbsSharePlatform","share is block");
            ShareBizHelper.showBlockShareTip(context, shareBean);
            return;
        }

        // 调试分享时，没有配置rpage则提示并终止分享
        if (ShareLog.isDebug() && ShareModeManager.getInstance().isDebugShareMode() && ShareUtils.isRpageBlocked(context)) {
            String rpage = ShareBizHelper.resolveRpage(shareBean);
            if (StringCodec.isEmpty(rpage) || "undefinition_page".equals(rpage)) {
                ShareToast.showToastMessage(QyContext.getAppContext(), "需要传递 rpage 值给分享，如未传后续将影响功能使用");
                return;
            }
        }

        // Both values go into the share bundle before any channel work, so every later path
        // carries them.
        putShareBundle(shareBean, dataFromSource, initToShareTime);
        //每次分享前清空参数
        ShareQualityDeliver.pingbackTag = "";
        ShareLog.log("AbsSharePlatform", "share url is " + shareBean.getUrl());
        ShareLog.log("AbsSharePlatform", "share bitmap url is " + shareBean.getBitmapUrl());
        // canShare runs after the tag is cleared, so the tag sent with result 2 on failure holds
        // only what was set during this attempt. It may also rewrite the bean; LinkSharePlatform,
        // for one, sets the channel URL there.
        if (canShare(context, shareBean)) {
            // 检查渠道是否可用
            if (!ShareChannels.isChannelAllowed(context, shareBean) || !ShareChannels.isChannelEnabledByConfig(shareBean)) {
                // A disallowed channel stops with an offline toast naming it, before any pingback
                // is sent.
                String channelTitle = ShareUtils.getChannelTitle(context, shareBean);
                ToastHelper.showToastText(context, context.getString(R.string.share_offline, channelTitle));
                return;
            }
            //如果请求数据了则更新数据
            if (isApply) {
                // Applied again because canShare may have overwritten fields.
                // LinkSharePlatform.canShare, for one, replaces the channel URL that the platform
                // data had set.
                applyPlatformData(shareBean);
            }
            ShareQualityDeliver.sendSharePingback(shareBean, shareBean.getChannel());
            ShareTracker.track(shareBean);
            // The command word is tried first, then the poster data request, and each of these
            // needs an Activity for its dialogs. Otherwise the share is dispatched directly.
            if (ShareBizHelper.isCommandShareAvailable(shareBean) && context instanceof Activity) {
                shareByCommand((Activity)context, shareBean);
            } else if (ShareBizHelper.shouldRequestShareData(shareBean) && context instanceof Activity) {
                fetchBeanAndShare(shareBean, (Activity)context);
            } else {
                dispatchShare(shareBean, context, isApply);
            }
        } else {
            ShareToast.showResultToastSimple(QyContext.getAppContext(), shareBean, 2);
            // 重置分享状态
            ShareBizHelper.resetShareState();
            ShareResultTransfer.getInstance().notifyResultWithExtra(2, "args_failed " + ShareQualityDeliver.pingbackTag);
            ShareLog.log("AbsSharePlatform", " check args failed "+ShareQualityDeliver.pingbackTag);
        }
    }

    /**
     * Creates a bundle when the bean has none and keeps its other entries. The init time is stored
     * as a decimal string, "-1" when unknown.
     */
    public final void putShareBundle(ShareBean shareBean, String dataFromSource, long initToShareTime) {
        if (shareBean == null) {
            return;
        }
        Bundle bundle = shareBean.getShareBundle();
        if (bundle == null) {
            bundle = new Bundle();
        }

        bundle.putString("share_data_from_source", dataFromSource);
        bundle.putString("KEY_INIT_TO_SHARE_TIME", "" + initToShareTime);

        shareBean.setShareBundle(bundle);
    }

    public final void fillChannelText(ShareBean shareBean) {
        // 新浪微博拼接到描述文案，其余渠道拼接到链接
        if ("xlwb".equals(shareBean.getChannel()))
        {
            shareBean.setChannelDes(appendShareParams(shareBean, shareBean.getChannelDes()));
        } else
        {
            shareBean.setChannelUrl(appendShareParams(shareBean, shareBean.getChannelUrl()));
        }
    }

    /**
     * Shows a loading dialog while the share code is requested. On success, the code parameters
     * are appended to the same field fillChannelText targets, and then the share runs.
     */
    public final void fetchAndShare(final Activity activity, final ShareBean bean) {
        QYTips.showHoriLoadingDialog(activity, QyContext.getAppContext().getString(R.string.share_wait));
        ShareCodeModel.getShareCode(bean, new Callback<String>() {
            @Override
            public void onSuccess(String s) {
                QYTips.dismissDialog();
                if ("xlwb".equals(bean.getChannel()))
                {
                    String dstStr = ShareCodeModel.appendShareCodeParams(bean.getChannelDes());
                    bean.setChannelDes(dstStr);
                } else
                {
                    String dstStr = ShareCodeModel.appendShareCodeParams(bean.getChannelUrl());
                    bean.setChannelUrl(dstStr);
                }
                doShareSafely(activity, bean);
            }
        });
    }

    /**
     * Only tokens that contain the fixed share-play page path are changed: they gain sharePage set
     * to the rpage and shareUser set to the app's user id. Anything else, including null or empty,
     * is returned unchanged.
     */
    public final String appendShareParams(ShareBean shareBean, String token) {
        if (!StringCodec.isEmpty(token) && token.contains("m.iqiyi.com/mp/sharePlay.html")) {
            String param = "sharePage=" + shareBean.getRpage();
            token = ShareUtils.appendParamToUrl(token, param);
            String param2 = "shareUser=" + QyContext.getQiyiId(QyContext.getAppContext());
            token = ShareUtils.appendParamToUrl(token, param2);
        }
        return token;
    }

    /**
     * When platform data was applied, its share URL is final because auto parameters are disabled,
     * so no share parameters or share code are added. Otherwise the share code request also needs
     * an Activity for its loading dialog.
     */
    public final void dispatchShare(ShareBean shareBean, Context context, boolean isApply) {
        if (!isApply)
        {
            fillChannelText(shareBean);
        }
        if (!isApply && ShareBizHelper.isShareCodeEnabled(shareBean) && context instanceof Activity) {
            fetchAndShare((Activity) context, shareBean);
        } else {
            doShareSafely(context, shareBean);
        }
    }

    /**
     * Continues with the bean returned by the poster request. canShare prepares that bean before
     * dispatch, and dispatch always treats it as not platform-applied.
     */
    public final void fetchBeanAndShare(final ShareBean shareBean, final Activity activity) {
        QYTips.showHoriLoadingDialog(activity, QyContext.getAppContext().getString(R.string.share_wait));
        SharePosterModel.requestPosterData(false, shareBean, new Callback<ShareBean>() {
            @Override
            public void onSuccess(ShareBean result) {
                QYTips.dismissDialog();
                canShare(activity, result);
                dispatchShare(result, activity, false);
            }
        });
    }

    /**
     * Copies each non-empty field of the channel's stored platform data on its own; for xlwb the
     * share URL is appended to the description. Returns true only when a non-blank share URL was
     * applied, which also turns off further share data requests and auto URL parameters.
     */
    public final boolean applyPlatformData(ShareBean shareBean) {
        ShareModuleData.PlatformData dataByType = ShareInfo2.getInstance().getShareData().getPlatformDataByType(shareBean.getChannel());
        boolean result = false;
        if (dataByType != null && !StringCodec.isEmpty(dataByType.getTitle())) {
            shareBean.setTitle(dataByType.getTitle());
            shareBean.setAddWeiboCommonTitle(false);
        }
        if (dataByType != null && !StringCodec.isEmpty(dataByType.getDesc())) {
            if ("xlwb".equals(shareBean.getChannel())) {
                shareBean.setDes(dataByType.getDesc() + dataByType.getShareUrl());
            } else {
                shareBean.setDes(dataByType.getDesc());
            }
            shareBean.setChannelDes(shareBean.getDes());
        }
        if (dataByType != null && !StringCodec.isEmpty(dataByType.getBitmapUrl())) {
            shareBean.setBitmapUrl(dataByType.getBitmapUrl());
        }
        if (dataByType != null && !ShareUtils.isBlank(dataByType.getShareUrl())) {
            shareBean.setUrl(dataByType.getShareUrl());
            shareBean.setChannelUrl(dataByType.getShareUrl());
            shareBean.setRequestShareData(false);
            shareBean.setDisableAutoAddUrlParams(true);
            result = true;
        }

        return result;
    }

    /**
     * Exceptions from doShare are logged. Debug builds rethrow them, and other builds send an
     * error pingback with code 2. The rethrow compiles because doShare declares no checked
     * exceptions, so only unchecked ones reach this catch.
     */
    public final void doShareSafely(Context context, ShareBean shareBean) {
        try {
            doShare(context, shareBean);
            ShareLog.log("AbsSharePlatform", "share url is : " + shareBean.getChannelUrl());
            ShareLog.log("AbsSharePlatform", "share title is : " + shareBean.getTitle());
            ShareLog.log("AbsSharePlatform", "share bitmap url is : " + shareBean.getBitmapUrl());
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
            Logger2.log("AbsSharePlatform", "share is Exception " + e);
            if (Logger2.isDebug()) {
                throw e;
            } else {
                ShareQualityDeliver.sendErrorPingback(shareBean, 2, shareBean.getChannel(), "share_exception:" + e);
            }
        }
    }

    /**
     * Without a network the command step is skipped and the plain share runs. Otherwise a success
     * opens the paste dialog, while a failure or a bare result falls back to the plain share. Each
     * callback dismisses the loading dialog first.
     */
    public final void shareByCommand(final Activity activity, final ShareBean shareBean) {
        if (!NetworkUtils.isNetworkAvailable(QyContext.getAppContext())) {
            ShareLog.log("AbsSharePlatform", "requestCommondWord net work is null ,so callback failed");
            doShareSafely(activity, shareBean);
            return;
        }
        QYTips.showHoriLoadingDialog(activity, QyContext.getAppContext().getString(R.string.share_wait));
        new CommandWordModel().generateCommandWord(shareBean.getCommandJsonParams(), new ShareCallback<String>() {
            @Override
            public void onResult(Object result){
                QYTips.dismissDialog();
                doShareSafely(activity, shareBean);
            }
            @Override
            public void onSuccess(String commond) {
                QYTips.dismissDialog();
                showPasteDialog(activity, shareBean, commond);
            }

            @Override
            public void onFailed(String code, String msg) {
                QYTips.dismissDialog();
                doShareSafely(activity, shareBean);
            }
        });
    }

    /**
     * 复制口令，并弹窗引导到渠道粘贴
     * @param activity   上下文
     * @param shareBean  分享model
     * @param text  拷贝的口令内容
     */
    public final void showPasteDialog(final Activity activity, final ShareBean shareBean, String text) {
        // A missing or finishing activity gets neither a dialog nor a fallback share.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final ShareHelper helper = new ShareHelper();

        boolean result = helper.copyToClipboard(activity, text);
        ShareLog.log("AbsSharePlatform", "copy command result is : " + result);
        // If the command could not be copied, the plain share runs instead.
        if (!result) {
            doShareSafely(activity, shareBean);
            return;
        }
        // 如果是copy链接的，直接提示复制成功，并不显示Dialog
        if ("link".equals(shareBean.getChannel())) {
            // The link channel needs no paste step, so copying completes the share.
            ToastHelper.showToastText(QyContext.getAppContext(), activity.getString(R.string.copy_success));
            helper.reportLink();
            dismissShare(activity);
            return;
        }
        String channelTitle = ShareUtils.getChannelTitle(activity, shareBean);

        String btnCopy = activity.getString(R.string.share_to_paste, channelTitle);
        Dialog dialog = new AlertDialog2.Builder(activity)
                .setTitle(activity.getString(R.string.share_command_already_paste))
                .setMessage(text).disableCssRender()
                .setPositiveButton(btnCopy, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // Opens the channel so the copied command can be pasted there, then closes
                        // the share panel.
                        helper.shareTo(activity, shareBean.getChannel());
                        dismissShare(activity);
                        ShareBizHelper.sendClickPingback(shareBean.getRpage(), "share_block_code", "share_code");
                    }
                })
                .setPositiveButtonTxtColor(app.restrictions.con.b(activity, R.color.base_green2_CLR))
                .setNegativeButton(activity.getString(R.string.share_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        helper.reportCancel();
                        dismissShare(activity);
                    }
                }).create();
        // Back presses and outside touches cannot close the dialog, so the user must pick one of
        // the two buttons, and each of them closes the share panel.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        ShareBizHelper.sendShowPingback(shareBean.getRpage(), "share_block_code");
    }

    /**
     * canShare runs before every dispatch, including on beans returned by the poster request.
     * doShare is called here only through doShareSafely.
     */
    public abstract boolean canShare(Context context, ShareBean shareBean);
    public abstract void doShare(Context context, ShareBean shareBean);

    public final void dismissShare(Activity activity) {
        ShareBizHelper.finishSharePanel(activity);
    }

}
