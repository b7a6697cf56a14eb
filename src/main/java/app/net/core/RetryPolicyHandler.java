/*
 * Holds one request's timeout and retry settings and an ordered list of send policies that decide
 * how each next attempt is made. The caller fills a RetryConfig, and the constructor copies its
 * values in. initPolicies must then run before selectPolicy, scheduleRetry or retry, since all of
 * them use the policies list it creates. After a failure, retry drops the policy just used and
 * picks the first remaining one that accepts the exception, and it throws when none does or when
 * the overall retry cap is reached. currentPolicy is the state these calls share, and callers read
 * it through getCurrentPolicy.
 */
package app.net.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.net.config.KeepAliveConfig;
import app.net.retry.AbstractSendPolicy;
import app.net.retry.ChangeTimeoutSendPolicy;
import app.net.retry.DefaultSendPolicy;
import app.net.retry.FallbackToHttpSendPolicy;
import app.net.retry.GatewayFallbackSendPolicy;
import app.net.retry.GatewaySendPolicy;
import app.net.retry.Http11SendPolicy;
import app.net.retry.LocalCertificateSendPolicy;
import app.net.retry.MultiLinkTurboSendPolicy;
import app.net.retry.SuperPipeSendPolicy;
import org.velreren.net.HttpManager;
import org.velreren.net.NetLog;
import org.velreren.net.Request;
import org.velreren.net.exception.HttpException;

public class RetryPolicyHandler {

	/**
	 * The four static defaults are process-wide fallbacks read by each new RetryConfig; only
	 * positive values are used, otherwise the config keeps 10000 for each timeout and 0.5 for the
	 * multiplier.
	 */
	public static int defaultConnectTimeout;
	
	public static int defaultReadTimeout;
	
	public static int defaultWriteTimeout;
	
	/**
	 * As an int it can only supply whole multipliers such as 1 or 2; any value of 0 or less leaves
	 * the 0.5 fallback.
	 */
	public static int defaultBackoffMultiplier;

    public boolean useHttps = false;

    /**
     * Copied from RetryConfig.scheduled and read back through isRetryOnTimeout.
     */
    public boolean scheduleRetryOnTimeout = false;

    public boolean retryOnServerError = false;

    public boolean scheduleRetry = false;

    public String url = "";

    public boolean multiLinkReuse = false;

    public boolean multiLinkTurbo = false;

    public boolean dynamicPolicy = false;

	public int connectTimeout;
	
	public int readTimeout;

	public int writeTimeout;

    public int maxRetry;
	
	public int attempts;

	public float backoffMultiplier;

    /**
     * Null until initPolicies runs; retry removes each used policy, so the list shrinks as
     * attempts go on.
     */
    public List<AbstractSendPolicy> policies;

    /**
     * Set to null when selectPolicy finds no policy that accepts the exception.
     */
    public AbstractSendPolicy currentPolicy = null;

    /**
     * Counts calls to retry on this handler; the tenth call throws no matter how many policies
     * remain.
     */
    public int retryCount = 0;
    private static final int maxTotalRetryCount = 10;

    /**
     * Compared with the attempt number in scheduleRetry so a new scheduled-system policy is added
     * only when the attempt passes this count.
     */
    public int scheduledRetryCount = 0;

    public static class RetryConfig {

        public boolean useHttps = false;

        public boolean scheduled = false;

        public boolean retryOnServerError = false;

        public boolean scheduleRetry = false;

        public String url = "";

        public boolean multiLinkReuse = false;

        public boolean multiLinkTurbo = false;

        public boolean dynamicPolicy = false;

        public int connectTimeout;

        public int readTimeout;

        public int writeTimeout;

        public int maxRetry = 0;

        public float backoffMultiplier;

        /**
         * The static defaults are read once here, so changing them later does not affect configs
         * already built.
         */
        public RetryConfig() {
            backoffMultiplier = RetryPolicyHandler.defaultBackoffMultiplier > 0 ? RetryPolicyHandler.defaultBackoffMultiplier : 0.5F;
            connectTimeout = RetryPolicyHandler.defaultConnectTimeout > 0 ? RetryPolicyHandler.defaultConnectTimeout : 10000;
            readTimeout = RetryPolicyHandler.defaultReadTimeout > 0 ? RetryPolicyHandler.defaultReadTimeout : 10000;
            writeTimeout = RetryPolicyHandler.defaultWriteTimeout > 0 ? RetryPolicyHandler.defaultWriteTimeout : 10000;
        }

        public static int getConnectTimeout(RetryConfig config) {
            return config.connectTimeout;
        }

        public static int getReadTimeout(RetryConfig config) {
            return config.readTimeout;
        }

        public static int getWriteTimeout(RetryConfig config) {
            return config.writeTimeout;
        }

