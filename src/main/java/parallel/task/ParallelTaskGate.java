/*
 * Tracks how many live tasks of a request are still running, using a latch that is counted down
 * once per finished task. It also hands idle tasks at index 1 or above to controllers that have
 * become free.
 */
package parallel.task;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import util.debug.ExceptionUtils2;

/**
 * ParallelTaskGate          <br/>
 * 
 * Lets a caller wait until all parallel tasks are done.
 * 
 */
public class ParallelTaskGate {
	public int taskCount;

	public CountDownLatch latch;

	public UiTask[] tasks;

	public ParallelTaskGate(UiTask[] tasks) {
		this.taskCount = tasks == null ? 0 : tasks.length;
		// One count per non-null slot. A null array gives 0, so isDone() is true at
		// once.
		int liveCount = 0;
		for (int i = 0; i < this.taskCount; i++) {
			if (tasks[i] != null) {
				liveCount++;
			}
		}
		latch = new CountDownLatch(liveCount);
		this.tasks = tasks;
	}


	/**
	 * Claims the first slot from index 1 whose state is 0 by asking it to move to state 2. A
	 * negative result from compareAndSetState counts as a successful claim; otherwise the scan
	 * goes on, and -1 means nothing was claimed.
	 */
	public int findIdleTask() {
		if (taskCount > 1) {
			for (int i = 1; i < taskCount; i++) {
				if (tasks[i] != null && tasks[i].taskState == 0) {
					int result = tasks[i].compareAndSetState(2);
					if (result < 0) {
						return i;
					}
				}
			}
		}

		return -1;
	}

	public boolean isDone() {
		return latch.getCount() == 0;
	}

	/**
	 * The index is ignored. Each call lowers the count by one, and calls made once it is zero have
	 * no effect.
	 */
	public void countDown(int index) {
		latch.countDown();
	}

	public void await(int waitTimeout) {
		try {
			if (waitTimeout < 0) {
				latch.await();
			} else {
				latch.await(waitTimeout, TimeUnit.MILLISECONDS);
			}
		} catch (InterruptedException e) {
			ExceptionUtils2.report(e);
		}
	}

	@Override
	public String toString() {
		if (taskCount > 1) {
			StringBuilder sb = new StringBuilder();
			sb.append('[');
			for (int i = 0; i < taskCount; i++) {
				sb.append(tasks[i].taskState).append(' ');
			}
			sb.append(']').append(System.identityHashCode(this));
			return sb.toString();
		} else if (taskCount == 1) {
			return tasks[0].taskState + " " + System.identityHashCode(this);
		}
		return " []" + System.identityHashCode(this);
	}
}
