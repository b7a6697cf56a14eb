/*
 * Loads images for views or listeners in two stages, disk and then network. Each request becomes a
 * DiskLoadRunnable on a two-thread disk executor. On a miss for a remote URL it becomes a
 * NetworkLoadRunnable held in TaskScheduler, whose loop feeds the ten-thread network executor one
 * task at a time and prefers tasks whose view still shows their URL. Downloaded results are
 * delivered at once and also queued in SaveQueue, whose loop writes them to the disk cache.
 * LoadRequest.onResult2 posts results to the main thread, where a view is set only if its String
 * tag still equals the request URL. startThreads must run before anything is submitted, and
 * loadRawData and loadIntoView call it first.
 */
package imageloader.legacy;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.widget.ImageView;

import app.gif.GifDecoder;
import app.model2.GifDrawable;
import app.image.ImageUtils2;
import app.log3.Logger2;
import downloader.NetworkDownloader;
import imageutils.StatsReporter;
import app.http6.OkHttpFetcher;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.AbstractImageLoader.FetchMode;
import org.velreren.basecore.imageloader.AbstractImageLoader.ImageFormat;
import org.velreren.basecore.imageloader.AbstractImageLoader.ImageLoadListener;
import org.velreren.basecore.imageloader.ImageRequest2;

public class LegacyImageLoaderImpl extends AbstractImageLoader {

    public final String TAG = "LegacyImageLoaderImpl";

    // Shared by both executors; keeps at most 40 entries, dropping the eldest
    public Map<String, BaseRequest> bitmapCache = new LinkedHashMap<String, BaseRequest>() {
        private static final long serialVersionUID = -3664050382241914314L;
        @Override
        public boolean removeEldestEntry(Map.Entry<String, BaseRequest> eldest) {
            // The map keeps insertion order, so when a put brings the size to 41 the entry removed
            // is the first one put, not the least recently read.
            return size() > 40;
        }
    };

    /**
     * Both loops are plain objects until startThreads submits them to networkExecutor, where each
     * then holds one of its ten threads for as long as it runs.
     */
    public TaskScheduler messageQueue = new TaskScheduler();
    public SaveQueue saveQueue = new SaveQueue();

    public ImageThreadPool diskExecutor;
    public ImageThreadPool networkExecutor;
    public ThreadFactory diskThreadFactory;
    public ThreadFactory networkThreadFactory;
    /**
     * Stops repeated startThreads calls from submitting the two endless loops a second time.
     */
    private boolean loopsStarted = false;

    public DiskCache diskCache;
    public NetworkDownloader networkDownloader;

    public Handler mainHandler;

