/*
 * Loads images for ImageView targets or plain URL callbacks through three tiers: the memory cache
 * in config, keyed by URL plus format, then DiskCache, then the network. doLoad checks memory on
 * the caller's thread. On a miss, a CacheLoadTask runs on the two-thread disk executor. If the
 * disk has nothing and the load is not cacheOnly, that task hands a NetworkFetchTask to
 * TaskScheduler, which feeds the network executor. Network results are delivered on the main
 * thread, stored in memory and queued to ResponseDispatcher, which writes them to disk. Views are
 * held weakly, and each delivery re-checks that the view's String tag still equals the task URL.
 */
package imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import app.gif.GifDecoder;
import network.HttpRequest;
import network.HttpResponse;
import app.image.BaseImageLoader;
import app.image.BaseImageLoader.ImageFormat2;
import app.image.BaseImageLoader.LoadCallback;
import app.image.DiskCache;
import app.image.ImageCache;
import app.image.ImageExecutor;
import app.image.ImageUtils2;
import app.image.LoadTask;
import app.image.ValueHolder;
import app.model2.GifDrawable;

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

public class NormalImageLoaderImpl extends BaseImageLoader {

    /**
     * Uses the default LinkedHashMap order, which is insertion order, so eviction removes the
     * entry added longest ago rather than the one least recently read. The map is handed to both
     * executors.
     */
    public Map<String, LoadTask> memoryCache = new LinkedHashMap<String, LoadTask>() {

        private static final long serialVersionUID = -3664050382241914314L;

        @Override
        public boolean removeEldestEntry(Map.Entry<String, LoadTask> eldest) {
            // Runs after each insertion: adding a 41st entry drops the oldest one, so the map
            // keeps at most 40.
            return size() > 40;
        }

    };

