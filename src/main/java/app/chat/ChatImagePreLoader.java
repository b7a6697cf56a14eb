/*
 * Fetches badge and admin icons through the Fresco image pipeline and keeps decoded copies in one
 * shared in-memory cache keyed by integer id. preloadImages starts eleven requests whose ids
 * encode the badge group and index. Each PreloadSubscriber stores its bitmap under its id when
 * decoding finishes, and getBitmap reads the cache afterwards. getBitmap returns null for an id
 * until its load has completed. loadImage does the same for any URL and caller-chosen id, posting
 * the request through AppHelper's handler; results are delivered on the UI thread executor.
 */
package app.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import androidx.collection.LruCache;
import app.widget.DensityUtils;
import app.log10.Logger2;
import app.notify.AppHelper;
import app.util4.BadgeUrls;

/**
 * 聊天室徽章和其他图片预加载
 */
public class ChatImagePreLoader {
    /**
     * Bounded at 100 entries counted per bitmap, since LruCache's default sizeOf is 1, so the
     * eleven preloaded ids fit but many distinct loadImage ids can evict them.
     */
    public LruCache<Integer, Bitmap> bitmapCache = new LruCache<>(100);


    /**
     * Holder idiom: INSTANCE is created when the holder class is first initialized, which happens
     * on the first getInstance call.
     */
    public static final class SingletonHolder {
        public static final ChatImagePreLoader INSTANCE = new ChatImagePreLoader();

        public static ChatImagePreLoader getInstance() {
            return INSTANCE;
        }
    }

    public static ChatImagePreLoader getInstance() {
        return SingletonHolder.getInstance();
    }


    public void preloadImages(final Context context){
        //徽章图片预加载
        for (int i = 1;i <= 7;i++){
            // Badge group 4, indexes 1 to 7, cached under ids 11 to 17 (10 + i), e.g. index 3
            // becomes id 13, decoded at 15dp square.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(BadgeUrls.getBadgeUrl(4, i)))
                    .setAutoRotateEnabled(true)
                    .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                    .setProgressiveRenderingEnabled(true)
                    .setResizeOptions(new ResizeOptions(DensityUtils.dpToPx(context, 15.0F), DensityUtils.dpToPx(context, 15.0F)))
                    .build();

            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            // The preloader instance is passed as the caller context object of the request.
            DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(request, ChatImagePreLoader.this);
            // Subscriber callbacks run on the UI thread through the immediate executor, so the
            // cache is written from that thread.
            dataSource.subscribe(new PreloadSubscriber(context,10+i), UiThreadImmediateExecutorService.getInstance());
        }
        // Badge group 5, indexes 1 to 3, cached under ids 21 to 23.
        for (int i = 1;i <= 3;i++){
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(BadgeUrls.getBadgeUrl(5, i)))
                    .setAutoRotateEnabled(true)
                    .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                    .setProgressiveRenderingEnabled(true)
                    .setResizeOptions(new ResizeOptions(DensityUtils.dpToPx(context, 15.0F), DensityUtils.dpToPx(context, 15.0F)))
                    .build();

            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(request, ChatImagePreLoader.this);
            dataSource.subscribe(new PreloadSubscriber(context,20+i), UiThreadImmediateExecutorService.getInstance());
        }

        //超级管理员标识
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(BadgeUrls.superAdminIconUrl))
                .setAutoRotateEnabled(true)
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .setProgressiveRenderingEnabled(true)
                .setResizeOptions(new ResizeOptions(DensityUtils.dpToPx(context, 12.0F), DensityUtils.dpToPx(context, 15.0F)))
                .build();

        // The super admin icon is decoded at 12dp by 15dp rather than square and cached under id
        // 30.
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(request, ChatImagePreLoader.this);
        dataSource.subscribe(new PreloadSubscriber(context,30), UiThreadImmediateExecutorService.getInstance());


    }

    /**
     * Null when the id was never loaded, failed to load or was evicted.
     */
    public Bitmap getBitmap(int id){
       return bitmapCache.get(id);
    }

    /**
     * Number of cached bitmaps, not bytes.
     */
    public int getCacheSize(){
        return bitmapCache.size();
    }

    /**
     * Non-static inner class so each subscriber can write into the enclosing instance's
     * bitmapCache.
     */
    public class PreloadSubscriber extends BaseBitmapDataSubscriber {
        public int imageId;
        public Context context;
        public PreloadSubscriber(Context context,int id) {
            this.imageId = id;
            this.context = context;
        }

        @Override
        public void onNewResultImpl(Bitmap bitmap)  {
            // Fresco only guarantees the delivered bitmap during this callback, so a copy is
            // cached; a null config falls back to ARGB_8888.
            Bitmap copy = bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
            // copy can return null; then nothing is cached but the load is still logged.
            if (copy != null) {
                bitmapCache.put(imageId,copy);
            }
            Logger2.logInfo("ChatImagePreLoader", "ImageTarget onBitmapLoadded id:"+ imageId+" bitmap:"+bitmap);
        }

        @Override
        public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            // Failure only logs: the id stays absent, getBitmap keeps returning null for it and no
            // retry is made.
            Logger2.logInfo("ChatImagePreLoader", "ImageTarget onBitmapFailed id:"+ imageId);
        }
    }

    /**
     * width and height are pixels passed straight to ResizeOptions, unlike preloadImages which
     * converts from dp; reusing an id such as 11 to 17, 21 to 23 or 30 overwrites that cached
     * badge.
     */
    public void loadImage(Context context,String url,int imageId,int width,int height){
        AppHelper.handler.post(new Runnable() {
            @Override
            public void run() {
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                        .setAutoRotateEnabled(true)
                        .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                        .setProgressiveRenderingEnabled(true)
                        .setResizeOptions(new ResizeOptions(width,height))
                        .build();
                ImagePipeline imagePipeline = Fresco.getImagePipeline();
                // Here this is the anonymous Runnable, so the caller context differs from the one
                // preloadImages passes.
                DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(request, this);
                dataSource.subscribe(new PreloadSubscriber(context,imageId), UiThreadImmediateExecutorService.getInstance());
            }
        });
    }

}
