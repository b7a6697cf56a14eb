/*
 * Turns route requests into Android intents that can be launched, through one shared router
 * instance. A registry JSON (biz_id plus biz_params.biz_sub_id) is first mapped to a scheme-based
 * QYIntent by trying cloud configs, local schemes, extend business routers and component configs
 * in turn. transformQYIntent decides whether a URL needs that mapping at all. queryIntent then
 * resolves a QYIntent's URL to an Intent through the cloud and component scheme tables,
 * path-pattern routes, and finally the system package manager. indexConfigs fills the cloud and
 * component tables from DynamicConfig lists, and the dynamic-router switch and mComponentEnabled
 * gate each use.
 */
package app.router2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.router.dynamic.DynamicConfig;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.registry.RegistryBean;
import org.velreren.video.router.router.ActivityRouter;
import org.velreren.video.router.view.TransitionActivity;

import bizroute.BizRouteHandler;
import androidx.collection.LruCache;
import registryjson.RegistryJson;
import router.RouterLogger;
import router.IntentUtils;
import router.ParamParser;
import router.RouterMonitor;
import router.UrlUtils;

public class RouteCenter {

    /**
     * A URL must start with this prefix to be treated as a register_business scheme carrying
     * registry JSON in its pluginParams query. The field is static, so setRegisterScheme changes
     * it for every caller.
     */
    public static String sSchemeRegister = ActivityRouter.DEFAULT_SCHEME + "://mobile/register_business/qyclient";
    /**
     * Maps a registry key ("bizId_subId") to a scheme. A value with neither the DEFAULT_REGISTER
     * prefix nor "://" is prefixed on lookup. Callers fill it through getLocalSchemes, which
     * returns this live map.
     */
    public Map<String, String> mLocalSchemes = new ConcurrentHashMap<>();
    /**
     * Maps a route pattern URL to an activity class name for findMatchedRoute, where path segments
     * starting with ":" act as wildcards. getRouteActivities also returns this live map.
     */
    public Map<String, String> mRouteActivities = new ConcurrentHashMap<>();
    /**
     * Cloud configs keyed by their scheme URL; queryIntentFromCloud looks them up by the
     * QYIntent's exact URL.
     */
    public Map<String, DynamicConfig> mCloudSchemes = new ConcurrentHashMap<>(1);
    /**
     * Cloud configs keyed by "bizId_subId"; one config is stored under every registry entry it
     * lists.
     */
    public Map<String, DynamicConfig> mCloudRegistry = new ConcurrentHashMap<>(1);
    /**
     * Holds at most 20 loaded activity classes so repeated cloud routes skip Class.forName; the
     * least recently used entries are evicted.
     */
    public LruCache<String, Class<?>> mClassCaches = new LruCache<>(20);
    /**
     * Component counterparts of the cloud maps; only loadComponents fills them, and only while
     * components are enabled.
     */
    public Map<String, DynamicConfig> mComponentSchemes = new ConcurrentHashMap<>(1);
    public Map<String, DynamicConfig> mComponentRegistry = new ConcurrentHashMap<>(1);
    /**
     * Gates component loading, component registry lookup and component intent resolution. It must
     * be set before loadComponents, or the list is ignored.
     */
    public boolean mComponentEnabled = false;

    public static volatile RouteCenter sInstance;

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to other
     * threads, and the second null check inside the lock stops two threads from each creating one.
     */
    public static RouteCenter getInstance() {
        if (sInstance == null) {
            synchronized (RouteCenter.class) {
                if (sInstance == null) {
                    sInstance = new RouteCenter();
                }
            }
        }
        return sInstance;
    }

