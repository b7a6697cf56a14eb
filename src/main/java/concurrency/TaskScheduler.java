package concurrency;

/** The scheduler that SchedulerHooks creates and decorates: app.reactive's Scheduler. */
public abstract class TaskScheduler extends app.reactive.Scheduler {
}
