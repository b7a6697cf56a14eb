/*
 * Static entry point that resolves modules by name, first from the in-process ModuleCenter
 * registry and otherwise through a Cable proxy to the process that hosts the module. It also
 * spreads events to local and remote "message_dispatch" modules. init records the context and
 * process name, registers a DispatcherReceiver for register, batch-register and sync broadcasts,
 * and asks other processes to sync. initCable lets Cable look up services in ModuleCenter and
 * convert between the framework's Callback and Cable's ResultCallback. Registration and
 * event-subscription calls pass straight to ModuleCenter and EventBusManager.
 */
package org.velreren.video.module.v2;

import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.iqiyi.cable.CableConfig;
import com.iqiyi.cable.ResultCallback;
import com.iqiyi.cable.ServiceLocator;

import download.DownloadModule;
import download.DownloadServiceModule;

import eventbus.EventBusManager;

import app.event2.EventListener2;

import java.util.List;

import mmcore.DefaultLogger;
import mmcore.ILogger;

import org.velreren.video.module.api.qynavigation.INavigationApi;
import org.velreren.video.module.api.qypage.IQYPageApi;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.EmptyModuleApi;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.icommunication.ipc.ProcessUtil;
import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;
import org.velreren.video.module.utils.APMUtils;
import org.velreren.video.module.utils.LogUtils;
import org.velreren.video.module.v2.internal.ModuleCenter;
import org.velreren.video.module.v2.receiver.DispatcherReceiver;

/**
 * @Description: Module Manager
 */
@Keep
public class ModuleManager {

    public static final String TAG = "MMV2_ModuleManager";

    @Deprecated
    public static ILogger sLogger = new DefaultLogger();

    /**
     * Both are set by init and stay null until it runs.
     */
    private static Context sContext;
    private static String sCurrentProcessName;

    /**
     * Only interface classes are accepted, since a remote proxy or default implementation is built
     * from the interface. A null or concrete class is reported to the monitor and then throws. A
     * local module is returned through an unchecked cast, so its type is not verified here.
     */
    public static <T> T getModule(String moduleName, Class<T> clazz) {
        if (clazz == null || !clazz.isInterface()) {
            Throwable throwable = new IllegalArgumentException("Invalid module interface class");
            APMUtils.reportBizException(throwable, "getModule failed");

            throw new IllegalArgumentException("Invalid module interface class !");
        }

        Object module = ModuleCenter.getInstance().getModule(moduleName);
        if (module != null) {
            return (T) module;
        }

        return getRemoteModuleByCable(
                moduleName, clazz, ModuleCenter.getInstance().findRemoteProcess(moduleName));
    }

    private static <T> T getRemoteModuleByCable(
            String realModuleName, Class<T> clazz, String targetProcess) {
        // An empty target process yields a default implementation from EmptyModuleApi instead of
        // null, so callers can invoke methods without a null check. Otherwise a Cable proxy for
        // the same module name in the target process is returned.
        if (TextUtils.isEmpty(targetProcess)) {
            LogUtils.e(TAG, "invalid process name is empty ! Class=", clazz.getSimpleName());

            // never return null !
            return EmptyModuleApi.newDefaultImplApi(clazz);
        }

        LogUtils.d(TAG, "getModule#Cable Class=", clazz.getSimpleName());

        return ServiceLocator.getProxy(clazz, realModuleName, targetProcess);
    }

    public static void init(Context context, String currentProcess, boolean register) {
        sContext = context;

        // An empty process name is looked up from ProcessUtil. If it is still empty, the problem
        // is logged and reported, but setup continues with the empty name.
        if (TextUtils.isEmpty(currentProcess)) {
            currentProcess = ProcessUtil.getProcessNameInner();
        }

        if (TextUtils.isEmpty(currentProcess)) {
            LogUtils.e(TAG, "init, current process name is empty !");
            APMUtils.reportBizException(
                    new IllegalArgumentException("Invalid process name"), "init failed");
        }

        sCurrentProcessName = currentProcess;

        // init action to receive for all processes
        DispatcherReceiver.initAction(context.getPackageName());

        // register broadcast receiver
        registerReceiver(context);

        // notify other processes to sync, after registering the broadcast receiver
        DispatcherReceiver.notifyToSync();
    }

