/*
 * Keeps the device's OAID record in memory (oaidInfo) and in IqidStore, filling it from the MSA
 * SDK via OaidGetter, from a Huawei system service, and from the app's own OaidService. initSdk
 * leads to initOaid, which loads the cached record, asks the SDK if it is enabled, then binds the
 * Huawei service. SDK and Huawei results go through saveOaidInfo, which keeps an empty or all-zero
 * OAID from replacing a known one, merges, persists, marks ready and notifies the callback.
 * fetchOaid serves readers from the ready record or by binding OaidService, whose results are
 * merged straight into oaidInfo without being persisted. oaidInfo and oaidReady are written from
 * the main thread, a Timer thread and binder callbacks.
 */
package org.velreren.video.util.oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.uodis.opendevice.aidl.OpenDeviceIdentifierService;

import app.deviceid.DeviceIdManager;
import app.device3.OaidHelper;
import app.core.DeviceInfo2;
import app.error.ErrorReporter;
import app.http2.NetworkProcessor;
import app.info.IqidStore;
import app.log3.Logger2;
import app.logging4.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;

public class OaidProvider {

    /**
     * Values in this list are handled as no OAID at all by saveOaidInfo.
     */
    public static final List<String> invalidOaids;

    static {
        invalidOaids = new ArrayList<>();
        invalidOaids.add("00000000-0000-0000-0000-000000000000");
        invalidOaids.add("00000000000000000000000000000000");
    }

    public interface OaidCallback {
        void onOaidResult(OaidInfo info);
    }

    public static boolean initDone = false;

    public Context context;

    /**
     * Volatile because the SDK callback, the Timer thread and service callbacks all replace or
     * merge into it.
     */
    public volatile OaidInfo oaidInfo = null;

    public volatile boolean initStarted = false;
    public boolean sdkEnabled = false;

    public OaidServiceConnection serviceConn = null;
    /**
     * Checked under bindLock in fetchOaid; cleared when the connection arrives or drops, or when
     * bindService returns false.
     */
    public volatile boolean binding = false;
    public final Object bindLock = new Object();
    public OaidCallback callback;

    /**
     * Set by saveOaidInfo and by the service callback; once true with a record present, fetchOaid
     * returns the cached record without any binding.
     */
    public boolean oaidReady = false;

