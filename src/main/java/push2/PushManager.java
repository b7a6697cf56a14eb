/*
 * Acts as the single entry point of the push layer: one enum instance that keeps the host's
 * context and settings, chooses which push channels run, and filters incoming IM messages. init
 * records BasicPushParam fields in MessageStore on the HCSDK executor, installs ChannelPushImpl
 * into PushTypeUtils and wires the IM push service. setPushType records the channel list and sets
 * up each channel's credentials, and startWork and stopWork then hand that list to PushTypeUtils.
 * contextRef is refreshed by init and startWork and read by most other methods. pushTypes lives in
 * memory and is mirrored in MessageStore.
 */
package push2;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.hcim.connector.Connector;
import com.iqiyi.hcim.core.im.HCConfig;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.utils.HCTools;
import com.iqiyi.mipush.receiver.MiPushMessageReceiver;
import com.iqiyi.pushservice.BasicPushParam;
import com.iqiyi.pushservice.IPush;
import com.iqiyi.pushservice.IPushMessageHandler;
import com.iqiyi.pushservice.PushType;
import com.iqiyi.pushservice.PushTypeUtils;
import com.vivo.push.PushClient;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.log12.LogRecorder;
import app.log12.Logger2;
import app.permission.config.PermissionConfig;
import app.push2.HwPushManager;
import app.push6.VivoPushHelper;
import task3.ArgsTask;
import dispatch.MessageKeyBuilder;
import im.push.ImPushServiceManager;
import pec.PecManager;
import push.OpPushManager;
import push.xiaomi.MiPushManager;
import store.MessageStore;

public enum PushManager implements IPush, IPushMessageHandler{
    INSTANCE;

    /**
     * Held weakly, so get() can return null once the context is no longer referenced elsewhere.
     */
    public WeakReference<Context> contextRef = null;
    public boolean notificationEnabled = true;
    /**
     * Set by stopWork and cleared by startWork. The queued start task checks it, so a stop issued
     * before that task runs cancels the start.
     */
    public boolean stoppedByUser = false;
    public CopyOnWriteArrayList<PushType> pushTypes;
    public BasicPushParam pushParam;
    public String uniqueId;
    /**
     * Marks a setup task as running, and init returns early while it is true. The task clears it
     * on its early exit and at its normal end.
     */
    public volatile boolean initializing = false;

    @Override
    @Deprecated
    public void db(boolean enable) {
        Logger2.logDetail("KPush", "enableDebugMode debugEnabled = " + enable);
        Logger2.setEnabled(enable);
    }

    @Override
    public void dispatchMessage(long msgId, int channel, String msgContent, long nexusAckId, boolean retain, boolean needResp) {
        // The notification flag is re-read from MessageStore on every message, so a change made
        // through enableNotification applies from the next message on.
        notificationEnabled = MessageStore.isNotificationEnabled(contextRef.get());
        if(contextRef.get() == null)
            return;
        // For global messages the stored global id only moves forward. With 120 stored, an
        // incoming 150 replaces it, while an incoming 100 leaves it unchanged.
        if (MessageKeyBuilder.isGlobalMessage(msgId)) {
            Logger2.logFormatted("KPush", "dispatchMsg, msgId(%s) is a global message", msgId);

            if (msgId > MessageStore.getGlobalMsgId(contextRef.get())) {
                Logger2.logDetail("KPush", "update the global msgID in SP");
                MessageStore.setGlobalMsgId(contextRef.get(), msgId);
            }
        }

        //is PEC
        boolean isPEC = PecManager.isPecMessage(contextRef.get(), msgContent);
        List<PushType> pushTypeList = getPushType();
        if(pushTypeList == null)
            return;
        boolean supportPec = false;
        boolean supportIm = false;
        for (PushType pt : pushTypeList) {
            if (pt.value() == PushType.PEC.value()) {
                supportPec = true;
            } else if (pt.value() == PushType.TIGASE_PUSH.value()) {
                supportIm = true;
            }
        }
        // A PEC message stops here when PEC is configured, and the next check also excludes it, so
        // no PEC message ever reaches MessageKeyBuilder. A non-PEC message is dispatched only when
        // notifications are on and TIGASE_PUSH is in the list; otherwise it is dropped.
        if (supportPec && isPEC) {
            return;
        }

        if (notificationEnabled && supportIm && !isPEC) {
            MessageKeyBuilder.dispatch(contextRef.get(), msgContent, channel, msgId, nexusAckId, retain, needResp);
        }
    }

