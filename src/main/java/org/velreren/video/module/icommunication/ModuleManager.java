/*
 * Keeps one registry per process of named ICommunication modules, plus an event table that maps an
 * int event to the module names and bean classes that should receive it. getModule reads the
 * mModules cache first. On a miss it asks ModuleCenter's provider and caches what that returns;
 * otherwise it falls back to an empty implementation, the passport fallback, or an exception.
 * notifyEvent walks the event table, resolves each module through getModule, and delivers a
 * freshly built bean on the main thread. init is expected to run first so the process name, host
 * flag, reconnect count and global context are set; the event-bus calls are passed straight to
 * EventMetroManager.
 */
package org.velreren.video.module.icommunication;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;

import java.lang.reflect.Constructor;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import modulecore.ChargeInterceptor;
import modulecore.IModuleProvider;

import org.greenrobot.eventbus.EventMetroManager;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.velreren.video.module.api.qypage.IQYPageApi;
import org.velreren.video.module.icommunication.empty.PassportEmptyModule;
import org.velreren.video.module.icommunication.ipc.HostServiceManager;
import org.velreren.video.module.icommunication.ipc.ProcessUtil;
import org.velreren.video.module.utils.LogUtils;
import org.velreren.video.module.v2.internal.ModuleCenter;

import app.events.EventListener2;

@Keep
public class ModuleManager {

    public static final String TAG = "ModuleManager";
    private String mProcessName;
    private boolean isHostProcess;
    private Context mGlobalContext;
    /**
     * Cache of resolved modules keyed by module name. registerModule fills it, either when called
     * directly or from getModule after a provider lookup, and unregisterModule empties it per key.
     * The initial capacity comes from ChargeInterceptor.moduleCapacity.
     */
    private ConcurrentHashMap<String, ICommunication> mModules =
            new ConcurrentHashMap<>(ChargeInterceptor.moduleCapacity);

    /**
     * Event table: the outer key is the event number, and the inner map goes from module name to
     * the ModuleBean subclass built for that module when the event fires. registerEvent creates
     * the inner maps and nothing here removes them, even when unregisterEvent empties them.
     */
    private ConcurrentHashMap<Integer, Map<String, Class<? extends ModuleBean>>> mEventPool = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, ICommunication> availableModules = new ConcurrentHashMap<>();
    /**
     * Bound to the main looper when the singleton is constructed. notifyEvent posts every delivery
     * through it, so module callbacks run on the main thread whatever thread fired the event.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    private boolean isUseEventMetroForBiz;

    /**
     * Private, so the only instance is the one held by ModuleManagerHolder.
     */
    private ModuleManager() {
    }

    public void addEventIndex(SubscriberInfoIndex index) {
        EventMetroManager.getInstance().addEventIndex(index);
    }

    public <T extends ModuleBean> ICommunication<T> getAIVoiceModule() {
        return getModule("aivoice", false);
    }

    public <T extends ModuleBean> ICommunication<T> getClientModule() {
        return getModule("qiyi_client", false);
    }

    public <T extends ModuleBean> ICommunication<T> getCollectionModule() {
        return getModule("collection", false);
    }

    public static ModuleManager getInstance() {
        return ModuleManagerHolder.getInstance7();
    }

    public <T extends ModuleBean> ICommunication<T> getDanmakuModule() {
        return getModule("danmaku", false);
    }

    public <T extends ModuleBean> ICommunication<T> getDebugCenterModule() {
        return getModule("debug_center", false);
    }

    public <T extends ModuleBean> ICommunication<T> getDeliverModule() {
        return getModule("deliver", false);
    }

    public <T extends ModuleBean> ICommunication<T> getDlanModule() {
        return getModule("qy_dlan_module", false);
    }

    @Deprecated
    public <T extends ModuleBean> EventListener2 getDownloadApiModule() {
        return org.velreren.video.module.v2.ModuleManager.getDownloadModule();
    }

    public <T extends ModuleBean> ICommunication<T> getDownloadModule() {
        return getModule("download", false);
    }

    public <T extends ModuleBean> ICommunication<T> getDownloadServiceModule() {
        return getModule("download_service", false);
    }