    /**
     * Used only to delay unbinding from OaidService.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public OaidProvider(Context context) {
        // Falls back to the passed context when getApplicationContext returns null.
        Context c = context.getApplicationContext();
        this.context = (c != null) ? c : context;
    }

    /*----- OAID缓存 -----*/
    public static OaidInfo parseOaidInfo(String json) {
        // Returns null for empty input, malformed JSON, or a record whose hasAnyOaid is false, so
        // loadOaidInfo treats all three as no cache.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jo = new JSONObject(json);
                OaidInfo info = new OaidInfo(jo);
                if (info.hasAnyOaid()) {
                    return info;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public final void saveOaidInfo(Context context, OaidInfo info, String from) {

        String oaid = info.oaid;
        // Logs an oaidClose event when the new OAID is one of the zero forms, or when it is empty
        // while a non-empty OAID is already held.
        if ((!TextUtils.isEmpty(oaid) && invalidOaids.contains(oaid)) || (TextUtils.isEmpty(oaid) && (oaidInfo != null && !TextUtils.isEmpty(oaidInfo.oaid)))) {
            Map<String, String> params = new HashMap<>();
            LogHelper.logEvent("oaidClose", params);
        }

        // 无效或为空的OAID沿用已有的值
        if ((!TextUtils.isEmpty(oaid) && invalidOaids.contains(oaid)) || (TextUtils.isEmpty(oaid))) {
            if (oaidInfo != null && !TextUtils.isEmpty(oaidInfo.oaid)) {
                info.oaid = oaidInfo.oaid;
            } else {
                info.oaid = "";
            }
        }

        if (oaidInfo == null) {
            oaidInfo = new OaidInfo();
        }

        oaidInfo.merge(info);

        // The merged record, not the incoming one, is written; loadOaidInfo reads it back through
        // parseOaidInfo.
        IqidStore.saveOemOaidInfo(context, oaidInfo.toString());
        oaidReady = true;

        // Runs on whichever thread delivered the result: the SDK callback thread, the Timer thread
        // or the main thread for the Huawei service.
        if (callback != null) {
            callback.onOaidResult(oaidInfo);
        }

        boolean retry = false;
        // Network retries are triggered only once a non-empty OAID is held.
        if (!TextUtils.isEmpty(oaidInfo.oaid)) {
            NetworkProcessor.getDefault().retryIfNeed();
            retry = true;
        }
        if (Logger2.isDebug()) {
            StringBuilder sb = new StringBuilder();
            sb.append("OAID, 实时值:").append(oaid).append(" 当前值:").append(oaidInfo.oaid).append(" from:").append(from);
            Logger2.log(TAG, "saveOaidInfo#mOaidInfo:", oaidInfo.toString(), " mOaidCallback:", callback, " retry:", retry, " toastText:", sb);
        }
    }

    /**
     * Bound means a connection object exists and onServiceConnected has produced a non-null
     * service; binderDied and onServiceDisconnected set it back to null.
     */
    public final synchronized boolean isServiceBound() {
        return (serviceConn != null && serviceConn.getService() != null);
    }

    public final void requestOaid(final Context context) {
        if (context != null) {
            // The fallback id, start time and prior OAID are captured for the start report and
            // reused in the end report inside the callback.
            final String qyId = DeviceIdManager.getFallbackId(context);
            final long startTime = System.currentTimeMillis();
            final String oaidBefore = oaidInfo != null ? oaidInfo.oaid : "";
            Map<String, String> params = new HashMap<>();
            params.put("timeStamp", "" + startTime);
            params.put("oaid", oaidBefore);
            params.put("qyid", qyId);
            ErrorReporter.report(new Exception("OAID-CALLBACK-START"), "OAID-CALLBACK-START", params);

            // Shared by the SDK callback and the delayed timer task; both save this same object.
            final OaidInfo result = new OaidInfo();
            OaidGetter getter = new OaidGetter(new OaidGetter.SupplierCallback() {
                @Override
                public void onResult(boolean isSupport, boolean isLimit, String oaid, String vaid, String aaid) {
                    result.isSupport = isSupport;
                    result.oaid = oaid;
                    result.vaid = vaid;
                    result.aaid = aaid;

                    long currentTimeMillis = System.currentTimeMillis();
                    result.timeStamp = currentTimeMillis;
                    result.sdkSign = OaidInfo.buildSdkSign(OaidProvider.this.context);

                    Map<String, String> params = new HashMap<>();
                    params.put("isSupport", "" + isSupport);
                    params.put("isLimit", "" + isLimit);
                    params.put("oaid", oaid);
                    params.put("vaid", vaid);
                    params.put("aaid", aaid);
                    params.put("timeStamp", "" + currentTimeMillis);
                    params.put("cost_time", "" + (currentTimeMillis - startTime));
                    params.put("qyid", qyId);
                    params.put("oaid_init_status", "" + OaidHelper.getOaidSdkStatus());
                    params.put("callback_oaid", TextUtils.isEmpty(result.oaid) ? "fail" : "success");
                    String oaidTemp = oaid;
                    String condition = "";
                    // Example: before "" and now "" gives oaid_value_empty; before "abc" and now
                    // "abc" gives oaid_value_same; any other pair, including one empty side, gives
                    // oaid_value_diff.
                    if ((TextUtils.isEmpty(oaidBefore) && TextUtils.isEmpty(oaidTemp))) {
                        condition = "oaid_value_empty";
                    } else if ((!TextUtils.isEmpty(oaidBefore) && !TextUtils.isEmpty(oaidTemp) && oaidBefore.equals(oaidTemp))) {
                        condition = "oaid_value_same";
                    } else {
                        condition = "oaid_value_diff";
                    }
                    params.put("oaid_value_status", condition);

                    if (TextUtils.isEmpty(result.oaid)) {
                        ErrorReporter.report(new Exception("OAID-CALLBACK-END-FAIL"), "OAID-CALLBACK-END-FAIL", params);
                    } else {
                        ErrorReporter.report(new Exception("OAID-CALLBACK-END-SUCCESS"), "OAID-CALLBACK-END-SUCCESS", params);
                    }

                    // The from tag marks the source: "1" SDK callback, "2" Huawei service, "3"
                    // delayed timer.
                    saveOaidInfo(OaidProvider.this.context, result, "1");

                    if (DeviceInfo2.isHuawei()) {
                        Map<String, String> hwOaidParams = new HashMap<>();
                        hwOaidParams.put("oaid", oaid);
                        ErrorReporter.report(new Exception("HW-OAID-FROM-SDK"), "HW-OAID-FROM-SDK", hwOaidParams);
                    }
                }
            });
            // On the error codes getIds calls the callback synchronously, so saveOaidInfo may
            // already have run before sdkInitResult is set below.
            int oaidSdkStatus = getter.getIds(context);
            OaidHelper.setOaidSdkStatus(oaidSdkStatus);
            result.sdkInitResult = oaidSdkStatus;
            result.timeStamp = System.currentTimeMillis();
            result.sdkSign = OaidInfo.buildSdkSign(this.context);
            // Sixty seconds later the same result is saved again, which persists sdkInitResult and
            // the timestamp even when no callback came; an empty OAID there keeps the held value.
            // Cancelling in finally ends the timer thread after its single run.
            final Timer saveTimer = new Timer();
            saveTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        saveOaidInfo(context, result, "3");
                    } finally {
                        saveTimer.cancel();
                    }
                }
            }, 60 * 1000);

