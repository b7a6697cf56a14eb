/*
 * Routes navigation requests to activities or to business handlers through one process-wide
 * instance. A url or QYIntent enters via start or startForResult, which run RouterBootstrap.start
 * and RouteRegistrar.register, ask each interceptor in turn, then let RouteCenter transform the
 * intent. enterActivity and enterActivityForResult resolve a platform Intent through
 * RouteCenter.queryIntent and launch it, while TYPE_EXTEND intents go to handleExtendBizRoute. A
 * given IRouteCallBack hears notFound, error, or beforeOpen then afterOpen. init supplies the
 * stored application context used by callbacks and by launches without an Activity.
 */
package org.velreren.video.router.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.video.router.callback.IRouteCallBack;
import org.velreren.video.router.dynamic.DynamicConfig;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.registry.RegistryBean;

import bizroute.BizRouteHandler;

import debugconfig.DebugConfig;

import feed.base.BaseHomeItem;

import registryjson.RegistryJson;

import app.router2.RouteCenter;
import app.router2.RouteRegistrar;
import app.router2.RouterBootstrap;

import route.rule.ActivityRuleValidator;

import router.RouterLogger;

@Keep
public class ActivityRouter {
    private static final String TAG = "ActivityRouter";
    /**
     * Mutable: init with a non-empty scheme replaces it, and setDefaultRegister rebuilds
     * DEFAULT_REGISTER from the same scheme.
     */
    public static String DEFAULT_SCHEME = "iqiyi";
    public static String DEFAULT_REGISTER = DEFAULT_SCHEME +"://router/";
    /**
     * Extras key whose string value holds the registry json that handleExtendBizRoute parses.
     */
    public static final String REG_KEY = "reg_key";
    /**
     * Set by the first init with a non-null context; later init calls keep that first application
     * context.
     */
    private boolean isInit = false;
    private Context mBaseContext;
    private BaseHomeItem mDynamicRouter;
    /**
     * Both lists are copy-on-write, so adding entries while a navigation iterates them does not
     * disturb that iteration.
     */
    private List<IRouteInterceptor> mRouteInterceptors = new CopyOnWriteArrayList<>();
    private List<BizRouteHandler> mBizHandlerList = new CopyOnWriteArrayList<BizRouteHandler>();

    private ActivityRouter() {
    }

    /**
     * The holder class defers creating the instance until first use, and JVM class initialisation
     * makes that creation happen once even with several threads.
     */
    public static class InstanceHolder {
        public static final ActivityRouter instance = new ActivityRouter();

        public static ActivityRouter get() {
            return instance;
        }
    }

    public static ActivityRouter getInstance() {
        return ActivityRouter.InstanceHolder.get();
    }

    public static void setDefaultRegister(String defaultRegister) {
        DEFAULT_REGISTER = defaultRegister + "://router/";
    }

    public BaseHomeItem getDynamicRouter() {
        return null;
    }


    public void setDynamicRouter(BaseHomeItem dynamicRouter) {
    }

    /**
     * A Fragment gives its host activity, which is null when detached. Any other object is cast to
     * Activity, so callers pass only an Activity or a Fragment.
     */
    private Context convert(Object contextTypeObj) {
        if (contextTypeObj instanceof Fragment) {
            return ((Fragment) contextTypeObj).getActivity();
        } else {
            return (Activity) contextTypeObj;
        }
    }

    /**
     * The initializer writes into RouteCenter's live route map. Afterwards every key that
     * ActivityRuleValidator rejects is logged and removed through the iterator, so the map must
     * support iterator removal. A null initializer leaves the table untouched.
     */
    public void initActivityRouterTable(IRouterTableInitializer initializer) {
        if (initializer != null) {
            Map<String, String> routeTable = getRouteTable();
            initializer.initRouterTable(routeTable);
            for (Iterator<String> itor = routeTable.keySet().iterator(); itor.hasNext(); ) {
                String rule = itor.next();
                if (!ActivityRuleValidator.isActivityRuleValid(rule)) {
                    RouterLogger.error(TAG, "initActivityRouterTable, found invalid scheme=" + rule);
                    itor.remove();
                }
            }
        }
    }

    public void startForResult(Activity context, QYIntent qyIntent) {
        startForResultInternal(context, qyIntent, null);
    }

    public void startForResult(Activity context, QYIntent qyIntent, IRouteCallBack callback) {
        startForResultInternal(context, qyIntent, callback);
    }

    public void startForResult(Fragment fragment, QYIntent qyIntent) {
        startForResultInternal(fragment, qyIntent, null);
    }

    public void startForResult(Fragment fragment, QYIntent qyIntent,
                               IRouteCallBack callback) {
        startForResultInternal(fragment, qyIntent, callback);
    }

