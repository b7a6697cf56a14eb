/*
 * Flattens a nested JSON report of app storage usage into a flat String-to-String map, with short
 * report field names as keys and size strings taken from each node's totalSize or from named
 * children as values. putAppSizes is the entry point: it stores the overall total, then walks the
 * files subtree through putFilesSizes and the cache and other root subtrees through putCacheSizes.
 * putCacheSizes hands the plugin subtree to putPluginAppSizes, which takes per-plugin keys from
 * PluginNameMap and sends three plugin names to putReaderSizes, putTransferSizes or putLibSize;
 * those three pack several numbers into one comma-joined value. Nearly every lookup has its own
 * try block, so a failure in one field is logged and the rest are still collected.
 */
package app.cachesize;

import app.lorrara.PluginNameMap;
import app.support.ExceptionUtils2;
import app.support.ValueUtils;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Only static helpers; the one piece of shared state is the caller's map, which every method
 * writes into and none reads back.
 */
public class CacheSizeCollector2 {

    /**
     * Stores an empty string in place of a size that ValueUtils.isEmptyOrNull flags, so callers
     * can pass a lookup result straight in. Any exception from the map, such as one from a null or
     * unmodifiable map, is logged and swallowed rather than passed up.
     */
    public static void putString(Map<String, String> lorraraMap, String field, String size) {
        try {
            if (ValueUtils.isEmptyOrNull(size)) {
                size = "";
            }

            lorraraMap.put(field, size);
        } catch (Exception e) {
            ExceptionUtils2.logException(e);
        }
    }

    /**
     * put the total size, then the files and cache sizes
     */
    public static void putAppSizes(Map<String, String> lorraraMap, JSONObject jsonObject) {
        // A null report writes nothing at all. Otherwise org.json's optString yields an empty
        // string for an absent totalSize, and that goes under plugin_1. Files fields are collected
        // before cache fields.
        if (jsonObject != null) {
            putString(lorraraMap, "plugin_1", jsonObject.optString("totalSize"));
            putFilesSizes(lorraraMap, jsonObject);
            putCacheSizes(lorraraMap, jsonObject);
        }
    }

    /**
     * read app cachesize info
     * reader 存在两个值、取value拼接做处理
     */
    public static void putReaderSizes(Map<String, String> lorraraMap, String cache_key,
                                      JSONObject jsonobject) {
        // Builds one comma-joined string: totalSize, then the files node's totalSize and ttscore
        // as longs. For example, totalSize "1024", files totalSize "512" and ttscore "64" give
        // "1024,512,64".
        String totalSize_value = "";
        try {
            // A null report makes this call throw, so the method logs and returns before touching
            // the map. This is the path taken when putPluginAppSizes passes a missing plugin
            // entry.
            totalSize_value = jsonobject.optString("totalSize");
        } catch (Exception e) {
            ExceptionUtils2.logException(e);
            return;
        }
        try {
            JSONObject files_object = jsonobject.optJSONObject("files");
            String ttS2 = files_object == null ? null : files_object.optString(
                    "totalSize");
            // Both parts go through ValueUtils.toLong with 0 as the fallback, and null is passed
            // when the files node is absent.
            long ttSP2 = ValueUtils.toLong(ttS2, 0);
            String tts = files_object == null ? null : files_object.optString("ttscore");
            long ttsP = ValueUtils.toLong(tts, 0);
            // The append runs only after both conversions finish, so if anything above throws, the
            // stored value is the bare totalSize with no partial suffix.
            totalSize_value += "," + ttSP2 + "," + ttsP;

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Written even when the suffix step failed, so the key is present whenever the first
            // step succeeded.
            lorraraMap.put(cache_key, totalSize_value);
        } catch (Exception e) {
            ExceptionUtils2.logException(e);
        }
    }

    /**
     * read app cachesize
     * 转载 存在两个值、取value拼接做处理
     */
    public static void putTransferSizes(Map<String, String> lorraraMap, String cache_key,
                                        JSONObject jsonobject) {
        // Same scheme as putReaderSizes but with a single suffix, the lib node's totalSize. For
        // example, totalSize "900" and lib totalSize "300" give "900,300". A null report logs and
        // returns without writing.
        String totalSize_value = "";
        try {
            totalSize_value = jsonobject.optString("totalSize");
        } catch (Exception e) {
            ExceptionUtils2.logException(e);
            return;
        }
        try {
            JSONObject files_object = jsonobject.optJSONObject("lib");
            String ttS2 = files_object == null ? null : files_object.optString(
                    "totalSize");
            long ttSP2 = ValueUtils.toLong(ttS2, 0);
            totalSize_value += "," + ttSP2;

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            lorraraMap.put(cache_key, totalSize_value);
        } catch (Exception e) {
            ExceptionUtils2.logException(e);
        }
    }

