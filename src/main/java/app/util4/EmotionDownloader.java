/*
 * Fetches a URL through the download API and streams the response body into filePath, then reports
 * the outcome to an optional listener. The body is copied in 8 KB chunks, and both streams are
 * closed in finally whatever happens, with close failures only printed. Subscription handles from
 * every download go to one static tracker.
 */
package app.util4;

import app.net2.ApiHolder;

import com.iqiyi.ishow.mobileapi.QXDownloadApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.ResponseBody;

public class EmotionDownloader {
    /**
     * Shared by all calls of downloadFile; each handle received in a(...) is passed to its a
     * method.
     */
    public static app.disposable.CompositeDisposable tracker = new app.disposable.CompositeDisposable();

    public static void downloadFile(String url, final String filePath, final DownloadListener listener) {
        ApiHolder.getInstance().create(QXDownloadApi.class).downloadFileByUrl(url)
                .E(xj0.aux.c())
                .r(xj0.aux.c())
                .c(new cj0.com9<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody responseBody) {
                        InputStream is = null;
                        byte[] buf = new byte[8192];
                        FileOutputStream fos = null;
                        try {
                            is = responseBody.byteStream();
                            File file = new File(filePath);
                            // Without append mode any existing file at filePath is truncated; a
                            // missing parent directory throws and lands in the catch below.
                            fos = new FileOutputStream(file);
                            while (true) {
                                int len = is.read(buf);
                                // read returns -1 only at end of stream, and each chunk writes
                                // just the len bytes actually read.
                                if (len == -1) {
                                    break;
                                }
                                fos.write(buf, 0, len);
                            }
                            fos.flush();
                            // Runs inside the try, so an exception thrown by the listener's
                            // onSuccess is also reported through onError.
                            if (null != listener) {
                                listener.onSuccess();
                            }
                        } catch (Exception e) {
                            if (null != listener) {
                                listener.onError(e);
                            }
                        } finally {
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (null != listener) {
                            listener.onError(e);
                        }
                    }

                    @Override
                    public void a(app.disposable.Disposable d) {
                        tracker.a(d);
                    }

                    @Override
                    public void onComplete() {
                        tracker.e();
                    }
                });
    }

    public interface DownloadListener {
        void onSuccess();

        void onError(Throwable e);
    }
}