    public void start(Context context, String url) {
        start(context, url, null, null);
    }

    public void start(Context context, String url, Bundle bundle) {
        start(context, url, null, bundle);
    }

    public void start(Context context, String url, IRouteCallBack callback) {
        start(context, url, callback, null);
    }

    /**
     * Resolves the url through RouteCenter.buildIntent; a null result reports notFound and stops.
     * The bundle's entries join the intent extras, and its nested ACTIVITY_OPTIONS bundle, if any,
     * becomes the launch options. A start-for-result intent needs an Activity context; otherwise
     * the failure is only logged and the callback hears nothing.
     */
    public void start(Context context, String url, IRouteCallBack callback, Bundle bundle) {
        QYIntent qyIntent = RouteCenter.getInstance().buildIntent(context, url);
        if (qyIntent == null) {
            if (callback != null) {
                callback.notFound(context, url);
            }
            return;
        }

        Bundle options = null;
        if (bundle != null) {
            qyIntent.addExtras(bundle);
            options = bundle.getBundle("ACTIVITY_OPTIONS");
        }

        if (qyIntent.isStartForResult()) {
            if (context instanceof Activity) {
                startForResult((Activity) context, qyIntent, callback);
            } else {
                RouterLogger.error(TAG, "startForResult failed, param 'context' is not instance of Activity");
            }
        } else {
            start(context, qyIntent, callback, options);
        }
    }

    public void start(Context context, QYIntent qyIntent) {
        start(context, qyIntent, null, null);
    }

    public void start(Context context, QYIntent qyIntent, IRouteCallBack callback) {
        start(context, qyIntent, callback, null);
    }

    /**
     * RouterBootstrap.start and RouteRegistrar.register run first on every call, even before the
     * null check.
     */
    public void start(Context context, QYIntent qyIntent, IRouteCallBack callback, Bundle bundle) {
        RouterBootstrap.start();
        RouteRegistrar.register();

        if (qyIntent == null) {
            RouterLogger.error(TAG, "start failed, param qyIntent is null !");
            if (callback != null) {
                // Reported with the application context and an empty url, since there is no intent
                // to take a url from.
                callback.error(mBaseContext, "", new NullPointerException("Invalid parameter qyIntent"));
            }
            return;
        }

        Activity fromActivity = null;
        // Interceptors are asked in insertion order while this instance's lock is held, so
        // concurrent starts run them one at a time. The first that returns true ends the request
        // with only a debug log and no callback.
        synchronized (this) {
            if (mRouteInterceptors.size() > 0) {
                for (IRouteInterceptor interceptor : mRouteInterceptors) {
                    if (interceptor == null) {
                        continue;
                    } else if (interceptor.interceptor(context, qyIntent)) {
                        RouterLogger.debug(TAG, "start failed, intercepted by interceptors !");
                        return;
                    }
                }
            }
        }

        try {
            if (context instanceof Activity) {
                fromActivity = (Activity) context;
            }

            // The transformed intent replaces the local, so the catch block reports the url of
            // whichever intent was last assigned.
            qyIntent = RouteCenter.getInstance().transformQYIntent(context, qyIntent);
            enterActivity(fromActivity, qyIntent, callback, bundle);

        } catch (Exception e) {
            RouterLogger.error(TAG, "start failed, exception = " + e);
            if (callback != null) {
                callback.error(mBaseContext,
                        qyIntent != null ? qyIntent.getUrl() : "", e);
            }
        }
    }

    /**
     * Follows the same steps as the QYIntent form of start, but also requires a non-null Activity
     * or Fragment, hands interceptors the converted context and launches with the intent's request
     * code.
     */
    private void startForResultInternal(Object mContextType, QYIntent qyIntent,
                                        IRouteCallBack callback) {
        RouterBootstrap.start();
        RouteRegistrar.register();

        /**********parameter check**********/
        if (qyIntent == null) {
            RouterLogger.error(TAG, "startForResult failed, param qyIntent is null !");
            if (callback != null) {
                callback.error(mBaseContext, "",
                        new NullPointerException("Invalid parameter qyIntent"));
            }
            return;
        }
        if (mContextType == null) {
            RouterLogger.error(TAG, "startForResult failed, param activity is null !");
            if (callback != null) {
                callback.error(mBaseContext, qyIntent.getUrl(),
                        new NullPointerException("Invalid parameter activity"));
            }
            return;
        }

        /**********parameter check**********/

        synchronized (this) {
            if (mRouteInterceptors.size() > 0) {
                for (IRouteInterceptor interceptor : mRouteInterceptors) {
                    if (interceptor == null) {
                        continue;
                    } else if (interceptor.interceptor(convert(mContextType), qyIntent)) {
                        RouterLogger.debug(TAG, "startForResult failed, intercepted by interceptors !");
                        return;
                    }
                }
            }
        }
        try {
            qyIntent = RouteCenter.getInstance().transformQYIntent(convert(mContextType), qyIntent);
            enterActivityForResult(mContextType, qyIntent, callback);
        } catch (Exception e) {
            RouterLogger.error(TAG, "startForResult failed, exception = " + e);
            if (callback != null) {
                callback.error(mBaseContext,
                        qyIntent != null ? qyIntent.getUrl() : "", e);
            }
        }
    }

