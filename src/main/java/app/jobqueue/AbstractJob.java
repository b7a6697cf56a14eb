/*
 * Base class for queued jobs. It adds a priority and a deadline to the BaseJob it extends, and it
 * passes the cancel, finish and prepare hooks straight to the superclass.
 */
package app.jobqueue;

import java.io.Serializable;

import org.velreren.basecore.jobquequ.BaseJob;

public abstract class AbstractJob<RequestParams, Result> extends BaseJob<RequestParams, Result> implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Both fields are transient, so serialization skips them and a deserialized job reads 0 for
     * each.
     */
    public transient int priority;
    public transient long deadline;

    public AbstractJob(String groupId, Class<Result> clazz) {
        super(groupId, clazz);
    }

    public final int getPriority() {
        return priority;
    }

    public final long getDeadline() {
        return deadline;
    }

    @Override
    public void onCancel() {
        super.onCancel();
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
    }
}
