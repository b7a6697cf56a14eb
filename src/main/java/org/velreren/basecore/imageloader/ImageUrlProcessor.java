/*
 * Rewrites outgoing image request URLs and headers from static configuration, and tracks whether
 * the fp host is reachable. An HTTP interceptor calls handleRequest for each request, which
 * applies the client config's host and scheme maps, then rewriteUrl, then headers. rewriteUrl
 * either appends a caplist query parameter or swaps file extensions by per-domain rules, then
 * passes the result through applyFpHost. applyConfig fills the static fields and starts the
 * repeating probe, and the fp rewrite is allowed only while probeState is 1 and the page is
 * whitelisted. All settings are static fields shared through the single instance.
 */
package org.velreren.basecore.imageloader;

import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.imagepipeline.pingback.FrescoPingbackManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.kv.KeyValueHolder;
import okhttp3.HttpUrl;
import app.log3.Logger2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageUrlProcessor {

    //额外追加的请求头
    public static Map<String, Object> extraHeaders = new HashMap<>();

    public static List<Map<String, String>> domainReplaceRules = new ArrayList<>();
    public static List<List<Map<String, String>>> domainReplaceGroups = new ArrayList<>();
    /**
     * Filled by loadReplaceRules and read by rewriteUrl. Copy-on-write lets the for-each in
     * rewriteUrl run on a network thread while another thread appends rules.
     */
    public static List<KeyValueHolder> replaceRules = new CopyOnWriteArrayList<>();

    public static boolean capListEnabled = false;
    public static boolean interceptEnabled = false;
    public static boolean heicEnabled = false;

    //pingback用页面白名单列表
    public static String[] pingbackPageList;
    public static String[] pageBlockList;
    //jpg caplist排除正则列表
    public static String[] webpPatterns;
    //png、gif caplist排除正则列表
    public static String[] pngPatterns;
    //heic domain rule
    public static String heicDomainRule;

    /**
     * Only 1 lets isPingbackWhitelisted allow fp host replacement. A value of -1 also keeps
     * probe() from starting a new probe.
     */
    public static volatile int probeState = 1; // -1:探测中，0:探测失败，1:探测成功

    /**
     * Bound to the main looper, so probeTask and each probe it starts are scheduled on the UI
     * thread.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Default interval; applyConfig replaces it only with configured values above 5000.
     */
    public static int probeIntervalMs = 5000;

    /**
     * Reposts itself after every run, so once first posted it keeps probing at getProbeInterval()
     * for the life of the process.
     */
    public Runnable probeTask = new Runnable() {
        @Override
        public void run() {
            probe();
            mainHandler.postDelayed(this, getProbeInterval());
        }
    };

    /**
     * Created eagerly; every caller shares this instance and the static state above.
     */
    public static ImageUrlProcessor instance = new ImageUrlProcessor();

    public static ImageUrlProcessor getInstance() {
        return instance;
    }

    public boolean isInterceptEnabled() {
        return interceptEnabled;
    }

    /**
     * 只更新image library层的配置
     */
    public void applyConfig(ImageLoaderConfig config) {
        // Every field is overwritten on each call, so a later config fully replaces an earlier
        // one.
        capListEnabled = config.getCaplistOpen();
        interceptEnabled = config.getFpDomainOpen();
        pingbackPageList = config.getFpDomainRpageList();
        pageBlockList = config.getUrlCloudPathList();
        heicEnabled = config.isSmallImageEnabled();

        webpPatterns = config.getJpgCaplistIgnoreRegexList();
        pngPatterns = config.getPngCaplistIgnoreRegexList();
        heicDomainRule = config.getCacheDirSuffix();

        // For example, a configured 8000 sets the interval to 8000 ms, while 3000 leaves the
        // current value, so the interval never drops below 5000.
        if (config.getCacheStatsLevel() > 5000) {
            probeIntervalMs = config.getCacheStatsLevel();
        }

        // Both providers call applyConfig before setProbeRunner, so this immediate probe() returns
        // early with no runner and probeState stays 1 until probeTask first fires one interval
        // later. Disabling interception sets the state to 0, which keeps isPingbackWhitelisted
        // from allowing the fp rewrite.
        if (isInterceptEnabled()) {
            probe();
            mainHandler.postDelayed(probeTask, probeIntervalMs);
        } else {
            probeState = 0;
        }
    }

    /**
     * 解析后缀替换规则列表
     */
    public final void loadReplaceRules(String whiteListData) {
        // Appends to replaceRules without clearing it. Malformed JSON ends the parse quietly,
        // keeping any rules added before the bad element.
        if (whiteListData != null) {
            JSONArray array = null;
            try {
                array = new JSONArray(whiteListData);
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = (JSONObject) array.get(i);
                        String src = obj.optString("src");
                        String dst = obj.optString("dst");
                        String domain = obj.optString("domain");

                        KeyValueHolder keyValueHolder = new KeyValueHolder();
                        keyValueHolder.setKey(src);
                        keyValueHolder.setValue(dst);
                        // Example: domain "a.com,b.com" yields the map {a.com=a.com, b.com=b.com}.
                        // rewriteUrl applies the rule only when the request host is a key with a
                        // non-empty value.
                        String[] domainStrArr = domain.split(",");
                        HashMap<String, String> domainMap = new HashMap<>();
                        for (String d : domainStrArr) {
                            domainMap.put(d, d);
                        }
                        keyValueHolder.setExtras(domainMap);
                        replaceRules.add(keyValueHolder);
                    }
                }
            } catch (JSONException ignored) {
            }
        }
    }

    /**
     * 改写http请求
     */
    public HttpUrl handleRequest(ImageLoaderConfig.InvokeClient clientConfig, HttpUrl httpUrl,
            RequestHeaderEditor requestHeaderEditor) {
        // 自定义域名替换逻辑
        if (clientConfig != null) {
            // The client config's own rewrite runs first, so every map below is looked up by the
            // host it produced.
            httpUrl = clientConfig.rewriteUrl(httpUrl);
        }

        //复制一份配置map
        Map<String, Object> c = new HashMap<>();
        if (clientConfig != null) {
            Map<String, Object> gc = clientConfig.getHeaders();
            if (gc != null && !gc.isEmpty()) {
                c.putAll(gc);
            }
        }

        // 域名替换逻辑
        Map<String, String> replaceDomain = (Map<String, String>) c.get("domain");
        String newHost;
        // Plain host swap: the scheme is kept and only a non-empty mapped host replaces the
        // current one.
        if (replaceDomain != null && !replaceDomain.isEmpty()) {
            newHost = replaceDomain.get(httpUrl.host());
            if (!TextUtils.isEmpty(newHost)) {
                Logger2.info("InterceptorHandler", "mobile network, need to replace the origin url host, ori=", httpUrl.host(), ", new=", newHost);
                httpUrl = httpUrl.newBuilder().host(newHost).build();
            }
        }
        // 如果设置不允许https请求
        if (requestHeaderEditor.getHeader("fallbackToHttp") != null) {
            requestHeaderEditor.removeHeader("fallbackToHttp");
        } else {
            // https替换逻辑
            // key=host名称, value=新host
            Map<String, String> replaceHttps = (Map<String, String>) c
                    .get("https_replace_list");
            if (replaceHttps != null && replaceHttps.size() > 0) {
                String domain = httpUrl.host();
                newHost = replaceHttps.get(domain);
                if (!TextUtils.isEmpty(newHost)) {
                    HttpUrl.Builder builder = httpUrl.newBuilder();
                    // 0表示从https->http  1表示http->https
                    int protocol = 1;
                    Map<String, Integer> protocolList = (Map<String, Integer>) c
                            .get("https_replace_ssl_list");
                    if (protocolList != null && !protocolList.isEmpty()) {
                        Integer protocolInt = protocolList.get(domain);
                        // 有配置了，使用新配置的；没配置使用上面的默认值
                        if (protocolInt != null) {
                            protocol = protocolInt;
                        }
                    }
                    // http->https逻辑
                    if (protocol == 1 && httpUrl.scheme()
                            .equals("http")) {
                        Logger2.debug("InterceptorHandler", "replace to https: ", httpUrl.toString());
                        builder.scheme("https");
                    } else if (protocol == 0 && httpUrl.scheme()
                            .equals("https")) {
                        // https->http逻辑
                        Logger2.debug("InterceptorHandler", "replace to http: ", httpUrl.toString());
                        builder.scheme("http");
                    }
                    if (!newHost.equals(httpUrl.host())) {
                        Logger2.debug("InterceptorHandler", "replace host: ", httpUrl.host(), " to ", newHost);
                        builder.host(newHost);
                    }
                    httpUrl = builder.build();
                }
            }
        }

        // Rules are loaded lazily on the first request that finds the list empty.
        if (replaceRules.size() == 0) {
            loadReplaceRules(ImageLoader.getWhiteListData());
        }
        // 根据配置改写图片url
        if (httpUrl != null) {
            String oriUrl = httpUrl.toString();
            // rewriteUrl returns null only for a URL HttpUrl cannot parse; the current httpUrl is
            // then kept.
            String newImgUrl = rewriteUrl(oriUrl);
            if (newImgUrl != null) {
                httpUrl = HttpUrl.parse(newImgUrl);
            }
        }
        // Each of these headers is added only when its config value is non-empty. addHeader
        // appends, so an existing header of the same name is kept beside the new one.
        String aqyid = (String) c.get("aqyid");
        if (!TextUtils.isEmpty(aqyid)) {
            requestHeaderEditor.addHeader("qyid", aqyid);
        }

        String ua = (String) c.get("user_agent");
        if (!TextUtils.isEmpty(ua)) {
            requestHeaderEditor.addHeader("User-Agent", ua);
        }

        String netType = (String) c.get("NetType");
        if (!TextUtils.isEmpty(netType)) {
            requestHeaderEditor.addHeader("NetType", netType);
        }

        // Only entries with a non-empty String key and a non-empty String value become headers;
        // values of other types are skipped.
        for (Map.Entry<String, Object> stringObjectEntry : extraHeaders.entrySet()) {
            Map.Entry entry = stringObjectEntry;
            if (entry != null && !TextUtils.isEmpty((String) entry.getKey()) && (entry
                    .getValue() instanceof String) && !TextUtils.isEmpty((String) entry
                    .getValue())) {
                requestHeaderEditor.addHeader((String) entry.getKey(), (String) entry.getValue());
            }
        }
        return httpUrl;
    }

    public interface RequestHeaderEditor {

        void removeHeader(String name);

        void addHeader(String name, String value);

        String getHeader(String name);
    }

    /**
     * Returns null for null input or an unparseable URL; otherwise it returns the rewritten
     * string, or the input unchanged when no step applies.
     */
    public String rewriteUrl(String oriUrl) {
        if (oriUrl == null) {
            return oriUrl;
        }
        HttpUrl httpUrl = HttpUrl.parse(oriUrl);
        if (httpUrl == null) {
            return null;
        }
        String newUrl = oriUrl;
        // 动态替换后缀逻辑
        if (capListEnabled) {
            Uri uri = Uri.parse(oriUrl);
            // HEIC替换
            Uri.Builder builder = uri.buildUpon();
            if (isHeicUrl(oriUrl)) {
                if (!oriUrl.contains("caplist=")) {
                    // append heic
                    builder.appendQueryParameter("caplist", "heic");
                }
            } else if (matchesNewImageRegex(oriUrl, heicDomainRule)) {
                if (!oriUrl.contains("caplist=")) {
                    builder.appendQueryParameter("caplist", "heic,webp,jpg");
                }
            } else if (oriUrl.endsWith(".jpg") || oriUrl.contains(".jpg?")) {
                if (!oriUrl.contains("caplist=") && !matchesWebpPattern(oriUrl)) {
                    // append webp, jpg
                    builder.appendQueryParameter("caplist", "webp,jpg");
                }
            } else if (oriUrl.endsWith(".png") || oriUrl.contains(".png?")) {
                if (!oriUrl.contains("caplist=") && !matchesPngPattern(oriUrl)) {
                    builder.appendQueryParameter("caplist", "png,webp");
                }
            } else if (oriUrl.endsWith(".gif") || oriUrl.contains(".gif?")) {
                if (!oriUrl.contains("caplist=") && !matchesPngPattern(oriUrl)) {
                    builder.appendQueryParameter("caplist", "gif,webp");
                }
            }
            // When no branch appends, the builder still rebuilds the same URL, which becomes
            // newUrl.
            newUrl = builder.toString();
        } else {
            //本地动态替换后缀名
            if (replaceRules.size() > 0) {
                for (KeyValueHolder replaceRule : replaceRules) {
                    // A rule applies only when its domain map holds the request host. Rules with
                    // an empty src or dst are skipped.
                    if (!TextUtils.isEmpty(replaceRule.getExtras().get(httpUrl.host()))) {
                        String extensionsFrom = replaceRule.getKey();
                        String extensionsTo = replaceRule.getValue();
                        if (extensionsFrom == null || extensionsFrom.isEmpty() || extensionsTo == null || extensionsTo.isEmpty()) {
                            continue;
                        }
                        if (newUrl.endsWith("." + extensionsFrom)) {
                            newUrl = newUrl.replace("." + extensionsFrom, "." + extensionsTo);
                        }
                    }
                }
            }
        }
        // fp域名替换
        newUrl = applyFpHost(newUrl, oriUrl);

        return newUrl;
    }

    public final String applyFpHost(String url, String oriUrl) {
        if (isPingbackWhitelisted(oriUrl)) {
            // fp域名替换逻辑
            for (int i = 0; i <= 9; i++) {
                if (url.contains("pic" + i + ".imgcdn.example")) {
                    return url.replace("pic" + i + ".imgcdn.example",
                            "fp.imgcdn.example/pic" + i)
                            .replace("http://", "https://");
                }
            }
        }
        return url;
    }

    public final boolean isHeicUrl(String oriUrl) {
        // Returns false below API 24, for empty URLs, for URLs already containing .heic, and while
        // heicEnabled is off.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        if (TextUtils.isEmpty(oriUrl) || oriUrl.contains(".heic")) {
            return false;
        }
        // 判断逻辑加入开关控制
        if (!heicEnabled) {
            return false;
        }
        // First test: a path segment starting with pv_ and ending in _em_601 followed by a dot.
        String regex = ".*\\/pv_.*_em_601\\..*";
        Pattern pattern = Pattern.compile(regex);
        Matcher match = pattern.matcher(oriUrl);
        if (match.find()) {
            // Second test: an eight-digit segment after /image/ must parse to more than 20220818.
            // Example: /image/20230101/ passes and /image/20220818/ fails.
            String dateRegex = "\\/image\\/(\\d{8})\\/";
            pattern = Pattern.compile(dateRegex);
            match = pattern.matcher(oriUrl);
            if (match.find()) {
                int date = 0;
                try {
                    date = Integer.parseInt(match.group(1));
                } catch (NumberFormatException e) {
                    Logger2.error("InterceptorHandler", e);
                }
                if (date > 20220818) {
                    return true;
                }
            }
        }
        return false;
    }

    public final boolean matchesNewImageRegex(String oriUrl, String urlRegex) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        // urlRegex is compiled on every call and must have a capture group 1. A missing group
        // throws inside the outer try and yields false.
        if (TextUtils.isEmpty(urlRegex)) {
            return false;
        }
        if (TextUtils.isEmpty(oriUrl) || oriUrl.contains(".heic")) {
            return false;
        }
        try {
            Pattern pattern = Pattern.compile(urlRegex);
            Matcher match = pattern.matcher(oriUrl);
            if (match.find()) {
                int date;
                try {
                    // A non-numeric group falls back to 2019, which fails the check below.
                    // Example: a group of "2021" returns true and "abc" returns false.
                    date = Integer.parseInt(match.group(1));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    date = 2019;
                }
                if (date > 2019) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //判断当前url所在页面是否允许替换为fp域名
    public final boolean isPingbackWhitelisted(String url) {
        // The fp rewrite is blocked unless interception is on and the last probe succeeded, so
        // both a failed probe (0) and one in flight (-1) disable it.
        if (!interceptEnabled || probeState != 1) {
            //CDN拦截开关异常状态，直接不允许替换
            return false;
        }
        if (pingbackPageList != null && pingbackPageList.length > 0) {
            String firstKey = pingbackPageList[0];
            // Only the first list entry is checked for the wildcards "*" and "*:*".
            if ("*".equals(firstKey) || "*:*".equals(firstKey)) {
                //配置了全页面通配，全部允许替换
                return true;
            }
        }

        // Page info is looked up per URL. Example: rpage home with block top matches a list entry
        // of either "home:*" or "home:top".
        Map<String, String> expand = FrescoPingbackManager.getPingbackInfoExpand(url);
        if (expand != null) {
            String rpage = expand.get("rpage");
            String block = expand.get("block");
            if (rpage != null && pingbackPageList != null) {
                String whole = rpage + ":*";
                String special = "";
                if (block != null) {
                    special = rpage + ":" + block;
                }
                for (String str : pingbackPageList) {
                    if (str.equals(whole)
                        || str.equals(special)) {
                        //匹配上页面级别或者block级别配置，允许替换
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public final boolean matchesWebpPattern(String oriUrl) {
        if (webpPatterns == null) {
            return false;
        }
        for (String pattern : webpPatterns) {
            // Pattern.matches needs the whole URL to match the pattern, not just a substring.
            if (Pattern.matches(pattern, oriUrl)) {
                return true;
            }
        }
        return false;
    }

    public final boolean matchesPngPattern(String oriUrl) {
        if (pngPatterns == null) {
            return false;
        }
        for (String pattern : pngPatterns) {
            if (Pattern.matches(pattern, oriUrl)) {
                return true;
            }
        }
        return false;
    }

    public static long lastProbeTime = 0;

    /**
     * Starts from state 1 or 0, so only a probe in flight (-1) keeps another from starting
     * here. The state stays -1 until the runner's callback sets 1 on HTTP 200, or 0
     * otherwise.
     */
    public void probe() {
        if (probeRunner == null) {
            return;
        }
        // The -1 guard keeps overlapping probes from starting, whether they come from probeTask or
        // from probeIfEnabled.
        if (probeState == -1) {
            return;
        }
        lastProbeTime = System.currentTimeMillis();
        // Set before the request is sent, so isPingbackWhitelisted refuses the fp rewrite until
        // the callback reports the outcome.
        probeState = -1;
        probeRunner.probe("https://fp.imgcdn.example/favicon.ico", new ImageStatusCallback() {
            @Override
            public void onStatusCode(int statusCode) {
                if (statusCode == 200) {
                    setProbeState(1);
                } else {
                    setProbeState(0);
                }
            }

            @Override
            public void onError() {
                setProbeState(0);
            }
        });
    }

    public static int getProbeInterval() {
        return probeIntervalMs;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Written from the runner's callback thread; the volatile field makes the new value visible to
     * the threads that rewrite requests.
     */
    public static int setProbeState(int state) {
        probeState = state;
        return state;
    }

    public void setProbeRunner(ConnectivityProbe probeRunner) {
        this.probeRunner = probeRunner;
    }

    public ConnectivityProbe probeRunner;

    public interface ConnectivityProbe {

        void probe(String url, ImageStatusCallback imageStatusCallback);
    }

    public interface ImageStatusCallback {

        void onStatusCode(int statusCode);

        void onError();
    }
}
