package app.update;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.iqiyi.melmetor.R;

import app.image2.ImageCallback;
import app.callback7.ImageLoadListener;
import app.config6.RuntimeUtils;
import imageloader.ImageLoader2;
import imageloader.ImageTarget;
import app.notify.AppHelper;
import app.share.ShareImageLoader;
import app.util4.ToastHelper;

import java.io.File;

public class GlideShareImageLoader implements ShareImageLoader {
    @Override
    public void loadShareImage(final Context context, String imgUrl, boolean useShareCallback, ImageCallback shareCallback) {
        if(TextUtils.isEmpty(imgUrl) || TextUtils.equals(imgUrl,"http://melmetor.default.logo" )) {
            shareCallback.onSuccess("imgUrl",BitmapFactory.decodeResource(context.getResources(), R.drawable.logo));
            return;
        }

        if(!imgUrl.startsWith("http") && !imgUrl.startsWith("https://")){
            imgUrl = "file://"+(new File(imgUrl).getPath());
        }

        // A final copy is needed because the anonymous Runnable captures it.
        final String finalImgUrl = imgUrl;
        if(RuntimeUtils.isMainThread()) {
            ImageLoader2.with(context).load(finalImgUrl).into(new ShareImageTarget(shareCallback, null, true));
        } else {
            AppHelper.post(new Runnable() {
                @Override
                public void run() {
                    ImageLoader2.with(context).load(finalImgUrl).into(new ShareImageTarget(shareCallback, null, true));
                }
            });
        }
    }

    /**
     * Delivers a loaded bitmap or a failure to either the share callback or a fallback listener,
     * as useShareCallback selects; loadShareImage always builds it in share mode with no fallback
     * listener.
     */
    public static class ShareImageTarget implements ImageTarget {
        public ImageLoadListener fallbackCallback;
        public ImageCallback shareCallback;
        public boolean useShareCallback;

        public ShareImageTarget(ImageCallback shareCallback, ImageLoadListener fallbackCallback, boolean useShareCallback) {
            this.shareCallback = shareCallback;
            this.fallbackCallback = fallbackCallback;
            this.useShareCallback = useShareCallback;
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            // Exceptions thrown by either callback are caught, so a failing consumer shows a retry
            // toast instead of propagating into the image loader.
            try {
                if(shareCallback != null) {
                    shareCallback.onError("加载图片失败");
                }

                if(fallbackCallback != null) {
                    fallbackCallback.onLoadStarted("加载图片失败");
                }
            } catch (Exception e) {
                ToastHelper.showText("分享出错了 请重试!");
                e.printStackTrace();
            }
        }

        @Override
        public void onResourceReady(Bitmap resource, ImageLoader2.ResourceInfo resourceInfo) {

            // Null or recycled bitmaps are ignored, and neither callback is invoked for them.
            if (resource != null && !resource.isRecycled()) {
                // Share mode gets a separate mutable RGB_565 copy, which uses 2 bytes per pixel
                // and has no alpha: about 2 MB for a 1000 by 1000 image. Fallback mode receives
                // the loader's own bitmap instead.
                Bitmap copyBitmap = resource.copy(Bitmap.Config.RGB_565, true);
                if (useShareCallback && shareCallback != null) {
                    shareCallback.onSuccess("imgUrl", copyBitmap);
                }
                if (!useShareCallback && fallbackCallback != null) {
                    fallbackCallback.onLoadComplete("imgUrl", resource);
                }
            }
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {

        }
    }

}
