/*
 * Lets web pages pick an image from the gallery or camera, crop it, and get it back compressed as
 * base64; it also saves images to the gallery and streams voice recognition events. Each bridge
 * method stores its BubbleController in the shared callback field and then checks or requests a
 * runtime permission. The permission-result and activity-result handlers continue the flow from
 * there. A gallery pick or camera capture lands in a temp file at tempPath, may pass through the
 * system crop activity, and is then decoded, compressed and returned by compressAndResolve.
 * Rejecting through rejectWithMessage and settling in compressAndResolve both clear callback, so
 * only one pending request is tracked at a time and a newer call replaces an older unanswered one.
 */
package com.iqiyi.webview.plugins;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Toast;

import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;
import com.velreren.baselib.utils.StringCodec;

import account.profile.edit.ChargeInterceptor;

import androidx.core.app.ActivityCompat;

import app.util4.MediaUtils;

import files.FileUtils;

import util.PermissionUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import image.ImageUtils;

import webview.bridge.WebPlugin;
import bridge.BubbleController;
import webview.bridge.SafeJson;

import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.video.module.api.search.IVoiceAsrCallback;
import org.velreren.video.module.v2.ModuleManager;

import storage.StorageUtils;

import webview.core.BundleUtils;
import webview.core.ImageSaver;

import voice.search.VoiceAsrEngine;

/**
 * 此类用于H5各种功能实现
 *
 * 说明
 *  step 1. 选择image/openCamera*
 *  step 2. 是否forbidCrop*
 *      i. is forbidCrop       -> compressAndResolve(返回base64string) -> end
 *      ii. not forbidCrop     -> step3
 *  step 3.
 *     i. select image         -> startCrop -> compressAndResolve
 *     ii. camera image        -> startCrop -> compressAndResolve
 */
// 权限请求码与 startActivityForResult 请求码
@WebViewPlugin(name = "Media", requestCodes = {
        10002,
        10001,
        10004,
        10005,
        20000,
        200001,
        200002
})
public class MediaPlugin extends WebPlugin {
    // Pending bridge call shared by every flow and set by the entry methods. It is cleared after a
    // final reject or resolve so that a late result cannot settle it twice.
    public BubbleController callback = null;

    // When true, picked or captured images skip startCrop and go straight to compressAndResolve.
    // It is read from the forbidCrop request field, where only the value 1 enables it.
    public boolean forbidCrop = false;

    // Size limit handed to ImageUtils.compressBitmap. selectImage caps request values above 100 at
    // 5120.
    public int compressedMaxSize = 100;

    // Path of the current temp image. openCamera, onGalleryResult and startCrop each overwrite it
    // with a new path, so after cropping it names the crop output that compressAndResolve decodes.
    public String tempPath = "";

    // URL written by saveImageToGallery and read later by saveImage, possibly after a permission
    // round trip.
    public String imageUrl = "";

    // Resumes the flow that asked for a permission, keyed by request code. Only the first grant
    // result is inspected, since each request asks for a single permission.
    @Override
    public void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.handleRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array leaves callback pending without settling it.
        if (grantResults == null || grantResults.length <= 0) {
            return;
        }