    /**
     * Executors are not built here but lazily by startThreads; the Handler is bound to the main
     * looper, so posts from worker threads run on the UI thread.
     */
    public LegacyImageLoaderImpl(OkHttpClient client) {
        super();
        diskCache = new DiskCache();
        networkDownloader = new OkHttpFetcher(client);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Each factory and executor is created only while its field is still null, so repeated calls
     * reuse the existing ones and only the first call starts the loops.
     */
    public void startThreads() {
        if (diskThreadFactory == null) {
            diskThreadFactory = new ThreadFactory() {
                public final AtomicInteger threadCount = new AtomicInteger(1);
                @Override
                public Thread newThread(Runnable runnable) {
                    return new Thread(runnable, TAG + ":disk:" + threadCount.getAndIncrement());
                }
            };
        }
        if (networkThreadFactory == null) {
            networkThreadFactory = new ThreadFactory() {
                public final AtomicInteger threadCount = new AtomicInteger(1);
                @Override
                public Thread newThread(Runnable runnable) {
                    return new Thread(runnable, TAG + ":network:" + threadCount.getAndIncrement());
                }
            };
        }
        if (diskExecutor == null) {
            // Two threads and a 40-slot queue: when both threads are busy and 40 loads are
            // waiting, DiscardOldestPolicy drops the oldest waiting DiskLoadRunnable, and its
            // listener never hears back.
            diskExecutor = new ImageThreadPool(2, 2, 2, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(40), diskThreadFactory,
                    new ThreadPoolExecutor.DiscardOldestPolicy(), bitmapCache);
        }
        if (networkExecutor == null) {
            // Ten threads but a one-slot queue; TaskScheduler holds off while that slot is taken,
            // so pending network work stays in its own priority deques rather than here.
            networkExecutor = new ImageThreadPool(10, 10, 2, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(1), networkThreadFactory,
                    new ThreadPoolExecutor.DiscardOldestPolicy(), bitmapCache);
        }
        // Idle threads, core ones included, exit after the 2-second keep-alive; the threads
        // running the scheduler and save loops never go idle, so they stay.
        diskExecutor.allowCoreThreadTimeOut(true);
        networkExecutor.allowCoreThreadTimeOut(true);
        if (!loopsStarted) {
            loopsStarted = true;
            networkExecutor.execute(messageQueue);
            networkExecutor.execute(saveQueue);
        }
    }


    /**
     * GIFs become a GifDrawable and other formats a Bitmap; the result is null when the decoder
     * yields nothing or throws, and the stream is closed in every case, so callers cannot read it
     * afterwards.
     */
    public final ImageResult decodeStream(InputStream stream, ImageFormat type, Context context) {
        ImageResult result = null;
        try {
            if (type.equals(ImageFormat.GIF)) {
                GifDrawable drawable = new GifDecoder(context).decode(stream, 0, 0);
                if (drawable != null) {
                    result = new DrawableResult(drawable);
                }
            } else {
                Bitmap bitmap = ImageUtils2.decodeStream(context, stream);
                if (bitmap != null) {
                    result = new BitmapResult(bitmap);
                }
            }
        } catch (Exception e) {
            Logger2.error(TAG, "imageDownloader parserImage exception ", e);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    Logger2.debug("imageDownloader", " parseImage   输入流is关闭失败！");
                }
            }
        }
        return result;
    }

    /**
     * NETWORK_AND_CACHE tries the disk and then the network, NETWORK_ONLY downloads through
     * NetworkStreamCallback and skips both executors and the disk cache, and any other mode goes
     * to submitLoad.
     */
    @Override
    public void loadRawData(final Context context, final String url, final ImageLoadListener listener, final boolean fullQuality, final FetchMode fetchLevel) {
        startThreads();
        Logger2.info(TAG, "fetchBitmapRawDataImpl(), url=", url, ", isFullQuality=", fullQuality, ", fetchLevel=", fetchLevel.name());
        // The disk lookup passes localFile as true, so a miss ends in onErrorResponse instead of
        // being queued as a network load; a non-Bitmap disk result also comes back as error -1 and
        // takes the network path.
        if (fetchLevel == FetchMode.NETWORK_AND_CACHE) {
            // 处理磁盘缓存
            submitDiskLoadUrl(context, url, ImageFormat.JPG, fullQuality, new ImageLoadListener() {
                // A disk hit arrives here on the main thread, posted by onResult2.
                @Override
                public void onSuccessResponse(Bitmap response, String url) {
                    listener.onSuccessResponse(response, url);
                }

                // This error code is discarded; the network attempt below decides what the caller
                // finally receives.
                @Override
                public void onErrorResponse(int errorCode) {
                    // 磁盘缓存没有命中，通过网络获取
                    getRawData(context, url, new ImageLoadListener() {
                        @Override
                        public void onErrorResponse(int errorCode) {
                            listener.onErrorResponse(errorCode);
                        }

                        @Override
                        public void onSuccessResponse(Bitmap response, String url) {
                            listener.onSuccessResponse(response, url);
                        }
                    }, fullQuality, FetchMode.NETWORK_ONLY);
                }
            }, 0, true);
        } else if (fetchLevel == FetchMode.NETWORK_ONLY) {
            // 仅仅通过网络获取
            networkDownloader.fetchAsync(url, new NetworkStreamCallback(LegacyImageLoaderImpl.this, fullQuality, context, listener, url));
        } else {
            // Any other fetch mode is handed to submitLoad with no view and no tag.
            submitLoad(context, null, url, listener, fullQuality, null);
        }
    }

    /**
     * With a view, the URL actually loaded is the view's String tag, read by LoadRequest, not the
     * url argument; a view without a String tag produces a request with no URL, which run() drops
     * without any callback.
     */
    @Override
    public void loadIntoView(Context context, ImageView imageView, String url, ImageLoadListener listener, boolean fullImage, String from) {
        startThreads();
        tracker.onLoadStart(url, 256);
        Logger2.info(TAG, "loadImageImpl(), image loaded by normal loader, url=", url);
        if (imageView != null) {
            Logger2.info(TAG, "loadImageImpl(), view=", imageView.getClass().getName());
        }
        ImageFormat sourceFormat = ImageFormat.JPG;
        // The suffix test is case-sensitive: "a.gif" is GIF and "a.png" is PNG, while "a.GIF" or
        // "a.gif?x=1" fall back to JPG.
        if (url.endsWith(".gif")) {
            sourceFormat = ImageFormat.GIF;
        } else if (url.endsWith(".png")) {
            sourceFormat = ImageFormat.PNG;
        }
        boolean localFile = false;
        // Only a non-http(s) string naming an existing regular file counts as local; a disk miss
        // on a local file ends in an error, not a network fetch.
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            File file = new File(url);
            if (file.exists() && file.isFile()) {
                localFile = true;
            }
        }
        Logger2.debug(TAG, "loadImageImpl(), start loadImage from disk...");
        if (imageView != null) {
            // The view path relies on the view having been tagged with its URL before this call.
            submitDiskLoad(context, imageView, sourceFormat, fullImage, listener, 0, localFile);
        } else {
            submitDiskLoadUrl(context, url, sourceFormat, fullImage, listener, 0, localFile);
        }
    }

    /**
     * logEnabled also serves as the scheduler's pause flag: true stops TaskScheduler from
     * dispatching network loads, and false wakes it again.
     */
    @Override
    public void setLogEnabled(boolean logEnabled) {
        super.setLogEnabled(logEnabled);
        TaskScheduler.applyPaused(messageQueue, logEnabled);
    }

    /**
     * Takes the application context rather than the request's own; the view is cast to ImageView,
     * so it must be one or null.
     */
    @Override
    public void loadRequest(ImageRequest2 request) {
        Context context = request.getContext().getApplicationContext();
        ImageView view = (ImageView) request.getView();
        String url = request.getUrl();
        ImageLoadListener listener = request.getListener();
        boolean fullImage = request.isAsync();
        String from = request.getTag();
        submitLoad(context, view, url, listener, fullImage, from);
    }

    // Moves queued network loads onto the network executor, favouring those whose view is still bound
    public class TaskScheduler implements Runnable {

        /**
         * Both deques are bounded at 11, but enqueue and run trim them to at most 10 before
         * adding, so an add never meets the bound.
         */
        public LinkedBlockingDeque<Runnable> highQueue = new LinkedBlockingDeque<>(11);
        public LinkedBlockingDeque<Runnable> lowQueue = new LinkedBlockingDeque<>(11);

        /**
         * Monitor used only for waiting while paused; taking tasks relies on the deques' own
         * blocking.
         */
        public final Object lock = new Object();

        public boolean stopped = false;
        /**
         * volatile, so a pause set from another thread is seen by the loop without taking the
         * lock.
         */
        public volatile boolean paused = false;

        /**
         * New tasks always go to the tail of highQueue; once it holds 10, its oldest entries move
         * to the head of lowQueue, which drops tail entries to stay under 10. For example, with
         * A..J in highQueue and lowQueue full, enqueue(K) drops lowQueue's last task, puts A at
         * its head and leaves highQueue as B..K.
         */
        public void enqueue(Runnable task) {
            try {
                while (highQueue.size() >= 10) {
                    Runnable runnable = highQueue.removeFirst();
                    if (runnable != null) {
                        while (lowQueue.size() >= 10) {
                            Runnable work = lowQueue.removeLast();
                        }
                        lowQueue.offerFirst(runnable);
                    }
                }
                highQueue.addLast(task);
            } catch (Exception e) {
            }
        }

        public void notifyWaiters() {
            synchronized (lock) {
                lock.notifyAll();
            }
        }

        /**
         * The condition is checked in a loop, so a spurious wakeup or an unrelated notifyAll leads
         * to another check of paused before returning.
         */
        public void awaitResume() throws InterruptedException {
            synchronized (lock) {
                while (paused && !stopped) {
                    lock.wait();
                }
            }
        }

        /**
         * Only unpausing wakes waiters; a running loop sees a new pause on its next iteration.
         */
        public final void setPaused(boolean paused) {
            this.paused = paused;
            if (!paused) {
                notifyWaiters();
            }
        }

        /**
         * Each iteration does one thing: it waits while paused, sleeps 40 ms while the executor's
         * single queue slot is taken, or moves one chosen task to networkExecutor.
         */
        @Override
        public void run() {
            // This lowers the priority of the pool thread the loop occupies, and the setting stays
            // on that thread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            while (!stopped) {
                try {
                    if (paused) {
                        Logger2.debug("MessageMonitor", "run wait pause cancel");
                        awaitResume(); // wait request
                    } else if (networkExecutor.getQueue().remainingCapacity() < 1) {
                        // A full one-slot queue means another execute could make
                        // DiscardOldestPolicy throw away the task already waiting, so the loop
                        // polls until the slot frees.
                        Logger2.debug("MessageMonitor", "run sleep 40ms");
                        Thread.sleep(40); // wait execute

                    } else {
                        Runnable runnable = null;
                        int highSize = highQueue.size();
                        int lowSize = lowQueue.size();
                        // A high-priority task runs only if its view still shows its URL;
                        // otherwise it is demoted to lowQueue's head. URL-only tasks have no view,
                        // so isViewValid is false for them and they always pass through lowQueue.
                        if (highSize > 0) {
                            Runnable taskInHigh = highQueue.takeFirst();
                            // The cast holds because every enqueue call in this class passes a
                            // NetworkLoadRunnable.
                            NetworkLoadRunnable work = (NetworkLoadRunnable) taskInHigh;
                            if (work.isViewValid()) {
                                runnable = work;
                            } else {
                                while (lowQueue.size() >= 10) {
                                    lowQueue.removeLast();
                                }
                                lowQueue.offerFirst(work);
                            }
                        } else if (lowSize > 0) {
                            // lowQueue tasks run without a view check; checkLoadable inside the
                            // task drops those whose view has been collected.
                            runnable = lowQueue.takeFirst();
                        } else {
                            // Both deques were empty, so takeFirst blocks this thread until
                            // enqueue adds a task, and the loop does not spin while idle.
                            Runnable taskInHigh = highQueue.takeFirst();
                            NetworkLoadRunnable work = (NetworkLoadRunnable) taskInHigh;
                            if (work.isViewValid()) {
                                runnable = work;
                            } else {
                                while (lowQueue.size() >= 10) {
                                    lowQueue.removeLast();
                                }
                                lowQueue.offerFirst(work);
                            }
                        }
                        // After a demotion runnable is still null, so that iteration runs nothing
                        // and the next one chooses again.
                        if (runnable != null) {
                            networkExecutor.execute(runnable);
                        }
                    }
                } catch (InterruptedException ignored) {
                    // An interrupt ends the loop only once stopped is set, and the interrupt flag
                    // is then restored for the pool thread; otherwise the interrupt is ignored and
                    // the loop goes on.
                    if (stopped) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }
        }

        public static void applyPaused(TaskScheduler scheduler, boolean paused) {
            scheduler.setPaused(paused);
        }
    }

    // Writes downloaded images to the disk cache in the background
    public class SaveQueue implements Runnable {

        /**
         * Holds at most 20 pending writes; enqueue drops the oldest first, so under load the
         * earliest downloads are never saved.
         */
        public LinkedBlockingDeque<SaveTask> queue = new LinkedBlockingDeque<>(20);
        public Boolean stopped = false;

        /**
         * A null url or result is ignored. resource is stored as the task's level and passed to
         * saveToDisk, and the caller passes the request's fetchLevel.
         */
        public void enqueue(Context context, String url, ImageResult<?> result, ImageFormat type, int resource) {
            if (url != null && result != null) {
                try {
                    SaveTask task = new SaveTask(context, url, result, type, resource);
                    while (queue.size() >= 20) {
                        queue.removeFirst();
                    }
                    queue.addLast(task);
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void run() {
            // Blocks in takeFirst until a task arrives, then writes tasks one at a time in queue
            // order on the network pool thread it occupies.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            while (!stopped) {
                try {
                    SaveTask task = queue.takeFirst();
                    if (task != null) {
                        getDiskCache(LegacyImageLoaderImpl.this).saveToDisk(task.getContext(), task.getUrl(), task.getResult(), task.getType(), task.getLevel());
                    }
                } catch (InterruptedException ignored) {
                    if (stopped) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }
        }

        /**
         * Carries one pending write; its fields are passed unchanged to DiskCache.saveToDisk.
         */
        public class SaveTask {

            public Context context;
            public String url;
            public ImageResult<?> result;
            public ImageFormat type;
            public int level;

            public SaveTask(Context context, String url, ImageResult<?> result, ImageFormat type, int level) {
                this.context = context;
                this.url = url;
                this.result = result;
                this.type = type;
                this.level = level;
            }

            public Context getContext() {
                return context;
            }

            public String getUrl() {
                return url;
            }

            public ImageResult getResult() {
                return result;
            }

            public ImageFormat getType() {
                return type;
            }

            public int getLevel() {
                return level;
            }
        }
    }

    /**
     * Disk stage of a load: runs on diskExecutor and, on a miss for a remote URL, hands off to the
     * network stage through TaskScheduler.
     */
    public class DiskLoadRunnable extends LoadRequest {

        public DiskLoadRunnable(Context context, String url, ImageFormat type, boolean isFullQuality, ImageLoadListener imageLoadListener, int from, boolean localFile) {
            super(context, url, type, isFullQuality, imageLoadListener, from, localFile);
        }

        public DiskLoadRunnable(Context context, ImageView imageView, ImageFormat type, boolean isFullQuality, ImageLoadListener imageLoadListener, int from, boolean localFile) {
            super(context, imageView, type, isFullQuality, imageLoadListener, from, localFile);
        }

        /**
         * A disk hit is delivered with fromDisk true, a miss on a local file is reported as a
         * failure, and any other miss enqueues a NetworkLoadRunnable and delivers nothing yet.
         */
        public final void processDiskLoad() {
            // Returns without a callback when the view has been collected, or when a URL-only
            // request has no callback, since nothing could receive the image.
            if (!checkLoadable()) {
                return;
            }
            if (context == null) {
                Logger2.debug(TAG, "DiskLoaderRunnable run context is null: ", mUrl);
                return;
            }

            Logger2.debug(TAG, "DiskLoaderRunnable Start processDiskBitmap: ", mUrl);
            ImageResult<?> result = getDiskCache(LegacyImageLoaderImpl.this).loadFromDisk(context, mUrl, type, fullQuality, fetchLevel, localFile);
            if (result != null) {
                Logger2.debug(TAG, "DiskLoaderRunnable disk data back :", mUrl);
                incrementDiskHitCount();
                Logger2.debug(TAG, "DiskLoaderRunnable  loadImage from disk count: ", getDiskHitCount());
                onResult2(result, true);
                getDiskStats(LegacyImageLoaderImpl.this).onLoadResult(mUrl, true, 256);
            } else if (localFile) {
                Logger2.debug(TAG, "DiskLoaderRunnable loadImage from local file url failed, ", mUrl);
                onResult2(null, false);
            } else {
                Logger2.debug(TAG, "DiskLoaderRunnable start load network image : ", mUrl);
                // A live view makes the network task view-bound, so the scheduler can prefer it.
                // That constructor reads the view's tag again, so if the view was rebound in the
                // meantime the network task fetches the new tag's URL; a collected view gives a
                // URL-only task.
                ImageView imageView = null;
                if (viewRef != null) {
                    imageView = viewRef.get();
                }
                if (imageView != null) {
                    getMessageQueue(LegacyImageLoaderImpl.this).enqueue(new NetworkLoadRunnable(context, imageView, type, fullQuality, callback, fetchLevel));
                } else {
                    getMessageQueue(LegacyImageLoaderImpl.this).enqueue(new NetworkLoadRunnable(context, mUrl, type, fullQuality, callback, fetchLevel));
                }
            }
        }

        @Override
        public void run() {
            // A request with no URL, such as one from a view without a String tag, ends here with
            // no callback.
            if (TextUtils.isEmpty(mUrl)) {
                Logger2.debug(TAG, "DiskLoaderRunnable-->processDiskBitmap() mUrl null: ", mUrl);
                return;
            }
            // The lowered priority stays on this pool thread for later tasks too.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            processDiskLoad();
        }
    }

    /**
     * Network stage of a load, dispatched by TaskScheduler onto networkExecutor; its localFile is
     * always false.
     */
    public class NetworkLoadRunnable extends LoadRequest {

        public NetworkLoadRunnable(Context context, String url, ImageFormat type, boolean isFullQuality, ImageLoadListener imageLoadListener, int from) {
            super(context, url, type, isFullQuality, imageLoadListener, from, false);
        }

        public NetworkLoadRunnable(Context context, ImageView imageView, ImageFormat type, boolean isFullQuality, ImageLoadListener imageLoadListener, int from) {
            super(context, imageView, type, isFullQuality, imageLoadListener, from, false);
        }

        /**
         * A decoded result is delivered and its original queued for SaveQueue; for CIRCLE the
         * saved copy is the unmodified bitmap, while the caller gets a circular copy from
         * ImageUtils2.toCircle.
         */
        public void onNetworkLoaded(ImageResult<?> bitmap) {
            incrementNetworkLoadCount();
            Logger2.debug(TAG, "ImageDownloaderRunnable loadImage from network count: ", getNetworkLoadCount());
            // A missing result or missing data is reported as a failure, and it is neither saved
            // nor reported to the network stats.
            if (bitmap == null || bitmap.getData() == null) {
                onResult2(null, false);
                Logger2.warn(TAG, "ImageDownloaderRunnable processDownload download error: ", mUrl);
            } else {
                getSaveQueue(LegacyImageLoaderImpl.this).enqueue(context, mUrl, bitmap, type, fetchLevel);
                if (type == ImageFormat.CIRCLE && bitmap instanceof BitmapResult) {
                    Bitmap circleBitmap = ImageUtils2.toCircle(((BitmapResult) bitmap).getData());
                    onResult2(new BitmapResult(circleBitmap), false);
                } else {
                    onResult2(bitmap, false);
                }
                getNetworkStats(LegacyImageLoaderImpl.this).onLoadResult(mUrl, true, 256);
            }
        }

        /**
         * Fetches synchronously on the calling pool thread, then decodes and delivers; each
         * failure path ends in onResult2(null, false).
         */
        public final void loadFromStream(Context context, String url, ImageFormat type) {
            if (TextUtils.isEmpty(url) || context == null || type == null) {
                Logger2.warn(TAG, "ImageDownloaderRunnable getBitmapStream param error: ", url);
                onResult2(null, false);
            } else {
                InputStream stream = getDownloader(LegacyImageLoaderImpl.this).fetchStream(url);
                if (stream == null) {
                    onResult2(null, false);
                    return;
                }
                try {
                    ImageResult<?> result = decodeStreamFor(LegacyImageLoaderImpl.this, stream, type, context);
                    if (result != null) {
                        onNetworkLoaded(result);
                    } else {
                        onResult2(null, false);
                    }
                } finally {
                    try {
                        if (stream != null) {
                            stream.close();
                        }
                    } catch (IOException ignored) {

                    }
                }
            }
        }

        /**
         * Checks the disk again before downloading, because the image may have been saved since
         * the disk stage ran, for example by SaveQueue for an earlier request with the same URL.
         */
        public void processDownload() {
            if (!checkLoadable()) {
                return;
            }
            if (context == null) {
                Logger2.debug(TAG, "ImageDownloaderRunnable run context is null: ", mUrl);
                return;
            }
            if (getDiskCache(LegacyImageLoaderImpl.this).hasDownloaded(context, mUrl, fetchLevel)) {
                Logger2.debug(TAG, "ImageDownloaderRunnable processDownload file has exits: ", mUrl);
                ImageResult<?> result = getDiskCache(LegacyImageLoaderImpl.this).loadDownloaded(context, mUrl, type, fullQuality, fetchLevel);
                incrementDiskLoadCount();
                Logger2.debug(TAG, "ImageDownloaderRunnable loadImage from disk count: ", getDiskLoadCount());
                // loadDownloaded may return null; onResult2 handles that case the same way as any
                // other null result.
                onResult2(result, true);
                getLocalStats(LegacyImageLoaderImpl.this).onLoadResult(mUrl, true, 256);
            } else {
                loadFromStream(context, mUrl, type);
            }
        }

        @Override
        public void run() {
            if (TextUtils.isEmpty(mUrl)) {
                Logger2.debug(TAG, "ImageDownloaderRunnable-->processDownload mUrl null : ", mUrl);
                return;
            }
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            processDownload();
        }
    }

    /**
     * Shared state for disk and network tasks: URL, optional view, listener and options, plus
     * delivery of results to the main thread. The view is held weakly, so a discarded view can be
     * collected while its load is still pending.
     */
    public static class LoadRequest extends BaseRequest {

        /**
         * Set only together with mUrl, so code that finds viewRef non-null can rely on mUrl being
         * non-null.
         */
        public WeakReference<ImageView> viewRef = null;
        public ImageLoadListener callback;

        public String mUrl = null;
        public ImageFormat type = ImageFormat.JPG;
        public boolean fullQuality = false;
        /**
         * Passed through unchanged to DiskCache and SaveQueue; loadRawData and loadIntoView pass
         * 0.
         */
        public int fetchLevel;

        public Context context;

        public boolean localFile = false;
        /**
         * Each request owns a Handler on the main looper, and onResult2 posts through it.
         */
        public Handler mHandler = new Handler(Looper.getMainLooper());

        /**
         * Held weakly, so getResult may return null once nothing else keeps the image.
         */
        public WeakReference<ImageResult<?>> resultRef;

        /**
         * An empty url leaves mUrl null, and run() then skips the request.
         */
        public LoadRequest(Context context, String url, ImageFormat type, boolean isFullQuality, ImageLoadListener callback, int from, boolean localFile) {
            if (!TextUtils.isEmpty(url)) mUrl = url;
            this.type = type;
            fullQuality = isFullQuality;
            this.callback = callback;
            fetchLevel = from;
            this.context = context;
            this.localFile = localFile;
        }

        /**
         * The URL comes from the view's tag, not from a parameter; if the tag is not a String,
         * neither mUrl nor viewRef is set and the request acts as a URL-only one.
         */
        public LoadRequest(Context context, ImageView imageView, ImageFormat type, boolean isFullQuality, ImageLoadListener callback, int from, boolean localFile) {
            if (imageView != null) {
                if ((imageView.getTag() != null) && (imageView.getTag() instanceof String)) {
                    mUrl = (String) imageView.getTag();
                    viewRef = new WeakReference<>(imageView);
                }
            }
            this.type = type;
            fullQuality = isFullQuality;
            this.callback = callback;
            fetchLevel = from;
            this.context = context;
            this.localFile = localFile;
        }

        /**
         * Keys by URL when there is one, so requests for the same URL share a key; otherwise the
         * base key is used.
         */
        @Override
        public Object getKey() {
            if (!TextUtils.isEmpty(mUrl)) {
                return mUrl;
            }
            return super.getKey();
        }

        /**
         * Checks twice: once on the calling thread to skip posting for a stale request, and again
         * on the main thread, because the view can be rebound to another URL while the post waits.
         */
        @Override
        public void onResult2(final ImageResult<?> result, boolean fromDisk) {
            if (result != null) {
                resultRef = new WeakReference<>(result);
            }
            if (viewRef == null && callback == null) {
                Logger2.debug("LegacyImageLoaderImpl", "onResult() called run null with url: ", mUrl);
                return;
            }
            if (viewRef != null) {
                ImageView imageView = viewRef.get();
                if (imageView == null || !(imageView.getTag() instanceof String) || !mUrl.equals(imageView.getTag())) {
                    Logger2.debug("LegacyImageLoaderImpl", "onResult called run null with ImageView: ", mUrl);
                    return;
                }
            }

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // For a view-bound result, a Bitmap is set on the view and also passed to the
                    // callback, and a GifDrawable is only set; a null result or other data changes
                    // nothing and reports no error.
                    if (viewRef != null) {
                        ImageView imageView = viewRef.get();
                        if ((imageView != null) && (imageView.getTag() instanceof String) && (mUrl.equals(imageView.getTag()))) {
                            Object object = result == null ? null : result.getData();
                            if (object != null) {
                                if (object instanceof Bitmap) {
                                    Bitmap bitmap = (Bitmap) object;
                                    imageView.setImageBitmap(bitmap);
                                    if (callback != null) {
                                        callback.onSuccessResponse(bitmap, mUrl);
                                    }
                                } else if (object instanceof GifDrawable) {
                                    imageView.setImageDrawable((GifDrawable) object);
                                }
                            }
                        }
                    } else if (callback != null) {
                        // A URL-only result succeeds only when it is a Bitmap and the request type
                        // is not GIF; anything else, null included, reaches the callback as error
                        // -1.
                        Object object = result == null ? null : result.getData();
                        if (object != null && object instanceof Bitmap && !type.equals(ImageFormat.GIF)) {
                            callback.onSuccessResponse((Bitmap) object, mUrl);
                        } else {
                            callback.onErrorResponse(-1);
                        }
                    }
                }
            });
        }

        /**
         * True only for a live view whose tag still equals mUrl; a request without a view always
         * gets false.
         */
        public boolean isViewValid() {
            if (viewRef != null) {
                ImageView imageView = viewRef.get();
                if (imageView == null) {
                    return false;
                }
                if ((imageView.getTag() instanceof String) && (mUrl.equals(imageView.getTag()))) {
                    return true;
                }
            }
            return false;
        }

        /**
         * A view-bound request needs its view alive, and a URL-only one needs a callback; a live
         * view whose tag has changed still passes here, since tags are compared only at delivery.
         */
        public boolean checkLoadable() {
            if (viewRef != null) {
                ImageView iv = viewRef.get();
                if (iv == null) {
                    Logger2.debug("LegacyImageLoaderImpl", " mImageViewRef has released: ", mUrl);
                    return false;
                }
            } else {
                if (callback == null) {
                    Logger2.debug("LegacyImageLoaderImpl", " load picture with url, mCallback == null: ", mUrl);
                    return false;
                }
            }
            return true;
        }

        @Override
        public ImageResult getResult() {
            return resultRef == null ? null : resultRef.get();
        }

        @Override
        public String describe() {
            return toString();
        }
    }

    public static long getDiskLoadCount() {
        return errorCount;
    }

    /**
     * getLocalStats, getNetworkStats and getDiskStats all return the same tracker; the callers
     * differ only in which load path they report.
     */
    public static StatsReporter getLocalStats(LegacyImageLoaderImpl loader) {
        return loader.tracker;
    }

    public static NetworkDownloader getDownloader(LegacyImageLoaderImpl loader) {
        return loader.networkDownloader;
    }

    public static ImageResult decodeStreamFor(LegacyImageLoaderImpl loader, InputStream stream, ImageFormat type, Context context) {
        return loader.decodeStream(stream, type, context);
    }

    /**
     * Post-increment, so the value returned is the count before the increment.
     */
    public static long incrementNetworkLoadCount() {
        return requestCount++;
    }

    public static long getNetworkLoadCount() {
        return requestCount;
    }

    public static SaveQueue getSaveQueue(LegacyImageLoaderImpl loader) {
        return loader.saveQueue;
    }

    public static StatsReporter getNetworkStats(LegacyImageLoaderImpl loader) {
        return loader.tracker;
    }

    public static ImageThreadPool getNetworkExecutor(LegacyImageLoaderImpl loader) {
        return loader.networkExecutor;
    }

    public static Handler getMainHandler(LegacyImageLoaderImpl loader) {
        return loader.mainHandler;
    }

    public static DiskCache getDiskCache(LegacyImageLoaderImpl loader) {
        return loader.diskCache;
    }

    public static long incrementDiskHitCount() {
        return errorCount++;
    }

    public static long getDiskHitCount() {
        return errorCount;
    }

    public static StatsReporter getDiskStats(LegacyImageLoaderImpl loader) {
        return loader.tracker;
    }

    public static TaskScheduler getMessageQueue(LegacyImageLoaderImpl loader) {
        return loader.messageQueue;
    }

    public static long incrementDiskLoadCount() {
        return errorCount++;
    }

    /**
     * Entry to the disk stage for a view; when the disk queue is full, the oldest waiting load is
     * discarded.
     */
    public final void submitDiskLoad(Context context, ImageView imageView, ImageFormat type, boolean isFullQuality, ImageLoadListener imageLoadListener, int from, boolean localFile) {
        diskExecutor.execute(new DiskLoadRunnable(context, imageView, type, isFullQuality, imageLoadListener, from, localFile));
    }

    /**
     * Entry to the disk stage for a bare URL; such a request needs a listener, or checkLoadable
     * drops it.
     */
    public final void submitDiskLoadUrl(Context context, String url, ImageFormat type, boolean isFullQuality, ImageLoadListener imageLoadListener, int from, boolean localFile) {
        diskExecutor.execute(new DiskLoadRunnable(context, url, type, isFullQuality, imageLoadListener, from, localFile));
    }
}
