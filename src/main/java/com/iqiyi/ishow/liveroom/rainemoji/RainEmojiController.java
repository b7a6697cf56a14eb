/*
 * Runs "rain" effects: each emoji message becomes a full-size RainEmojiView in the container,
 * provided the number of items currently falling stays within maxFallingCount. Messages that do
 * not fit wait in a FIFO queue. When a view reports dismissal, its item count is released and
 * queued messages are started while the one at the head fits. Bitmaps are fetched through the
 * Fresco pipeline, scaled once and cached by URL until reset.
 */
package com.iqiyi.ishow.liveroom.rainemoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSources;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.ishow.beans.chat.ChatMessageRainEmoji;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.account2.ServiceConfig;
import app.widget.DensityUtils;

public class RainEmojiController {

    public FrameLayout container;
    public Context context;
    public List<ChatMessageRainEmoji> pendingEmojis;
    public int fallingCount;
    public HashMap<String, Bitmap> bitmapCache;
    /**
     * Default ceiling on items falling at once across all active views; the constructor replaces
     * it with the configured eggEffectMax when that value is positive.
     */
    public int maxFallingCount = 50;//最多显示50个

    public RainEmojiController(Context context, FrameLayout container) {
        this.context = context;
        this.container = container;
        this.bitmapCache = new HashMap<>();
        if (ServiceConfig.getInstance().getConSource() != null
                && ServiceConfig.getInstance().getConSource().getConfig() != null
                && ServiceConfig.getInstance().getConSource().getConfig().eggEffectMax > 0){
            maxFallingCount = ServiceConfig.getInstance().getConSource().getConfig().eggEffectMax;
        }
    }

    public void addEmoji(final ChatMessageRainEmoji emoji) {
        // Clamping first ensures an oversized message can eventually start instead of waiting
        // forever in the queue.
        if (emoji.opInfo.fallingNum > maxFallingCount) {
            // would never fit, so it falls with at most maxFallingCount items
            emoji.opInfo.fallingNum = maxFallingCount;
        }
        // Example: with max 50 and 30 already falling, a message of 25 gives 55, so it is queued;
        // after the 30-item rain dismisses, the count drops to 0 and the 25 can start.
        if (emoji.opInfo.fallingNum + fallingCount <= maxFallingCount) {
            // The count is reserved before the view starts, so later calls see the budget as
            // taken.
            fallingCount += emoji.opInfo.fallingNum;
            RainEmojiView rainEmojiView = new RainEmojiView(context);
            rainEmojiView.setLayoutParams(
                    new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    )
            );
            rainEmojiView.setOnDismissListener(new RainEmojiView.OnDismissListener() {
                @Override
                public void onDismiss(final View rainEmojiView, int count) {
                    // Removal is posted rather than done inline because this callback can run from
                    // inside the view's own onDraw.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (rainEmojiView != null && rainEmojiView.getParent() != null) {
                                ((ViewGroup) rainEmojiView.getParent()).removeView(rainEmojiView);
                            }
                        }
                    });
                    fallingCount -= count;
                    // Only the head of the queue is checked, so a large queued message holds back
                    // smaller ones behind it.
                    while (canShowPending()) {
                        ChatMessageRainEmoji pendingEmoji = pendingEmojis.remove(0);
                        addEmoji(pendingEmoji);
                    }
                }
            });
            container.addView(rainEmojiView);
            // If the bitmap could not be loaded, startRain calls the dismiss listener at once,
            // which returns the reserved count and drains the queue.
            rainEmojiView.startRain(emoji.opInfo.fallingNum,
                    emoji.opInfo.fallingSpeed,
                    emoji.opInfo.fallingFloatRate,
                    getScaledBitmap(emoji.opInfo.url, emoji.opInfo.width, emoji.opInfo.height));
        } else {
            if (pendingEmojis == null) pendingEmojis = new ArrayList<>();
            pendingEmojis.add(emoji);
        }
    }

    /**
     * Width and height are in dp and are scaled on separate axes, so the aspect ratio is not kept.
     * Example: a 100x100 px source asked for 40x40 dp at density 2 becomes 80x80 px, a scale of
     * 0.8 on each axis.
     */
    public final Bitmap scaleBitmap(Bitmap origin, int width, int height) {
        int originWidth = origin.getWidth();
        int originHeight = origin.getHeight();
        int newWidth = DensityUtils.dpToPx(context, width);
        int newHeight = DensityUtils.dpToPx(context, height);
        float scaleWidth = ((float) newWidth) / originWidth;
        float scaleHeight = ((float) newHeight) / originHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(origin, 0, 0, originWidth, originHeight, matrix, true);
    }

    public final boolean canShowPending() {
        return pendingEmojis != null
                && pendingEmojis.size() > 0
                && fallingCount + pendingEmojis.get(0).opInfo.fallingNum <= maxFallingCount;
    }

    /**
     * Removing the views directly never calls their dismiss listeners, so the count is zeroed here
     * by hand. Cached bitmaps are recycled and dropped so later requests fetch them again.
     */
    public void reset() {
        fallingCount = 0;
        if (pendingEmojis != null) {
            pendingEmojis.clear();
        }
        if (container != null) {
            container.removeAllViews();
        }
        if (bitmapCache != null && bitmapCache.size() > 0) {
            for (Bitmap bitmap : bitmapCache.values()) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            bitmapCache.clear();
        }
    }

    /**
     * The cache is keyed by URL only, so the size given for the first request of a URL also
     * applies to later ones. A failed fetch is not cached and is retried on the next request.
     */
    public final Bitmap getScaledBitmap(String url, int width, int height){
        if (bitmapCache == null) {
            bitmapCache = new HashMap<>();
        }
        Bitmap bitmap;
        if (bitmapCache.containsKey(url)) {
            bitmap = bitmapCache.get(url);
        } else {
            bitmap = fetchBitmap(url);
            if (bitmap != null) {
                bitmap = scaleBitmap(bitmap, width, height);
                bitmapCache.put(url, bitmap);
            }
        }
        return bitmap;
    }

    /**
     * Blocks the calling thread until the pipeline gives its final result. The bitmap is copied
     * because it belongs to the closeable reference closed below. Any exception, including a
     * result that is not a CloseableBitmap, returns null.
     */
    public final Bitmap fetchBitmap(String url) {
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
        DataSource<CloseableReference<CloseableImage>> dataSource = ImagePipelineFactory.getInstance().getImagePipeline()
                .fetchDecodedImage(imageRequest, null);
        try {
            CloseableReference<CloseableImage> ref = DataSources.waitForFinalResult(dataSource);
            if (ref != null){
                try {
                    CloseableImage image = ref.get();
                    Bitmap bitmap = ((CloseableBitmap) image).getUnderlyingBitmap();
                    if (bitmap != null) {
                        return bitmap.copy(bitmap.getConfig(), false);
                    }
                } finally {
                    CloseableReference.closeSafely(ref);
                }
            }
        } catch (Throwable e) {
            // a failed load yields no bitmap
            return null;
        } finally {
            // The data source is closed on every path, including early returns.
            dataSource.close();
        }
        return null;
    }

    public Handler mainHandler = new Handler(Looper.getMainLooper());
}
