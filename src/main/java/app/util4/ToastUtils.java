package app.util4;

/**
 * The app's toasts under the name the gift sender uses: ToastHelper.
 */
public class ToastUtils extends ToastHelper {
}
