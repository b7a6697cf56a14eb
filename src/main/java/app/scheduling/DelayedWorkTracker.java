/*
 * Keeps a map from work id to its pending runnable, so schedule can cancel an earlier runnable for
 * the same id and cancel can find it by id. When a runnable fires it logs and passes the WorkSpec
 * to the scheduler.
 */
package app.scheduling;

import work.db.WorkSpec;

import java.util.HashMap;
import java.util.Map;

import app.future2.Logger2;
import future.ActionListener;

/**
 * Keeps one delayed runnable per work id that hands the work to the scheduler once its run time is reached.
 */

public class DelayedWorkTracker {
    public static final String TAG = Logger2.tag("DelayedWorkTracker");

    public final WorkScheduler scheduler;
    public final ActionListener alarmManager;
    public final Map<String, Runnable> pendingRunnables;

    public DelayedWorkTracker(WorkScheduler scheduler, ActionListener alarmManager) {
        this.scheduler = scheduler;
        this.alarmManager = alarmManager;
        pendingRunnables = new HashMap<>();
    }

    public void schedule(final WorkSpec workSpec) {
        // Removing and cancelling first means rescheduling the same id never leaves two runnables
        // pending.
        Runnable runnable = pendingRunnables.remove(workSpec.id);
        if (runnable != null) {
            alarmManager.cancel(runnable);
        }

        runnable = new Runnable() {
            @Override
            public void run() {
                Logger2.get().log(TAG, String.format("Scheduling work %s", workSpec.id));
                scheduler.schedule(workSpec);
            }
        };
        pendingRunnables.put(workSpec.id, runnable);
        long now = System.currentTimeMillis();
        // The delay is nextRunTime minus the current time, e.g. 5000 - 3000 = 2000 ms; a run time
        // already past gives a negative delay.
        long delay = workSpec.nextRunTime() - now;
        alarmManager.scheduleWithDelay(delay, runnable);
    }

    public void cancel(String workSpecId) {
        Runnable remove = pendingRunnables.remove(workSpecId);
        if (remove != null) {
            alarmManager.cancel(remove);
        }
    }
}