    /**
     * Indexes each config by its scheme and by each "bizId_subId" key in its registry list; for
     * example, biz_id "100" and biz_sub_id "7" give key "100_7". The maps are not cleared here, so
     * a later config with the same key replaces the earlier one. A null list does nothing, and
     * null entries are skipped.
     */
    public static void indexConfigs(List<DynamicConfig> dynamicConfigs, Map<String, DynamicConfig> saveToSchemes, Map<String, DynamicConfig> saveToRegistry) {
        if (dynamicConfigs == null) {
            return;
        }

        for (DynamicConfig rule : dynamicConfigs) {
            if (rule == null) {
                continue;
            }

            // A config without a scheme is still indexed under its registry keys below.
            if (!TextUtils.isEmpty(rule.scheme)) {
                saveToSchemes.put(rule.scheme, rule);
                RouterLogger.debug("ActivityRouter_RouteCenter", "init, scheme=" + rule.scheme);
            }

            if (rule.registry == null) {
                continue;
            }

            for (DynamicConfig.Registry old : rule.registry) {
                // An entry missing either id is skipped, because isValidRegistry only lets through
                // registries with both ids, so no lookup could produce that key.
                if (TextUtils.isEmpty(old.biz_id) ||
                        TextUtils.isEmpty(old.biz_sub_id)) {
                    continue;
                }
                String id = old.biz_id + "_" + old.biz_sub_id;
                saveToRegistry.put(id, rule);
                RouterLogger.debug("ActivityRouter_RouteCenter", "init, registry=" + id);
            }
        }
    }

    /**
     * Adds to the component maps without clearing them, so repeated calls accumulate entries and
     * overwrite by key.
     */
    public void loadComponents(List<DynamicConfig> components) {
        if (mComponentEnabled) {
            indexConfigs(components, mComponentSchemes, mComponentRegistry);
        }
    }

