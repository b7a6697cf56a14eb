/*
 * Compresses a picked album image into an app upload directory, then uploads the compressed file,
 * reporting each stage to one UploadListener. compressImage filters out unusable paths, runs the
 * compressor and turns its output into a CompressResult. uploadCompressed checks that the file
 * still exists and fetches an access token. The chained callbacks then upload the file and parse
 * the server reply into an UploadResult. A separate static call sends a portrait URL for a user
 * and reports through NotificationCenter events instead of the listener.
 */
package app.widget;

import app.update.EnvChecks;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.ishow.beans.calritec.CompressResult;
import com.iqiyi.ishow.beans.calritec.UploadResult;
import com.iqiyi.ishow.beans.video.AccessToken;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.calritec.model.AlbumImageItem;
import com.iqiyi.ishow.upload.ProgressRequestBody;
import com.iqiyi.ishow.upload.UploadRequest;
import com.iqiyi.ishow.utils.StringUtils;

import app.account.StringPairListener;
import app.account.TokenListener2;
import app.filesize.FileSizeUtil;
import app.log10.Logger2;
import app.net2.ApiHolder;
import app.notify.NotificationCenter;
import app.util4.AppUtils;
import app.util4.BitmapUtils;
import app.util4.FileUtils2;
import compress.CompressFilter;
import compress.CompressListener;
import compress.ImageCompressor;
import outcome.ApiResponse;

