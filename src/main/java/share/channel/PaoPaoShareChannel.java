/*
 * Shares a ShareBean to the PaoPao module. canShare stores a channel URL on the bean. doShare then
 * asks the passport module whether the user is logged in. If so, or if the share location is
 * 2202_1, it sends at once. Otherwise it registers a ShareRetryCallback and opens the lite login
 * page, so the send resumes after login. sendToPaoPao packs the bean's fields into two JSON
 * strings plus raw feed data in a Bundle and hands it to the PaoPao module as message 108. A reply
 * with code 1 is reported as success, and a JSONException while building the payload is reported
 * as result 2.
 */
package share.channel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.velreren.share.ShareBizHelper;

import app.share.ShareDeliver;
import app.weltevo.WelteVoUtils;
import device.DisplayUtils;
import share2.ShareResultTransfer;
import share3.ShareToast;
import share3.ShareUtils;
import sharelog.ShareLog;
import split.MixLaunchHelper;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.paopao.exbean.PaoPaoExBean;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

public class PaoPaoShareChannel extends AbstractSharePlatform{
    // Resumes the share once the login flow reports success
    public static class ShareRetryCallback extends Callback<Object> {
        /**
         * Held weakly so a pending login does not keep the calling screen reachable; if the
         * context has been collected by the time login succeeds, the share is dropped without any
         * result.
         */
        public WeakReference<Context> contextRef;
        public ShareBean shareBean;

        public ShareRetryCallback(Context context, ShareBean shareBean) {
            contextRef = new WeakReference<>(context);
            this.shareBean = shareBean;
        }

        /**
         * Called by the passport module after login succeeds; it re-enters the send path directly,
         * with no second login check.
         */
        @Override
        public void onSuccess(Object object) {
            if (contextRef.get() != null) {
                shareDirect(contextRef.get(), shareBean);
            }
        }
    }

    @Override
    public boolean canShare(Context context, final ShareBean bean) {
        boolean isDebugEnable = WelteVoUtils.isDebugTest();
        // Only in debug-test builds does an empty URL block this channel; in other builds an empty
        // URL still passes.
        if (isDebugEnable && TextUtils.isEmpty(bean.getUrl())) {
            return false;
        }
        // canShare has a side effect: the channel URL is stored on the bean, and sendToPaoPao
        // later reads it as the payload's url field, so canShare must run before doShare.
        bean.setChannelUrl(buildChannelUrl(bean));
        return true;
    }

    @Override
    public void doShare(Context context, ShareBean bean) {
        ShareLog.log("SharePaoPao---->","enter share");
        this.shareOrLogin(context, bean);
    }

    /**
     * Returns the raw URL when the bean opts out of automatic parameters; otherwise it appends the
     * fixed p1 value and social_platform=paopao through ShareUtils.appendParamToUrl.
     */
    public final String buildChannelUrl(final ShareBean bean) {
        if (bean.getDisableAutoAddUrlParams()) {
            return bean.getUrl();
        } else {
            String shareCodeCaf = "p1=2_22_222" + "&social_platform=" + "paopao";
            return ShareUtils.appendParamToUrl(bean.getUrl(), shareCodeCaf);
        }

    }