    /**
     * put file size
     */
    public static void putFilesSizes(Map<String, String> lorraraMap, JSONObject jsonObject) {

        // Except for files_1 and code_cache, each field below is written only when its node
        // exists. A missing node leaves the key out of the map rather than setting it to an empty
        // string.
        String files_value = "";
        JSONObject obj_files = jsonObject.optJSONObject("files");
        if (obj_files != null) {
            files_value = obj_files.optString("totalSize");
            putString(lorraraMap, "files", files_value);
        }
        String codeCache = "";
        // files_1 is written with the empty string before codeCache is reassigned, so it never
        // carries the code_cache size.
        putString(lorraraMap, "files_1", codeCache);
        codeCache = jsonObject.optString("code_cache");
        try {
            putString(lorraraMap, "code_cache", codeCache);
        } catch (Exception e) {
            ExceptionUtils2.logException(e);
        }
        //zeus
        try {
            // Each block has its own try, so an error in one nested node is logged and the
            // following blocks still run.
            JSONObject obj_zeus = obj_files == null ? null : obj_files.optJSONObject("zeus");
            String zeusCache = "";
            if (obj_zeus != null) {
                zeusCache = obj_zeus.optString("totalSize");
                putString(lorraraMap, "sd_c_app_d_2", zeusCache);
            }
        } catch (Exception e) {
            ExceptionUtils2.logException(e);
        }
        //files_app
        try {
            JSONObject obj_app = obj_files == null ? null : obj_files.optJSONObject("app");
            String app_value = "";
            if (obj_app != null) {
                app_value = obj_app.optString("totalSize");
                putString(lorraraMap, "files_app", app_value);
            }
        } catch (Exception e) {
            ExceptionUtils2.logException(e);
        }
        //files_app_crash
        try {
            // The app node is looked up again in each block. crash, block, player, download, spgg
            // and huge_screen_ad are plain string children of files.app, not nested objects with
            // their own totalSize.
            JSONObject obj_app = obj_files == null ? null : obj_files.optJSONObject("app");
            String app_crash = "";
            if (obj_app != null) {
                app_crash = obj_app.optString("crash");
                putString(lorraraMap, "files_app_crash", app_crash);
            }
        } catch (Exception e) {
            ExceptionUtils2.logException(e);
        }
        //files_app_block
        try {
            JSONObject obj_app = obj_files == null ? null : obj_files.optJSONObject("app");
            String app_block = "";
            if (obj_app != null) {
                app_block = obj_app.optString("block");
                putString(lorraraMap, "files_app_block", app_block);
            }
        } catch (Exception e) {
            ExceptionUtils2.logException(e);
        }
        //files_app_p
        try {
            JSONObject obj_app = obj_files == null ? null : obj_files.optJSONObject("app");
            String app_player = "";
            if (obj_app != null) {
                app_player = obj_app.optString("player");
                putString(lorraraMap, "files_app_p", app_player);
            }
        } catch (Exception e) {
            ExceptionUtils2.logException(e);
        }
        //files_app_d
        try {
            JSONObject obj_app = obj_files == null ? null : obj_files.optJSONObject("app");
            String app_player = "";
            if (obj_app != null) {
                app_player = obj_app.optString("download");
                putString(lorraraMap, "files_app_d", app_player);
            }
        } catch (Exception e) {
            ExceptionUtils2.logException(e);
        }
        //files_app_spgg
        try {
            JSONObject obj_app = obj_files == null ? null : obj_files.optJSONObject("app");
            String app_player = "";
            if (obj_app != null) {
                app_player = obj_app.optString("spgg");
                putString(lorraraMap, "files_app_spgg", app_player);
            }
        } catch (Exception e) {
            ExceptionUtils2.logException(e);
        }
        //files_app_hsad  大屏广告目录大小
        try {
            JSONObject obj_app = obj_files == null ? null : obj_files.optJSONObject("app");
            String app_player = "";
            if (obj_app != null) {
                app_player = obj_app.optString("huge_screen_ad");
                putString(lorraraMap, "files_app_hsad", app_player);
            }
        } catch (Exception e) {
            ExceptionUtils2.logException(e);
        }
        //files_app_qimo
        try {
            String app_player = "";
            if (obj_files != null) {
                // qimo is read as a string directly on the files node, unlike its neighbours,
                // which go through a child object's totalSize.
                app_player = obj_files.optString("qimo");
                putString(lorraraMap, "files_app_qimo", app_player);
            }
        } catch (Exception e) {
            ExceptionUtils2.logException(e);
        }
        //files_danmuku
        try {
            JSONObject obj_danmuku = obj_files == null ? null : obj_files.optJSONObject("danmaku");
            String app_player = "";
            if (obj_danmuku != null) {
                app_player = obj_danmuku.optString("totalSize");
                putString(lorraraMap, "files_danmuku", app_player);
            }
        } catch (Exception e) {
            ExceptionUtils2.logException(e);
        }
        //files_apapps
        try {
            JSONObject obj_apapps = obj_files == null ? null : obj_files.optJSONObject(
                    "aiapps_folder");
            String app_apapps = "";
            if (obj_apapps != null) {
                app_apapps = obj_apapps.optString("totalSize");
                putString(lorraraMap, "files_apapps", app_apapps);
            }
        } catch (Exception e) {
            ExceptionUtils2.logException(e);
        }
        //files_xlog
        try {
            JSONObject obj_xlog = obj_files == null ? null : obj_files.optJSONObject("xlog");
            String logsize = "";
            if (obj_xlog != null) {
                logsize = obj_xlog.optString("totalSize");
                putString(lorraraMap, "files_xlog", logsize);
            }
        } catch (Exception e) {
            ExceptionUtils2.logException(e);
        }
        //files_rn
        try {
            JSONObject obj_rn = obj_files == null ? null : obj_files.optJSONObject("rn");
            String logsize = "";
            if (obj_rn != null) {
                logsize = obj_rn.optString("totalSize");
                putString(lorraraMap, "files_rn", logsize);
            }
        } catch (Exception e) {
            ExceptionUtils2.logException(e);
        }
        //files_finger
        try {
            // files_finger is written only when files and files.finger both exist. When either is
            // absent the dereference throws, the catch logs it and the key is not set.
            String wallpaper = obj_files.optJSONObject("finger").optString("totalSize");
            String files_finger_check = "";
            files_finger_check = wallpaper;
            putString(lorraraMap, "files_finger", files_finger_check);
        } catch (Exception e) {
            ExceptionUtils2.logException(e);
        }
        //files_lldt
        try {
            // lldt and ofld check their child node but not files itself, so a report without files
            // reaches the catch here and the key is skipped.
            JSONObject obj_lldt = obj_files.optJSONObject("lldt");
            String logsize = "";
            if (obj_lldt != null) {
                logsize = obj_lldt.optString("totalSize");
                putString(lorraraMap, "files_lldt", logsize);
            }
        } catch (Exception e) {
            ExceptionUtils2.logException(e);
        }
        //ofld
        try {
            JSONObject obj_ofld = obj_files.optJSONObject("ofld");
            String ofldSize = "";
            if (obj_ofld != null) {
                ofldSize = obj_ofld.optString("totalSize");
                putString(lorraraMap, "files_ofld", ofldSize);
            }
        } catch (Exception e) {
            ExceptionUtils2.logException(e);
        }
    }