    private void enterActivity(Activity fromActivity, QYIntent qyIntent,
                               IRouteCallBack callBack, Bundle bundle) {
        if (qyIntent == null) {
            RouterLogger.error(TAG, "startActivity failed, QYIntent is null ! ");
            return;
        }

        // Extended intents skip activity lookup entirely and are dispatched to business handlers.
        if (QYIntent.TYPE_EXTEND == qyIntent.getType()) {
            handleExtendBizRoute(fromActivity, qyIntent, callBack);
            return;
        }
        Intent intent = RouteCenter.getInstance().queryIntent(mBaseContext, qyIntent);
        if (intent == null) {
            RouterLogger.error(TAG, "startActivity failed, QYIntent not found ! ");
            if (callBack != null) {
                callBack.notFound(mBaseContext, qyIntent.getUrl());
            }
            return;
        }

        if (callBack != null) {
            callBack.beforeOpen(mBaseContext, qyIntent.getUrl());
        }

        // Without an Activity, the launch uses the application context, which needs
        // FLAG_ACTIVITY_NEW_TASK. MULTIPLE_TASK is added too and the intent's own flags are OR-ed
        // in. setFlags replaces any flags the resolved Intent already had.
        if (fromActivity == null) {
            RouterLogger.debug(TAG, "startActivity, fromActivity is null !");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | qyIntent.getFlags());
            startActivity(mBaseContext, intent, bundle);
        } else {
            RouterLogger.debug(TAG, "startActivity, fromActivity is not null !");
            intent.setFlags(qyIntent.getFlags());
            startActivity(fromActivity, intent, bundle);
        }
        RouterLogger.debug(TAG, "startActivity success ! " + qyIntent.getUrl());

