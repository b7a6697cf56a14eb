/*
 * Owns one lazily created BasePlugin shared across the process and offers shortcuts for running a
 * Runnable on it. The helpers wrap the Runnable in an anonymous AsyncJob whose doInBackground just
 * runs it. They apply delay, group, tag and priority only when these are set or in range, then
 * submit at once, so callers get back a job that is already queued. Every submission ends in
 * addJob, which creates the default manager on first use and fills in a job name.
 */
package org.velreren.basecore.jobquequ;

import android.text.TextUtils;

import app.jobqueue.AbstractJob;
import app.jobqueue.JobLog;
import app.log3.Logger2;

public class JobManagerUtils {

    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * volatile so the double-checked locking in initJobManager publishes a fully built manager to
     * other threads.
     */
    public static volatile BasePlugin jobManager;

    /**
     * With 4 processors this gives 9 light core threads, 3 heavy ones and a keep-alive of 120
     * (units as JobConfig defines them).
     */
    public static JobConfig buildConfig(int maxConcurrentCount) {
        JobConfig.Builder builder = new JobConfig.Builder()
                .maxConcurrentCount(maxConcurrentCount)
                .lightCoreThreads(2 * CPU_COUNT + 1) //轻量级核心线程
                .heavyCoreThreads(3) //重量级核心线程
                .keepAlive(60 * 2);
        if (Logger2.isDebug()) {
            builder.debug();
        }
        return builder.build();
    }

    /**
     * Only the first call creates the manager. Later calls, even with a different
     * maxConcurrentCount, are ignored.
     */
    public static void initJobManager(int maxConcurrentCount) {
        if (jobManager == null) {
            synchronized (JobManagerUtils.class) {
                if (jobManager == null) {
                    JobConfig config = buildConfig(maxConcurrentCount);
                    jobManager = new BasePlugin(config);
                }
            }
        }
    }

    public static void initDefault() {
        initJobManager(CPU_COUNT);
    }

    /**
     * 子线程延时运行
     *
     * @param dependencyRunnable Runnable
     * @param delayedMillis      >0
     * @return AsyncJob
     */
    public static AsyncJob createDelayedJob(Runnable dependencyRunnable, long delayedMillis, String jobName) {
        if (null == dependencyRunnable) {
            return null;
        }
        // Uses priority 1, no group, and the job name as the tag.
        AsyncJob job = createAsyncJob(dependencyRunnable, 1, delayedMillis, "", jobName);
        return job;
    }

    /**
     * job构建
     *
     * @param dependencyRunnable 要执行的任务
     * @return 已提交的job，runnable为空时返回null
     */
    public static AsyncJob createJob(Runnable dependencyRunnable, String jobName) {
        if (null == dependencyRunnable) {
            return null;
        }
        AsyncJob job = createAsyncJob(dependencyRunnable, 1, 0L, "", jobName);
        return job;
    }

    /**
     * @param dependencyRunnable job 处理的任务，不可为空
     * @param priority           优先级
     * @param delayedMillis      延迟
     * @param groupId            队列名
     * @param jobTag             标签
     * @return 已提交的job，runnable为空时返回null
     */
    public static AsyncJob createAsyncJob(final Runnable dependencyRunnable, int priority, long delayedMillis, String groupId, String jobTag) {
        if (dependencyRunnable == null) {
            return null;
        }
        final AsyncJob job = new AsyncJob<Object, Object>(Object.class) {

            @Override
            public Object doInBackground(Object... params) {
                if (dependencyRunnable != null) {
                    JobLog.logDebug("timeStamp", "name : " + dependencyRunnable);
                    dependencyRunnable.run();
                }
                return null;
            }
        };
        // doInBackground always returns null here, so there is no result to post.
        job.setPostResult(false);
        job.setJobName(jobTag);
        // Zero or negative delays leave the job's delay at its default.
        if (delayedMillis > 0) {
            job.setDelay(delayedMillis);//延时
        }
        if (!TextUtils.isEmpty(groupId)) {
            job.setGroupId(groupId);
        }
        if (!TextUtils.isEmpty(jobTag)) {
            job.setJobTag(jobTag);
        }
        // Accepts 1 to 10000 or Integer.MAX_VALUE. Values such as 0 or 20000 are ignored and the
        // default priority is kept.
        boolean hasPriority = (priority >= 1 && priority <= 10000) || (priority == Integer.MAX_VALUE);
        if (hasPriority) {
            job.setPriority(priority);//优先级
        }
        // Submits with no arguments, so doInBackground gets whatever params the job already has;
        // the wrapped Runnable ignores them anyway.
        job.submit();
        return job;
    }


    public static long addJob(AbstractJob job) {
        // This check is unlocked, but initDefault goes through the locked double check, so
        // concurrent first calls still create a single manager.
        if (jobManager == null) {
            JobManagerUtils.initDefault();
        }
        if (job != null) {
            // An empty name falls back to the runtime class name. Jobs from createAsyncJob carry
            // their tag as the name, so this only applies when the tag was empty.
            job.setJobName(!TextUtils.isEmpty(job.getJobName()) ? job.getJobName() : job.getClass().getName());
            return jobManager.addJob(job);
        }
        // A null job is not sent to the manager, and 1 is returned as the id.
        return 1L;
    }


}
