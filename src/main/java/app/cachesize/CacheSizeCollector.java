package app.cachesize;

import app.lorrara.PluginNameMap;
import app.support.ExceptionUtils2;
import app.support.HardwareInfo;
import app.support.ValueUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONObject;

public class CacheSizeCollector {
	public static List<String> fileKeys = Arrays.asList("totalSize", "app", "player", "download", "crash", "plugin_debug",
			"corefile", "plugins", "push_log", "mipushlog", "falcon");
	public static List<String> adCacheKeys = Arrays.asList("totalSize", "ad_cache", "cupid_cache");

	public static void putNonEmpty(Map<String, String> map, String key, String value){
		try {
			map.put(key, ValueUtils.isEmptyOrNull(value)? "" : value);
		} catch (Exception e) {
			ExceptionUtils2.logException(e);
		}
	}

	public static void putFingerprint(Map<String, String> map, String key, JSONObject json){
		String totalSize;
		try {
			totalSize = json.optString("totalSize");
		} catch (Exception e) {
			ExceptionUtils2.logException(e);
			return;
		}
		try {
			String result = "";
			JSONObject fingerprint_json = json.optJSONObject(".fingerprintqiyi");
			HashMap<String, Long> largeMap = new HashMap<>();
			ArrayList<Long> bigSize = new ArrayList<>();
			Iterator<String> iterator = fingerprint_json.keys();
			while(iterator.hasNext()){
				String fileName = iterator.next();
				if(fileName.equals("totalSize")){
					continue;
				}
				String fileSize = fingerprint_json.optString(fileName);
				long size = ValueUtils.toLong(fileSize, 0);

				largeMap.put(fileName, size);
				bigSize.add(size);
			}

			if(largeMap.size() == 0 || bigSize.size() == 0){
				return;
			}
			Collections.sort(bigSize);

			for(Entry<String, Long>entry: largeMap.entrySet()){
				String bigFile0 = entry.getKey();
				long bigFileSize = entry.getValue();
				if(bigFileSize == bigSize.get(bigSize.size() - 1)){
					result = bigFile0 + "," + bigFileSize;
				}
			}

			map.put(key, totalSize + "," + result);
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e2) {
				ExceptionUtils2.logException(e2);
			}
		}
	}

	public static void putTopSizes(Map<String, String> map, String key, JSONObject json, String name, List<String> excludedKeys){
		String result = "";
		String result1 = "";

		HashMap<String, Long> largeMap = new HashMap<>();
		ArrayList<Long> bigSize = new ArrayList<>();

		try {
			collectBigFiles(json, name, true, largeMap, bigSize, excludedKeys);
			if(largeMap.size() == 0 || bigSize.size() == 0){
				return ;
			}
			// 取出最大2个.
			Collections.sort(bigSize);

			for(Entry<String, Long>entry: largeMap.entrySet()){
				String bigFile0 = entry.getKey();
				long bigFileSize = entry.getValue();
				if(bigFileSize == bigSize.get(bigSize.size() - 1)){
					result = bigFile0 + "," + bigFileSize;
				}
				if(bigFileSize == bigSize.get(bigSize.size() - 2)){
					result1 = "," + bigFile0 + "," + bigFileSize;
				}
			}
		} catch (Exception e) {
			ExceptionUtils2.logException(e);
		}
		try {
			if(result.length() > 100){
				result = result.substring(0, 99);
			}
			if(result1.length() > 100){
				result1 = result1.substring(0, 99);
			}
			if(ValueUtils.isEmptyOrNull(result) && ValueUtils.isEmptyOrNull(result1)){
				return ;
			}
			map.put(key, result + result1);
		}catch (Exception e){
			ExceptionUtils2.logException(e);
		}
	}

	public static void putSdCardSizes(Map<String, String> map, JSONObject json){
		try {
			map.put("mkey_1", json.optString("totalSize"));
			JSONObject files_json = json.getJSONObject("files");
			try {
				map.put("sd_files", files_json.optString("totalSize"));
			} catch (Exception e1) {
				ExceptionUtils2.logException(e1);
			}
			JSONObject fpp_json = files_json.optJSONObject("priority_pop");
			try {
				putNonEmpty(map, "files_pp", fpp_json.optString("totalSize"));
			} catch (Exception e1) {
				ExceptionUtils2.logException(e1);
			}
			JSONObject files_download_json = files_json.optJSONObject("download");
			try {
				putNonEmpty(map, "files_download", files_download_json.optString("totalSize"));
			} catch (Exception e1) {
				ExceptionUtils2.logException(e1);
			}
			JSONObject app_json = files_json.optJSONObject("app");
			try {
				putNonEmpty(map, "sd_files_app", app_json.optString("totalSize"));
			} catch (Exception e1) {
				ExceptionUtils2.logException(e1);
			}
			JSONObject player_json = app_json.optJSONObject("player");
			try {
				putNonEmpty(map, "sd_f_app_player", player_json.optString("totalSize"));
			} catch (Exception e1) {
				ExceptionUtils2.logException(e1);
			}
			JSONObject puma_json;
			try{
				puma_json = player_json.optJSONObject("puma");
				putNonEmpty(map, "", puma_json.optString("totalSize"));
				putNonEmpty(map, "", puma_json.optString("ad_cache"));
				putNonEmpty(map, "", puma_json.optString("cupid_cache"));
				putTopSizes(map, "sd_c_paopao", puma_json, "puma", adCacheKeys);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				JSONObject download_json;
				try {
					download_json = app_json.optJSONObject("download");
					putDownloadSizes(map, download_json);
				} catch (Exception e) {
					ExceptionUtils2.logException(e);
				}
			} catch (Exception e1) {
				ExceptionUtils2.logException(e1);
			}

			JSONObject app_crash = app_json.optJSONObject("crash");
			try {
				putNonEmpty(map, "sd_files_app_crash", app_crash.optString("totalSize"));
			} catch (Exception e1) {
				ExceptionUtils2.logException(e1);
			}

			try {
				JSONObject files_plugin_debug_json = files_json.optJSONObject("plugin_debug");
				putNonEmpty(map, "", files_plugin_debug_json.optString("totalSize"));
			} catch (Exception e1) {
				ExceptionUtils2.logException(e1);
			}

			try {
				JSONObject files_plugin_corefile_json = files_json.optJSONObject("corefile");
				putNonEmpty(map, "", files_plugin_corefile_json.optString("totalSize"));
			} catch (Exception e1) {
				ExceptionUtils2.logException(e1);
			}

			JSONObject files_plugins_json = files_json.optJSONObject("plugins");
			try {
				putPackageSizes(map, files_plugins_json);
			} catch (Exception e) {
				ExceptionUtils2.logException(e);
			}


			try {
				JSONObject push_log_json = files_json.optJSONObject("push_log");
				putNonEmpty(map, "", push_log_json.optString("totalSize"));
			} catch (Exception e1) {
				ExceptionUtils2.logException(e1);
			}

			try {
				putNonEmpty(map, "", HardwareInfo.getSupportedAbis());
			} catch (Exception e1){
				ExceptionUtils2.logException(e1);
			}

			try {
				JSONObject mipushlog_json = files_json.optJSONObject("mipushlog");
				putNonEmpty(map, "", mipushlog_json.optString("totalSize"));
			} catch (Exception e1) {
				ExceptionUtils2.logException(e1);
			}

			try {
				JSONObject falcon_json = files_json.optJSONObject("falcon");
				putNonEmpty(map, "sd_f_cache", falcon_json.optString("totalSize"));
			} catch (Exception e1) {
				ExceptionUtils2.logException(e1);
			}
			JSONObject cache_json = json.optJSONObject("cache");
			try {
				putNonEmpty(map, "mkey_2", cache_json.optString("totalSize"));
			} catch (Exception e1) {
				ExceptionUtils2.logException(e1);
			}
			JSONObject cache_plugins_json = cache_json.optJSONObject("plugins");
			try {
				putPluginSizes(map, cache_plugins_json);
				putTopSizes(map, "", files_json, "files", fileKeys);
			} catch (Exception e) {
				ExceptionUtils2.logException(e);
			}
		} catch (Exception e) {
			ExceptionUtils2.logException(e);
		}
	}

	public static void collectBigFiles(JSONObject json, String name, boolean omitKeys, HashMap<String, Long> largeMap,
			ArrayList<Long> bigSize, List<String> excludedKeys) {
		Iterator<String> iterator;
		try {
			iterator = json.keys();
		} catch (Exception e) {
			ExceptionUtils2.logException(e);
			return ;
		}
		while(true){
			String key;
			try {
				if(!iterator.hasNext()){
					return;
				}
				key = iterator.next();
				if(omitKeys){
					if(excludedKeys.contains(key)){
						continue;
					}
				}
				if(key.equals("totalSize")){
					continue;
				}
			} catch (Exception e) {
				ExceptionUtils2.logException(e);
				return;
			}
			try {
				String fileSize = json.optString(key);
				long size = ValueUtils.toLong(fileSize, 0);

				if(size > 10){
					largeMap.put(name + "/" + key, size);
					bigSize.add(size);
					continue;
				}
			} catch (Exception e) {
				ExceptionUtils2.logException(e);
			}

			try {
				JSONObject linker = json.optJSONObject(key);
				if(null != linker){
					String fileSize = linker.optString("totalSize");
					long size = ValueUtils.toLong(fileSize, 0);
					if(size <= 10) {
						continue;
					}
					collectBigFiles(linker, name + "" + key, false, largeMap, bigSize, excludedKeys);
				}
			} catch (Exception e) {
				ExceptionUtils2.logException(e);
			}
		}
	}

	public static void putComicsSize(Map<String, String> map, String key, JSONObject json){
		String totalSize;
		try {
			totalSize = json.optString("totalSize");
		} catch (Exception e) {
			ExceptionUtils2.logException(e);
			return;
		}
		try {
			JSONObject jsonObject = json.optJSONObject("qycomics");
			JSONObject bookObject = jsonObject.optJSONObject("books");
			long booksSize = ValueUtils.toLong(bookObject.optString("totalSize"), 0);
			map.put(key, totalSize + "," + booksSize);
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e2) {
				ExceptionUtils2.logException(e2);
			}
		}
	}

	public static void putDownloadSizes(Map<String, String> map, JSONObject json) {
		String result = "";

		putNonEmpty(map, "", json.optString("totalSize"));

		try{
			putNonEmpty(map, "", json.optString("cubedb"));
			putNonEmpty(map, "", json.optString(""));
		} catch (Exception e) {
			ExceptionUtils2.logException(e);
		}

		try {
			String apk = json.optString("video");
			putNonEmpty(map, "", apk);
		}catch (Exception e){
			ExceptionUtils2.logException(e);
		}

		putNonEmpty(map, "", result);

		try {
			HashMap<String, Long> largeMap = new HashMap<String, Long>();
			ArrayList<Long> bigSize = new ArrayList<Long>();
			Iterator<String> iterator = json.keys();
			while(iterator.hasNext()) {
				String fileName = iterator.next();
				try {
					String fileSize = json.optString(fileName);
					long size = ValueUtils.toLong(fileSize, 0);

					if(fileName.equals("video") || fileName.equals("totalSize")){
						continue;
					}

					largeMap.put(fileName, size);
					bigSize.add(size);
				} catch (Exception e) {
					ExceptionUtils2.logException(e);
				}
			}

			if(largeMap.size() == 0 || bigSize.size() == 0) {
				return ;
			}

			Collections.sort(bigSize);
			for(Entry<String, Long> entry : largeMap.entrySet()) {
				String bigFile = entry.getKey();
				long bigFileSize = entry.getValue();
				if(bigFileSize == bigSize.get(bigSize.size() - 1)) {
					putNonEmpty(map, "", bigFile + "," + bigFileSize);
				}
				
				if(bigSize.size() > 1){
					if(bigFileSize == bigSize.get(bigSize.size() - 2)){
						putNonEmpty(map, "", bigFile + "," + bigFileSize);
					}
				}
			}
		} catch (Exception e) {
			ExceptionUtils2.logException(e);
		}
	}


	public static void putGameCenterSize(Map<String, String> map, String key, JSONObject json){
		String totalSize;
		try {
			totalSize = json.optString("totalSize");
		} catch (Exception e) {
			ExceptionUtils2.logException(e);
			return;
		}
		try {
			JSONObject game_center_json = json.optJSONObject(".ppsgamecenter");

			long apk_total = 0;
			Iterator<String> game_fileNames = game_center_json.keys();
			while(game_fileNames.hasNext()){
				String fileName = game_fileNames.next();
				if(fileName.equals("totalSize")){
					continue;
				}
				if(fileName.endsWith(".apk")){
					apk_total += ValueUtils.toLong(game_center_json.optString(fileName), 0);
				}
			}

			totalSize = totalSize + "," + apk_total;
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e2) {
				ExceptionUtils2.logException(e2);
				return;
			}
		}
		try {
			map.put(key, totalSize);
		} catch (Exception e) {
			ExceptionUtils2.logException(e);
		}
	}

	public static void putPluginSizes(Map<String, String> map, JSONObject plugins_json){
		try {
			putNonEmpty(map, "", plugins_json.optString("totalSize"));
		} catch (Exception e) {
			ExceptionUtils2.logException(e);
		}
		for(Entry<String, String> entry : PluginNameMap.sdCardCodes.entrySet()){
			String plugin_name = entry.getKey();
			String name_key = entry.getValue();
			try {
				JSONObject json = plugins_json.optJSONObject(plugin_name);
				putNonEmpty(map, name_key, json.optString("totalSize"));
			} catch (Exception e) {
				ExceptionUtils2.logException(e);
			}
		}
	}

	public static void putReaderSizes(Map<String, String> map, String key, JSONObject json){
		String totalSize;
		long downloadtotal = 0;
		long apk_total = 0;
		try {
			totalSize = json.optString("totalSize");
		} catch (Exception e) {
			ExceptionUtils2.logException(e);
			return;
		}
		JSONObject download_json = json.optJSONObject("download");
		try {
			downloadtotal = ValueUtils.toLong(download_json.optString("totalSize"), 0);

			Iterator<String> download_file_names = download_json.keys();
			while(download_file_names.hasNext()){
				String fileName = download_file_names.next();
				if(fileName.equals("totalSize")){
					continue;
				}
				if(fileName.endsWith(".apk")){
					apk_total += ValueUtils.toLong(download_json.optString(fileName), 0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		JSONObject intel_json = json.optJSONObject("qyreader");
		long intelSize = 0;
		try {
			intelSize = ValueUtils.toLong(intel_json.optString("totalSize"), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			totalSize = totalSize + ",download," + downloadtotal +
					",apk," + apk_total + ",qyreader," + intelSize;
			map.put(key, totalSize);
		} catch (Exception e) {
			ExceptionUtils2.logException(e);
		}
	}


	public static void putPackageSizes(Map<String, String> map, JSONObject plugins_json){
		try {
			putNonEmpty(map, "", plugins_json.optString("totalSize"));
		} catch (Exception e) {
			ExceptionUtils2.logException(e);
		}
		for(Entry<String, String> entry : PluginNameMap.sdFileCodes.entrySet()){
			String plugin_name = entry.getKey();
			String name_key = entry.getValue();
			JSONObject json = plugins_json.optJSONObject(plugin_name);
			if(plugin_name.equals("android.app.fw")){
				putGameCenterSize(map, name_key, json);
			}else if(plugin_name.equals("")){
				putComicsSize(map, name_key, json);
			}else if(plugin_name.equals("")){
				putAnimationSize(map, name_key, json);
			}else if(plugin_name.equals("com.velreren.video.reader")){
				putReaderSizes(map, name_key, json);
			}else if(plugin_name.equals("org.velreren.videotransfer")){
				putLogSize(map, name_key, json);
			}else if(plugin_name.equals("")){
				putFingerprint(map, name_key, json);
			}else {
				try {
					putNonEmpty(map, name_key, json.optString("totalSize"));
				} catch (Exception e) {
					ExceptionUtils2.logException(e);
				}
			}
		}
	}

	public static void putAnimationSize(Map<String, String> map, String key, JSONObject json){
		String totalSize;
		try {
			totalSize = json.optString("totalSize");
		} catch (Exception e) {
			ExceptionUtils2.logException(e);
			return;
		}
		try {
			JSONObject animeObject = json.optJSONObject("frameanimation");
			long animeSize = ValueUtils.toLong(animeObject.optString("totalSize"), 0);
			long zipSize = 0;
			Iterator<String> iterator = json.keys();
			while(iterator.hasNext()){
				String key0 = iterator.next();
				if(key0.endsWith(".zip")){
					zipSize += ValueUtils.toLong(json.optString(key0), 0);
				}
			}

			map.put(key, totalSize + "," + animeSize + "," + zipSize);
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e2) {
				ExceptionUtils2.logException(e2);
			}
		}
	}

	public static void putLogSize(Map<String, String> map, String key, JSONObject json){
		String totalSize;
		String result = "";
		long log_total = 0;
		try {
			totalSize = json.optString("totalSize");
		} catch (Exception e) {
			ExceptionUtils2.logException(e);
			return;
		}

		try {
			HashMap<String, Long> largeMap = new HashMap<String, Long>();
			ArrayList<Long> bigSize = new ArrayList<Long>();
			Iterator<String> iterator = json.keys();
			while(iterator.hasNext()) {
				String fileName = iterator.next();
				try {
					String fileSize = json.optString(fileName);
					long size = ValueUtils.toLong(fileSize, 0);

					if(fileName.equals("totalSize")){
						continue;
					}

					if(!fileName.endsWith(".log")){
						continue;
					}

					largeMap.put(fileName, size);
					bigSize.add(size);

				} catch (Exception e) {
					ExceptionUtils2.logException(e);
				}
			}

			if(largeMap.size() == 0 || bigSize.size() == 0) {
				return;
			}

			Collections.sort(bigSize);
			for(Entry<String, Long> entry : largeMap.entrySet()) {
				String bigFile = entry.getKey();
				long bigFileSize = entry.getValue();
				if(bigFileSize == bigSize.get(bigSize.size() - 1)) {
					result += "," + bigFile + "," + bigFileSize;
				}
				log_total += bigFileSize;
			}
		} catch (Exception e) {
			ExceptionUtils2.logException(e);
		}

		try {
			map.put(key, totalSize + result + ",log," + log_total);
		} catch (Exception e) {
			ExceptionUtils2.logException(e);
		}
	}

}