import java.io.File;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadManager {

    public final String tag = UploadManager.class.getSimpleName();
    /**
     * Single receiver for all four outcomes; every callback checks it for null, so events are
     * dropped while it is unset.
     */
    public UploadListener listener;
    /**
     * The path must end in .jpg, .jpeg or .png written all lower or all upper case; for example
     * "/sdcard/a.png" and "/sdcard/A.JPG" match, while "a.Jpg" and "a.gif" do not.
     */
    public Pattern imagePattern = Pattern.compile(".+(.JPEG|.jpeg|.JPG|.jpg|.PNG|.png)$");

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    public static void uploadPortrait2(String url, String uid) {
        // Without both values no request is sent and observers get event 1979 at once, the same
        // event used for every failure below.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(uid)) {
            NotificationCenter.getInstance().notifyObservers(1979);
            return;
        }
        ApiHolder.getInstance()
                .getService(QXApi.class)
                .uploadPortrait(url, uid)
                .enqueue(new Callback<ApiResponse<Boolean>>() {
                    @Override
                    public void onFailure(Call<ApiResponse<Boolean>> call, Throwable t) {
                        NotificationCenter.getInstance().notifyObservers(1979);
                    }

                    @Override
                    public void onResponse(Call<ApiResponse<Boolean>> call, Response<ApiResponse<Boolean>> response) {
                        // Success needs a body whose own success flag is set; otherwise event 1979
                        // carries the server's message, or a fixed text when there is no body.
                        if (response != null && response.body() != null && response.body().isSuccessful()) {
                            NotificationCenter.getInstance().notifyObservers(2269);
                        } else {
                            NotificationCenter.getInstance().notifyObservers(1979,
                                    response == null || response.body() == null ? "图像上传失败" : response.body().getMsg());
                        }
                    }
                });

    }

    public void compressImage(Context context, final AlbumImageItem item) {
        String path = item.path;
        // Each early exit here calls onCompressFailed, so a caller waiting per item hears back
        // about a rejected one.
        if (context == null || TextUtils.isEmpty(path)) {
            if (listener != null) {
                listener.onCompressFailed(item);
            }
            return;
        }
        if (!imagePattern.matcher(path).matches()) {//非图片格式
            if (listener != null) {
                listener.onCompressFailed(item);
            }
            return;
        }
        try {
            // When the upload directory cannot be made ready, the method returns with no listener
            // call.
            if (EnvChecks.ensureDirectory(getUploadDir(context))) {
                ImageCompressor.with(context)
                        .setTargetDir(getUploadDir(context))
                        .load(path)
                        .filter(new CompressFilter() {
                            @Override
                            public boolean apply(String s) {
                                // Only non-empty paths are passed on to the compressor.
                                return !TextUtils.isEmpty(s);
                            }
                        })
                        .setListener(new CompressListener() {
                            @Override
                            public void onSuccess(File file) {
                                // The result is built from the compressed file on disk: its
                                // measured dimensions and size, its path, the fixed types "jpg"
                                // and "image", and the original item's thumbnail.
                                String path = file.getAbsolutePath();
                                double size = FileSizeUtil.getFileSize(path, 1);
                                int[] size1 = BitmapUtils.getImageSize(path);
                                CompressResult result = new CompressResult(
                                        size1[0],
                                        size1[1],
                                        size,
                                        path,
                                        "jpg",
                                        "image",
                                        null,
                                        item.thumbnail);
                                if (listener != null) {
                                    listener.onCompressed(result, item);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (listener != null) {
                                    listener.onCompressFailed(item);
                                }

                            }

                            @Override
                            public void onStart() {

                            }
                        })
                        .launch();
            }
        } catch (Throwable e) {
            // Any exception while setting up or launching the compressor is reported as a compress
            // failure for this item.
            e.printStackTrace();
            if (listener != null) {
                listener.onCompressFailed(item);
            }
        }
    }


    public void uploadCompressed(String token, final CompressResult result) {
        String path = result.getPath();
        Double size = result.getSize();
        // A result whose file no longer exists is reported through onUploadFailed without
        // contacting the server.
        if (app.common.util.FileUtils2.pathExists(path)) {
            // The Double size is cut to a long when the request is built, for example 153.7
            // becomes 153.
            final UploadRequest uploadRequest = new UploadRequest(
                    path,
                    result.getFile_type(),
                    size.longValue(),
                    token,
                    result.getBusiness_type()
            );

            // The upload continues asynchronously: the token callback starts the transfer, and its
            // result callback parses the reply and notifies the listener.
            uploadRequest.fetchAccessToken(new AccessTokenCallback(this, result, uploadRequest));
            return;
        }
        if (listener != null) {
            listener.onUploadFailed(result);
        }
    }

    public final UploadResult parseUploadResult(String response, CompressResult result) {
        try {
            // A reply missing any of the three expected keys is rejected before parsing, as is any
            // parse error caught below; both give null.
            if (TextUtils.isEmpty(response) || !response.contains("file_id")
                    || !response.contains("httpInnerUrl")
                    || !response.contains("share_url")) {
                return null;
            }
            UploadResult uploadResult = AppUtils.gson.fromJson(response, UploadResult.class);
            // The parsed reply is completed with local facts about the compressed file: path,
            // size, dimensions and thumbnail.
            if (uploadResult != null) {
                uploadResult.setPath(result.getPath());
                uploadResult.setSize(result.getSize());
                uploadResult.setWidth(result.getWidth());
                uploadResult.setHeight(result.getHeight());
                uploadResult.setThumbBase64(result.getThumbBase64());
            }
            return uploadResult;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Compressed files are written under this subdirectory of the app's files directory, built the
     * same way on each call.
     */
    public static String getUploadDir(Context context) {
        return FileUtils2.getFilesDir(context, true).toString() + "/melmetor_upload";
    }


    public class AccessTokenCallback implements TokenListener2 {

        UploadManager manager;
        CompressResult result;
        UploadRequest uploadRequest;


        public AccessTokenCallback(UploadManager manager, CompressResult result, UploadRequest uploadRequest) {
            this.manager = manager;
            this.result = result;
            this.uploadRequest = uploadRequest;
        }


        @Override
        public void onToken(String msg, AccessToken data) {
            // A token counts as granted only when there is no message and data is present;
            // anything else ends the flow with onUploadFailed.
            if (TextUtils.isEmpty(msg) && data != null) {
                //获取accessToken成功
                uploadRequest.upload(new ProgressCallback(this), new UploadResultCallback(this), data.getAccess_token());
            } else {
                if (manager.listener != null) {
                    manager.listener.onUploadFailed(result);
                }
            }
        }
    }

    public class UploadResultCallback implements StringPairListener {

        AccessTokenCallback accessTokenCallback;

        public UploadResultCallback(AccessTokenCallback accessTokenCallback) {
            this.accessTokenCallback = accessTokenCallback;
        }

        @Override
        public void onResult(String msg, String body) {
            Logger2.d(tag, "msg = " + msg + ", body = " + body);
            // A blank message with a body means the transfer completed, but onUploaded can still
            // receive null when parseUploadResult rejects the body.
            if (StringUtils.isBlank(msg) && body != null) {
                UploadResult uploadResult = parseUploadResult(body, accessTokenCallback.result);
                if (accessTokenCallback.manager.listener != null) {
                    accessTokenCallback.manager.listener.onUploaded(uploadResult, accessTokenCallback.result);
                }
            } else {
                if (accessTokenCallback.manager.listener != null) {
                    accessTokenCallback.manager.listener.onUploadFailed(accessTokenCallback.result);
                }
            }
        }
    }

    public class ProgressCallback implements ProgressRequestBody.ProgressListener {

        AccessTokenCallback accessTokenCallback;

        public ProgressCallback(AccessTokenCallback accessTokenCallback) {
            this.accessTokenCallback = accessTokenCallback;
        }

        @Override
        public void onProgress(int process, long total, boolean finish) {
        }
    }

    /**
     * Compress callbacks identify the work by the AlbumImageItem given to compressImage, and
     * upload callbacks by the CompressResult given to uploadCompressed, so a caller can match
     * results to requests.
     */
    public interface UploadListener {

        void onCompressed(CompressResult result, AlbumImageItem albumImageItem);

        void onCompressFailed(AlbumImageItem albumImageItem);

        void onUploaded(UploadResult result, CompressResult compressResult);

        void onUploadFailed(CompressResult result);
    }


}
