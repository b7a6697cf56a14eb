package glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageRequest2;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The Glide backend of ImageLoader: views and cached loads go through Glide; NETWORK_ONLY raw
 * loads are fetched with the OkHttpClient that ImageLoader shares with the legacy loader.
 */
public class GlideImageLoader extends AbstractImageLoader {
    private static final int LOADER_FLAG = 1024;

    private final OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public GlideImageLoader(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public void loadRequest(ImageRequest2 request) {
        ImageView view = request.view instanceof ImageView ? (ImageView) request.view : null;
        if (view != null && request.placeholderResId != 0) {
            view.setImageResource(request.placeholderResId);
        }
        if (request.fetchMode != null && request.view == null) {
            getRawData(request.context, request.url, request.listener, request.async, request.fetchMode);
        } else {
            submitLoad(request.context, view, request.url, request.listener, request.async, request.tag);
        }
    }

    @Override
    public void loadIntoView(Context context, final ImageView imageView, final String url,
                             final ImageLoadListener listener, boolean mAdjustByteSize, String localCacheFile) {
        tracker.onLoadStart(url, LOADER_FLAG);
        final RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap().load(url);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                builder.into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        if (imageView != null) {
                            imageView.setImageBitmap(bitmap);
                        }
                        deliver(url, bitmap, listener, -1);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        deliver(url, null, listener, -1);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
            }
        });
    }

    @Override
    public void loadRawData(Context context, final String url, final ImageLoadListener listener,
                            boolean isAsync, FetchMode fetchMode) {
        if (fetchMode != FetchMode.NETWORK_ONLY) {
            loadIntoView(context, null, url, listener, false, null);
            return;
        }
        tracker.onLoadStart(url, LOADER_FLAG);
        Call call = client.newCall(new Request.Builder().url(url).build());
        if (!isAsync) {
            try (Response response = call.execute()) {
                onResponse(url, response, listener);
            } catch (IOException e) {
                deliver(url, null, listener, -1);
            }
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(url, null, listener, -1);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    GlideImageLoader.this.onResponse(url, response, listener);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void onResponse(String url, Response response, ImageLoadListener listener) {
        if (!response.isSuccessful() || response.body() == null) {
            deliver(url, null, listener, response.code());
            return;
        }
        Bitmap bitmap = null;
        try (InputStream stream = response.body().byteStream()) {
            bitmap = BitmapFactory.decodeStream(stream);
        } catch (IOException ignored) {
        }
        deliver(url, bitmap, listener, -1);
    }

    /** Reports the result and answers the listener on the main thread; a null bitmap is a failure. */
    private void deliver(final String url, final Bitmap bitmap, final ImageLoadListener listener, final int errorCode) {
        tracker.onLoadResult(url, bitmap != null, LOADER_FLAG);
        if (bitmap == null) {
            errorCount++;
        }
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (bitmap != null) {
                    listener.onSuccessResponse(bitmap, url);
                } else {
                    listener.onErrorResponse(errorCode);
                }
            }
        });
    }
}