    public static void initCable() {
        // Cable resolves a service name through this provider to the module registered in this
        // process under that name, or null if there is none.
        CableConfig.setImplProvider(new CableConfig.ImplProvider() {
            @Override
            public Object getImpl(String serviceName) {
                return ModuleCenter.getInstance().getModule(serviceName);
            }
        });

        // Maps success to onResult and failure to onIntermediate in both directions, so a Callback
        // keeps its success and failure paths across the conversion. Objects that are not Callback
        // instances give null from toResultCallback.
        CableConfig.setCallbackConverter(new CableConfig.CallbackConverter() {
            @Override
            public ResultCallback toResultCallback(final Object callback) {
                if (callback instanceof Callback) {
                    final Callback cb = (Callback) callback;

                    return new ResultCallback() {
                        @Override
                        public void onResult(Object data) {
                            cb.onSuccess(data);
                        }

                        @Override
                        public void onIntermediate(Object error) {
                            cb.onFail(error);
                        }
                    };
                }

                return null;
            }

            @Override
            public Callback toCallback(final ResultCallback resultCallback) {
                return new Callback() {
                    @Override
                    public void onSuccess(Object data) {
                        resultCallback.onResult(data);
                    }

                    @Override
                    public void onFail(Object error) {
                        resultCallback.onIntermediate(error);
                    }
                };
            }
        });
    }

    /**
     * Delivers only within this process. The event is dropped when no module is registered locally
     * as "message_dispatch".
     */
    public static void postEvent(BaseEventBusMessageEvent event) {
        EventListener2 internalListener2 =
                ModuleManager.getLocalModule("message_dispatch");
        if (internalListener2 != null) {
            internalListener2.onEvent(event);
        }
    }

    public static void postGlobalEvent(BaseEventBusMessageEvent event) {
        // First, send to current process through local interface.
        postEvent(event);

        // Then, send to all other processes by Cable's IPC mechanism.

        final String mName = "message_dispatch";
        final ModuleCenter center = ModuleCenter.getInstance();

        // Each process listed for "message_dispatch" gets its own proxy and receives the event in
        // list order. A null list means only the local delivery happens.
        List<String> remoteProcesses = center.findAllRemoteProcesses(mName);
        if (remoteProcesses != null) {
            for (String targetProcess : remoteProcesses) {
                EventListener2 listener2 =
                        getRemoteModuleByCable(mName, EventListener2.class, targetProcess);

                listener2.onEvent(event);
            }
        }
    }

    /**
     * Uses one receiver for the three dispatcher actions. A registration failure is logged and
     * swallowed when debug is off, but rethrown when LogUtils debug is on.
     */
    private static void registerReceiver(Context context) {
        try {
            IntentFilter iF = new IntentFilter();
            iF.addAction(DispatcherReceiver.ACTION_MM_REGISTER);
            iF.addAction(DispatcherReceiver.ACTION_MM_REGISTER_BATCH);
            iF.addAction(DispatcherReceiver.ACTION_MM_SYNC);
            context.registerReceiver(new DispatcherReceiver(), iF);
        } catch (Exception e) {
            LogUtils.e(TAG, "init, registerReceiver failed, error=", e);
            if (LogUtils.isDebug()) {
                throw e;
            }
        }
    }

    public static void init(Context context, String currentProcess) {
        init(context, currentProcess, true);
    }

    private ModuleManager() {}

    public static Context getContext() {
        return sContext;
    }

    public static String getCurrentProcessName() {
        return sCurrentProcessName;
    }

    @Deprecated
    public static DownloadModule getDownloadModule() {
        return getModule("download", DownloadModule.class);
    }

    @Deprecated
    public static DownloadServiceModule getDownloadServiceModule() {
        return getModule("download_service", DownloadServiceModule.class);
    }

    /**
     * Looks only in this process's registry and never creates a proxy, so a module hosted
     * elsewhere gives null. The result type comes from the caller's assignment and is not checked.
     */
    public static <T> T getLocalModule(String moduleName) {
        Object module = ModuleCenter.getInstance().getModule(moduleName);
        if (module != null) {
            return (T) module;
        }
        return null;
    }

    @Deprecated
    public static INavigationApi getNavigationModule() {
        return getModule("navigation", INavigationApi.class);
    }

    @Deprecated
    public static IQYPageApi getQYPageModel() {
        return getModule("qypage", IQYPageApi.class);
    }

    @Deprecated
    public static void registerEvent(Object subscriber) {
        EventBusManager.getInstance().register2(subscriber);
    }

    public static void registerEventSubscriber(Object subscriber) {
        EventBusManager.getInstance().register2(subscriber);
    }

    public static void registerModule(
            String moduleName, ICommunication<? extends ModuleBean>  module) {
        ModuleCenter.getInstance().registerModule(moduleName, module);
    }

    @Deprecated
    public static void unregisterEvent(Object subscriber) {
        EventBusManager.getInstance().unregister2(subscriber);
    }

    public static void unregisterEventSubscriber(Object subscriber) {
        EventBusManager.getInstance().unregister2(subscriber);
    }

    /**
     * Removes only the registration held by ModuleCenter in this process.
     */
    public static void unregisterModule(String moduleName) {
        ModuleCenter.getInstance().unregisterModule(moduleName);
    }
}
