/*
 * Keeps weak references to shown report dialogs, keyed by the elapsed-time id that showReportPanel
 * returns, so callers can later hand a bitmap to a dialog without keeping it alive. In the paired
 * arrays the reason at index i goes with the type at index i.
 */
package app.report;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import java.lang.ref.WeakReference;

public class PanelRegistry {
    public static final v.prn<WeakReference<ReportDialog>> cache = new v.prn<>();
    /***
     * -1 12318举报
     *  4 头像违规
     *  5 昵称违规
     *  6 发言违规
     *  7 直播内容违规
     */
    public final static String[] reportReasons = {"头像违规", "昵称违规", "发言违规", "直播内容违规", "12318举报"};
    public final static int[] reportTypes = {4, 5, 6, 7, -1};

    public static void clearStalePanels() {
        // Decrementing i after a dead entry is handled makes the loop read the same position
        // again.
        for (int i = 0; i < cache.m(); ++i) {
            WeakReference<ReportDialog> panelReference = cache.n(i);
            if (panelReference == null || panelReference.get() == null) {
                cache.k(cache.i(i));
                --i;
            }
        }
    }

    /**
     * Returns null both for unknown ids and for dialogs already collected.
     */
    @Nullable
    public static ReportDialog getPanel(long i) {
        WeakReference<ReportDialog> ref = cache.f(i);
        ReportDialog dialog = null;
        if (ref != null) {
            dialog = ref.get();
            if (dialog == null) {
                cache.k(i);
            }
        }
        return dialog;
    }

    public static boolean offerBitmap(long i, @Nullable Bitmap bitmap) {
        // False when there is no bitmap or no live dialog; otherwise the dialog decides.
        if (bitmap == null) return false;
        ReportDialog dialog = getPanel(i);
        if (dialog == null) return false;
        return dialog.offerBitmap(bitmap);
    }
    
    public static long showReportPanel(
            @Nullable Context context,
            @Nullable FragmentManager fragmentManager,
            @Nullable String roomId,
            @Nullable String anchorId,
            boolean cancelable,
            @Nullable ReportCallback callback
    ) {
        // The id is the elapsed realtime at creation, which the caller keeps for getPanel and
        // offerBitmap.
        long i = SystemClock.elapsedRealtime();
        ReportDialog dialog = new ReportDialog.Builder(context, fragmentManager, anchorId)
                .setRoomId(roomId)
                .setCancelable(cancelable)
                .setCallback(callback)
                .build();
        cache.j(i, new WeakReference<>(dialog));
        clearStalePanels();
        dialog.showReportDialog();
        return i;
    }
}
