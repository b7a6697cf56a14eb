/*
 * Timer task behind CashierBaseFragment.startCountdown. Each run decrements the owner's countdown
 * on the Timer thread. While the value is above 0 it posts CountdownTick; at 0 it posts
 * CloseRunnable, then cancels and clears the owner's timer and timerTask so no further runs occur.
 */
package cashier2;

import java.util.TimerTask;

public class CountdownTask extends TimerTask {

    public final CashierBaseFragment owner;

    public final CashierBaseFragment.CountdownCallback callback;

    public CountdownTask(
            final CashierBaseFragment owner,
            final CashierBaseFragment.CountdownCallback callback
    ){
        this.owner = owner;
        this.callback = callback;
    }

    @Override public void run() {
        if (--owner.countdown > 0) {
            // Without an activity the UI update is skipped, but the count still advances and stops
            // at zero.
            if (owner.getActivity() != null) {
                owner.getActivity().runOnUiThread(new CountdownTick(
                        this
                ));
            }
        } else {
            if (owner.getActivity() != null) {
                owner.getActivity().runOnUiThread(new CloseRunnable(
                        this
                ));
            }
            owner.timer.cancel();
            owner.timer = null;
            owner.timerTask.cancel();
            owner.timerTask = null;

        }
    }
}
