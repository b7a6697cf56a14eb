package app.image2;

import android.graphics.Bitmap;

/**
 * 图片加载回调接口
 */
public interface ImageCallback {

    /**
     * 加载成功
     * @param uri 图片URI
     * @param bitmap 图片Bitmap
     */
    void onSuccess(String uri, Bitmap bitmap);

    /**
     * 加载失败
     * @param uri 图片URI
     */
    void onError(String uri);
}