        if (callBack != null) {
            callBack.afterOpen(mBaseContext, qyIntent.getUrl());
        }
    }

    private void enterActivityForResult(Object object, QYIntent qyIntent,
                                        IRouteCallBack callback) {
        if (qyIntent == null) {
            RouterLogger.error(TAG, "startActivity failed, QYIntent is null ! ");
            return;
        }

        // Only an Activity caller takes the extended path; a TYPE_EXTEND intent from a Fragment
        // falls through to ordinary activity lookup.
        if (QYIntent.TYPE_EXTEND == qyIntent.getType() && object instanceof Activity) {
            handleExtendBizRoute((Activity) object, qyIntent, callback);
            return;
        }

        Intent intent = RouteCenter.getInstance().queryIntent(mBaseContext, qyIntent);
        if (intent == null) {
            RouterLogger.error(TAG, "startActivityForResult failed, QYIntent not found !");
            if (callback != null) {
                callback.notFound(mBaseContext, qyIntent.getUrl());
            }
            return;
        }

        if (callback != null) {
            callback.beforeOpen(mBaseContext, qyIntent.getUrl());
        }

        intent.setFlags(qyIntent.getFlags());
        // Fragment callers launch through the fragment so the result returns to it, and everything
        // else is cast to Activity. Unlike enterActivity, no task flags are added here.
        if (object instanceof Fragment) {
            ((Fragment)object).startActivityForResult(intent, qyIntent.getRequestCode());
        } else {
            ((Activity)object).startActivityForResult(intent, qyIntent.getRequestCode());
        }
        RouterLogger.debug(TAG, "startActivityForResult success ! " + qyIntent.getUrl());

        if (callback != null) {
            callback.afterOpen(mBaseContext, qyIntent.getUrl());
        }
    }

    /**
     * Handlers run against the calling activity, or against the application context when there is
     * none. The REG_KEY extra is parsed into a RegistryBean that must have a non-empty
     * registerUrl, else the callback gets an IllegalArgumentException. Handlers are tried in list
     * order with null ones skipped, and only the first that accepts the bean runs. If none
     * accepts, the callback hears notFound.
     */
    private void handleExtendBizRoute(Activity fromActivity, QYIntent qyIntent, IRouteCallBack callBack) {
        Context context = fromActivity;
        if (fromActivity == null) {
            context = mBaseContext;
        }

        String url = qyIntent.getExtras().getString(REG_KEY);
        RegistryBean bean = RegistryJson.parse(url);

        if (!isRegisterMode(bean)) {
            if (callBack != null) {
                callBack.error(context, url, new IllegalArgumentException("Invalid Registry Json"));
            }
            return;
        }

        for (BizRouteHandler bizHandler : mBizHandlerList) {
            if (bizHandler == null) {
                continue;
            } else if (bizHandler.accepts(bean)) {
                if (callBack != null) {
                    callBack.beforeOpen(context, url);
                }
                // When the debug flag is "1" and the bean's encrypted field is "true", both bean
                // and url are converted to their legacy form before the handler sees them and
                // before afterOpen reports the url.
                if ("1".equals(DebugConfig.getFlag()) && "true".equals(bean.encrypted)) {
                    bean = RegistryJson.toLegacyBean(bean);
                    url = RegistryJson.toLegacyUrl(url);
                }
                bizHandler.handle(context, bean, url, qyIntent.getExtras());
                if (callBack != null) {
                    callBack.afterOpen(context, url);
                }
                return;
            }
        }

        if (callBack != null) {
            callBack.notFound(context, url);
        }
    }

    private boolean isRegisterMode(RegistryBean registryBean) {
        return registryBean != null
                && !TextUtils.isEmpty(registryBean.registerUrl);
    }

    private void startActivity(Context context, Intent intent, Bundle bundle) {
        // The bundle is passed as launch options; it comes from start's bundle argument, which the
        // url form fills from ACTIVITY_OPTIONS.
        context.startActivity(intent, bundle);
    }

    /**
     * A null context is ignored. Only the application context is kept, so the router holds no
     * activity reference.
     */
    public void init(Context context) {
        if (context == null) {
            return;
        }

        if (!isInit) {
            mBaseContext = context.getApplicationContext();
            isInit = true;
        }

    }

    /**
     * Unlike the one-argument form, this applies a non-empty scheme on every call. It updates
     * DEFAULT_SCHEME, RouteCenter's register scheme and DEFAULT_REGISTER, even after the context
     * was already set.
     */
    public void init(Context context, String defaultScheme) {
        if (context == null) {
            return;
        }

        if (defaultScheme != null && !defaultScheme.isEmpty()) {
            DEFAULT_SCHEME = defaultScheme;
            RouteCenter.getInstance().setRegisterScheme(defaultScheme);
            setDefaultRegister(defaultScheme);
        }

        if (!isInit) {
            mBaseContext = context.getApplicationContext();
            isInit = true;
        }
    }

    public boolean isDynamicRouterEnable() {
        return false;
    }

    /**
     * 动态路由初始化
     */
    public void initDynamicRoutes(List<DynamicConfig> dynamicConfigList) {
        // Cloud configs reach RouteCenter only when isDynamicRouterEnable returns true.
        if (isDynamicRouterEnable()) {
            RouteCenter.getInstance().updateCloudConfigs(mBaseContext, dynamicConfigList);
        }
    }

    /**
     * 注册路由组件
     */
    public void addComponentRoutes(List<DynamicConfig> list) {
        RouteCenter.getInstance().loadComponents(list);
    }

    @Deprecated
    public void addMapingTable(Map<String, String> mappingTable) {
        addMappingTable(mappingTable);
    }

    /**
     * Entries are copied into RouteCenter's local scheme map, overwriting equal keys; null is
     * ignored.
     */
    public void addMappingTable(Map<String, String> mappingTable) {
        if (mappingTable != null) {
            RouteCenter.getInstance().getLocalSchemes().putAll(mappingTable);
        }
    }

    /**
     * Null is ignored, and interceptors are consulted in the order added.
     */
    public void addRouteInterceptor(IRouteInterceptor routeInterceptor) {
        if (routeInterceptor != null) {
            mRouteInterceptors.add(routeInterceptor);
        }
    }

    public Context getContext() {
        return mBaseContext;
    }

    /**
     * Returns the live handler list, so changes made through it affect dispatch.
     */
    public List<BizRouteHandler> getExtendBizRouters(){
        return mBizHandlerList;
    }

    public Map<String, String> getMappingTable() {
        return RouteCenter.getInstance().getLocalSchemes();
    }

    public Map<String, String> getRouteTable() {
        return RouteCenter.getInstance().getRouteActivities();
    }

    /**
     * Appends to the existing handlers; list order decides which handler wins when several accept
     * a bean.
     */
    public void initExtendBizRouters(List<BizRouteHandler> bizHandlerList){
        mBizHandlerList.addAll(bizHandlerList);
    }

    public void registerExtendBizRouter(BizRouteHandler extendBizHandler) {
        mBizHandlerList.add(extendBizHandler);
    }
}
