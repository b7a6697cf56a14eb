/*
 * Handles the result of a fingerprint HTTP request, with one fallback to a backup sign host on
 * network failure. A successful body with code 0 and a dfp value becomes a DfpResult for the
 * delegate; any other body goes to onError and is reported as a server logic error. On HTTP
 * failure, a callback created with useCache true reports the error at once. Otherwise it picks a
 * random IP from dfpConfig's list, rebuilds the params and posts again with a new callback,
 * counting retries.
 */
package fingerprint2;

import android.content.Context;

import com.google.gson.Gson;
import com.velreren.security.fingerprint.network.DfpBean;
import com.velreren.security.fingerprint.pingback.FingerPrintPingBackManager;

import java.util.List;
import java.util.Map;
import java.util.Random;

import app.filter2.DfpUrlHelper;
import fingerprintutil.FingerPrintLoader;
import fingerprint.result.DfpResult;

public final class IpRetryCallback implements ConfigCallback {
    public final FingerPrintRequest.RequestCallback delegate;
    /**
     * When true, a failure is reported as is with no backup retry; every callback created for a
     * retry sets this true.
     */
    public final boolean useCache;
    public final Context context;
    public final boolean forceRetry;
    public final int retryCount;


    public IpRetryCallback(FingerPrintRequest.RequestCallback delegate,
                           boolean useCache, Context context,
                           boolean forceRetry, int retryCount) {

        this.delegate = delegate;
        this.useCache = useCache;
        this.context = context;
        this.forceRetry = forceRetry;
        this.retryCount = retryCount;
    }

    @Override
    public void onResponse(String body) {
        Gson gson = new Gson();
        DfpBean dfpBean = gson.fromJson(body, DfpBean.class);
        // Requires code 0, a result object and a dfp value; missing any of these is treated as an
        // error and the raw body is passed on.
        if (dfpBean.getCode() == 0 && dfpBean.getResult() != null && dfpBean.getResult().getDfp() != null) {
            String smid = "";
            if (DfpUrlHelper.isShumeiServer()) {
                // The smid field is read only in this server mode and stays empty otherwise.
                smid = dfpBean.getResult().getExtend().getSmid();
            }
            delegate.onSuccess(new DfpResult(dfpBean.getResult().getDfp(),
                    String.valueOf(dfpBean.getResult().getExpireAt()),
                    String.valueOf(dfpBean.getResult().getTtl()),
                    smid));
        } else {
            delegate.onError(body);
            FingerPrintPingBackManager.sendWithServerLogicError(dfpBean.getErrorCode());
        }
    }

    @Override
    public void onFailure(int code, String status) {
        // Every HTTP failure is reported, whether or not a retry follows.
        FingerPrintPingBackManager.sendWithHttpError(code, status);
        if (useCache) {
            delegate.onError(status);
        } else {
            String backupUrl = null;
            if (CloudConfigManager.dfpConfig != null) {
                List<String> ips = CloudConfigManager.dfpConfig.getIpsList();
                if (ips != null && ips.size() != 0) {
                    // Picks a uniformly random index, so with three IPs each has a one-in-three
                    // chance.
                    int next = new Random().nextInt(ips.size());
                    backupUrl = DfpUrlHelper.buildSignUrl(ips.get(next));
                }
            }
            if (backupUrl != null) {
                Map<String, Object> params = FingerPrintRequest.buildRequestParams(context, forceRetry, true);
                int count = retryCount + 1;
                // The count is checked after increment: retryCount 0 becomes 1 and retries, while
                // retryCount 2 becomes 3 and stops with the limit error.
                if (count > 2) {
                    delegate.onError("REQUEST_REACH_MAX_LIMIT");
                } else {
                    FingerPrintLoader.post(backupUrl, params,
                            new IpRetryCallback(delegate,
                                    true, context,
                                    forceRetry, count));
                }
            } else {
                // Without a dfp config or a non-empty IP list there is no host to retry against.
                delegate.onError("REQUEST_IP_LIST_NULL");
            }
        }
    }
}
