/*
 * Calls showIndicator(2000) on the style adapter's strength bar; StyleClickListener posts it to
 * the bar so it runs after the restored progress is set.
 */
package app.beauty3;

public class ScrollRunnable implements Runnable {

    public final StyleClickListener clickListener;

    public ScrollRunnable(StyleClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        this.clickListener.adapter.strengthBar.showIndicator(2000);
    }
}
