package app.valdavel;

/**
 * Re-enables the bound edit text once the popup has been dismissed.
 */
public class CompatEnableTask implements Runnable {

    public final CompatDismissListener listener;

    public CompatEnableTask(CompatDismissListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {

        if (listener.context != null) {
            listener.editText.setEnabled(true);
        }
    }
}
