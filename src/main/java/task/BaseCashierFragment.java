package task;

import java.util.ArrayDeque;

/**
 * A pingback send that MessageDelivery queues: the url to send and its type. Tasks are pooled:
 * obtain takes one from the pool (or makes one), recycle clears it and puts it back.
 */
public class BaseCashierFragment {

    private static final int MAX_POOL_SIZE = 20;
    private static final ArrayDeque<BaseCashierFragment> POOL = new ArrayDeque<>();

    private String url;
    private int type;

    public static BaseCashierFragment obtain(String url, int type) {
        BaseCashierFragment task;
        synchronized (POOL) {
            task = POOL.poll();
        }
        if (task == null) {
            task = new BaseCashierFragment();
        }
        task.url = url;
        task.type = type;
        return task;
    }

    public String getUrl() {
        return url;
    }

    public void recycle() {
        url = null;
        type = 0;
        synchronized (POOL) {
            if (POOL.size() < MAX_POOL_SIZE) {
                POOL.push(this);
            }
        }
    }
}
