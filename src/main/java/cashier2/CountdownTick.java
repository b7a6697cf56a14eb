/*
 * Shows the current count on the UI thread; the value is read when this runs, not when
 * CountdownTask posted it.
 */
package cashier2;

public class CountdownTick implements Runnable {

    public final CountdownTask task;
    public CountdownTick(
            final CountdownTask task
    ){
        this.task = task;
    }

    @Override public void run() {
        task.callback.updateTime(task.owner.countdown);
    }
}
