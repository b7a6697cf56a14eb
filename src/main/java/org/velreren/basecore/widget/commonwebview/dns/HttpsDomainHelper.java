/*
 * Rewrites http URLs and OkHttp requests using two host-keyed maps from a pluggable IDomainInvoke
 * client held by a process-wide singleton. The first map gives each host its replacement host. The
 * second says whether that host should also move to https, and a host it does not mention is
 * upgraded. Until setInvokeClient is called, both getters return empty maps, so every URL passes
 * through unchanged.
 */
package org.velreren.basecore.widget.commonwebview.dns;

import android.text.TextUtils;

import com.velreren.baselib.utils.StringCodec;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

import org.velreren.net.NetLog;

public class HttpsDomainHelper {
    private static HttpsDomainHelper instance;

    public interface IDomainInvoke {
        Map<String, String> getDomainListMap();
        Map<String, Integer> getDomainSslListMap();
    }

    private IDomainInvoke mInvokeClient;

    public static synchronized HttpsDomainHelper getInstance() {
        if (instance == null) {
            instance = new HttpsDomainHelper();
        }
        return instance;
    }

    /**
     * A host missing from the replacement map, or mapped to an empty string, returns the URL
     * untouched with no https upgrade. For example, host A mapped to B with no SSL entry first
     * gets http replaced by https, then A replaced by B. If B equals A, only the upgrade happens.
     * An SSL entry other than 1 keeps http and only swaps the host.
     */
    public static String replaceToHttps(String override) {

        String host = StringCodec.getHost(override);

        if (TextUtils.isEmpty(host)) {
            return override;
        }

        Map<String, String> hostList = HttpsDomainHelper.getInstance().getDomainListMap();

        if (hostList == null) {
            return override;
        }

        String replaceHost = hostList.get(host);

        if (TextUtils.isEmpty(replaceHost)) {
            return override;
        }

        /*没有该域名的配置时默认为1，即替换为https*/
        Map<String, Integer> domainSslListMap = HttpsDomainHelper.getInstance().getDomainSslListMap();
        int scheme_type = 1;
        if (domainSslListMap != null && !domainSslListMap.isEmpty()) {
            Integer integer = domainSslListMap.get(host);
            if (integer != null) {
                scheme_type = integer;
            }
        }

        if (scheme_type == 1) {
            //升级为https
            if (override.startsWith("http://")) {
                if (NetLog.isDebug) {
                    NetLog.log("replace to https: %s", override);
                }
                override = override.replaceFirst("http", "https");
            }
        }


        if (host.equals(replaceHost)) {
            return override;
        }

        if (NetLog.isDebug) {
            NetLog.log("replace host: %s to %s", host, replaceHost);
        }

        return override.replaceFirst(host, replaceHost);

    }

    /**
     * Never returns null: a missing client or a null map from the client gives a new empty map.
     */
    public Map<String, String> getDomainListMap() {

        Map<String, String> domainListMap = null;

        if (mInvokeClient != null) {
            domainListMap = mInvokeClient.getDomainListMap();
        }

        if (domainListMap == null) {
            domainListMap = new HashMap<String, String>();
        }

        return domainListMap;
    }

    public Map<String, Integer> getDomainSslListMap() {

        Map<String, Integer> domainListMap = null;

        if (mInvokeClient != null) {
            domainListMap = mInvokeClient.getDomainSslListMap();
        }

        if (domainListMap == null) {
            domainListMap = new HashMap<String, Integer>();
        }

        return domainListMap;
    }

    /**
     * 把非https的请求按配置替换成https
     */
    public Request getHttpsRequest(final Request request) {

        // Requests already on https are returned as the same object; only the others go through
        // replaceToHttps and a rebuilt request.
        if (!request.url().isHttps()) {
            String new_url = replaceToHttps(request.url().toString());
            return request.newBuilder().url(new_url).build();
        }

        return request;

    }

    private HttpsDomainHelper() {

    }

    /**
     * Replaces the client for every caller of the singleton; later lookups read both maps from the
     * new client on each call.
     */
    public void setInvokeClient(IDomainInvoke client) {
        this.mInvokeClient = client;
    }
}
