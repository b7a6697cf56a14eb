package app.util.pool;

import parallel.task.AddViewHolder;
import parallel.task.PeriodicTask;

/**
 * Scheduled job to periodically clean up unused instances
 */
public class CleanUpJob extends PeriodicTask {
	public static boolean started = false;

	public boolean needsCleanup;
	//the elapsed timed used to drain all memory pools in the latest calling
	public long elapsedTime;
	public int lastInterval = 0;

	public static void startCleanUp() {
		synchronized (CleanUpJob.class) {
			if (started) return;
			started = true;
		}
		new CleanUpJob()
				.setInterval(120000)
				.startDelayed(1000);
	}

	public CleanUpJob() {
		super("CleanUp");
	}

	@Override
	public void onTick(int epoch) {
		long elapsed = System.currentTimeMillis();
		needsCleanup = needsCleanup | parallel.task.AddViewHolder.g() | PoolRegistry.trimAll();
		elapsedTime = System.currentTimeMillis() - elapsed;
	}

	@Override
	public int computeJitter(int interval, int jitter) {
		int result = 0;
		//once a cleanup has trimmed something, the next trim interval is doubled up to the maximum
		final int maxInterval = 10 * 60 * 1000;
		if (needsCleanup) {
			if (lastInterval == 0) {
				lastInterval = jitter;
			}
			int computedInterval = lastInterval << 1;
			if (computedInterval <= maxInterval) {
				result = computedInterval;
			} else {
				result = maxInterval;
			}
			lastInterval = result;
		}

		//if the elapsed time is very small we can adjust the interval shorter
		if (elapsedTime < 10) {
			result += jitter;
		} else if (elapsedTime < 50) {
			result += (jitter << 1);
		} else {
			result += (jitter * 3);
		}
		return result;
	}
}
