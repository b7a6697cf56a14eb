package app.beauty2;

import android.content.Context;

import com.iqiyi.melmetor.model.StickModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import social.AppContext;

/**
 * Downloads the beauty panel's stickers, gestures and makeups into the app's sticker folder, one
 * file at a time off the main thread. The callbacks run on that thread too.
 */
public class StickerDownloader {

    public interface DownloadCallback {
        void onSuccess(File file);

        void onError(String message);
    }

    /** The folder that the stickers are kept in; its callers name it three ways. */
    public static String stickerDir = folder(AppContext.appContext);
    public static String directory = stickerDir;
    public static String downloadDir = stickerDir;

    private static final StickerDownloader INSTANCE = new StickerDownloader();

    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static StickerDownloader getInstance() {
        return INSTANCE;
    }

    private static String folder(Context context) {
        File base = context == null ? null : context.getExternalFilesDir(null);
        if (base == null && context != null) {
            base = context.getFilesDir();
        }
        File dir = new File(base != null ? base : new File(System.getProperty("java.io.tmpdir")), "sticker");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Fetches url into the file at path, then hands the file or the failure to the callback. */
    public void download(final String path, final String url, final DownloadCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    if (!response.isSuccessful() || response.body() == null) {
                        callback.onError("HTTP " + response.code());
                        return;
                    }
                    File file = new File(path);
                    write(response.body(), file);
                    callback.onSuccess(file);
                } catch (IOException | IllegalArgumentException e) {
                    callback.onError(e.getMessage());
                }
            }
        });
    }

    /** Writes a downloaded sticker effect to the path that the model names. */
    public void saveSticker(StickModel model, ResponseBody body) throws IOException {
        write(body, new File(model.effectPath));
    }

    private static void write(ResponseBody body, File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }
}
