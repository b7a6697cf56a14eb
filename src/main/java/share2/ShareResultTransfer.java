/*
 * A singleton that holds the state of the share in progress. It keeps the ShareBean, listeners
 * from both the ShareBean and ShareParams APIs, a string callback, the platform, the source, the
 * result code and a task id. Callers fill in these fields before sharing, then report the outcome
 * through notifyResult or setResultAndNotify. notifyShareResult then calls each registered
 * listener once and clears the one-shot ones. It can also bring the stored task to the front, and
 * it drops the ShareBean. An empty platform stops dispatch early.
 */
package share2;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.context.QyContext;
import org.velreren.share.bean.ShareParams;
import org.velreren.video.module.icommunication.Callback;

import app.log3.Logger2;
import app.pingback6.PingbackGlobal;
import app.share.ShareQualityDeliver;
import share3.ShareUtils;
import sharelog.ShareLog;
import ui.toast.ToastHelper;

public class ShareResultTransfer {


    /**
     * One shared, mutable instance; every field is public, so any caller can change it directly.
     */
    public static ShareResultTransfer instance = new ShareResultTransfer();


    public static ShareResultTransfer getInstance() {
        return instance;
    }


    public ShareBean shareBean;
    public ShareBean.IonShareResultListener resultListener;
    public ShareBean.IOnShareItemClickListener itemClickListener;
    public ShareBean.IBeforeShareCompleteShareBean beforeShareCompleteListener;
    public ShareBean.IOnCustomizedShareItemClickListener customizedItemClickListener;
    public ShareBean.IOnDismissListener dismissListener;
    public ShareBean.IOnWrapperDismissListener wrapperDismissListener;

    public ShareParams.IOnDismissListener paramsDismissListener;
    public ShareParams.IOnShareItemClickListener paramsItemClickListener;
    public ShareParams.IOnShareResultListener paramsResultListener;

    public Callback<Object> resultCallback;
    public Callback<String> resultCallbackString;
    public Map<String, Object> extras;

    public String platform;
    public String from;
    /**
     * Result code: 1 is success, 2 is failed and 3 is cancel, following the mapping in
     * notifyShareResult.
     */
    public int transResult;
    /**
     * -1 means there is no task to bring to the front.
     */
    public int taskId = -1;
    public String extraId;
    public boolean needTrack;


    public String resultExJson;