    /**
     * Returns the first intent produced by the cloud lookup (when the dynamic router is on), then
     * the local, extend and component lookups (the last only when enabled). Each intent carries
     * the raw JSON under "reg_key". If nothing matches and the dynamic router is on, a
     * TransitionActivity is launched, but null is still returned. Invalid or unparsable JSON also
     * gives null.
     */
    public final QYIntent createIntentFromJson(Context context, String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (!isValidRegistry(jsonObject)) {
                return null;
            }

            String bizId = jsonObject.optString("biz_id");
            // bizParams cannot be null here, because isValidRegistry has just required it.
            JSONObject bizParams = jsonObject.optJSONObject("biz_params");
            String bizSubId = bizParams.optString("biz_sub_id");
            // A missing biz_plugin becomes an empty string rather than null.
            String bizPlugin = jsonObject.optString("biz_plugin");

            // Uses the same "bizId_subId" format that indexConfigs stores, so lookups in the
            // registry maps line up.
            String registry = bizId + "_" + bizSubId;
            RouterLogger.debug("ActivityRouter_RouteCenter", "getQYIntent, registry=" + registry);
            //priority #1
            if (ActivityRouter.getInstance().isDynamicRouterEnable()) {
                QYIntent intent = intentFromCloud(registry, json);
                if (intent != null) {
                    return intent;
                }
            }

            //priority #2
            QYIntent intent = intentFromLocal(registry, json);
            if (intent != null) {
                return intent;
            }

            intent = intentFromExtend(bizPlugin, json);
            if (intent != null) {
                return intent;
            }

            if (mComponentEnabled) {
                intent = intentFromComponent(registry, json);
                if (intent != null) {
                    return intent;
                }
            }

            // Reached only when every source above returned null; the transition screen receives
            // the registry key and the JSON.
            if (ActivityRouter.getInstance().isDynamicRouterEnable()) {
                startTransitionActivity(context, registry, json);
            }

        } catch (JSONException e) {
            RouterLogger.error("ActivityRouter_RouteCenter", "getQYIntent, error=" + e);
        }
        return null;
    }

    /**
     * Returns null for unknown keys. The intent carries only the config's scheme and the JSON
     * under "reg_key", the extra that queryIntentFromCloud and queryIntentFromComponent read back.
     */
    public QYIntent intentFromCloud(String registry, String registryJson) {
        if (!mCloudRegistry.containsKey(registry)) {
            return null;
        }

        DynamicConfig config = mCloudRegistry.get(registry);
        if (config == null) {
            return null;
        }
        QYIntent intent = new QYIntent(config.scheme);
        intent.withParams("reg_key", registryJson);
        RouterLogger.debug("ActivityRouter_RouteCenter", "getQYIntentFromCloud, find cloud scheme=" + config.scheme);

        return intent;
    }

    /**
     * Mirrors intentFromCloud over the component configs; it is only called while
     * mComponentEnabled is set.
     */
    public QYIntent intentFromComponent(String registry, String registryJson) {
        if (!mComponentRegistry.containsKey(registry)) {
            return null;
        }

        DynamicConfig config = mComponentRegistry.get(registry);
        if (config == null) {
            return null;
        }

        QYIntent intent = new QYIntent(config.scheme);
        intent.withParams("reg_key", registryJson);
        RouterLogger.debug("ActivityRouter_RouteCenter", "getQYIntentFromComponent, find component scheme=" + config.scheme);

        return intent;
    }

    /**
     * Parses the JSON once and offers it to each extend router in order, and the first router that
     * accepts wins. The intent is marked type 1, which queryIntent answers with null, so these
     * intents are not resolved to an Activity there. The scheme path comes from biz_plugin, not
     * from the registry key.
     */
    public final QYIntent intentFromExtend(String plugin, String registryJson) {
        RegistryBean mapping = RegistryJson.parse(registryJson);
        for (BizRouteHandler mBizRouter : ActivityRouter.getInstance().getExtendBizRouters()) {
            if (mBizRouter.accepts(mapping)) {
                String scheme = ActivityRouter.DEFAULT_REGISTER + "extend_biz/" + plugin;
                QYIntent intent = new QYIntent(scheme);
                intent.setType(1);
                intent.withParams("reg_key", registryJson);
                RouterLogger.debug("ActivityRouter_RouteCenter", "getQYIntentFromExtend, find extend biz scheme=" + scheme);

                return intent;
            }
        }
        return null;
    }

    public final QYIntent intentFromLocal(String registry, String registryJson) {
        if (!mLocalSchemes.containsKey(registry)) {
            return null;
        }

        String scheme = mLocalSchemes.get(registry);
        // Completes a bare scheme, so a stored "player" becomes DEFAULT_REGISTER + "player". A
        // value already carrying that prefix or its own "://" scheme is kept as is.
        if (scheme != null && !scheme.startsWith(ActivityRouter.DEFAULT_REGISTER) && !scheme.contains("://")) {
            scheme = ActivityRouter.DEFAULT_REGISTER + mLocalSchemes.get(registry);
        }

        QYIntent intent = new QYIntent(scheme);
        intent.withParams("reg_key", registryJson);
        RouterLogger.debug("ActivityRouter_RouteCenter", "getQYIntentFromLocal, find local scheme = " + scheme);

        // Copies launch options from the registry's intentParams. startForResult is true only for
        // the exact value "1", and requestCode goes through ParamParser.parseInt.
        RegistryBean registryBean = RegistryJson.parse(registryJson);
        if (registryBean != null) {
            if (registryBean.intentParams.containsKey("startForResult")) {
                intent.setStartForResult(TextUtils.equals(registryBean.intentParams.get("startForResult"), "1"));
            }

            if (registryBean.intentParams.containsKey("requestCode")) {
                intent.setRequestCode(ParamParser.parseInt(registryBean.intentParams.get("requestCode")));
            }
        }

        return intent;
    }

    /**
     * Replaces the whole cloud set rather than merging. While the dynamic router is disabled it
     * does nothing and the old entries stay. synchronized keeps two updates from interleaving
     * their clear and index steps.
     */
    public synchronized void updateCloudConfigs(Context context, List<DynamicConfig> dynamicConfigs) {
        if (!ActivityRouter.getInstance().isDynamicRouterEnable()) {
            return;
        }

        mCloudSchemes.clear();
        mCloudRegistry.clear();
        indexConfigs(dynamicConfigs, mCloudSchemes, mCloudRegistry);
    }

    /**
     * A registry is valid when it is a non-null object with a non-empty biz_id and a biz_params
     * object holding a non-empty biz_sub_id. optString returns "" for a missing key, so a missing
     * id and an empty one both fail.
     */
    public final boolean isValidRegistry(JSONObject json) {
        if (json == null) {
            return false;
        }
        String bizId = json.optString("biz_id");
        JSONObject bizParams = json.optJSONObject("biz_params");

        if (bizParams == null) {
            return false;
        }

        String bizSubId = bizParams.optString("biz_sub_id");
        if (TextUtils.isEmpty(bizId) || TextUtils.isEmpty(bizSubId)) {
            return false;
        }

        return true;
    }

    /**
     * Any string that is not a JSON object, such as an ordinary scheme URL, lands in the catch and
     * gives false.
     */
    public final boolean isRegistryJson(String schemeUrl) {
        try {
            JSONObject jsonObj = new JSONObject(schemeUrl);
            return isValidRegistry(jsonObj);
        } catch (JSONException e) {
            RouterLogger.error("ActivityRouter_RouteCenter", "isRegistryJson error=" + e);
            return false;
        }
    }

    /**
     * Runs RouterBootstrap.init and RouteRegistrar.init before every build, then maps the scheme
     * through transformQYIntent, which may return null.
     */
    public QYIntent buildIntent(Context context, String scheme) {
        RouterBootstrap.init();
        RouteRegistrar.init();
        QYIntent intent = new QYIntent(scheme);
        return transformQYIntent(context, intent);
    }

    /**
     * Tries sources in this order: the cloud scheme table, the component scheme table,
     * path-pattern routes, the URL as an Intent action, the URL as data limited to this package,
     * then the URL as data in any app. A null input or a type 1 (extend-biz) intent gives null.
     */
    public Intent queryIntent(Context context, QYIntent qyIntent) {
        if (qyIntent == null) {
            return null;
        } else if (1 == qyIntent.getType()) {
            return null;
        }

        if (ActivityRouter.getInstance().isDynamicRouterEnable()) {
            Intent cloudIntent = queryIntentFromCloud(context, qyIntent);
            if (cloudIntent != null) {
                return cloudIntent;
            }
        }

        if (mComponentEnabled) {
            Intent componentIntent = queryIntentFromComponent(context, qyIntent);
            if (componentIntent != null) {
                return componentIntent;
            }
        }

        String ruleIdMatched = findMatchedRoute(qyIntent);
        if (!TextUtils.isEmpty(ruleIdMatched)) {
            // The map key is the matched pattern, not the concrete URL; putPathParams receives
            // both.
            Object activity = mRouteActivities.get(ruleIdMatched);
            Intent intent;
            // A String value names the class, which is set without being loaded.
            if (activity instanceof String) {
                intent = new Intent();
                intent.setClassName(context, (String) activity);
            } else {
                intent = new Intent(context, (Class<?>) activity);
            }
            // Each helper returns the intent to use next, and the reassignments keep that chain.
            // Path params, query params, extras and data are applied in that order.
            intent = IntentUtils.putPathParams(ruleIdMatched, qyIntent.getUrl(), intent);
            intent = IntentUtils.putQueryParams(qyIntent.getUrl(), intent);
            intent = IntentUtils.putBundleExtras(qyIntent.getExtras(), intent);
            intent = IntentUtils.setIntentData(qyIntent.getData(), intent);
            return intent;
        }

        // This constructor treats the whole URL as an action string, so only activities declaring
        // that action resolve.
        Intent intentSys = new Intent(qyIntent.getUrl());
        ComponentName componentName = intentSys.resolveActivity(context.getPackageManager());
        if (componentName != null) {
            RouterLogger.debug("ActivityRouter_RouteCenter", "queryIntent found system intent for action ! " + qyIntent.getUrl());
            return intentSys;
        }

        // Tries resolution within this app first, then falls back to any app that handles the URL
        // as data.
        intentSys = queryIntentBySystem(context, qyIntent, context.getPackageName());
        if (intentSys != null) {
            return intentSys;
        }

        return queryIntentBySystem(context, qyIntent, null);
    }

    public final Intent queryIntentFromCloud(Context context, QYIntent qyIntent) {
        // The lookup uses the exact URL string, so any difference in the query string or letter
        // case misses the table.
        DynamicConfig dynamicConfig = mCloudSchemes.get(qyIntent.getUrl());
        RegistryBean registryBean = RegistryJson.parse(qyIntent.getExtras().getString("reg_key"));
        if (dynamicConfig == null) {
            RouterLogger.error("ActivityRouter_RouteCenter", "queryIntentFromCloud, dynamic config not found !" + qyIntent.getUrl());
            return null;
        }

        try {
            // On a cache miss the class is loaded and cached. A ClassNotFoundException or any
            // mapping failure is logged, reported to RouterMonitor and turned into null, so
            // queryIntent moves on to the next source.
            Class<?> activity = mClassCaches.get(dynamicConfig.activity);
            if (activity == null) {
                activity = Class.forName(dynamicConfig.activity);
                mClassCaches.put(dynamicConfig.activity, activity);
            }
            Intent intent = new Intent(context, activity);
            intent = IntentUtils.applyRegistryMapping(registryBean, dynamicConfig, intent);
            RouterLogger.debug("ActivityRouter_RouteCenter", "queryIntentFromCloud, find Activity=" + dynamicConfig.activity + ", Intent=" + intent.getExtras());
            return intent;
        } catch (Exception e) {
            RouterLogger.error("ActivityRouter_RouteCenter", "queryIntentFromCloud, error=" + e);
            RouterMonitor.report(e, "queryIntentFromCloud failed");
        }

        return null;
    }

    /**
     * Unlike the cloud path, this sets the class by name, so no class is loaded or cached here.
     */
    public final Intent queryIntentFromComponent(Context context, QYIntent qyIntent) {
        DynamicConfig dynamicConfig = mComponentSchemes.get(qyIntent.getUrl());
        RegistryBean registryBean = RegistryJson.parse(qyIntent.getExtras().getString("reg_key"));
        if (dynamicConfig == null) {
            RouterLogger.error("ActivityRouter_RouteCenter", "queryIntentFromComponent, dynamic config not found !" + qyIntent.getUrl());
            return null;
        }

        try {
            Intent intent = new Intent();
            intent.setClassName(context, dynamicConfig.activity);
            intent = IntentUtils.applyRegistryMapping(registryBean, dynamicConfig, intent);
            RouterLogger.debug("ActivityRouter_RouteCenter", "queryIntentFromComponent, find Activity=" + dynamicConfig.activity + ", Intent=" + intent.getExtras());
            return intent;
        } catch (Exception e) {
            RouterLogger.error("ActivityRouter_RouteCenter", "queryIntentFromComponent, error=" + e);
            RouterMonitor.report(e, "queryIntentFromComponent failed");
        }

        return null;
    }

    public final String findMatchedRoute(QYIntent qyIntent) {
        List<String> path = qyIntent.getData().getPathSegments();
        for (String route : mRouteActivities.keySet()) {
            List<String> routePath = UrlUtils.getPathSegments2(route);
            if (!TextUtils.equals(UrlUtils.getScheme2(route), qyIntent.getData().getScheme())
                    || !TextUtils.equals(UrlUtils.getHost2(route), qyIntent.getData().getHost())) {
                continue;
            }

            if (path.size() != routePath.size()) {
                continue;
            }

            // 以 ":" 开头的路径段为占位符，可匹配任意值
            boolean match = true;
            for (int i = 0; i < routePath.size(); i++) {
                if (!routePath.get(i).startsWith(":") && !TextUtils.equals(routePath.get(i), path.get(i))) {
                    match = false;
                    break;
                }
            }

            if (match) {
                RouterLogger.debug("ActivityRouter_RouteCenter", "findMatchedRoute success=" + route);
                return route;
            }
        }
        RouterLogger.error("ActivityRouter_RouteCenter", qyIntent.getUrl() + " findMatchedRoute failed !");
        return null;
    }

    /**
     * A non-empty packageName limits resolution to this app's package; null or empty leaves it
     * open to every app.
     */
    public final Intent queryIntentBySystem(Context context, QYIntent qyIntent, String packageName) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(qyIntent.getUrl()));
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(context.getPackageName());
        }

        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        if (componentName != null) {
            RouterLogger.debug("ActivityRouter_RouteCenter", "queryIntent found system intent for data ! " + qyIntent.getUrl());
            return intent;
        }

        return null;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is set because the context may not be an Activity, and Android
     * requires that flag to start an Activity from one.
     */
    public final void startTransitionActivity(Context context, String registryId, String registryJson) {
        Intent intent = new Intent(context, TransitionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("PARAM_REGISTRY_ID", registryId);
        intent.putExtra("PARAM_REGISTRY_JSON", registryJson);
        context.startActivity(intent);
    }

    /**
     * Returns null for an empty URL or when registry mapping fails, and merges a mapped intent
     * with the caller's intent. URLs already under DEFAULT_REGISTER come back unchanged, as do
     * URLs that are neither registry JSON nor a register_business scheme with pluginParams.
     */
    public QYIntent transformQYIntent(Context context, QYIntent qyIntent) {
        String url = qyIntent.getUrl();
        if (TextUtils.isEmpty(url)) {
            RouterLogger.error("ActivityRouter_RouteCenter", "transformQYIntent # Invalid empty QYIntent url !");
            return null;
        }

        // 以 DEFAULT_REGISTER 开头的 url 不需要转换，直接返回
        if (url.startsWith(ActivityRouter.DEFAULT_REGISTER)) {
            return qyIntent;
        }

        // url 本身就是 RegistryJson
        QYIntent schemeIntent;
        if (isRegistryJson(url)) {
            schemeIntent = createIntentFromJson(context, url);
            return schemeIntent != null ? schemeIntent.merge(qyIntent) : null;
        }

        // url 为 register_business 的 scheme，RegistryJson 放在 pluginParams 参数里
        if (url.startsWith(sSchemeRegister)) {
            // A register_business URL without a pluginParams value falls through and is returned
            // unchanged.
            String pluginParams = UrlUtils.getQueryParameter2(url, "pluginParams");
            if (!TextUtils.isEmpty(pluginParams)) {
                schemeIntent = createIntentFromJson(context, pluginParams);
                return schemeIntent != null ? schemeIntent.merge(qyIntent) : null;
            }
        }

        return qyIntent;
    }

    /**
     * Set this before loadComponents. Turning it off later leaves the component maps filled but
     * unused.
     */
    public void setComponentEnabled(boolean componentEnabled) {
        mComponentEnabled = componentEnabled;
    }

    public Map<String, String> getLocalSchemes() {
        return mLocalSchemes;
    }

    public Map<String, String> getRouteActivities() {
        return mRouteActivities;
    }

    /**
     * 设置 register_business 所用的 scheme
     */
    public void setRegisterScheme(String scheme) {
        // Only the scheme part changes and the rest of the prefix stays fixed. Every later
        // transformQYIntent call uses the new prefix, since the field is static.
        sSchemeRegister = scheme + "://mobile/register_business/qyclient";
    }
}