    public <T extends ModuleBean> ICommunication<T> getFinanceModule() {
        return getModule("finance", false);
    }

    public <T extends ModuleBean> ICommunication<T> getFingerPrintModule() {
        return getModule("fingerprint", false);
    }

    public Context getGlobalContext() {
        return mGlobalContext;
    }

    public <T extends ModuleBean> ICommunication<T> getInitLoginModule() {
        return getModule("initlogin", false);
    }

    public <T extends ModuleBean> ICommunication<T> getMessageDispatchModule() {
        return getModule("message_dispatch", false);
    }

    /**
     * Resolution order is: empty-name check, then the cache, then the ModuleCenter provider. The
     * flag only matters on the empty-name path and on the final non-passport miss; with false the
     * caller gets a non-null object unless strict checking throws. Example: getModule("pay",
     * false) with nothing cached and no provider returns a new EmptyCommunication, and a second
     * call builds another, because misses are never cached.
     */
    public <T extends ModuleBean> ICommunication<T> getModule(String moduleName,
            boolean returnNullIfMissing) {
        if (TextUtils.isEmpty(moduleName)) {
            LogUtils.e(TAG, "ModuleManager->getModule fail: ", moduleName);
            return returnNullIfMissing ? null : new EmptyCommunication<>();
        }
        LogUtils.d(TAG, "ModuleManager->getModule: ", moduleName);
        ICommunication communication = mModules.get(moduleName);
        if (communication == null) {
            // Reached only on a cache miss. A provider that exists but yields null from get is
            // treated the same as having no provider.
            IModuleProvider moduleProvider = ModuleCenter.getInstance().getModuleProvider(moduleName);
            if (moduleProvider != null) {
                communication = (ICommunication) moduleProvider.get(moduleName);
            }
            if (communication != null) {
                // Caching here means later lookups for this name skip ModuleCenter until
                // unregisterModule removes the entry.
                registerModule(moduleName, communication);
            } else {
                // With the strict flag set, any unresolved name throws, "passport" included,
                // before either fallback is tried.
                if (ChargeInterceptor.strictModuleCheck) {
                    throw new IllegalStateException(moduleName + " module not found !");
                }
                // Passport gets the shared PassportEmptyModule singleton even when
                // returnNullIfMissing is true. It is returned but not put into mModules.
                if ("passport".equals(moduleName)) {
                    // passport 找不到时返回空实现兜底
                    return (ICommunication<T>) (ICommunication) PassportEmptyModule.get();
                }
                return returnNullIfMissing ? null : new EmptyCommunication<>();
            }
        }
        return communication;
    }

    public <T extends ModuleBean> ICommunication<T> getMyMainModule() {
        return getModule("mymain", false);
    }

    public <T extends ModuleBean> ICommunication<T> getPaoPaoModule() {
        return getModule("paopao", false);
    }

    public <T extends ModuleBean> ICommunication<T> getPassportModule() {
        return getModule("passport", false);
    }

    public <T extends ModuleBean> ICommunication<T> getPayModule() {
        return getModule("pay", false);
    }

    public <T extends ModuleBean> ICommunication<T> getPlayRecordModule() {
        return getModule("playrecord", false);
    }

    public <T extends ModuleBean> ICommunication<T> getPlayerModule() {
        return getModule("player", false);
    }

    /**
     * Falls back to ProcessUtil when init or setProcessName left the name unset or empty, and
     * stores the result so later calls reuse it. This is not synchronized, so concurrent first
     * calls may each do the lookup.
     */
    public String getProcessName() {
        if (TextUtils.isEmpty(mProcessName)) {
            mProcessName = ProcessUtil.getProcessNameInner();
        }
        return mProcessName;
    }

    public <T extends ModuleBean> ICommunication<T> getPluginCenterModule() {
        return getModule("plugincenter", false);
    }

    public <T extends ModuleBean> ICommunication<T> getPluginModule() {
        return getModule("plugins", false);
    }

    @Deprecated
    public <T extends ModuleBean> IQYPageApi getQYPageApiModule() {
        return org.velreren.video.module.v2.ModuleManager.getQYPageModel();
    }