    /**
     * isFinish controls whether the stored task is moved to the front and is reported as
     * back_to_stack; msg is passed to the error pingback.
     */
    public final void notifyShareResult(boolean isFinish, String msg) {
        ShareLog.debug("ShareResultTransfer",
                "shareResultListener : " + resultListener + " transResult : " + transResult +
                        " sharePlstform is :" + platform + " resultExJson is " + resultExJson);
        // Tracking runs before the platform check, so it fires even for calls that are then
        // dropped.
        if (needTrack) {
            ShareUtils.sendPaopaoShare(this.transResult, platform, extraId);
        }
        // The result listeners below clear platform after they fire. A later call for the same
        // share, when one of them was set, therefore stops here.
        if (TextUtils.isEmpty(platform)) {
            ShareLog.debug("ShareResultTransfer", "sharePlatfrom is null , so not trans result");
            if (ShareLog.isDebug()) {
                ToastHelper.showToastText(QyContext.getAppContext(), "debug拦截微信或微博二次回调");
            }
            return;
        }

        //发送分享错误日志
        ShareQualityDeliver.sendErrorPingback(getShareBean(),transResult,platform,msg);
        // One-shot: the listener and the platform are cleared after a single dispatch.
        if (resultListener != null) {
            resultListener.onShareResult(transResult, platform, resultExJson);
            resultListener = null;
            platform = null;
        }

        if (paramsResultListener != null) {
            String resultStr;
            // Codes outside 1 to 3 are reported as an empty string.
            switch (transResult) {
                case 1:
                    resultStr = "success";
                    break;
                case 2:
                    resultStr = "failed";
                    break;
                case 3:
                    resultStr = "cancel";
                    break;
                default:
                    resultStr = "";
            }
            paramsResultListener.onShareResult(resultStr, ShareBeanConverter.toSdkPlatform(platform));
            paramsResultListener = null;
            platform = null;
        }
        if (getResultCallbackString() != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                // putOpt leaves out any key whose value is null.
                jsonObject.putOpt("share_result", transResult);
                jsonObject.putOpt("platform", platform);
                jsonObject.putOpt("from", from);
                jsonObject.putOpt("back_to_stack", isFinish);
                getResultCallbackString().onSuccess(jsonObject.toString());
                ShareLog.debug("ShareResultTransfer", "callback success : " + jsonObject.toString());
                // This setter clears resultCallbackString, not the Object-typed resultCallback.
                setResultCallback(null);
            } catch (JSONException e) {
                ShareLog.debug("ShareResultTransfer", "callback failed : " + e.getMessage());
                getResultCallbackString().onFail("[callback failed] :" + e.getMessage());
                setResultCallback(null);
            } catch (NullPointerException e) {
                if (Logger2.isDebug()) {
                    ToastHelper.showToastText(QyContext.getAppContext(), "on success err : " + e.getMessage());
                }
                ShareLog.debug("ShareResultTransfer", "callback failed : " + e.getMessage());
                setResultCallback(null);
            }
        }
        if (isFinish) {
            bringTaskToFront(this.taskId);
        }
        // The bean is released at the end of every dispatch that gets past the platform check.
        shareBean = null;
    }

    /**
     * The code must be stored before notifying, because notifyShareResult reads it from the field.
     */
    public void setResultAndNotify(int transResult, boolean isFinish, String resultStr) {
        this.transResult = transResult;
        notifyShareResult(isFinish, resultStr);
    }

    @SuppressLint("MissingPermission")
    public final void bringTaskToFront(int pId) {
        // Does nothing for the -1 sentinel or when no global context is available.
        if (pId == -1 || PingbackGlobal.getContext() == null)
            return;
        ActivityManager am = (ActivityManager) PingbackGlobal.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            am.moveTaskToFront(pId, 0);
        }
    }


    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setResultListener(ShareBean.IonShareResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setWrapperDismissListener(ShareBean.IOnWrapperDismissListener listener) {
        this.wrapperDismissListener = listener;
    }

    /**
     * Always treated as finished, with an empty message.
     */
    public void notifyResult(int result) {
        notifyResultWithExtra(result, "");
    }

    public void notifyResultWithExtra(int result, String info) {
        setResultAndNotify(result, true, info);
    }

    public ShareBean.IBeforeShareCompleteShareBean getBeforeShareCompleteListener() {
        return beforeShareCompleteListener;
    }

    public ShareBean.IOnCustomizedShareItemClickListener getCustomizedItemClickListener() {
        return customizedItemClickListener;
    }

    public ShareBean.IOnDismissListener getDismissListener() {
        return dismissListener;
    }

    public Callback<Object> getResultCallbackObject() {
        return resultCallback;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public ShareParams.IOnDismissListener getParamsDismissListener() {
        return paramsDismissListener;
    }

    public ShareParams.IOnShareItemClickListener getParamsItemClickListener() {
        return paramsItemClickListener;
    }

    public ShareBean getShareBean() {
        return shareBean;
    }

    public Callback<String> getResultCallbackString() {
        return resultCallbackString;
    }

    public ShareBean.IOnShareItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public ShareBean.IonShareResultListener getResultListener() {
        return resultListener;
    }

    public ShareBean.IOnWrapperDismissListener getWrapperDismissListener() {
        return wrapperDismissListener;
    }

    public void setCustomizedItemClickListener(ShareBean.IOnCustomizedShareItemClickListener listener) {
        this.customizedItemClickListener = listener;
    }

    public void setDismissListener(ShareBean.IOnDismissListener listener) {
        this.dismissListener = listener;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setNeedTrack(boolean needTrack) {
        this.needTrack = needTrack;
    }

    public void setExtraId(String extraId) {
        this.extraId = extraId;
    }

    public void setResultExJson(String resultExJson) {
        this.resultExJson = resultExJson;
    }

    public void setParamsDismissListener(ShareParams.IOnDismissListener listener) {
        this.paramsDismissListener = listener;
    }

    public void setParamsItemClickListener(ShareParams.IOnShareItemClickListener listener) {
        this.paramsItemClickListener = listener;
    }

    public void setParamsResultListener(ShareParams.IOnShareResultListener listener) {
        this.paramsResultListener = listener;
    }

    public void setShareBean(ShareBean shareBean) {
        this.shareBean = shareBean;
    }

    public void setResultCallback(Callback<String> resultCallback) {
        this.resultCallbackString = resultCallback;
    }

    public void setItemClickListener(ShareBean.IOnShareItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
