/*
 * Builds a composite screenshot of the live room and offers it to PanelRegistry. captureRoomBitmap
 * captures the root content view and optionally overlays the caller's bitmap at rect. It then
 * overlays a capture of the pager's current fragment view at that view's vertical position in the
 * window. The result goes to an observer whose onNext offers it under requestId and recycles it
 * when the offer is refused.
 */
package app.account2;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import cj0.com5;
import cj0.com6;
import cj0.com7;
import cj0.com9;

import com.iqiyi.ishow.liveroom.LiveRoomVerticalActivity;

import app.disposable.Disposable;

import app.report.PanelRegistry;

import app.util4.BitmapUtils;

public class RoomScreenshotter {
    public LiveRoomVerticalActivity activity;
    public long requestId = -1;

    public RoomScreenshotter(LiveRoomVerticalActivity activity) {
        this.activity = activity;
    }


    /**
     * The passed bitmap is recycled in the finally block whether or not capture succeeds, so the
     * caller must not use it afterwards. rect is where that bitmap is drawn onto the root capture.
     */
    public void captureRoomBitmap(Bitmap bitmap, Rect rect) {
        if (activity == null) return;
        com5.e(new com7<Bitmap>() {
            @Override
            public void a(com6<Bitmap> emitter) {
                Bitmap bmp = null;
                Bitmap danmakuBmp = null;
                Bitmap screenshotBmp = null;
                try {
                    bmp = BitmapUtils.captureView(activity.getRootContentView(), Bitmap.Config.ARGB_8888);
                    View fragmentView = activity.pagerAdapter.getFragment(activity.viewPager.getCurrentItem())
                            .getView();
                    danmakuBmp = BitmapUtils.captureView(fragmentView, Bitmap.Config.ARGB_8888);
                    screenshotBmp = bmp;
                    if (bitmap != null) {
                        screenshotBmp = BitmapUtils.overlayBitmap(bmp, bitmap, rect, Bitmap.Config.ARGB_8888);
                    }
                    Rect drawingRect = new Rect();
                    int[] location2 = new int[2];
                    fragmentView.getDrawingRect(drawingRect);
                    fragmentView.getLocationInWindow(location2);
                    // Only the vertical window offset is applied. For example, a view 800 pixels
                    // tall at window y 200 gets top 200 and bottom 1000, while left and right stay
                    // as drawn.
                    drawingRect.top = location2[1];
                    drawingRect.bottom += location2[1];
                    Bitmap resultBmp = BitmapUtils.overlayBitmap(screenshotBmp, danmakuBmp, drawingRect, Bitmap.Config.ARGB_8888);
                    // Failures emit nothing; the finally block recycles every intermediate bitmap,
                    // and only the emitted result is left out of that cleanup.
                    if (resultBmp != null) {
                        emitter.onNext(resultBmp);
                    }
                } catch (Exception | OutOfMemoryError e) {
                    // 截图失败时忽略，只回收中间位图
                } finally {
                    BitmapUtils.recycleBitmap(bitmap);
                    BitmapUtils.recycleBitmap(bmp);
                    BitmapUtils.recycleBitmap(danmakuBmp);
                    BitmapUtils.recycleBitmap(screenshotBmp);
                }
            }
        }).r(scheduler2.AndroidSchedulers.a()).E(xj0.aux.c()).c(new com9<Bitmap>() {
            @Override
            public void a(Disposable d) {

            }

            @Override
            public void onNext(Bitmap bitmap) {
                // requestId is read at delivery time, so a setRequestId made before delivery
                // applies; -1 is used if it was never set.
                if (!PanelRegistry.offerBitmap(requestId, bitmap)) {
                    bitmap.recycle();
                }
            }

            @Override
            public void onError(Throwable t) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }
}