    @Deprecated
    public <T extends ModuleBean> ICommunication<T> getQYPageModule() {
        return getModule("qypage", false);
    }

    public <T extends ModuleBean> ICommunication<T> getShareModule() {
        return getModule("share", false);
    }

    public <T extends ModuleBean> ICommunication<T> getTrafficForPluginModule() {
        return getModule("traffic_for_plugin", false);
    }

    public <T extends ModuleBean> ICommunication<T> getTrafficModule() {
        return getModule("traffic", false);
    }

    /**
     * The process name is stored before binding starts, so the bind-success log can read it. The
     * last argument is forwarded as connect2HostProcess, so passing true starts binding to the
     * host process. bindHostServiceRetryTime ends up in a static field shared by every
     * HostServiceManager user.
     */
    public void init(Application application, String processName, boolean isHostProcess,
            int bindHostServiceRetryTime, boolean handleTimeOut) {
        setProcessName(processName);
        setIsHostProcess(isHostProcess);
        setBindServiceRetryTime(bindHostServiceRetryTime);
        setGlobalContext(application.getApplicationContext(), handleTimeOut);
    }

    public void initEventMetro(String proxyClassName, String defaultProxyClassName) {
        EventMetroManager.getInstance().initEventMetro(proxyClassName, defaultProxyClassName);
    }

    public boolean isHostProcess() {
        return isHostProcess;
    }

    public boolean isUseEventMetroForBiz() {
        return isUseEventMetroForBiz;
    }

    /**
     * Same as the two-argument form with null data, so each bean's setEventData receives null.
     */
    public synchronized void notifyEvent(final int event) {
        notifyEvent(event, null);
    }