    @Override
    public void enableNotification(boolean enable) {
        Logger2.logDetail("KPush", "enableNotification isEnabled = " + enable);
        // Without a live context the setting is not stored at all. The flag is only persisted
        // here, and dispatchMessage picks it up on the next message.
        if (contextRef == null || contextRef.get() == null) {
            return;
        }
        MessageStore.setNotificationEnabled(contextRef.get(), enable);
    }


    @Override
    public List<PushType> getPushType() {
        // The in-memory list wins when it is non-empty. Otherwise the copy saved by setPushType is
        // reloaded from MessageStore on each call, and null is returned when there is no context
        // to read it with.
        if(pushTypes != null && pushTypes.size() > 0)
            return pushTypes;
        else
            return contextRef != null && contextRef.get() != null ? MessageStore.loadPushTypes(contextRef.get()) : null;

    }

    @Override
    public synchronized void init(final Context context, final BasicPushParam pushParam) {
        Logger2.logTagged("KPush", "push init versionName: v2.8.16 buildDate: 220224-1134");

        // A null pushParam keeps any earlier value. The context is replaced before the
        // initializing check, so even an init that is skipped still updates contextRef.
        if(pushParam != null)
            this.pushParam = pushParam;
        contextRef = new WeakReference<>(context);
        if(contextRef.get() == null)
            return;

        if (initializing){
            return;
        }

        HCSDK.INSTANCE.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                initializing = true;
                Logger2.logMessage("KPush-Init start running.");
                HCSDK hcSdk = HCSDK.INSTANCE;
                HCConfig hcConfig = hcSdk.getConfig();
                if (hcConfig == null || TextUtils.isEmpty(hcConfig.getUniqueId())) {
                    Logger2.logDetail("KPush", "Please initialize HCConfig first, deviceId is null.");
                    initializing = false;
                    return;
                }
                uniqueId = hcSdk.getConfig().getUniqueId();
                if(pushParam != null) {
                    Logger2.logDetail("KPush", PushManager.INSTANCE.pushParam.logString());
                    // The key is appId followed by uniqueId, cut to its first 64 characters. For
                    // example, a 10-character appId and a 60-character id make 70 characters, and
                    // the last 6 are dropped.
                    String uniqueKey = "";
                    uniqueKey = PushManager.INSTANCE.pushParam.getAppId() + uniqueId;
                    if (uniqueKey.length() > 64) {
                        uniqueKey = uniqueKey.substring(0, 64);
                    }
                    MessageStore.saveUniqueKey(contextRef.get(), uniqueKey);
                    MessageStore.saveAppId(contextRef.get(), PushManager.INSTANCE.pushParam.getAppId());
                    MessageStore.savePlatform(contextRef.get(), PushManager.INSTANCE.pushParam.getPlatform());
                    MessageStore.saveOsPlatform(contextRef.get(), PushManager.INSTANCE.pushParam.getOsPlatform());

                    MessageStore.saveExtra(contextRef.get(), "appVer", PushManager.INSTANCE.pushParam.getAppVer());
                    // The five extended fields are stored only when a device identifier is
                    // present; appVer is saved either way.
                    if(!TextUtils.isEmpty(PushManager.INSTANCE.pushParam.getDeviceIdentifier())){
                        MessageStore.saveExtra(contextRef.get(), "kepler_push_channel", PushManager.INSTANCE.pushParam.getChannel());
                        MessageStore.saveExtra(contextRef.get(), "kepler_push_os_version", PushManager.INSTANCE.pushParam.getOsVersion());
                        MessageStore.saveExtra(contextRef.get(), "kepler_push_region", PushManager.INSTANCE.pushParam.getRegion());
                        MessageStore.saveExtra(contextRef.get(), "kepler_push_ua", PushManager.INSTANCE.pushParam.getUa());
                        MessageStore.saveExtra(contextRef.get(), "kepler_push_device_identifier", PushManager.INSTANCE.pushParam.getDeviceIdentifier());
                    }
                }
                // A new ChannelPushImpl is installed as the PushTypeUtils implementation on every
                // run of this task.
                PushTypeUtils.INSTANCE.setPtImplement(new ChannelPushImpl());

                LogRecorder.getInstance(context);

                Logger2.logMessage("KPush-Init start im-push.");

                ImPushServiceManager.setAppContext(contextRef.get());
                ImPushServiceManager.registerPushCallback();

                // The IM service is started here only if the connector is already up.
                if (Connector.INSTANCE.isNexusConnected()) {
                    ImPushServiceManager.startWork(false);
                }

                Logger2.logMessage("KPush-Init end run.");
                // The flag is cleared before the permission and receiver checks, which still run
                // on this task.
                initializing = false;
                HCTools.checkPermissions(context, PermissionConfig.permissions);
                HCTools.checkReceivers(context, new String[]{"com.iqiyi.pushsdk.PUSH_MSG"});
            }
        });
    }

    @Override
    public String getIqiyiToken(Context context) {
        return MessageStore.getToken(context);
    }

    public String getUniqueId2() {
        return uniqueId;
    }

    @Override
    public boolean isAresAccessible() {
        return Connector.INSTANCE.isNexusConnected() && ImPushServiceManager.isConnected();
    }

    @Override
    public boolean isSupportVivo(){
        return PushClient.getInstance(contextRef.get()).isSupport();
    }

    @Override
    public void initSpecifiedPush(PushType pushType) {
        // Channels are matched by their value() code, and each takes the credentials it needs from
        // the PushType itself. TIGASE_PUSH, PEC and any other type fall through with no setup.
        if(pushType.value() == PushType.MI_PUSH.value()){
            MiPushManager.initWithAppInfo(pushType.getId(), pushType.getKey());
        }else if(pushType.value() == PushType.FLYME_PUSH.value()){
            // Flyme push needs no setup here
        } else if (pushType.value() == PushType.OP_PUSH.value()){
            OpPushManager.setCredentials(pushType.getKey(), pushType.getSecret());
        } else if (pushType.value() == PushType.HW_PUSH.value()){
            HwPushManager.setAppId(pushType.getId());
        }else if (pushType.value() == PushType.VIVO_PUSH.value()){
            VivoPushHelper.init();
        }
    }

    @Override
    public void setPECListener(Object object) {
        if (object != null && object instanceof PecManager.PecListener) {
            PecManager.setListener((PecManager.PecListener) object);
        }
    }

    @Override
    public void setPermissionRequest(boolean request, Object object){
        // The request flag is stored whatever the callback is; only an ArgsTask is forwarded.
        MessageStore.savePermissionRequest(contextRef.get(), request);
        if (object != null && object instanceof ArgsTask) {
            MiPushMessageReceiver.setPermissionCallback((ArgsTask) object);
        }
    }

    @Override
    public void setPushType(List<PushType> pushTypeList) {
        // The caller's list is copied, so its later changes are not seen. Null entries stay in the
        // saved list but are skipped for setup and logging.
        pushTypes = new CopyOnWriteArrayList<>(pushTypeList);
        MessageStore.savePushTypes(contextRef.get(), pushTypes);
        String str = "";
        for(PushType pushType : pushTypes){
            if(pushType != null) {
                str = str + " " + pushType.name();
                initSpecifiedPush(pushType);
            }
        }
        Logger2.logDetail("KPush", "Push type list size is " + pushTypes.size() + ":" + str);
    }

    @Override
    public void startWork(final Context context) {
        Logger2.logDetail("KPush", "enableDebugMode startWork");
        contextRef = new WeakReference<>(context);
        if(contextRef.get() == null)
            return;

        Logger2.logDetail("KPush","gStartWork");
        stoppedByUser = false;
        // The list is reloaded on the HCSDK executor. If stopWork ran before this task got here,
        // pushTypes is cleared, so later reads fall back to the stored list, and nothing starts.
        HCSDK.INSTANCE.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List<PushType> pushTypeList = getPushType();
                if(pushTypeList == null || pushTypeList.size() == 0) {
                    Logger2.logDetail("KPush", "gStartWork error type empty");
                    return;
                }
                pushTypes = new CopyOnWriteArrayList<>(pushTypeList);
                if(stoppedByUser){
                    Logger2.logDetail("KPush", "isStopByUser return");
                    pushTypes = null;
                    return;
                } else {
                    PushTypeUtils.INSTANCE.startPushService(contextRef.get(), pushTypes);
                }
            }
        });
    }

    @Override
    public void stopWork() {
        Logger2.logDetail("KPush", "enableDebugMode stopWork");
        // Setting the flag first lets a start task that is already queued see the stop.
        stoppedByUser = true;
        PushTypeUtils.INSTANCE.stopPushService(contextRef.get());
    }
}