        switch (requestCode) {
            // 录音权限
            case 10005:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startVoiceRecognition();
                } else {
                    if (callback != null) {
                        callback.reject("录音权限未开启");
                        callback = null;
                    }
                }
                break;
            // 相机权限
            case 10001:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    // On denial, the toast and the reject happen only when
                    // shouldShowRequestPermissionRationale returns false. When it returns true,
                    // callback is left unsettled.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                        ToastUtils.defaultToast(getActivity(), "因相机权限未开启，该功能尚无法使用，去设置中开启。", Toast.LENGTH_LONG);
                        if (callback != null) {
                            callback.reject("相机权限未开启", "0");
                            callback = null;
                        }
                    }
                }
                break;

            // 读取存储权限
            case 10002:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                } else {
                    // Same rule as the camera case: the reject happens only when no rationale
                    // would be shown.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        ToastUtils.defaultToast(getActivity(), "因查看存储空间权限未开启，无法扫描您的存储空间来获取信息，去设置中开启。", Toast.LENGTH_LONG);
                        if (callback != null) {
                            callback.reject("存储空间权限未开启", "0");
                            callback = null;
                        }
                    }
                }
                break;

            // 保存图片所需的写入权限
            case 10004 :
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveImage();
                } else {
                    if (callback != null) {
                        callback.reject("写入权限未开启", "0");
                        callback = null;
                    }
                }
                break;

        }
    }

    // Drops the pending call and cancels any running recognition, so any later engine callbacks
    // find callback null and send nothing.
    @Override
    public void handleOnDestroy() {
        super.handleOnDestroy();
        callback = null;
        VoiceAsrEngine engine = ModuleManager.getModule("search", VoiceAsrEngine.class);
        engine.cancel();
    }

    /**
     * 1. 选择image
     * i.文件不存在顾最终不weResolve
     */
    @PluginMethod
    public void selectImage(BubbleController bubble) {
        this.callback = bubble;
        // optInt defaults to 0, so a missing value, or any value other than 1, keeps cropping on.
        this.forbidCrop = bubble.getData().optInt("forbidCrop", 0) == 1;
        this.compressedMaxSize = bubble.getData().optInt("compressedMaxSize", 100);
        // For example, 8000 becomes 5120 and 300 is kept; values at or below 100 pass through
        // unchanged.
        if(compressedMaxSize > 100){
            compressedMaxSize = Math.min(compressedMaxSize, 5 * 1024);
        }
        // A mode of 0, or a missing mode, picks from the gallery; any other value uses the camera.
        if (bubble.getData().optInt("mode") == 0) {
            checkStoragePermission();
        } else {
            checkCameraPermission();
        }
    }

    @PluginMethod
    public void openVoiceSearch(BubbleController bubble) {
        // callback is stored before either branch because both startVoiceRecognition and the 10005
        // permission result handler report through it.
        int manipulatePermissionAccomplished = PermissionUtil.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO);
        this.callback = bubble;
        if (manipulatePermissionAccomplished == PackageManager.PERMISSION_GRANTED) {
            startVoiceRecognition();
        } else {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 10005);
        }
    }

    @PluginMethod
    public void saveImageToGallery(BubbleController bubble) {
        this.imageUrl = bubble.getData().optString("url");
        // Rejects on the given bubble directly because callback has not been replaced yet, so an
        // earlier pending call stays intact.
        if (StringCodec.isEmpty(imageUrl)) {
            bubble.reject("url不能为空");
            return;
        }
        this.callback = bubble;
        // Without write permission, the request goes through ActivityCompat with code 10004, whose
        // result handler then calls saveImage.
        if (PermissionUtil.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    10004);
        } else {
            saveImage();
        }
    }

    // Clears callback before stopping, so engine events arriving afterwards are dropped; this call
    // is then resolved with no data.
    @PluginMethod
    public void stopVoiceSearch(BubbleController bubble) {
        callback = null;
        VoiceAsrEngine engine = ModuleManager.getModule("search", VoiceAsrEngine.class);
        engine.stopListening();
        bubble.resolve();
    }


    // On API 23 and above, requests CAMERA with code 10001 when it is missing. Older versions go
    // straight to openCamera because permissions are granted at install time.
    public final void checkCameraPermission() {
        String[] permissions = null;
        if (Build.VERSION.SDK_INT >= 23) {
            int checkSelfPermission = PermissionUtil.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
            if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                permissions = new String[]{Manifest.permission.CAMERA};
            }
            if (permissions != null) {
                ActivityCompat.requestPermissions(getActivity(), permissions, 10001);
            } else {
                openCamera();
            }
        } else {
            openCamera();
        }

    }

    // Creates a fresh temp path and launches the capture activity with request code 20000, writing
    // into that URI. onCameraResult picks up from tempPath.
    public final void openCamera() {
        tempPath = createTempImagePath();
        Uri tempUri = ChargeInterceptor.getImageUri(getActivity(), tempPath);
        // Removes a leftover non-empty file at the same path; two captures within one second get
        // the same timestamped name.
        if (tempUri != null && isNonEmptyFile(tempUri)) {
            new File(tempUri.getPath()).delete();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            getActivity().startActivityForResult(intent, 20000);
        } catch (Exception e) {
            // If no activity can handle the intent, the call is rejected, but the URI permission
            // grant below still runs.
            rejectWithMessage("打开相机失败");
        }
        ChargeInterceptor.grantUriPermission(getActivity(), intent, tempUri);

    }

    // Any result other than RESULT_OK, including a cancelled capture, rejects. Otherwise the
    // captured file goes through ChargeInterceptor.handleCapturedImage before being compressed or
    // cropped.
    public final void onCameraResult(int resultCode) {
        if (resultCode != Activity.RESULT_OK) {
            rejectWithMessage("取消拍照");
            return;
        }
        ChargeInterceptor.handleCapturedImage(tempPath);
        if (forbidCrop) {
            compressAndResolve();
        } else {
            Uri tempPathFile = ChargeInterceptor.getImageUri(getActivity(), tempPath);
            startCrop(tempPathFile);
        }
    }

    // True only when the file at the URI's path exists and FileUtils reports a size other than 0.
    public final boolean isNonEmptyFile(Uri tempUri) {
        File file = new File(tempUri.getPath());
        return file.exists() && FileUtils.getFileSize(tempUri.getPath()) != 0L;
    }

    // Mirrors checkCameraPermission, using READ_EXTERNAL_STORAGE with request code 10002 and
    // openGallery as the next step.
    public final void checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            int readStoragePermission = PermissionUtil.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
            String[] permissions = null;
            if (readStoragePermission != PackageManager.PERMISSION_GRANTED) {
                permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
            }

            if (permissions != null) {
                ActivityCompat.requestPermissions(getActivity(), permissions, 10002);
            } else {
                openGallery();
            }

        } else {
            openGallery();
        }
    }

    // Opens a content picker for any image type with request code 200001. CATEGORY_OPENABLE limits
    // the choices to URIs that can be opened as streams.
    public final void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            getActivity().startActivityForResult(intent, 200001);
        } catch (Exception e) {
            rejectWithMessage("打开相册失败");
        }
    }

    // Resolves the picked URI to a file path, first through MediaUtils and then through the
    // ImageUtils fallback. The file is then copied to a new temp path, so cropping and decoding
    // work on the copy at tempPath rather than the original.
    public final void onGalleryResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            rejectWithMessage("取消选择照片");
            return;
        }
        String picPath = MediaUtils.getFilePathFromUri(getActivity(), data.getData());
        // The fallback runs only when the first lookup returns an empty path and the intent
        // carried a URI.
        if (StringCodec.isEmpty(picPath) && data.getData() != null) {
            picPath = ImageUtils.getPathFromUriFallback(getActivity().getContentResolver(), data.getData());
        }
        if (StringCodec.isEmpty(picPath)) {
            rejectWithMessage("照片不存在");
            return;
        }

        File imageFile = new File(picPath);
        if (!imageFile.exists()) {
            rejectWithMessage("照片不存在");
            return;
        }

        // Only FileNotFoundException is caught here; the input stream is closed in finally whether
        // or not the copy succeeds.
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(imageFile);
            tempPath = createTempImagePath();
            ChargeInterceptor.writeStreamToFile(tempPath, fileInputStream);
            if (forbidCrop) {
                compressAndResolve();
            } else {
                Uri uri = ChargeInterceptor.getImageUri(getActivity(), tempPath);
                startCrop(uri);
            }
        } catch (FileNotFoundException e) {
            rejectWithMessage("照片不存在");
            ExceptionUtils.printStackTrace(e);
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
        }
    }

    // Rejects and clears the pending call at most once; when nothing is pending it does nothing.
    public final void rejectWithMessage(String message) {
        if(callback != null){
            callback.reject(message);
            callback = null;
        }
    }

    /**
     * 处理拍照、相册与裁剪的返回结果
     */
    @Override
    public void handleOnActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.handleOnActivityResult(requestCode, resultCode, data);
        // Routes by startActivityForResult code: 20000 is capture, 200001 is gallery and 200002 is
        // crop. Other codes are ignored.
        switch (requestCode) {
            // 拍照
            case 20000: {
                onCameraResult(resultCode);
                break;
            }
            // 相册
            case 200001: {
                onGalleryResult(resultCode, data);
                break;
            }
            // 裁剪
            case 200002: {
                onCropResult(resultCode);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 创建临时路径
     */
    @SuppressLint({"SimpleDateFormat", "DefaultLocale"})
    public final String createTempImagePath() {
        // The name comes from the current time to the second, so two calls within the same second
        // return the same path.
        Date date = new Date(System.currentTimeMillis());
        String filename = new SimpleDateFormat(
                "'IMG'_yyyyMMdd_HHmmss").format(date);
        filename += ".jpg";
        File directory;
        // Prefers an h5_temp_file_path folder under the app's external pictures directory. When
        // external storage is not mounted, the folder goes under the cache directory instead.
        if (isExternalStorageMounted()) {
            directory = new File(StorageUtils.getExternalDir(getActivity(), Environment.DIRECTORY_PICTURES), "h5_temp_file_path");
        } else {
            directory = new File(getActivity().getCacheDir(), "h5_temp_file_path");

        }

        // If the folder cannot be created, the file is placed directly in the cache directory.
        if (!directory.exists()) {
            if (!directory.mkdirs()) {
                directory = getActivity().getCacheDir();
            }
        }
        File temp_file = new File(directory, filename);
        return temp_file.getPath();
    }

    /**
     * external storage可用
     */
    public final boolean isExternalStorageMounted() {
        // Compares the storage state with MEDIA_MOUNTED, so a read-only mount counts as
        // unavailable.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 将图片设置到切割到200x200的分辨率，且不返回图片，将uri保存到output
     */
    public final void startCrop(Uri source) {
        // Asks the system crop action for a 1:1 crop scaled to 200x200. The JPEG is written to a
        // new temp path rather than returned in the intent, and onCropResult then compresses
        // tempPath.
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(source, "image/*");
        cropIntent.putExtra("crop", "true");
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        cropIntent.putExtra("outputX", 200);
        cropIntent.putExtra("outputY", 200);
        cropIntent.putExtra("scale", true);
        tempPath = createTempImagePath();
        Uri uri = ChargeInterceptor.getImageUri(getActivity(), tempPath);
        // With no output URI, the method only shows a toast and returns, so callback stays pending
        // and tempPath names the new, unwritten path.
        if (uri == null) {
            ToastUtils.defaultToast(getActivity(), "请插入内存卡后重试", Toast.LENGTH_LONG);
            return;
        }
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        cropIntent.putExtra("return-data", false);
        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        cropIntent.putExtra("noFaceDetection", true);
        cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            getActivity().startActivityForResult(cropIntent, 200002);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
            rejectWithMessage("打开裁剪失败");
        }
        ChargeInterceptor.grantUriPermission(getActivity(), cropIntent, uri);
    }

    // A crop result other than RESULT_OK rejects; success compresses the cropped file at tempPath.
    public final void onCropResult(int resultCode) {
        if (resultCode != Activity.RESULT_OK) {
            rejectWithMessage("取消裁剪照片");
            return;
        }
        compressAndResolve();
    }

    public final void compressAndResolve() {
        // Keeps the current callback so the main-thread step can tell whether a newer request
        // replaced it while decoding ran.
        final BubbleController pending = callback;
        // Decoding and compression run off the main thread on AsyncTask's serial executor, one
        // task at a time.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                SafeJson output = null;
                try {
                    Bitmap bitmap = ChargeInterceptor.decodeBitmap(getActivity(), tempPath);
                    // No output is built when nothing is pending, but the decoded bitmap is still
                    // recycled.
                    if(bitmap != null){
                        if(pending != null){
                            SafeJson json = new SafeJson();

                            Bitmap compressed = ImageUtils.compressBitmap(bitmap, compressedMaxSize);
                            String base64String = ImageUtils.toBase64(compressed);
                            json.putString("image", base64String);
                            output = json;
                        }
                        bitmap.recycle();
                    }
                } catch (Exception e) {
                    ExceptionUtils.printStackTrace(e);
                }
                // Settled on the main thread on every path, so a null bitmap or a thrown exception
                // rejects the call.
                final SafeJson result = output;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Settles only if callback is still this request; if it was cleared or
                        // replaced in the meantime, the result is dropped.
                        if (callback != null && callback == pending) {
                            if (result != null) {
                                callback.resolve(result);
                            } else {
                                callback.reject("图片处理失败");
                            }
                            callback = null;
                        }
                    }
                });
            }
        });
    }

    // Starts the search module's recognition engine and forwards each engine event except onIntent
    // as a resolve on callback, with a msg field naming the event. callback is not cleared here,
    // so events keep flowing until stopVoiceSearch or destruction clears it.
    public final void startVoiceRecognition() {
        VoiceAsrEngine engine = ModuleManager.getModule("search", VoiceAsrEngine.class);
        engine.start(getActivity(), new IVoiceAsrCallback() {
            @Override
            public void onBeginningOfSpeech() {
                if (callback != null) {
                    SafeJson result = new SafeJson();
                    result.putString("msg", "onBeginningOfSpeech");
                    callback.resolve(result);
                }
            }

            @Override
            public void onBufferReceived(byte[] buffer) {
                if (callback != null) {
                    SafeJson result = new SafeJson();
                    result.put("value", buffer);
                    result.putString("msg", "onBufferReceived");
                    callback.resolve(result);
                }
            }

            @Override
            public void onIntent(String data) {
                //no implement

            }

            @Override
            public void onEndOfSpeech() {
                if (callback != null) {
                    SafeJson result = new SafeJson();
                    result.putString("msg", "onEndOfSpeech");
                    callback.resolve(result);
                }
            }

            @Override
            public void onError(int err) {
                if (callback != null) {
                    SafeJson result = new SafeJson();
                    result.put("error", err);
                    result.putString("msg", "onError");
                    callback.resolve(result);
                }
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
                // Stores the event type in params as eventKey so that it is included when the
                // Bundle is converted to JSON.
                params.putInt("eventKey", eventType);
                if (callback != null) {
                    SafeJson result = SafeJson.fromJson(BundleUtils.toJson(params));
                    result.putString("msg", "onEvent");
                    callback.resolve(result);
                }
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
                if (callback != null) {
                    SafeJson result = SafeJson.fromJson(BundleUtils.toJson(partialResults));
                    result.putString("msg", "onPartialResults");
                    callback.resolve(result);
                }
            }

            @Override
            public void onReadyForSpeech(Bundle params) {
                if (callback != null) {
                    SafeJson result = SafeJson.fromJson(BundleUtils.toJson(params));
                    result.putString("msg", "onReadyForSpeech");
                    callback.resolve(result);
                }
            }

            @Override
            public void onResults(Bundle results) {
                if (callback != null) {
                    SafeJson result = SafeJson.fromJson(BundleUtils.toJson(results));
                    result.putString("msg", "onResults");
                    callback.resolve(result);
                }
            }

            @Override
            public void onRmsChanged(float rmsdB) {
                if (callback != null) {
                    SafeJson result = new SafeJson();
                    result.put("value", rmsdB);
                    result.putString("msg", "onRmsChanged");
                    callback.resolve(result);
                }
            }
        }, true);

    }

    /**
     * 保存图片
     */
    public final void saveImage() {
        // Runs the save as a background job named saveImageToGallery, where an empty result string
        // from ImageSaver means failure. callback is cleared afterwards in every case, including
        // when imageUrl is empty and nothing was settled.
        JobManagerUtils.createJob(new Runnable() {

            @Override
            public void run() {
                if (StringCodec.isNotEmpty(imageUrl)) {
                    String result = ImageSaver.saveImageToGallery(getContext(), imageUrl);
                    if(callback != null){
                        if(StringCodec.isEmpty(result)){
                            callback.reject("图片保存失败");
                        }else{
                            callback.resolve();
                        }
                    }
                }
                callback = null;
            }
        }, "saveImageToGallery");
    }

}
