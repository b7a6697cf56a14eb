/*
 * Collects the module framework's startup settings in a Builder and applies them once in init.
 * init copies capacity and fail-fast into InitConfig and installs the debug flag, logger, monitor
 * and thread pool into their static holders. It then starts Cable's service locator if needed and
 * sets up ModuleManager and the communication ModuleManager in a fixed order. Last, it optionally
 * registers modules and subscribers. InitConfig.initialized guards the whole sequence, so calls
 * after a completed run return at once.
 */
package org.velreren.video.module.v2;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.iqiyi.cable.CableConfig;
import com.iqiyi.cable.ServiceLocator;

import mmcore.InitConfig;

import org.velreren.video.module.GlobalModuleAutoRegister;
import org.velreren.video.module.GlobalSubscriberAutoRegister;
import org.velreren.video.module.utils.APMUtils;
import org.velreren.video.module.utils.LogUtils;
import org.velreren.video.router.utils.ThreadUtils;

@Keep
public class MMInitializer {

    /**
     * Kept by reference and read only in init, so setter calls made on the same Builder after
     * build still apply if init has not yet run.
     */
    private Builder mBuilder;

    public MMInitializer(Builder builder) {
        mBuilder = builder;
    }

    /**
     * Cable's service locator is started only when CableConfig reports it is not initialized, so a
     * host that started it earlier keeps its own config. This config routes Cable's debug, error
     * and warn output through LogUtils. It reads debug mode from LogUtils at call time, so it
     * follows the logger and flag installed in init.
     */
    private void initCableIfNeed(Application context) {
        if (!CableConfig.initialized) {
            ServiceLocator.init(context, new CableConfig() {

                @Override
                public int getVersion() {
                    return 1;
                }

                @Override
                public CableLogger getLogger() {
                    return new CableLogger() {
                        @Override
                        public void debug(String tag, String msg) {
                            LogUtils.d(tag, msg);
                        }

                        @Override
                        public void error(String tag, String msg) {
                            LogUtils.e(tag, msg);
                        }

                        @Override
                        public void warn(String tag, String msg) {
                            LogUtils.w(tag, msg);
                        }
                    };
                }

                @Override
                public boolean isDebugMode() {
                    return LogUtils.isDebug();
                }
            });
        }
    }

    private void initConfig() {
        InitConfig.initCapacity = mBuilder.mInitCapacity;
        InitConfig.failFast = mBuilder.mFailFast;
    }

    /**
     * The initialized flag is set only at the end, so if any step throws, a later call runs the
     * whole sequence again. The Builder's context must be set, because it is passed to Cable and
     * ModuleManager and used for the package name.
     */
    public void init() {
        if (InitConfig.initialized) {
            return;
        }

        initConfig();

        // init debug mode
        LogUtils.setDebug(mBuilder.mDebug);

        // init logger
        if (mBuilder.mLogger != null) {
            LogUtils.setLogger(mBuilder.mLogger);
        }

        // init monitor
        if (mBuilder.mMonitor != null) {
            APMUtils.setMonitor(mBuilder.mMonitor);
        }

        // init Thread Pool
        if (mBuilder.mThreadPool != null) {
            ThreadUtils.setThreadPool(mBuilder.mThreadPool);
        }

        // init cable
        initCableIfNeed(mBuilder.mContext);

        Application context = mBuilder.mContext;

        org.velreren.video.module.icommunication.ModuleManager.getInstance()
                .setUseEventMetroForBiz(mBuilder.mEnableEventMetro);

        // to initialize some basic config
        ModuleManager.init(context, mBuilder.mProcessName);

        // to init Cable service after the initialization of ModuleManager
        ModuleManager.initCable();

        // init event metro
        org.velreren.video.module.icommunication.ModuleManager.getInstance().initEventMetro(
                mBuilder.mSplashActivity, mBuilder.mMainActivity);

        // register some global lifecycle callbacks
        org.velreren.video.module.icommunication.ModuleManager.getInstance()
                .registerLifecycle(context, mBuilder.mLifecycleCallback);

        // The host flag is true only when the process name equals the package name. For example, a
        // process "a.b:remote" in package "a.b" counts as non-host. Retry times (default 5) and
        // bindToHost pass through unchanged.
        org.velreren.video.module.icommunication.ModuleManager.getInstance().init(context, mBuilder.mProcessName,
                isHostProcess(context, mBuilder.mProcessName),
                mBuilder.mRetryTimes, mBuilder.mBindToHost);

        // auto-register modules and subscribers
        if (mBuilder.mAutoRegister) {
            String hostPluginName = context.getPackageName();
            // The async path hands modules to registerModulesAsync and registers no subscribers
            // here. The sync path marks InitConfig.syncRegistered before registering modules, then
            // subscribers, both under the package name.
            if (mBuilder.mEnableAsyncRegister) {
                GlobalModuleAutoRegister.registerModulesAsync(context, hostPluginName);
            } else {
                InitConfig.syncRegistered = true;
                GlobalModuleAutoRegister.registerModules(context, hostPluginName);
                GlobalSubscriberAutoRegister.registerSubscribers(context, hostPluginName);
            }
        }

        InitConfig.initialized = true;
    }