            Map<String, String> oaidParams = OaidHelper.buildOaidParams(context, "0");
            ErrorReporter.report(new Exception("OAID-CERT-STATUS"), "OAID-CERT-STATUS", oaidParams);
        }
    }

    /**
     * Returns null when not bound; otherwise reads the three ids synchronously over IPC, merges
     * them into oaidInfo and returns only the fresh values, not the merged record. IPC failures
     * propagate to the caller.
     */
    public final OaidInfo getOaidFromService(Context context) throws Exception {
        if (!isServiceBound()) {
            return null;
        }

        IOaidService service = serviceConn.getService();
        OaidInfo info = new OaidInfo();
        info.oaid = service.getOaid();
        info.vaid = service.getVaid();
        info.aaid = service.getAaid();
        info.sdkSign = OaidInfo.buildSdkSign(context);
        if (oaidInfo == null) {
            oaidInfo = new OaidInfo();
        }
        oaidInfo.merge(info);

        return info;
    }

    /*----- Public Methods -----*/

    public static OaidInfo loadOaidInfo(Context context) {
        // Restores the stored SDK init status so OaidHelper reflects it before any new request.
        OaidInfo info = parseOaidInfo(IqidStore.getOemOaidInfo(context));
        if (info != null) {
            OaidHelper.setOaidSdkStatus(info.sdkInitResult);
        }
        return info;
    }

    /**
     * Order: ready cache, then an existing binding, then start a binding.
     */
    public OaidInfo fetchOaid(Context context, final OaidInfo info) throws Exception {
        if (oaidReady && oaidInfo != null) {
            return oaidInfo;
        }
        if (isServiceBound()) {
            return getOaidFromService(context);
        }
        // The lock makes concurrent callers start only one binding; a caller arriving while
        // binding is true reads the service, which gives null until the connection arrives.
        synchronized (bindLock) {
            if (binding) {
                return getOaidFromService(context);
            }
            // bindService reports the connection asynchronously, so the read right after usually
            // returns null and a later call finds the bound service.
            bindRemoteService(context, info);
        }
        return getOaidFromService(context);
    }

    public boolean initSdk() {
        // Captured once here; isSdkLoaded also rechecks the live flag.
        sdkEnabled = !OaidHelper.oaidDisabled;
        initOaid();
        return sdkEnabled;
    }

    /*----- OAID同步 -----*/

    private static final String TAG = "QyContext_IQSDK_DeviceId";

    public boolean isSdkLoaded() {
        return sdkEnabled && !OaidHelper.oaidDisabled;
    }

    public final void initOaid() {
        // The cached record is loaded first so the early return below can see a stored OAID.
        if (oaidInfo == null) {
            oaidInfo = loadOaidInfo(context);
        }

        // A repeat call is skipped only after a start and while a non-empty OAID is held; with an
        // empty OAID every call requests again and rebinds the Huawei service.
        if (initStarted && oaidInfo != null && !TextUtils.isEmpty(oaidInfo.oaid)) {
            return;
        }
        initStarted = true;

        if (Logger2.isDebug()) {
            Logger2.log(TAG, "initOaid#isSdkLoaded:", isSdkLoaded(), " thread:", Thread.currentThread(), " stack:", Log.getStackTraceString(new Exception("initOaid")));
        }

        if (isSdkLoaded()) {
            try {
                // Throwable is caught so an SDK failure still lets the Huawei binding run.
                requestOaid(context);
            } catch (Throwable e) {
                Logger2.logError(TAG, e);
                ExceptionUtils.printStackTrace(e);
            }
        }

        bindHwService();
    }

    public void setCallback(OaidCallback callback) {
        this.callback = callback;
    }

    public OaidInfo getOaidInfo() {
        return oaidInfo;
    }

    public boolean isOaidReady() {
        return oaidReady && (oaidInfo != null);
    }

    /**
     * OEM厂商：华为，绑定远程服务，单独上抛OAID
     */
    public final void bindHwService() {
        // Only Huawei devices bind this service; elsewhere the SDK is the only source started
        // here.
        if (!DeviceInfo2.isHuawei()) {
            return;
        }
        Intent intent = new Intent("com.uodis.opendevice.OPENIDS_SERVICE");
        intent.setPackage("com.huawei.hwid");
        try {
            // The bind result is not checked; a failed bind simply never reaches
            // onServiceConnected.
            context.bindService(intent, hwServiceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    public final void bindRemoteService(Context context, OaidInfo info) {

        // Set before bindService so fetchOaid callers waiting on bindLock see it; reset only when
        // the bind is refused.
        binding = true;
        Context c = context.getApplicationContext();
        // Replaces any earlier connection; the caller's info becomes the object this connection
        // fills.
        serviceConn = new OaidServiceConnection(c, info);
        Intent intent = new Intent(context, OaidService.class);
        intent.setPackage(context.getPackageName());
        boolean bindOk = c.bindService(intent, serviceConn, Context.BIND_AUTO_CREATE);
        if (!bindOk) {
            binding = false;
        }
        if (Logger2.isDebug()) {
            Logger2.log(TAG, "bindRemoteService, result=", bindOk, " isConnected=",
                    isServiceBound(), " origin=", info, " package=", context.getPackageName());
        }
    }

    public ServiceConnection hwServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                OpenDeviceIdentifierService deviceOaidManager = OpenDeviceIdentifierService.Stub.asInterface(service);
                String oaid = deviceOaidManager.getOaid();
                deviceOaidManager.isOaidTrackLimited();
                OaidInfo oaidInfo = new OaidInfo();
                oaidInfo.oaid = oaid;
                oaidInfo.timeStamp = System.currentTimeMillis();
                oaidInfo.sdkSign = OaidInfo.buildSdkSign(context);
                // Saved with from "2", so the same empty and zero rules apply as for the SDK.
                saveOaidInfo(context, oaidInfo, "2");
                Map<String, String> hwOaidParams = new HashMap<>();
                hwOaidParams.put("oaid", oaid);
                ErrorReporter.report(new Exception("HW-OAID-FROM-SERVICE"), "HW-OAID-FROM-SERVICE", hwOaidParams);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Unbinds after one read whether or not it succeeded, so each bind yields at most one
            // value.
            unbindSelf();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        private void unbindSelf() {
            Intent service = new Intent("com.uodis.opendevice.OPENIDS_SERVICE");
            service.setPackage("com.huawei.hwid");
            try {
                context.unbindService(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public final class OaidServiceConnection implements ServiceConnection {

        public Context appContext;
        // 本地的一份拷贝
        public OaidInfo originalInfo;
        public IOaidService service = null;

        // 远程服务端意外死亡后，清空服务引用
        public IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
            @Override
            public void binderDied() {
                if (service != null) {
                    service.asBinder().unlinkToDeath(this, 0);
                }
                service = null;
            }
        };

        /**
         * Service push: merges into oaidInfo, marks ready, copies into the caller's record, then
         * unregisters and schedules the unbind.
         */
        public IOpenDeviceIdCallback callbackStub = new IOpenDeviceIdCallback.Stub() {
            @Override
            public void onOaidInfo(OaidInfo info) throws RemoteException {
                if (oaidInfo == null) {
                    oaidInfo = new OaidInfo();
                }
                oaidInfo.merge(info);
                oaidReady = true;
                if (originalInfo != null) {
                    originalInfo.merge(oaidInfo);
                }
                if (Logger2.isDebug()) {
                    Logger2.log(TAG, "IOpenDeviceIdCallback, ", oaidInfo, " mOriginOaidInfo=", originalInfo);
                }
                unregisterCallback(true);
            }
        };

        public OaidServiceConnection(Context context, OaidInfo origin) {
            this.appContext = context;
            this.originalInfo = origin;
        }

        public final void unregisterCallback(boolean unbind) {
            if (service != null) {
                try {
                    service.unregisterCallback(callbackStub);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            if (!unbind) {
                return;
            }

            // Unbinding waits five seconds on the main thread after the callback is removed.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    unbindService2();
                }
            }, 5 * 1000);

        }

        public final void unbindService2() {
            // Skipped when the service is already gone, as after binderDied or a disconnect.
            if (!isServiceBound()) {
                return;
            }
            Intent intent = new Intent(appContext, OaidService.class);
            intent.setPackage(appContext.getPackageName());
            try {
                appContext.unbindService(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = IOaidService.Stub.asInterface(binder);
            // Clearing binding lets later fetchOaid calls read the service directly instead of
            // waiting on the lock.
            binding = false;

            try {
                if (binder != null) {
                    // Links the death watcher so binderDied can clear the service reference.
                    binder.linkToDeath(deathRecipient, 0);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            try {
                if (service != null) {
                    // Registering lets the service push later results through callbackStub.
                    service.registerCallback(callbackStub);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (service != null) {
                    // An immediate read fills the caller's record without waiting for a push.
                    OaidInfo info = new OaidInfo();
                    info.oaid = service.getOaid();
                    info.vaid = service.getVaid();
                    info.aaid = service.getAaid();
                    info.sdkSign = OaidInfo.buildSdkSign(appContext);
                    originalInfo.merge(info);
                    if (Logger2.isDebug()) {
                        Logger2.logVerbose(TAG, "onServiceConnected===", originalInfo);
                    }
                }
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing both fields lets the next fetchOaid start a fresh binding.
            service = null;
            binding = false;
        }

        public IOaidService getService() {
            return service;
        }
    }
}