    /**
     * Gives each disk thread a numbered name starting at 1, such as NormalImageLoaderImpl:disk:1,
     * so pool threads can be told apart in thread dumps.
     */
    public final ThreadFactory diskThreadFactory = new ThreadFactory() {

        public final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "NormalImageLoaderImpl:disk:" + threadCounter.getAndIncrement());
        }
    };

    /**
     * Same naming scheme as the disk factory, with its own counter, for network threads.
     */
    public final ThreadFactory networkThreadFactory = new ThreadFactory() {

        public final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "NormalImageLoaderImpl:network:" + threadCounter.getAndIncrement());
        }
    };

    public final ImageExecutor diskExecutor;

    public final ImageExecutor networkExecutor;

    public TaskScheduler scheduler;
    
    public ResponseDispatcher responseDispatcher;

    public DiskCache bitmapCache;

    public NormalImageLoaderImpl(ImageCache config) {
        super(config);
        // Two threads and at most 40 queued cache lookups. When the queue is full,
        // DiscardOldestPolicy drops the oldest waiting lookup to admit the newest, so recent
        // requests win.
        diskExecutor = new ImageExecutor(2, 2, 2, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(40), diskThreadFactory,
                new ThreadPoolExecutor.DiscardOldestPolicy(), memoryCache);
        // Twelve threads with a queue of one. Two threads are held for as long as they run by the
        // scheduler and dispatcher loops started below, which leaves ten for fetches. Because the
        // queue is so small, TaskScheduler checks remainingCapacity before submitting instead of
        // relying on the executor's queue.
        networkExecutor = new ImageExecutor(12, 12, 5, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(1), networkThreadFactory,
                new ThreadPoolExecutor.DiscardOldestPolicy(), memoryCache);
        scheduler = new TaskScheduler();
        responseDispatcher = new ResponseDispatcher();
        bitmapCache = new DiskCache();
        // Lets idle threads exit after the keep-alive time (2 s for disk, 5 s for network), so
        // both pools can shrink when idle.
        diskExecutor.allowCoreThreadTimeOut(true);
        networkExecutor.allowCoreThreadTimeOut(true);
        // Both loops start here and never return while running. bitmapCache is assigned on the
        // line before the dispatcher starts, which matters because the dispatcher's loop calls
        // bitmapCache.put.
        networkExecutor.execute(scheduler);
        networkExecutor.execute(responseDispatcher);
    }

    public final ValueHolder<?> getCachedImage(String url, ImageFormat2 imageType) {
        // The key is the URL joined to the format's string form, so one URL cached as PNG and as
        // CIRCLE gets two separate entries. putCachedImage must build the key the same way.
        String key = url + imageType;
        return config.get(key);
    }

    /**
     * Returns null if the decoder returns null or throws. The stream is closed in every case, so
     * callers must not reuse it.
     */
    public final ValueHolder<?> decodeStream(InputStream is, ImageFormat2 imageType, Context context) {
        ValueHolder<?> result = null;
        try {
            if (!imageType.equals(ImageFormat2.GIF)) {
                Bitmap bm = ImageUtils2.decodeStream(context, is);
                if (null != bm) {
                    ValueHolder<Bitmap> holder = new ValueHolder<Bitmap>();
                    result = holder;
                    holder.setValue(bm);
                }
            } else if (imageType.equals(ImageFormat2.GIF)) {
                GifDrawable drawable = new GifDecoder(context).decode(is, 0, 0);
                if (null != drawable) {
                    ValueHolder<GifDrawable> holder = new ValueHolder<GifDrawable>();
                    result = holder;
                    holder.setValue(drawable);
                }
            }
        } catch (Exception e) {
            // decoding failures are ignored; whatever was built so far is returned
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

    public final void putCachedImage(String url, ValueHolder<?> holder, ImageFormat2 imageType) {
        String key = url + imageType;
        config.put(key, holder);
    }

    public final ImageFormat2 getImageType(String url) {
        // Matching is case-sensitive and on the raw URL, so ".GIF" or "a.gif?x=1" falls through to
        // JPG. CIRCLE is never inferred here; only a caller can pass it.
        if (url.endsWith(".gif")) {
            return ImageFormat2.GIF;
        } else if (url.endsWith(".png")) {
            return ImageFormat2.PNG;
        } else {
            return ImageFormat2.JPG;
        }
    }

    @Override
    public void doLoad(Context context, ImageView imageview, String url, ImageFormat2 imageType, LoadCallback listener, boolean needsRefresh) {
        stats.recordStart(url, false);
        ImageFormat2 _imageType = imageType;
        if (imageType == null)
            _imageType = getImageType(url);
        boolean cacheOnly = false;
        // A path that is not http(s) and names an existing regular file sets cacheOnly. A
        // disk-tier miss then ends the load with a null delivery instead of a network fetch.
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            File file = new File(url);
            if (file.exists() && file.isFile()) {
                cacheOnly = true;
            }
        }
        ValueHolder<?> holder = getCachedImage(url, _imageType);
        Object image = (null == holder) ? null : holder.getValue();
        // A memory hit is applied synchronously on the calling thread, so the caller must be on
        // the main thread whenever a view is passed.
        if (null != image) {
            stats.recordEnd(url, true, 5);
            // A Bitmap reaches the view only when the view's tag equals url. If the tag differs,
            // the listener still receives the bitmap. A GifDrawable hit updates only the view and
            // never calls the listener.
            if (image instanceof Bitmap && !_imageType.equals(ImageFormat2.GIF)) {
                if (null != imageview && url.equals(imageview.getTag())) {
                    Bitmap bmp = (Bitmap) image;
                    imageview.setImageBitmap(bmp);
                    if (null != listener) {
                        listener.onSuccessResponse(bmp, url);
                    }
                } else if (null != listener) {
                    listener.onSuccessResponse((Bitmap) image, url);
                }
            } else if (image instanceof GifDrawable && null != imageview) {
                imageview.setImageDrawable((GifDrawable) image);
            }
        } else {
            if (null != imageview) {
                // The view path does not pass url: BaseLoadTask reads the URL from the view's tag.
                // The tag must therefore be set to url before calling, or the task's url stays
                // null and run() returns at once.
                submitViewLoad(context, imageview, _imageType, needsRefresh, listener, 0, cacheOnly);
            } else {
                submitUrlLoad(context, url, _imageType, needsRefresh, listener, 0, cacheOnly);
            }
        }
    }

    public final void submitUrlLoad(Context context, String url, ImageFormat2 imageType, boolean needsRefresh, LoadCallback listener, int sampleSize, boolean cacheOnly) {
        diskExecutor.execute(new CacheLoadTask(context, url, imageType, needsRefresh, listener, sampleSize, cacheOnly));
    }

    public final void submitViewLoad(Context context, ImageView imageview, ImageFormat2 imageType, boolean needsRefresh, LoadCallback listener, int sampleSize, boolean cacheOnly) {
        diskExecutor.execute(new CacheLoadTask(context, imageview, imageType, needsRefresh, listener, sampleSize, cacheOnly));
    }

    /**
     * Holds the state of one load. The view is kept through a WeakReference so a queued task does
     * not keep a discarded view alive. mainHandler is bound to the main looper so deliver can
     * update views from worker threads.
     */
    public static class BaseLoadTask extends LoadTask {
        public WeakReference<ImageView> imageViewRef = null;

        public String url = null;
        public int sampleSize;
        public Context context;
        public ImageFormat2 imageType = ImageFormat2.JPG;
        public WeakReference<ValueHolder<?>> imageRef;
        public boolean needsRefresh = false;
        public boolean cacheOnly = false;
        public LoadCallback listener;
        public Handler mainHandler = new Handler(Looper.getMainLooper());

        public BaseLoadTask(Context context, ImageView imageView, ImageFormat2 imageType, boolean needsRefresh, LoadCallback listener, int sampleSize, boolean cacheOnly) {
            // A view without a String tag leaves both url and imageViewRef null. Such a task does
            // nothing when run.
            if (null != imageView && null != imageView.getTag() && imageView.getTag() instanceof String) {
                url = (String) imageView.getTag();
                imageViewRef = new WeakReference<ImageView>(imageView);
            }
            this.imageType = imageType;
            this.needsRefresh = needsRefresh;
            this.listener = listener;
            this.sampleSize = sampleSize;
            this.context = context;
            this.cacheOnly = cacheOnly;
        }

        public BaseLoadTask(Context context, String url, ImageFormat2 imageType, boolean needsRefresh, LoadCallback listener, int sampleSize, boolean cacheOnly) {
            if (!TextUtils.isEmpty(url)) {
                this.url = url;
            }
            this.imageType = imageType;
            this.needsRefresh = needsRefresh;
            this.listener = listener;
            this.sampleSize = sampleSize;
            this.context = context;
            this.cacheOnly = cacheOnly;
        }

        @Override
        public Object getKey() {
            // Uses the URL as the task key when one is set, so tasks for the same URL share a key.
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
            return super.getKey();
        }

        @Override
        public void deliver(final ValueHolder<?> value, boolean isMemoryCache) {
            if (null != value) {
                // The result is kept only weakly, so getResult may return null once nothing else
                // holds the image.
                imageRef = new WeakReference<ValueHolder<?>>(value);
            }
            if (null != imageViewRef || null != listener) {
                if (null != imageViewRef) {
                    ImageView iv = imageViewRef.get();
                    // The tag is checked before posting, to skip the post when the view was
                    // collected or re-tagged. url is non-null here because imageViewRef is only
                    // set together with url.
                    if (null == iv || !(iv.getTag() instanceof String) || !url.equals(iv.getTag()))
                        return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Object image = null;
                        if (null != imageViewRef) {
                            ImageView iv = imageViewRef.get();
                            // The tag is checked again on the main thread because the view may
                            // have been rebound while the Runnable waited in the queue.
                            if (null == iv || !(iv.getTag() instanceof String) || !url.equals(iv.getTag()))
                                return;
                            image = (null == value) ? null : value.getValue();
                            // When a view is present, a null result or a GIF never reaches the
                            // listener, which gets no error call on this path.
                            if (null != image) {
                                if (image instanceof Bitmap) {
                                    Bitmap bmp = (Bitmap) image;
                                    iv.setImageBitmap(bmp);
                                    if (null != listener) {
                                        listener.onSuccessResponse(bmp, url);
                                    }
                                } else if (image instanceof GifDrawable) {
                                    iv.setImageDrawable((GifDrawable) image);
                                }
                            }
                        } else if (null != listener) {
                            image = (null == value) ? null : value.getValue();
                            // On the listener-only path, a GIF or a missing image is reported as
                            // onErrorResponse(-1), even when decoding succeeded. For example, a
                            // GIF URL with no view always reports an error.
                            if (null != image && image instanceof Bitmap && !imageType.equals(ImageFormat2.GIF)) {
                                listener.onSuccessResponse((Bitmap) image, url);
                            } else {
                                listener.onErrorResponse(-1);
                            }
                        }
                    }
                });
            }
        }

        @Override
        public ValueHolder getResult() {
            return (null == imageRef) ? null : imageRef.get();
        }

        @Override
        public String getUrl() {
            return toString();
        }

        /**
         * URL-only tasks have no view, so this always returns false for them. TaskScheduler uses
         * that result to defer them.
         */
        public boolean isViewTagValid() {
            if (null != imageViewRef) {
                ImageView iv = imageViewRef.get();
                if (null != iv && iv.getTag() instanceof String && url.equals(iv.getTag()))
                    return true;
            }
            return false;
        }

        /**
         * A view task counts as alive while its view has not been collected; the tag is not
         * checked here. A URL-only task counts as alive only while it has a listener.
         */
        public boolean isViewAlive() {
            if (null != imageViewRef) {
                ImageView iv = imageViewRef.get();
                if (null == iv)
                    return false;
            } else {
                if (null == listener)
                    return false;
            }
            return true;
        }
    }

    public class CacheLoadTask extends BaseLoadTask {

        public CacheLoadTask(Context context, ImageView imageView, ImageFormat2 imageType, boolean needsRefresh, LoadCallback listener, int sampleSize, boolean cacheOnly) {
            super(context, imageView, imageType, needsRefresh, listener, sampleSize, cacheOnly);
        }

        public CacheLoadTask(Context context, String url, ImageFormat2 imageType, boolean needsRefresh, LoadCallback listener, int sampleSize, boolean cacheOnly) {
            super(context, url, imageType, needsRefresh, listener, sampleSize, cacheOnly);
        }

        public final void loadFromCache() {
            if (!isViewAlive()) {
                stats.recordEnd(url, false, 4);
                return;
            }
            if (null == context) {
                stats.recordEnd(url, false, 4);
                return;
            }
            // On a disk hit, missCount is incremented, which counts a memory miss served from
            // disk. The image is also copied into the memory cache before delivery.
            ValueHolder<?> image = bitmapCache.decode(context, url, imageType, needsRefresh, sampleSize, cacheOnly);
            if (null != image) {
                putCachedImage(url, image, imageType);
                missCount.incrementAndGet();
                deliver(image, true);
                stats.recordEnd(url, true, 6);
            } else {
                if (cacheOnly) {
                    deliver(null, false);
                    stats.recordEnd(url, false, 6);
                    return;
                } else {
                    // If the view was collected after isViewAlive passed, the network task is
                    // built from url and continues as a URL-only fetch.
                    ImageView iv = null;
                    if (null != imageViewRef) {
                        iv = imageViewRef.get();
                    }
                    if (null != iv) {
                        // The view constructor reads the tag again, so if the view was re-tagged
                        // since this task started, the network task follows the new URL.
                        scheduler.enqueue(new NetworkFetchTask(context, iv, imageType, needsRefresh, listener, sampleSize));
                    } else {
                        scheduler.enqueue(new NetworkFetchTask(context, url, imageType, needsRefresh, listener, sampleSize));
                    }

                }
            }
        }

        @Override
        public void run() {
            // Tasks whose URL could not be set, from an untagged view or an empty string, end
            // here.
            if (TextUtils.isEmpty(url))
                return;
            // The priority is set on the pool thread itself, so later tasks run on that thread
            // also start at background priority.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            loadFromCache();
        }

    }

    public class NetworkFetchTask extends BaseLoadTask {

        public NetworkFetchTask(Context context, ImageView imageView, ImageFormat2 imageType, boolean needsRefresh, LoadCallback listener, int sampleSize) {
            super(context, imageView, imageType, needsRefresh, listener, sampleSize, false);
        }

        public NetworkFetchTask(Context context, String url, ImageFormat2 imageType, boolean needsRefresh, LoadCallback listener, int sampleSize) {
            super(context, url, imageType, needsRefresh, listener, sampleSize, false);
        }

        /**
         * The request runs synchronously on this network thread. A null response, a null body or a
         * failed decode each end in a null delivery.
         */
        public final void loadFromNetwork(Context context, String url, ImageFormat2 imageType) {
            if (TextUtils.isEmpty(url) || context == null || imageType == null) {
                deliver(null, false);
                stats.recordEnd(url, false, 7);
                return;
            }

            HttpRequest request = new HttpRequest.RequestBuilder<>().url(url).parser(InputStream.class).build();

            HttpResponse resp = request.execute();

            if (null == resp) {
                deliver(null, false);
                stats.recordEnd(url, false, 7);
                return;
            } else {
                if (null == resp.getResult()) {
                    deliver(null, false);
                    stats.recordEnd(url, false, 7);
                    return;
                }
                ValueHolder<?> image = decodeStream((InputStream) resp.getResult(), imageType, context);
                if (null != image) {
                    onDecoded(image);
                } else {
                    deliver(null, false);
                    stats.recordEnd(url, false, 7);
                }
            }
        }

        public void onDecoded(ValueHolder<?> image) {
            hitCount.incrementAndGet();
            if (null != image) {
                // 保存到disk
                responseDispatcher.enqueue(context, url, image, imageType, sampleSize);
                // For CIRCLE, delivery and the memory cache get the circled bitmap, while disk
                // keeps the uncropped one. Later memory hits under the CIRCLE key therefore return
                // the circled form.
                if (imageType == ImageFormat2.CIRCLE && image.getValue() instanceof Bitmap) {
                    ValueHolder<Bitmap> newHolder = new ValueHolder<Bitmap>();
                    newHolder.setValue(ImageUtils2.toCircle((Bitmap) image.getValue()));
                    deliver(newHolder, false);
                    putCachedImage(this.url, newHolder, imageType);
                } else {
                    deliver(image, false);
                    putCachedImage(this.url, image, imageType);
                }
                stats.recordEnd(url, true, 7);
            } else {
                deliver(null, false);
                stats.recordEnd(url, false, 7);
            }
        }

        public void runPipeline() {
            if (!isViewAlive()) {
                stats.recordEnd(url, false, 4);
                return;
            }

            if (null == context) {
                stats.recordEnd(url, false, 4);
                return;
            }

            // The disk is checked again before the network. A fetch of the same URL may have been
            // written by ResponseDispatcher after this task's disk miss. If the entry exists but
            // get2 returns null, the task falls back to the network.
            if (bitmapCache.exists(context, url, sampleSize)) {
                ValueHolder<?> result = bitmapCache.get2(context, url, imageType, needsRefresh, sampleSize);
                if (null == result) {
                    loadFromNetwork(context, url, imageType);
                    return;
                }
                missCount.incrementAndGet();
                deliver(result, true);
                putCachedImage(this.url, result, imageType);
                stats.recordEnd(url, true, 6);
            } else {
                // 从网络加载
                loadFromNetwork(context, url, imageType);
            }
        }

        @Override
        public void run() {
            if (TextUtils.isEmpty(url))
                return;
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            runPipeline();
        }

    }

    public class TaskScheduler implements Runnable {

        /**
         * Front-line queue of view-bound fetches. enqueue keeps it at 17 or fewer before adding,
         * so addLast never hits the capacity of 18.
         */
        public LinkedBlockingDeque<Runnable> pendingTasks = new LinkedBlockingDeque<Runnable>(18);
        /**
         * Holds deferred tasks, which run only when pendingTasks is empty. enqueue and run keep it
         * at 170 or fewer before each offerFirst.
         */
        public LinkedBlockingDeque<Runnable> waitingTasks = new LinkedBlockingDeque<Runnable>(166 + 5);

        public void enqueue(Runnable task) {
            try {
                // Example: with 17 pending, the oldest pending task moves to the front of
                // waitingTasks and the new one is appended, leaving 17. The waiting queue is
                // trimmed from its tail first, so the task displaced longest ago is dropped.
                while (pendingTasks.size() >= (18 - 1)) {
                    Log.e("@@@@@@@@", "mMsgQueue.size() >= MSG_QUEUE_SIZE");
                    Runnable oldestTask = pendingTasks.removeFirst();
                    if (null != oldestTask) {
                        while (waitingTasks.size() >= (166 + 5 - 1)) {
                            Runnable dumpTask = waitingTasks.removeLast();
                        }
                        waitingTasks.offerFirst(oldestTask);
                    }
                }
                pendingTasks.addLast(task);
            } catch (Exception e) {
                Log.e("@@@@@@@@", "Exception");
            }
        }

        public final Object lock = new Object();
        public boolean stopped = false;
        public boolean paused = false;

        /**
         * Blocks the calling thread until the lock is notified.
         */
        public void waitForResume() throws InterruptedException {
            synchronized (lock) {
                lock.wait();
            }
        }

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            while (!stopped) {
                try {
                    if (paused) {
                        // After waking, continue re-checks stopped and paused before any work is
                        // taken.
                        waitForResume();
                        continue;
                    }
                    // When the executor's single queue slot is taken, the loop sleeps 40 ms and
                    // retries. Tasks stay in these deques, where they can still be reordered,
                    // instead of waiting inside the executor.
                    if (networkExecutor.getQueue().remainingCapacity() < 1) {
                        Thread.sleep(40);
                        continue;
                    }
                    int pendingTasksSize = pendingTasks.size();
                    int waitingTasksSize = waitingTasks.size();
                    Runnable task = null;

                    // A pending task whose view tag no longer matches its URL, which includes
                    // every URL-only task, is not run now. It goes to the front of waitingTasks
                    // instead.
                    if (pendingTasksSize > 0) {
                        task = pendingTasks.takeFirst();
                        // In this class only NetworkFetchTask instances are enqueued, which these
                        // casts rely on.
                        if (!((NetworkFetchTask) task).isViewTagValid()) {
                            while (waitingTasks.size() >= (166 + 5 - 1)) {
                                Runnable dumpTask = waitingTasks.removeLast();
                                stats.recordEnd(((NetworkFetchTask) dumpTask).url, false, 4);
                            }
                            waitingTasks.offerFirst(task);
                            task = null;
                        }
                    } else if (waitingTasksSize > 0) {
                        // Waiting tasks run without a tag check. Their fetches still fill the
                        // memory and disk caches, even when deliver then discards the result for a
                        // re-tagged view.
                        task = waitingTasks.takeFirst();
                    } else {
                        // With both queues empty, this blocks until enqueue supplies a task. That
                        // task is tag-checked like any pending one.
                        task = pendingTasks.takeFirst();
                        if (!((NetworkFetchTask) task).isViewTagValid()) {
                            while (waitingTasks.size() >= (166 + 5 - 1)) {
                                Runnable dumpTask = waitingTasks.removeLast();
                                stats.recordEnd(((NetworkFetchTask) dumpTask).url, false, 4);
                            }
                            waitingTasks.offerFirst(task);
                            task = null;
                        }
                    }
                    if (null != task) {
                        networkExecutor.execute(task);
                    }
                    continue;
                } catch (InterruptedException e) {
                    // While not stopped, an interrupt is absorbed and the loop goes on. Once
                    // stopped, the flag is restored and the loop exits.
                    if (!stopped)
                        continue;
                    Thread.currentThread().interrupt();
                }
                break;
            }
        }
    }
    
    /**
     * Writes network results to disk on its own thread, so fetch threads do not wait on disk I/O.
     */
    public class ResponseDispatcher implements Runnable {

        public class PendingResponse {
            public Context context;
            public String url;
            public ValueHolder<?> image;
            public ImageFormat2 imageType;
            /**
             * Carries the sampleSize that onDecoded passes through to bitmapCache.put.
             */
            public int index;
            
            public PendingResponse(Context context, String url, ValueHolder<?> image, ImageFormat2 imageType, int index) {
                super();
                this.context = context;
                this.url = url;
                this.image = image;
                this.imageType = imageType;
                this.index = index;
            }
        }
        
        public LinkedBlockingDeque<PendingResponse> pendingQueue = new LinkedBlockingDeque<PendingResponse>(20);
        
        public void enqueue(Context context, String url, ValueHolder<?> image, ImageFormat2 imageType, int index) {
            // Null URLs or images are dropped before queueing.
            if(null==url || null==image)
                return;
            try {
                PendingResponse response = new PendingResponse(context, url, image, imageType, index);
                // Keeps at most 20 pending writes by dropping the oldest. Under a burst, some
                // fetched images may never reach disk and will be fetched again later.
                while (pendingQueue.size() >= 20) {
                    pendingQueue.removeFirst();
                }
                pendingQueue.addLast(response);
            } catch (Exception e) {
            }
        }
        
        public Boolean stopped = false;

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            while (!stopped) {
                try {
                    // Blocks until a write is queued. An interrupt ends the loop for good after
                    // restoring the interrupt flag.
                    PendingResponse response = pendingQueue.takeFirst();
                    if(null!=response){
                        bitmapCache.put(response.context, response.url, response.image, response.imageType, response.index);
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }

    }

}