    private boolean isHostProcess(Context context, String processName) {
        return TextUtils.equals(processName, context.getPackageName());
    }

    /**
     * Collects settings through chained setters. Defaults are event metro on, debug off, no
     * auto-register, 5 retries, no host binding, sync registration, capacity 16 and fail-fast off.
     * Logger, monitor and thread pool stay null unless set, and init then leaves the existing
     * holders unchanged.
     */
    @Keep
    public static class Builder {

        private Application mContext;
        private String mProcessName;
        private String mSplashActivity;
        private String mMainActivity;

        // enable event metro or not, default is true
        private boolean mEnableEventMetro = true;

        private boolean mDebug = false;

        private LogUtils.ILog mLogger;

        private APMUtils.IMonitor mMonitor;

        private ThreadUtils.IThreadPool mThreadPool;

        private boolean mAutoRegister = false;

        private int mRetryTimes = 5;

        private boolean mBindToHost = false;

        private Application.ActivityLifecycleCallbacks mLifecycleCallback;

        private boolean mEnableAsyncRegister = false;

        private int mInitCapacity = 16;

        private boolean mFailFast = false;

        public Builder autoRegister(boolean autoRegister) {
            mAutoRegister = autoRegister;
            return this;
        }

        public Builder bindToHost(boolean bindToHost) {
            mBindToHost = bindToHost;
            return this;
        }

        public MMInitializer build() {
            return new MMInitializer(this);
        }

        public Builder context(Application context) {
            mContext = context;
            return this;
        }

        public Builder enableAsyncRegister(boolean enable) {
            mEnableAsyncRegister = enable;
            return this;
        }

        @Deprecated
        public Builder enableCable(boolean enable) {
            return this;
        }

        public Builder enableEventMetro(boolean metro) {
            mEnableEventMetro = metro;
            return this;
        }

        public Builder failFast(boolean fastFail) {
            mFailFast = fastFail;
            return this;
        }

        public Builder initCapacity(int capacity) {
            mInitCapacity = capacity;
            return this;
        }

        public Builder initLogger(LogUtils.ILog logger) {
            mLogger = logger;
            return this;
        }

        public Builder initMonitor(APMUtils.IMonitor monitor) {
            mMonitor = monitor;
            return this;
        }

        public Builder initThreadPool(ThreadUtils.IThreadPool threadPool) {
            mThreadPool = threadPool;
            return this;
        }

        public Builder isDebug(boolean debug) {
            mDebug = debug;
            return this;
        }

        public Builder lifecycleCallback(Application.ActivityLifecycleCallbacks callback) {
            mLifecycleCallback = callback;
            return this;
        }

        /**
         * The name given here is stored as the main activity and passed to initEventMetro as the
         * second activity, after the splash activity.
         */
        public Builder postSplashActivity(String activity) {
            mMainActivity = activity;
            return this;
        }

        public Builder processName(String name) {
            mProcessName = name;
            return this;
        }

        public Builder retryTimes(int times) {
            mRetryTimes = times;
            return this;
        }

        public Builder splashActivity(String activity) {
            mSplashActivity = activity;
            return this;
        }
    }
}
