/*
 * Gates pingback categories by allow-lists that come from a remote switch service and are cached
 * in a file in the pingback directory. isAllowed looks up the rule for a control key. If nothing
 * is loaded or loading, it first hands a cache read to the misc executor, and applyControl turns
 * that JSON into comma-split value sets in the shared rules map. fetchCloudControl issues one GET
 * per process while requests are enabled. It applies "pingback_ctrl" only when control is enabled
 * and passes "pingback" session settings on either way. Nothing is allowed until setEnabled(true),
 * since isAllowed and applyControl both check enabled first.
 */
package app.pingback6;

import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import app.pingback4.DeviceInfo2;
import app.pingback4.FileUtils2;
import util.net.UrlUtils;
import pingback.executor.PingbackExecutorUtil;
import pingback2.PingbackContextHolder;
import pingback2.PingbackParams;
import network.HttpRequest;
import network.HttpResponseListener;
import util.log2.LogHelper;
import app.pingback8.PingbackConfig;

public class CloudControlManager {
   private static final String TAG = "PingbackManager.CloudControlManager";
   /**
    * Only these keys are read from a control object; other fields except storage_prefer and
    * use_mmkv are ignored.
    */
   public static final String[] ctrlKeys = {"startupexit_pbcldctr", "player_pbcldctr", "act_pbcldctr", "ins_pbcldctr", "qos_pbcldctr", "evt_pbcldctr", "backtrace"};
   /**
    * Locked on the map itself because the cache loader and the network callback write it while
    * isAllowed callers read it. Entries are only added or replaced, so a key missing from a newer
    * payload keeps its earlier rule.
    */
   public static final HashMap<String, KeyRule> rules = new HashMap<>(ctrlKeys.length);
   public static volatile String storagePrefer = "";
   public static volatile String useMmkv = "";
   public static volatile boolean loaded = false;
   /**
    * Stops isAllowed from queuing another cache read while one is pending.
    */
   public static volatile boolean loading = false;
   public static volatile boolean enabled = false;
   public static volatile boolean requestEnabled = true;
   public static volatile boolean requested = false;

   public static void saveCache(String content) {
      File file = findCacheFile();
      if (file != null) {
         // Null content is written as an empty string, which loadCloudControl treats as no cache.
         FileUtils2.writeFile(content == null ? "" : content, file);
      }
   }

   public static File findCacheFile() {
      File dir = FileUtils2.getPingbackDir(PingbackContextHolder.getAppContext());
      return dir != null ? new File(dir, "pb_cloud_control") : null;
   }

   public static Set<String> parseSet(JSONObject json, String key) {
      String strVal = json.optString(key);
      // A missing or empty value gives null, not an empty set. Parts are split on commas without
      // trimming, so "a, b" yields "a" and " b".
      return TextUtils.isEmpty(strVal) ? null : new HashSet<>(Arrays.asList(strVal.split(",")));
   }

   public static boolean isAllowed(String ctrlKey, String paramValue) {
      // Returns false when control is disabled or either argument is null. Lookups made before the
      // queued cache read has applied its rules find no rule and also return false.
      if (ctrlKey != null && paramValue != null && enabled) {
         if (!loaded && !loading) {
            loadCloudControl();
         }

         KeyRule rule;
         synchronized (rules) {
            rule = rules.get(ctrlKey);
         }
         // Example: after "evt_pbcldctr" is set to "a,b", isAllowed("evt_pbcldctr", "b") is true
         // and isAllowed("evt_pbcldctr", "c") is false.
         return rule != null && rule.contains(paramValue);
      } else {
         return false;
      }
   }

   public static void loadCloudControl() {
      loading = true;
      PingbackExecutorUtil.executeMisc(new Runnable() {
         @Override
         public void run() {
            String content = null;
            File file = CloudControlManager.getCacheFile();
            if (file != null) {
               content = FileUtils2.readFile(file);
            }

            if (!TextUtils.isEmpty(content)) {
               try {
                  // save is false so the cached text is not written back to the same file;
                  // malformed JSON is only logged.
                  CloudControlManager.applyConfig(new JSONObject(content), false);
               } catch (JSONException e) {
                  LogHelper.warnThrowable(CloudControlManager.TAG, e);
               }
            }

            // Marked loaded even when the file was absent or unparsable, so isAllowed does not
            // retry the read.
            CloudControlManager.setLoaded(true);
            CloudControlManager.setLoading(false);
         }
      });
   }

   public static boolean setLoaded(boolean loaded) {
      CloudControlManager.loaded = loaded;
      return loaded;
   }

   public static boolean setLoading(boolean loading) {
      CloudControlManager.loading = loading;
      return loading;
   }

   public static File getCacheFile() {
      return findCacheFile();
   }

