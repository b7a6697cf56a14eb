package app.valdavel;

/**
 * Re-enables the bound edit text once the popup has been dismissed.
 */
public class EnableTask implements Runnable {

    public final DismissListener listener;

    public EnableTask(DismissListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {

        if (listener.context != null) {
            listener.editText.setEnabled(true);
        }
    }
}