    /**
     * Holds the monitor only while walking the registrations; each delivery runs later on the main
     * thread, outside the lock. Resolving through getModule means a registered name with no real
     * module still gets a delivery, to an EmptyCommunication or the passport fallback. The
     * exception is strict checking, which throws here on the calling thread.
     */
    public synchronized void notifyEvent(final int event, final Parcelable eventData) {
        Map<String, Class<? extends ModuleBean>> map = mEventPool.get(event);
        if (map != null) {
            for (final Map.Entry<String, Class<? extends ModuleBean>> entry : map
                    .entrySet()) {
                String moduleName = entry.getKey();
                final ICommunication module = getModule(moduleName, false);
                if (module != null) {
                    LogUtils.v(TAG, "ModuleManager->notifyEvent success! and moduleName is:", moduleName);
                    mMainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            // The bean class is read when the runnable runs, not when it was
                            // posted.
                            Class<? extends ModuleBean> clz = entry.getValue();
                            try {
                                // Each bean class must declare a constructor taking a single int;
                                // setAccessible lets that constructor be private. A missing
                                // constructor, or a failure inside sendDataToModule, is caught
                                // below and printed. Each module has its own runnable, so the
                                // other modules still receive their deliveries.
                                Constructor<? extends ModuleBean> c = clz.getDeclaredConstructor(int.class);
                                c.setAccessible(true);
                                // The event number is OR-ed onto 0xc00000, so event 5 gives the
                                // constructor 0xc00005. Any event bits that overlap 0xc00000
                                // change nothing in the result.
                                final int eventItem = 0xc00000 | event;
                                ModuleBean bean = c.newInstance(eventItem);
                                bean.setEventData(eventData);
                                module.sendDataToModule(bean);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                    });
                }
            }
        }
    }

    /**
     * A name already registered for the event keeps its first bean class, and the new class is
     * ignored rather than replacing it. Empty or null names are dropped. The inner maps are
     * ConcurrentHashMaps, which reject null values, so a null clz throws NullPointerException at
     * put.
     */
    public synchronized void registerEvent(final int event, String name,
            Class<? extends ModuleBean> clz) {
        if (!TextUtils.isEmpty(name)) {

            Map<String, Class<? extends ModuleBean>> map = mEventPool.get(event);
            if (map != null) {

                if (!map.containsKey(name)) {

                    map.put(name, clz);
                    LogUtils.v(TAG, "ModuleManager->registerEvent->moduleName:", name, ",event:", event, ",size:", map.size());
                }


            } else {
                // The check-then-create runs under the instance monitor, so two registrations for
                // a new event cannot each create a map and overwrite one another.
                Map<String, Class<? extends ModuleBean>> map2 = new ConcurrentHashMap<>();
                map2.put(name, clz);
                mEventPool.put(event, map2);
                LogUtils.v(TAG, "ModuleManager->registerEvent->moduleName:", name, ",event:", event, ",size:", 1);
            }
        }
    }

    public void registerLifecycle(Application application) {
        EventMetroManager.getInstance().registerLifecycle(application);
    }

    public void registerLifecycle(Application application,
            Application.ActivityLifecycleCallbacks callback) {
        EventMetroManager.getInstance().registerLifecycle(application, callback);
    }

    /**
     * A later call with the same name replaces the earlier module. Null or empty inputs are
     * ignored without logging.
     */
    public void registerModule(String name, ICommunication communication) {
        if (!TextUtils.isEmpty(name) && communication != null) {
            LogUtils.d(TAG, "ModuleManager->registerModule: ", name);
            mModules.put(name, communication);
        }
    }

    public void registerSubscriber(ICommunication communication) {
        EventMetroManager.getInstance().registerSubscriber(communication);
    }

    /**
     * Writes a static field, so the value applies to every HostServiceManager connection in the
     * process, not only to this manager.
     */
    public void setBindServiceRetryTime(int bindServiceRetryTime) {
        HostServiceManager.sMaxReconnectTimes = bindServiceRetryTime;
    }

    /**
     * The context is stored before binding starts. The listener given to connectToHostProcess only
     * logs on success.
     */
    public void setGlobalContext(Context context,
            final boolean connect2HostProcess) {
        this.mGlobalContext = context;
        if (connect2HostProcess) {
            // 绑定主进程
            HostServiceManager.getInstance().connectToHostProcess(new HostServiceManager.IBindHostServiceListener() {
                @Override
                public void onSuccess() {
                    LogUtils.v("BaseCommunication", "setGlobalContext: ",
                            mProcessName, " bind host Process Success！");
                }
            });
        }
    }

    public void setIsHostProcess(boolean isHostProcess) {
        this.isHostProcess = isHostProcess;
    }

    public void setProcessName(String processName) {
        this.mProcessName = processName;
    }

    public void setUseEventMetroForBiz(boolean isUseEventMetroForBiz) {
        this.isUseEventMetroForBiz = isUseEventMetroForBiz;
    }

    /**
     * 分发事件给module
     */
    public void sendEvent(Object object) {
        EventMetroManager.getInstance().sendEvent(object);
    }

    /**
     * Removes this name's registration under the monitor. When it was the last one, an empty inner
     * map stays in mEventPool, and notifyEvent then loops over it without effect.
     */
    public synchronized void unregisterEvent(final int event, String name) {
        if (!TextUtils.isEmpty(name)) {
            LogUtils.i(TAG, "ModuleManager->start unregisterEvetn...");

            Map<String, Class<? extends ModuleBean>> map = mEventPool.get(event);
            if (map != null) {
                for (Iterator<Map.Entry<String, Class<? extends ModuleBean>>> it = map.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<String, Class<? extends ModuleBean>> item = it.next();
                    if (name.equals(item.getKey())) {
                        it.remove();
                        LogUtils.v(TAG, "ModuleManager->unregister success!");
                    }
                }
            }
        }
    }

    /**
     * Only drops the cached module. The next getModule for this name asks ModuleCenter again and
     * may cache a new instance. Event registrations under the name are kept.
     */
    public void unregisterModule(String name) {
        if (!TextUtils.isEmpty(name)) {
            LogUtils.v(TAG, "ModuleManager->unregisterModule:", name);
            mModules.remove(name);
        }
    }

    /**
     * Holder idiom: the JVM creates the instance once, when this class is first initialized
     * through getInstance7.
     */
    public static class ModuleManagerHolder {
        public static final ModuleManager instance = new ModuleManager();

        public static ModuleManager getInstance7() {
            return instance;
        }
    }
}
