/*
 * Posted to the UI thread by CountdownTask when the count reaches zero, to call the callback's
 * close.
 */
package cashier2;

public class CloseRunnable implements Runnable {

    public final CountdownTask task;
    public CloseRunnable(
            final CountdownTask task
    ){
        this.task = task;
    }

    @Override
    public void run() {
        task.callback.close();
    }
}