    /**
     * put cache size
     */
    public static void putCacheSizes(Map<String, String> lorraraMap, JSONObject jsonObject) {

        String totalSize = "";
        // Declared outside the try so the later cache blocks can reuse it. When the report has no
        // cache node it stays null, and every block that reads from it writes nothing.
        JSONObject obj_cache = null;
        try {
            obj_cache = jsonObject.optJSONObject("cache");
            if (obj_cache != null) {
                totalSize = obj_cache.optString("totalSize");
                putString(lorraraMap, "cache", totalSize);
            }
        } catch (Exception e) {
            ExceptionUtils2.logException(e);
        }
        //app_qigsaw
        try {
            // app_qigsaw and app_native_lib are children of the report root, not of cache, so they
            // are collected even without a cache node. The native lib size is stored under
            // sd_c_app_d_1.
            JSONObject app_qigsaw = jsonObject.optJSONObject("app_qigsaw");
            String g_c_a_f_2_value = "";
            if (app_qigsaw != null) {
                g_c_a_f_2_value = app_qigsaw.optString("totalSize");
                putString(lorraraMap, "app_qigsaw", g_c_a_f_2_value);
            }
        } catch (Exception e) {
            ExceptionUtils2.logException(e);
        }
        //app_native_lib
        try {
            JSONObject app_native_lib = jsonObject.optJSONObject("app_native_lib");
            String sd_value = "";
            if (app_native_lib != null) {
                sd_value = app_native_lib.optString("totalSize");
                putString(lorraraMap, "sd_c_app_d_1", sd_value);
            }
        } catch (Exception e) {
            ExceptionUtils2.logException(e);
        }
        //cache_http
        try {
            JSONObject obj_http_cache = obj_cache == null ? null : obj_cache.optJSONObject("http_cache");
            if (obj_http_cache != null) {
                String http_value = obj_http_cache.optString("totalSize");
                putString(lorraraMap, "c_http_cache", http_value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //cache_app
        try {
            JSONObject obj_app = obj_cache == null ? null : obj_cache.optJSONObject("app");
            if (obj_app != null) {
                String cache_app_total_value = obj_app.optString("totalSize");
                putString(lorraraMap, "c_app", cache_app_total_value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //cache_app_player
        try {
            // player and homepage are string fields of cache.app and are stored as they are, not
            // read from a nested totalSize.
            JSONObject obj_app_player = obj_cache == null ? null : obj_cache.optJSONObject("app");
            if (obj_app_player != null) {
                String cache_app_player_value = obj_app_player.optString("player");
                putString(lorraraMap, "c_app_player", cache_app_player_value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //cache_app_ph
        try {
            JSONObject obj_app = obj_cache == null ? null : obj_cache.optJSONObject("app");
            if (obj_app != null) {
                String cache_app_ph_value = obj_app.optString("homepage");
                putString(lorraraMap, "c_app_p_h", cache_app_ph_value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //cache_img
        try {
            JSONObject obj_image_cache = obj_cache == null ? null : obj_cache.optJSONObject("image_cache");
            if (obj_image_cache != null) {
                String cache_img_value = obj_image_cache.optString("totalSize");
                putString(lorraraMap, "c_img_c", cache_img_value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //cache web
        try {
            // Each of the three web fields is read from cache.web: totalSize, h5offline, and the
            // key literally named h5offline.zip. optString treats that name as a plain key, not a
            // dotted path.
            JSONObject obj_web = obj_cache == null ? null : obj_cache.optJSONObject("web");
            if (obj_web != null) {
                String cache_web_value = obj_web.optString("totalSize");
                putString(lorraraMap, "cache_web", cache_web_value);
            }
            //h5offline
            if (obj_web != null) {
                String h5offline_value = obj_web.optString("h5offline");
                putString(lorraraMap, "cache_web_h5", h5offline_value);
            }
            //h5offline.zip
            if (obj_web != null) {
                String h5offline_zip_value = obj_web.optString("h5offline.zip");
                putString(lorraraMap, "cache_web_1", h5offline_zip_value);
            }
            //content
            try {
                // content_cache is read from the cache node, not from web, even though it sits
                // inside the web try. Its inner try keeps a failure here from reaching the outer
                // catch.
                JSONObject content_cache = obj_cache == null ? null : obj_cache.optJSONObject("content_cache");
                if (content_cache != null) {
                    String content_cache_value = content_cache.optString("totalSize");
                    putString(lorraraMap, "cache_ctn_c", content_cache_value);
                }
            } catch (Exception e) {
                ExceptionUtils2.logException(e);
            }

        } catch (Exception e) {

            ExceptionUtils2.logException(e);
        }

        try {
            // When app_pluginapp is absent, null is passed on. putPluginAppSizes then logs one
            // exception for the total and one for each mapped plugin name, and writes no plugin
            // keys.
            JSONObject jsonobject = jsonObject.optJSONObject("app_pluginapp");
            putPluginAppSizes(lorraraMap, jsonobject);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //databases
        try {
            // databases, sdk and tinker map to databases, databases_1 and databases_2, and the
            // last root node below maps to lib_main. Each is written only when its node exists.
            JSONObject sdk_object = jsonObject.optJSONObject("databases");
            if (sdk_object != null) {
                String sdk_date = sdk_object.optString("totalSize");
                putString(lorraraMap, "databases", sdk_date);
            }
        } catch (Exception e) {
            ExceptionUtils2.logException(e);
        }
        //sdk
        try {
            JSONObject sdk_object = jsonObject.optJSONObject("sdk");
            if (sdk_object != null) {
                String sdk_date = sdk_object.optString("totalSize");
                putString(lorraraMap, "databases_1", sdk_date);
            }
        } catch (Exception e) {
            ExceptionUtils2.logException(e);
        }
        //tinker
        try {
            JSONObject tinker_object = jsonObject.optJSONObject("tinker");
            if (tinker_object != null) {
                String tinker_date = tinker_object.optString("totalSize");
                putString(lorraraMap, "databases_2", tinker_date);
            }
        } catch (Exception e) {
            ExceptionUtils2.logException(e);
        }
        //lib_main
        try {
            JSONObject lib_object = jsonObject.optJSONObject("app_qiyi_plugin");
            if (lib_object != null) {
                String lib_date = lib_object.optString("totalSize");
                putString(lorraraMap, "lib_main", lib_date);
            }
        } catch (Exception e) {
            ExceptionUtils2.logException(e);
        }

    }

    /**
     * convert json to kv map
     */
    public static void putPluginAppSizes(Map<String, String> lorraraMap, JSONObject obj) {
        try {
            // plugin_total holds the plugin folder's overall size. A null obj throws here and is
            // logged, and the loop below then fails for each entry in the same way.
            String app_total = obj.optString("totalSize");
            putString(lorraraMap, "plugin_total", app_total);
        } catch (Exception e) {
            ExceptionUtils2.logException(e);
        }

        // PluginNameMap.pluginNames maps each plugin name in the report to the key it is stored
        // under in lorraraMap.
        for (Map.Entry<String, String> stringStringEntry : PluginNameMap.pluginNames.entrySet()) {
            String plugin_name = stringStringEntry.getKey();
            String plugin_cache_size_name = stringStringEntry.getValue();
            try {
                // A missing plugin gives null here. The three special-cased names still go to
                // their helpers, which report and return on null without writing. Any other name
                // is skipped by the null check.
                JSONObject plugin = obj.optJSONObject(plugin_name);
                if (plugin_name.equals("com.velreren.video.reader")) {
                    CacheSizeCollector2.putReaderSizes(lorraraMap, plugin_cache_size_name, plugin);
                } else if (plugin_name.equals("org.velreren.videotransfer")) {
                    CacheSizeCollector2.putTransferSizes(lorraraMap, plugin_cache_size_name,
                                                         plugin);
                } else if (plugin_name.equals("com.velreren.live.base")) {
                    putLibSize(lorraraMap, plugin_cache_size_name, plugin);
                } else if (plugin != null) {
                    String cache = plugin.optString("totalSize");
                    putString(lorraraMap, plugin_cache_size_name, cache);
                }
            } catch (Exception e) {
                // The try sits inside the loop, so one bad plugin entry does not stop the
                // remaining names.
                ExceptionUtils2.logException(e);
            }
        }
    }

    /**
     * put lib size
     * value format: totalSize,libSize,{lib totalSize},soSize,{so name},{so size}
     */
    public static void putLibSize(Map<String, String> lorraraMap,
                                  String plugin_cache_size_name, JSONObject jsonobject) {
        // Declared before the first try so the final step can combine them. The first try leaves
        // the method early only on a null report, so all three are assigned whenever the later
        // code runs.
        String totalS2;
        String libSize;
        long ttSP2;
        try {
            libSize = "";
            totalS2 = jsonobject.optString("totalSize");
            ttSP2 = 0;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            JSONObject files_object = jsonobject.optJSONObject("lib");
            String ttS2 = files_object == null ? null : files_object.optString(
                    "totalSize");
            ttSP2 = ValueUtils.toLong(ttS2, 0);

            // With no lib node, files_object is null and keys() throws. libSize then stays empty,
            // so the stored value ends with "soSize" and no pair after it.
            Iterator<String> iterator = files_object.keys();
            while (iterator.hasNext()) {
                String _key = iterator.next();
                if (!_key.equals("totalSize") && _key.endsWith(".so")) {
                    long soSize = ValueUtils.toLong(files_object.optString(_key), 0);
                    // libSize is reassigned, not appended, so it holds only the pair from the last
                    // matching key the iterator yields.
                    libSize = "," + _key + "," + soSize;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Example: totalSize "2048" and lib {"totalSize":"1000","a.so":"300"} give
            // "2048,libSize,1000,soSize,a.so,300".
            totalS2 = totalS2 + "," + "libSize" + "," + ttSP2 + "," + "soSize" + libSize;
            lorraraMap.put(plugin_cache_size_name, totalS2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
