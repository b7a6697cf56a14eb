/*
 * Resolves the api, connector and history host strings used by the SDK. Each getter calls
 * `getDomain`, which picks between two sources. The default source is a host map kept in
 * preferences, and the custom source is a JSON string kept in preferences. Custom hosts are
 * allowed only for the hotchat domain when the config allows them, and never in demo mode. The
 * chosen hosts are held in a static field shared by all callers.
 */
package com.iqiyi.hcim.manager;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.hcim.constants.Business;
import com.iqiyi.hcim.core.im.HCConfig;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.http.EnvironmentHelper;
import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.hcim.utils.L;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * default host domain.
 */

public class DomainManager {
	/**
	 * These three keys are looked up in the preference host map, and they also make up
	 * `DEBUG_HOST_KEYS`.
	 */
	public static final String HOST_API = "api";
	public static final String HOST_CONNECTOR = "connector";
	public static final String HOST_HISTORY = "history";
	private static final String[] DEBUG_HOST_KEYS = new String[]{
			HOST_CONNECTOR,
			HOST_HISTORY,
			HOST_API
	};
	
	/**
	 * Static cache of the resolved hosts. It is rebuilt on every call when custom hosts are not
	 * permitted, and filled once otherwise.
	 */
	private static DomainHosts sDomain;

	// public getters.
	public String api() {
		return DomainHosts.getApi(getDomain());
	}

	public String connector() {
		return DomainHosts.getConnector(getDomain());
	}

	public String history() {
		return DomainHosts.getHistory(getDomain());
	}

	/**
	 * If reading the config throws, including when `getConfig()` returns null, the paopao business
	 * domain is reported instead.
	 */
	public String currentDomain() {
		try {
			HCSDK hcsdk = HCSDK.INSTANCE;
			HCConfig config = hcsdk.getConfig();
			return config.getServiceName();
		} catch (Exception e) {
			return Business.paopao.domain();
		}
	}

	public boolean isHotchat() {
		// A null current domain simply compares unequal, giving false.
		return Business.hotchat.domain().equals(currentDomain());
	}

	public static DomainManager getInstance() {
		return DomainManagerHolder.get();
	}


	// private methods to get host bundle.
	private DomainHosts getDefaultDomain(Context context) {
		// Never returns null. Each host missing or empty in the map becomes `""` with an error
		// log, and a null or empty map makes all three `""`.
		DomainHosts domain = new DomainHosts();

		Map<String, String> hostmap = HCPrefUtils.getHost(context);
		if (hostmap == null || hostmap.isEmpty()) {
			L.d("hostmap is empty");
			DomainHosts.setConnector(domain, "");
			DomainHosts.setHistory(domain, "");
			DomainHosts.setApi(domain, "");
			return domain;
		}

		if (hostmap.containsKey(HOST_API) && !TextUtils.isEmpty(hostmap.get(HOST_API))) {
			DomainHosts.setApi(domain, hostmap.get(HOST_API));
		} else {
			DomainHosts.setApi(domain, "");
			L.e("[DomainManager] HOST_API is empty");
		}
		if (hostmap.containsKey(HOST_CONNECTOR) && !TextUtils.isEmpty(hostmap.get(HOST_CONNECTOR))) {
			DomainHosts.setConnector(domain, hostmap.get(HOST_CONNECTOR));
		} else {
			DomainHosts.setConnector(domain, "");
			L.e("[DomainManager] HOST_CONNECTOR is empty");
		}
		if (hostmap.containsKey(HOST_HISTORY) && !TextUtils.isEmpty(hostmap.get(HOST_HISTORY))) {
			DomainHosts.setHistory(domain, hostmap.get(HOST_HISTORY));
		} else {
			DomainHosts.setHistory(domain, "");
			L.e("[DomainManager] HOST_HISTORY is empty");
		}

		return domain;
	}

	/**
	 * Example: for hotchat with `isAllowBackup()` true outside demo, the first call parses the
	 * stored domain JSON and caches it, falling back to the defaults when that gives null. Because
	 * the non-permitted branch also writes `sDomain`, a later permitted call finds it set and
	 * keeps those defaults without parsing the JSON.
	 */
	private DomainHosts getDomain() {
		// get config and context
		HCSDK hcsdk = HCSDK.INSTANCE;
		HCConfig config = hcsdk.getConfig();
		Context context = hcsdk.getSDKContext();
		// is this environment permit to use custom hosts?
		if (!isPermit(config.isAllowBackup())) {
			sDomain = getDefaultDomain(context);
			return sDomain;
		}

		// demo use default hosts.
		if (EnvironmentHelper.isDemo(context)) {
			// Demo mode rebuilds the defaults on each call without touching the cache.
			return getDefaultDomain(context);
		}

		// parse custom hosts if needed.
		if (sDomain == null) {
			DomainHosts hostObj = parseJson(HCPrefUtils.getDomain(context));
			if (hostObj == null) {
				hostObj = getDefaultDomain(context);
			}
			sDomain = hostObj;
		}
		return sDomain;
	}

	// private methods.
	private boolean isPermit(boolean allowCustomDomain) {
		// Both conditions must hold: the current domain is hotchat, and the config flag is true.
		return isHotchat() && allowCustomDomain;
	}

	private boolean isDebugHostValid(Map<String, String> hostmap) {
		if (hostmap == null) {
			return false;
		}

		for (String key : DEBUG_HOST_KEYS) {
			if (TextUtils.isEmpty(hostmap.get(key))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns null for a null or empty string, or for malformed JSON (logged). A valid object
	 * missing a key gets `""` for that host from `optString`, so `"{}"` yields three empty hosts
	 * rather than the defaults.
	 */
	private DomainHosts parseJson(String json) {
		try {
			if (!TextUtils.isEmpty(json)) {
				DomainHosts host = new DomainHosts();
				JSONObject jo = new JSONObject(json);
				DomainHosts.setConnector(host, jo.optString("connector"));
				DomainHosts.setApi(host, jo.optString("api"));
				DomainHosts.setHistory(host, jo.optString("history"));
				return host;
			}
		} catch (JSONException e) {
			L.w(e);
		}
		return null;
	}

	public static class DomainManagerHolder {
		public static DomainManager instance = new DomainManager();

		public static DomainManager get() {
			return instance;
		}
	}


	/**
	 * A plain mutable holder for the three hosts. Each static setter returns the value it just
	 * assigned.
	 */
	public static class DomainHosts {
		public String connector;
		public String api;
		public String history;

		public DomainHosts() {
		}

		public static String getConnector(DomainHosts host) {
			return host.connector;
		}

		public static String setConnector(DomainHosts host, String connector) {
			return host.connector = connector;
		}

		public static String getApi(DomainHosts host) {
			return host.api;
		}

		public static String setApi(DomainHosts host, String api) {
			return host.api = api;
		}

		public static String getHistory(DomainHosts host) {
			return host.history;
		}

		public static String setHistory(DomainHosts host, String history) {
			return host.history = history;
		}

	}
}
