/*
 * Adds a fluent setup layer over AbstractJob: callers chain setPriority, setDelay, setGroupId and
 * setJobTag, each of which returns the same instance, then call submit to hand the job to
 * JobManagerUtils.addJob and get its id. onCancel, onFinish and onPrepare pass through to the
 * parent, while onPostExecute, onResult and shouldRetry become no-ops or false unless a subclass
 * overrides them.
 */
package org.velreren.basecore.jobquequ;

import app.jobqueue.AbstractJob;

/**
 * 支持可以接受新参数的Job，也支持在基类中缓存参数的Job
 */

public abstract class AsyncJob<RequestParams, Result> extends AbstractJob<RequestParams, Result> {

    /**
     * The group id starts empty; setGroupId can assign one later.
     */
    public AsyncJob(Class<Result> paramClassType) {
        super("", paramClassType);
    }

    /**
     * Submit Job for execution
     *
     * @param paramRequestParams params
     * @return Job Id
     */
    public final long submit(RequestParams... paramRequestParams) {
        // A null or empty argument list keeps the params already cached on the job, so submit()
        // with no arguments reruns with earlier params.
        if (paramRequestParams != null && paramRequestParams.length != 0) {
            this.params = paramRequestParams;
        }
        return JobManagerUtils.addJob(this);
    }

    public final AsyncJob<RequestParams, Result> setPriority(int paramInt) {
        this.priority = paramInt;
        return this;
    }

    @Override
    public void onCancel() {
        super.onCancel();
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
    }

    /**
     * Overridden without calling super, so the parent's post-execute and result handling is
     * skipped.
     */
    @Override
    public void onPostExecute() {
    }

    @Override
    public void onResult(Result paramResult) {
    }

    public final AsyncJob<RequestParams, Result> setDelay(long delayRunDuration) {
        deadline = delayRunDuration;
        return this;
    }

    public final AsyncJob<RequestParams, Result> setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public final AsyncJob<RequestParams, Result> setJobTag(String jobTag) {
        this.jobTag = jobTag;
        return this;
    }

    /**
     * Retrying is off by default; subclasses override this to opt in.
     */
    @Override
    public boolean shouldRetry(Throwable throwable) {
        return false;
    }
}
