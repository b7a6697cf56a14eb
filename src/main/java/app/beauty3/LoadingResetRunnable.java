/*
 * Clears the loading flag of the sub-item behind a gesture download callback and rebinds only that
 * row, so the spinner gives way to the overlay its download state calls for.
 */
package app.beauty3;

public class LoadingResetRunnable implements Runnable {
    public final StickerDownloadCallback.Gesture subscriber;

    public LoadingResetRunnable(StickerDownloadCallback.Gesture subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void run() {
        this.subscriber.clickListener.item.isLoading = false;
        this.subscriber.clickListener.adapter.notifyItemChanged(this.subscriber.clickListener.position);
    }
}