    public final void shareOrLogin(final Context context, final ShareBean bean) {
        final Context ac = context;
        final ShareBean b = bean;
        // Passport action 100 is read here as the logged-in flag.
        PassportExBean exBean = PassportExBean.obtain(100);
        boolean isLogin = (Boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(exBean);
        if (isLogin||"2202_1".equals(bean.getShareLocation())) {
            sendToPaoPao(ac, b);
        } else {
            // Action 220 registers the retry callback before the login page starts, so the
            // passport module can call shareDirect once login completes.
            exBean = PassportExBean.obtain(220);
            ModuleManager.getInstance().getPassportModule().sendDataToModule(exBean, new ShareRetryCallback(ac, b));
            QYIntent intent = new QYIntent("iqiyi://router/passport/lite");
            intent.withParams("actionid", 17);
            // The landscape flag is added only on devices the mix-launch helper treats as HD that
            // are currently in landscape.
            if (MixLaunchHelper.isHdDevice(context) && DisplayUtils.isLandscape(context)) {
                intent.withParams("key_landscape", true);
            }
            intent.withParams("rpage", "share");
            ActivityRouter.getInstance().start(ac, intent);
        }
    }

    public static void shareDirect(final Context context, final ShareBean bean) {
        sendToPaoPao(context, bean);
    }

    public static void sendToPaoPao(final Context context, final ShareBean bean) {
        final Context ac = context;
        final ShareBean b = bean;
        final ShareResultTransfer transfer = ShareResultTransfer.getInstance();
        // Tracking seat and target are fixed for this channel before the payload is built.
        bean.setRseat("clkshr_24");
        bean.setShrtgt("24");
        try {
            JSONObject json = new JSONObject();
            json.put("tvid", bean.getTvid());
            json.put("albumid", bean.getR());
            // An empty dn is sent as the string 0 rather than being left out.
            if (TextUtils.isEmpty(bean.getDn())) {
                json.put("dn", "0");
            } else {
                json.put("dn", bean.getDn());
            }
            json.put("url", bean.getChannelUrl());
            json.put("pic", bean.getBitmapUrl());
            json.put("title", bean.getTitle());
            json.put("text", bean.getDes());
            json.put("source1", "tvshr");
            json.put("source2", "tvshr");
            // tvar repeats the source tags and adds the app channel key and client version; it
            // travels separately as tvshrJson.
            final JSONObject tvar = new JSONObject();
            tvar.put("source1", "tvshr");
            tvar.put("source2", "tvshr");
            tvar.put("mKey", QyContext.getAppChannelKey());
            tvar.put("version", QyContext.getClientVersion(ac));

            PaoPaoExBean ex = new PaoPaoExBean(108);
            ex.mContext = ac;
            // These Bundle keys are what module message 108 receives: feed data, both JSON
            // strings, the raw PaoPao JSON and the feed position.
            Bundle bundle = new Bundle();
            bundle.putString("PaopaoFeedShareData", bean.getPaopaoFeedShareData());
            bundle.putString("shareJson", json.toString());
            bundle.putString("tvshrJson", tvar.toString());
            bundle.putString("paopaoJson", bean.getPaopaoJson());
            bundle.putInt("position", bean.getVideoShareWithFeed());
            ex.mExtras = bundle;
            ModuleManager.getInstance().getPaoPaoModule().sendDataToModule(ex,
                    new Callback<String>() {
                        @Override
                        public void onSuccess(String json) {
                            // The share flow is finished on every reply, before parsing, so it
                            // ends even when the code is not 1 or the reply is not valid JSON.
                            ShareBizHelper.finishShareFlow(ac);
                            try {
                                JSONObject obj = new JSONObject(json);
                                int code = obj.optInt("code");
                                // Only code 1 produces a result; any other code, or a missing one
                                // (optInt gives 0), ends the flow without notifying
                                // ShareResultTransfer.
                                if (code == 1) {
                                    // Success reporting uses the application context rather than
                                    // the captured one.
                                    Context context = QyContext.getAppContext();
                                    ShareDeliver.sendShareSuccessQos(context, b);
                                    ShareToast.showResultToastSimple(context, b, 1);
                                    transfer.notifyResult(1);
                                }
                            } catch (JSONException e) {
                                ShareLog.log("SharePaoPao---->", e.getMessage());
                            }
                        }
                    }
            );
        } catch (JSONException e) {
            // Reached only when building the JSON fails; the module is then never called, and
            // result 2 is reported with the exception text prefixed by json_.
            ShareBizHelper.finishShareFlow(ac);

            Context appContext = QyContext.getAppContext();
            ShareToast.showResultToastSimple(appContext, b, 2);
            ShareResultTransfer.getInstance().notifyResultWithExtra(2, "json_" + e);

            ShareLog.log("SharePaoPao---->", e.getMessage());
        }
    }
}