   public static void fetchCloudControl() {
      if (requestEnabled) {
         if (!requested) {
            // Set before the platform id check, so an empty platform id suppresses the request for
            // the rest of the process.
            requested = true;
            PingbackParams context = PingbackGlobal.getManager().getPolicy();
            if (!TextUtils.isEmpty(context.platformId())) {
               // Asks for both the "pingback_ctrl" and "pingback" blocks in one call; the device
               // model is URL-encoded before it is added as a parameter.
               new HttpRequest.Builder<>().method(HttpRequest.Method.GET).url("https://switch.example/fusion/3.0/switch/ext").addParam("content", "pingback_ctrl,pingback").addParam("platform_id", context.platformId()).addParam("qyid", context.u()).addParam("app_k", context.mkey()).addParam("app_v", context.v()).addParam("dev_os", Build.VERSION.RELEASE).addParam("dev_ua", UrlUtils.encode(DeviceInfo2.getDeviceModel())).autoAddParams(false).responseClass(String.class).build().sendRequest(new HttpResponseListener<String>() {
                  @Override
                  public void onErrorResponse(Exception e) {
                     if (e != null) {
                        LogHelper.errorThrowable(CloudControlManager.TAG, e);
                     } else {
                        LogHelper.error(CloudControlManager.TAG, "Failed to request Switch.");
                     }

                  }

                  @Override
                  public void onResponse(String response) {
                     // Null when the body is empty, is not JSON, or has no "content" object.
                     JSONObject json = CloudControlManager.parseResponse(response);
                     if (json != null) {
                        if (CloudControlManager.isEnabled()) {
                           // If "pingback_ctrl" is absent, applyControl gets null and, with save
                           // set, empties the cache file.
                           CloudControlManager.applyConfig(json.optJSONObject("pingback_ctrl"), true);
                        }

                        CloudControlManager.applyPingbackSettings(json.optJSONObject("pingback"));
                     }
                  }
               });
            }
         }
      }
   }

   public static JSONObject parseContent(String response) {
      if (TextUtils.isEmpty(response)) {
         return null;
      } else {
         try {
            return (new JSONObject(response)).optJSONObject("content");
         } catch (JSONException e) {
            LogHelper.errorThrowable(TAG, e);
            return null;
         }
      }
   }

   public static JSONObject parseResponse(String response) {
      return parseContent(response);
   }

   public static boolean isEnabled() {
      return enabled;
   }

   public static String getStoragePrefer() {
      return storagePrefer;
   }

   public static String getUseMmkv() {
      return useMmkv;
   }

   public static void applyConfig(JSONObject json, boolean save) {
      applyControl(json, save);
   }

   public static void applyControl(JSONObject json, boolean save) {
      if (enabled) {
         // Setting loaded here means a network result that arrives first keeps isAllowed from
         // starting a cache read.
         loaded = true;
         // A null or empty object leaves existing rules in place, but when saving it clears the
         // cache so the next start loads nothing.
         if (json != null && json.length() > 0) {
            for(int i = 0; i < ctrlKeys.length; ++i) {
               String key = ctrlKeys[i];
               Set<String> values = parseSet(json, key);
               if (values != null && !values.isEmpty()) {
                  synchronized (rules) {
                     rules.put(key, new KeyRule(key, values));
                  }
               }
            }

            // Both fall back to "" when the field is missing from a non-empty object.
            storagePrefer = json.optString("storage_prefer", "");
            useMmkv = json.optString("use_mmkv", "");
            if (save) {
               saveCache(json.toString());
            }
         } else if (save) {
            saveCache("");
         }

      }
   }

   public static void applyPingbackSettings(JSONObject json) {
      applySidSettings(json);
   }

   public static void applySidSettings(JSONObject json) {
      if (json != null) {
         // Missing values come back as -1, and any non-positive value leaves the current interval
         // unchanged.
         int shortInterval = json.optInt("sid_hot_interval", -1);
         if (shortInterval > 0) {
            PingbackConfig.setShortIntervalMinutes(shortInterval);
         }

         int longInterval = json.optInt("sid_total", -1);
         if (longInterval > 0) {
            PingbackConfig.setLongIntervalMinutes(longInterval);
         }

      }
   }

   // Accepts either the full switch payload or a bare control object.
   public static void applySwitchConfig(JSONObject json) {
      // json must be non-null. In the full form the session settings apply even when control is
      // disabled.
      if (json.has("pingback_ctrl")) {
         if (enabled) {
            applyControl(json.optJSONObject("pingback_ctrl"), true);
         }
         applySidSettings(json.optJSONObject("pingback"));
      } else if (enabled) {
         applyControl(json, true);
      }
   }

   public static boolean isControlEnabled() {
      return enabled;
   }

   public static boolean isBacktraceAllowed(String paramValue) {
      return isAllowed("backtrace", paramValue);
   }

   public static void setRequestEnabled(boolean enabled) {
      requestEnabled = enabled;
   }

   public static void setEnabled(boolean enabled) {
      CloudControlManager.enabled = enabled;
   }

   /**
    * Pairs a control key with its allowed values; contains is an exact, case-sensitive match.
    */
   public static class KeyRule {
      public final String key;
      public final Set<String> values;

      public KeyRule(String key, Set<String> values) {
         this.key = key;
         this.values = values;
      }

      public boolean contains(String paramValue) {
         return this.values != null && this.values.contains(paramValue);
      }
   }
}
