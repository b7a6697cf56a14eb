/*
 * Base class for background jobs run through runWithRetry, which records the attempt count, calls
 * onPrepare, runs doInBackground on the cached params array, and returns a RunResult saying
 * whether the job is finished or should run again. The CallbackHandler built in the two-argument
 * constructor routes onFlush to onPostExecute and onDeliver to deliverResult, which passes only
 * null or results of type resultClass to onResult, and nothing once cancelled is set. Whether a
 * job is retried depends on both retryTimes and the shouldRetry hook, and onFinish runs after
 * every attempt not skipped because of cancellation.
 */
package org.velreren.basecore.jobquequ;

import android.annotation.SuppressLint;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

import app.jobqueue.CallbackHandler;
import app.jobqueue.JobLog;
import app.jobqueue.MessageSink;
import app.log3.Logger2;

import org.velreren.basecore.utils.ExceptionUtils;

@SuppressWarnings("all")
/**
 * 支持可以接受新参数的Job，也支持在基类中缓存参数的Job
 *
 */
public abstract class BaseJob<RequestParams, Result> {
    /**
     * runWithRetry compares the current run count against this value; a failing run can be retried
     * only while the count is below it.
     */
    public int     retryTimes = 3;
    /**
     * Only this field is written by writeObject and read back by readObject.
     */
    public String  groupId;
    public RequestParams[] params;
    public Class<Result> resultClass;
    public long jobId;
    public boolean cancelled;
    public boolean ensureToMain = false;
    public String queueType;
    public boolean postResult = true;
    public CallbackHandler jobHandler;
    public String jobTag;
    public transient int runCount;
    public transient int threadPriority;
    public String jobName;

    /**
     * The no-argument constructor leaves jobHandler and resultClass null, so only this constructor
     * sets up callback routing.
     */
    @SuppressLint("HandlerLeak")
    public BaseJob(String paramString, Class<Result> paramClassType) {
        this.groupId = paramString;
        this.resultClass = paramClassType;
        // Field initializers run before the constructor body, so ensureToMain is always its
        // initial false here; changing the field later does not reach this handler.
        this.jobHandler = new CallbackHandler(this.ensureToMain)
        {
            @Override
            public void onFlush()
            {
                BaseJob.this.onPostExecute();
            }

            @Override
            public void onDeliver(Object paramObject)
            {
                BaseJob.this.deliverResult(paramObject);
            }
        };
    }

    public BaseJob() {
    }

    /**
     * The read must mirror writeObject exactly: one object, the group id.
     */
    private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
        groupId = (String) in.readObject();
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(this.groupId);
    }

    @Override
    public String toString() {
        return "BaseJob{" +
                "retryTimes=" + retryTimes +
                ", groupId='" + groupId + '\'' +
                ", params=" + Arrays.toString(params) +
                ", resultClassType=" + resultClass +
                ", jobId=" + jobId +
                ", isCancel=" + cancelled +
                ", ensureToMain=" + ensureToMain +
                ", queueType='" + queueType + '\'' +
                ", postResult=" + postResult +
                ", jobTag='" + jobTag + '\'' +
                ", currentRunCount=" + runCount +
                ", threadPriority=" + threadPriority +
                ", JobName='" + jobName + '\'' +
                ", mJobHandler=" + jobHandler +
                '}';
    }

    /**
     * After cancellation nothing is delivered. A result that is non-null but not an instance of
     * resultClass is dropped silently. For example, with resultClass String, "ok" is passed on and
     * an Integer is dropped.
     */
    public final void deliverResult(Object result) {
        if (cancelled) {
            return;
        }
        if (result != null && resultClass != null && resultClass.isAssignableFrom(result.getClass())) {
            onResult((Result) result);
        } else if (result == null) {
            onResult(null);
        }
    }

    public abstract Result doInBackground(RequestParams... paramVarArgs) throws Throwable;

    public MessageSink getJobHandler() {
        return this.jobHandler;
    }

    public String getJobName() {
        return this.jobName;
    }

    public String getQueueType() {
        return this.queueType;
    }

    public int getRetryTimes() {
        return this.retryTimes;
    }

    public final String getGroupId() {
        return this.groupId;
    }

    public int getThreadPriority() {
        return this.threadPriority;
    }

    public final boolean isCancellable() {
        return false;
    }

    public boolean isPostResult() {
        return this.postResult;
    }

    public void onCancel() {
    }

    public void onFinish() {
    }

    public void onPostExecute() {
    }

    public void onPrepare() {
    }

    public void onResult(Result result) {
    }

    public boolean shouldRetry(Throwable throwable) {
        return false;
    }

    /**
     * Returns null for a cancelled job, without calling any hook. Otherwise the caller passes the
     * attempt number and gets back a RunResult whose finished flag decides whether to run it
     * again.
     */
    public final JobHolder.RunResult runWithRetry(int currentRunCount) {
        if (this.cancelled) {
            return null;
        }
        this.runCount = currentRunCount;
        if (JobLog.isEnabled()) {
            JobLog.logDebug("running job %s", getClass().getSimpleName());
        }
        JobHolder.RunResult params = new JobHolder.RunResult();
        try {
            onPrepare();
            // The params cached on the job are always used; there is no per-attempt argument.
            Object returnValue = doInBackground(this.params);
            params.result = returnValue;
            params.finished = true;
        } catch (Throwable e) {
            // In debug mode the error is wrapped and rethrown. The finally blocks below still run
            // first, so the job is marked finished and onFinish is called before the exception
            // escapes.
            boolean shouldTryAgain = false;
            try {
                // 调试模式下直接抛出异常
                if(Logger2.isDebug()) {
                    throw new RuntimeException(e);
                }
                // With retryTimes 3, attempts 0 to 2 may retry and attempt 3 never does. Even
                // below the limit, shouldRetry has the final say.
                shouldTryAgain = currentRunCount < getRetryTimes();
                if(!shouldTryAgain) {
                    if(Logger2.isDebug()) {
                        throw new RuntimeException(e);
                    }
                } else {
                    try {
                        // If shouldRetry itself throws, the failure is logged and shouldTryAgain
                        // stays true from the count check, so the job is still retried.
                        shouldTryAgain = shouldRetry(e);
                    } catch (Throwable t) {
                        JobLog.logErrorWithTrace(t, "shouldReRunOnThrowable did throw an exception");
                    }
                }
            } finally {
                // finished为false时表示需要重试
                if (!shouldTryAgain) {
                    // A final failure posts a message with code 2 and no payload when postResult
                    // is set. Errors while posting are printed, not rethrown.
                    try {
                        if (isPostResult()) {
                            this.jobHandler.post(2, null);
                        }
                        params.finished = true;
                    } catch (Throwable t) {
                        ExceptionUtils.printStackTrace(t);
                    }
                } else {
                    params.finished = false;
                }
            }
        } finally {
            // Runs after success, after final failure and after a failure that will be retried.
            onFinish();
        }
        return params;
    }

    public void setJobName(String paramString) {
        this.jobName = paramString;
    }

    public void setPostResult(boolean paramBoolean) {
        this.postResult = paramBoolean;
    }

    public void setThreadPriority(int paramInt) {
        this.threadPriority = paramInt;
    }
}
