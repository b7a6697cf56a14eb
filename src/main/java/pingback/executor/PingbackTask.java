package pingback.executor;

import java.util.Collections;
import java.util.List;

import org.velreren.android.pingback.Pingback;

/**
 * A wrapper class for tasks executed by the pingback executors.
 *
 */
public abstract class PingbackTask implements Runnable {
    /**
     * The {@link Pingback}s which are operated by the task.
     */
    public final List<Pingback> pingbacks;

    /**
     * Returns a new Wrapper using the given {@link Pingback} list.
     *
     * @param pbs  {@link Pingback} list
     */
    public PingbackTask(List<Pingback> pbs) {
        // The list is kept as given, not copied.
        pingbacks = pbs;
    }

    /**
     * Returns a new Wrapper using the given {@link Pingback}.
     *
     * @param pb {@link Pingback}
     */
    public PingbackTask(Pingback pb) {
        // A null pingback gives a null list, which the rejection handlers check for.
        if (pb != null) {
            pingbacks = Collections.singletonList(pb);
        } else {
            pingbacks = null;
        }
    }

    /**
     * @return A list of {@link Pingback}s.
     */
    public List<Pingback> getPingbacks() {
        return pingbacks;
    }

}