        public static int getMaxRetry(RetryConfig config) {
            return config.maxRetry;
        }

        public static float getBackoffMultiplier(RetryConfig config) {
            return config.backoffMultiplier;
        }

        public static boolean isUseHttps(RetryConfig config) {
            return config.useHttps;
        }

        public static boolean isScheduled(RetryConfig config) {
            return config.scheduled;
        }

        public static boolean isRetryOnServerError(RetryConfig config) {
            return config.retryOnServerError;
        }

        public static boolean isScheduleRetry(RetryConfig config) {
            return config.scheduleRetry;
        }

        public static String getUrl(RetryConfig config) {
            return config.url;
        }

        public static boolean isMultiLinkReuse(RetryConfig config) {
            return config.multiLinkReuse;
        }

        public static boolean isMultiLinkTurbo(RetryConfig config) {
            return config.multiLinkTurbo;
        }

        public static boolean isDynamicPolicy(RetryConfig config) {
            return config.dynamicPolicy;
        }

        public void setDynamicPolicy(boolean dynamicPolicy) {
            this.dynamicPolicy = dynamicPolicy;
        }

        public void setBackoffMultiplier(float backoffMultiplier) {
            this.backoffMultiplier = backoffMultiplier;
        }

        public void setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
        }

        public void setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
        }

        public void setWriteTimeout(int writeTimeout) {
            this.writeTimeout = writeTimeout;
        }

        /**
         * Stored as scheduled, which the handler copies into scheduleRetryOnTimeout.
         */
        public void setRetryOnTimeout(boolean retryOnTimeout) {
            this.scheduled = retryOnTimeout;
        }

        public void setMaxRetry(int maxRetry) {
            this.maxRetry = maxRetry;
        }

        public void setUseHttps(boolean useHttps) {
            this.useHttps = useHttps;
        }

        public void setRetryOnServerError(boolean retryOnServerError) {
            this.retryOnServerError = retryOnServerError;
        }

        public void setMultiLinkReuse(boolean multiLinkReuse) {
            this.multiLinkReuse = multiLinkReuse;
        }

        public void setMultiLinkTurbo(boolean multiLinkTurbo) {
            this.multiLinkTurbo = multiLinkTurbo;
        }

        public void setScheduleRetry(boolean scheduleRetry) {
            this.scheduleRetry = scheduleRetry;
        }

        /**
         * Only true overwrites url, with the scheme name; false keeps whatever url already holds.
         */
        public void setUseHttpsUrl(boolean useHttpsUrl) {
            if (useHttpsUrl) {
                this.url = "https";
            }
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

	/**
	 * Values are copied, so later changes to the config do not reach this handler; policies stays
	 * null until initPolicies.
	 */
	public RetryPolicyHandler(RetryConfig config) {
        connectTimeout = RetryConfig.getConnectTimeout(config);
        readTimeout = RetryConfig.getReadTimeout(config);
        writeTimeout = RetryConfig.getWriteTimeout(config);
        maxRetry = RetryConfig.getMaxRetry(config);
        backoffMultiplier = RetryConfig.getBackoffMultiplier(config);

        useHttps = RetryConfig.isUseHttps(config);
        scheduleRetryOnTimeout = RetryConfig.isScheduled(config);
        retryOnServerError = RetryConfig.isRetryOnServerError(config);
        scheduleRetry = RetryConfig.isScheduleRetry(config);
        url = RetryConfig.getUrl(config);
        multiLinkReuse = RetryConfig.isMultiLinkReuse(config);
        multiLinkTurbo = RetryConfig.isMultiLinkTurbo(config);
        dynamicPolicy = RetryConfig.isDynamicPolicy(config);
	}
	
	/**
	 * Example: with the manager flag on and a count of 0, scheduleRetry(1) adds a policy and sets
	 * the count to 1. A second scheduleRetry(1) adds nothing, and scheduleRetry(3) adds one more
	 * and sets the count to 2.
	 */
	public void scheduleRetry(int attempt) {
        if (HttpManager.getInstance().isRetryWithScheduleSystem() &&
                attempt > scheduledRetryCount) {
            policies.add(new SuperPipeSendPolicy(this, url));
            scheduledRetryCount ++;
        }
    }
	
	public void selectPolicy(final Request request, HttpException exception){
	    // Reordering by the policies' natural ordering happens only when this handler, the
	    // keep-alive config and the manager all allow dynamic policies.
	    if (dynamicPolicy
                && KeepAliveConfig.enabled && HttpManager.getInstance().isDynamicRetryPolicy()) {
            Collections.sort(policies);
        }
	    // With no exception, the first policy is chosen without asking whether it accepts the
	    // request.
	    if (exception == null) {
            currentPolicy = policies.get(0);
            if (NetLog.isDebug) {
                NetLog.log("find policy of %s, seq = %d", currentPolicy.getClass().getSimpleName(),
                        request.getSequence());
            }
            return;
        }
	    // Policies are tried in list order, and the first whose shouldRetry accepts both the
	    // request and the exception wins.
	    for (int i = 0; i < policies.size(); i++) {
	        AbstractSendPolicy policy = policies.get(i);
	        if (policy.shouldRetry(request, exception)) {
	            currentPolicy = policy;
                if (NetLog.isDebug) {
                    NetLog.log("find policy of %s, seq = %d", currentPolicy.getClass().getSimpleName(),
                            request.getSequence());
                }
	            return;
            }
        }
	    currentPolicy = null;
    }
	
	public void initPolicies(Request request){
	    if (policies != null) {
	        policies.clear();
        }
	    // A fresh list replaces any earlier one, so calling initPolicies again rebuilds the
	    // policies and resets currentPolicy.
	    policies = new ArrayList<>();
	    // Exactly one base policy is always added first, so the list is never empty and get(0)
	    // below cannot fail.
	    if (dynamicPolicy
                && KeepAliveConfig.enabled) {
            int index = 0;
            policies.add(new GatewaySendPolicy(this, index));
        } else {
            policies.add(new DefaultSendPolicy(this));
        }

	    // A request that forbids retry keeps only the base policy, so its first retry call removes
	    // that policy and throws on the empty list.
	    if (request.isForbiddenRetry()) {
	        currentPolicy = policies.get(0);
	        return;
        }
	    // Only the turbo, gateway fallback and timeout policies get rising indexes, while the
	    // certificate, HTTP fallback and HTTP/1.1 policies get 0. Example: with turbo on, dynamic
	    // policy off and maxRetry 2, the list is the default policy, turbo at 1, then timeout
	    // policies at 2 and 3.
	    int index = 0;
	    if (multiLinkTurbo
                && HttpManager.getMultiLinkTurbo() != null) {
            index ++;
            policies.add(new MultiLinkTurboSendPolicy(this, index));
        }
	    if (dynamicPolicy
                && KeepAliveConfig.enabled && !KeepAliveConfig.isKeepAliveRequest(request)) {
            index ++;
            policies.add(new GatewayFallbackSendPolicy(this, index));
        }
        if ("https".equals(request.getUri().getScheme()) && isUseHttps()) {
            policies.add(new LocalCertificateSendPolicy(this, 0));
        }

        if (isRetryOnTimeout() || retryOnServerError) {
            policies.add(new FallbackToHttpSendPolicy(this, 0));
        }
        if (multiLinkReuse) {
            policies.add(new Http11SendPolicy(this, 0));
        }

        // One timeout-changing policy is added for each unit of maxRetry, so maxRetry 0 adds none.
        int policySize = maxRetry;
        for (int i = 0; i < policySize; i++) {
            index++;
            policies.add(new ChangeTimeoutSendPolicy(this, index));
        }
        if (scheduleRetry && HttpManager.getInstance().isRetryWithScheduleSystem()) {
            policies.add(new SuperPipeSendPolicy(this, url));
        }

        currentPolicy = policies.get(0);
    }
	
	public void retry(Request request, HttpException exception) throws HttpException {
	    // The cap counts every call. Example: retryCount goes from 9 to 10 on the tenth call,
	    // which throws, wrapping the exception in a RuntimeException only when debug logging is
	    // on.
	    retryCount ++;
	    if (retryCount >= maxTotalRetryCount) {
	        if (NetLog.isDebug) {
                String url = request.getUrl();
                int maxRetry = getMaxRetry();
                throw new RuntimeException("Too many retry for " + url + ", biz set time = " + maxRetry, exception);
            } else {
                throw exception;
            }
        }
	    if (currentPolicy != null) {
	        // The policy that just failed is removed so it cannot be picked again.
	        policies.remove(currentPolicy);
        }
	    if (policies.size() == 0) {
	        throw exception;
        }
	    selectPolicy(request, exception);
	    if (currentPolicy == null) {
	        throw exception;
        }
    }

	public float getBackoffMultiplier() {
		return backoffMultiplier;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public int getReadTimeout() {
		return readTimeout;
	}

    public AbstractSendPolicy getCurrentPolicy() {
        return currentPolicy;
	}
	
	public int getWriteTimeout() {
		return writeTimeout;
	}

    public int getMaxRetry() { return maxRetry; }

    public int getAttempts() { return attempts; }

    public boolean isRetryOnTimeout() { return scheduleRetryOnTimeout; }

    public boolean isUseHttps() { return useHttps; }

    public boolean isDynamicPolicy() {
        return dynamicPolicy;
    }

    public void setAttempts(int attempts) { this.attempts = attempts; }

    public void setDynamicPolicy(boolean dynamicPolicy) {
        this.dynamicPolicy = dynamicPolicy;
    }
}
