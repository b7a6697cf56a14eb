/*
 * Tracks how long a confirmation has been pending and maps that age to a state that sets the retry
 * period. Each run calls updateOvertime, which may advance the state and set the dirty flag. The
 * caller then reschedules using the new state's period. The future must be set before
 * updateOvertime is called, since that method logs it.
 */
package app.push3;

import java.util.Random;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.log12.Logger2;

public class DualScheduledTask {

    private ScheduledFuture<?> future = null;
    private State state;
    private boolean dirty = false;

    private long createTime;
    private long lastRunTime;



    public DualScheduledTask(long createTime) {
        this.createTime = createTime;
        this.state = State.INIT;
    }

    /**
     * Age is measured from createTime. One day or more gives END, 120 minutes or more gives
     * OVER_TWO_HOURS, and 30 minutes or more gives OVER_THIRTY_MINUTES; a younger age leaves the
     * state as it is. At 45 minutes an INIT task becomes OVER_THIRTY_MINUTES and is marked dirty.
     */
    public void updateOvertime(long currentRunTime) {
        lastRunTime = currentRunTime;
        long overtime = currentRunTime - createTime;
        Logger2.logDetail("ImPushDualScheduledFuture","pushMesssage: " + future.toString() + ", overtime: "
                + TimeUnit.MILLISECONDS.toMinutes(overtime) + "minutes, in thread:"+ android.os.Process.myTid());
        // Dirty is cleared on every call, so it reports only a change made during this call.
        dirty = false;
        if (TimeUnit.MILLISECONDS.toDays(overtime) >= 1) {
            setState(State.END);
        } else if (TimeUnit.MILLISECONDS.toMinutes(overtime) >= 120) {
            setState(State.OVER_TWO_HOURS);
        } else if (TimeUnit.MILLISECONDS.toMinutes(overtime) >= 30) {
            setState(State.OVER_THIRTY_MINUTES);
        }
    }

    private void setState(State state) {
        // Setting the same state again does not mark the task dirty, so no reschedule happens.
        if (!this.state.equals(state)) {
            this.dirty = true;
            this.state = state;
        }
    }

    public void setFuture(ScheduledFuture<?> future) {
        this.future = future;
    }

    public ScheduledFuture<?> getFuture() {
        return future;
    }

    public State getState() {
        return state;
    }

    public boolean isDirty() {
        return dirty;
    }

    public static enum State implements PeriodProvider {
        INIT {
            @Override
            public int getPeriodMinutes() {
                Random random = new Random();
                // nextInt(10) gives 0 to 9, and % 8 folds 8 to 0 and 9 to 1, so the result ranges
                // from 3 to 10 with 3 and 4 twice as likely. A draw of 9 gives 4.
                return random.nextInt(10) % 8 + 3;
            }
        }, OVER_THIRTY_MINUTES {
            @Override
            public int getPeriodMinutes() {
                return 10;
            }
        }, OVER_TWO_HOURS {
            @Override
            public int getPeriodMinutes() {
                return 60;
            }
        }, END {
            @Override
            public int getPeriodMinutes() {
                // END is never used as a period by the manager, because a run that sees END ends
                // the task instead of rescheduling.
                return -1;
            }
        };
    }

    public interface PeriodProvider {
        public int getPeriodMinutes();
    }

}
