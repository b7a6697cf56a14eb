/*
 * Runs off the main thread to compress a captured card bitmap to JPEG, upload it, ask a
 * recognition endpoint for the card number and its bounding box, and crop the bitmap around that
 * box. doInBackground drives the steps in order: compressBitmap, then uploadImage, which uses
 * buildUploadUrl and executeRequest, then requestIdentify, which uses RecognizeResult.parse, and
 * finally buildResultBundle. Cancellation is checked between steps. onPostExecute, on the main
 * thread, returns the number and crop to the CaptureActivity as a RESULT_OK intent, or shows a
 * toast and asks the activity to restart. The activity is held only weakly, and the auth cookie is
 * read once when the task is created.
 */
package dialog2;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.finance.bankcardscan.R;
import com.iqiyi.finance.bankcardscan.ui.CaptureActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import external.ExternalManager;
import pingback.common.IoUtils;

public class CardImageRecognizeTask extends AsyncTask<Void, Integer, Bundle> {

    /**
     * Parsed recognition reply; result is 0 on success, and left/top/width/height locate the card
     * number in the uploaded image's pixels.
     */
    public static class RecognizeResult {
        public String bankcardNo;
        public int left, top;
        public int width, height;
        public int result;
        public String message;

        /**
         * Returns null for an empty string, malformed JSON, a code other than the expected one, or
         * a missing "data" object; a missing "result" becomes -2 and missing box fields become 0.
         */
        public static RecognizeResult parse(String responseStr) {
            if (TextUtils.isEmpty(responseStr)) {
                return null;
            }

            JSONObject root;
            try {
                root = new JSONObject(responseStr);
            } catch (JSONException e) {
                return null;
            }
            if (!"10000".equals(root.optString("code", ""))) {
                return null;
            }

            JSONObject data = root.optJSONObject("data");
            if (data == null) {
                return null;
            }

            RecognizeResult result = new RecognizeResult();
            result.result = data.optInt("result", -2);
            result.message = data.optString("msg", "");
            result.bankcardNo = data.optString("bankcard_no");
            result.left = data.optInt("left");
            result.top = data.optInt("top");
            result.width = data.optInt("width");
            result.height = data.optInt("height");

            return result;
        }
    }

    public static final String TAG = CardImageRecognizeTask.class.getSimpleName();

    /**
     * Replaced by a downscaled copy in compressBitmap, and recycled then nulled in
     * buildResultBundle when a distinct crop is made.
     */
    public Bitmap bitmap;
    public WeakReference<CaptureActivity> activityRef;

    /**
     * Captured at construction and sent both as auth_token in the upload URL and as a signed form
     * field in requestIdentify.
     */
    public String authCookie;
    /**
     * Built in doInBackground before the first request; executeRequest uses it and cannot run
     * before then.
     */
    public OkHttpClient httpClient;

    public CardImageRecognizeTask(CaptureActivity activity, Bitmap bitmap) {
        this.bitmap = bitmap;
        activityRef = new WeakReference<>(activity);
        authCookie = ExternalManager.getInstance().getAuthCookie();
    }

    /**
     * The thrown InterruptedException is caught in doInBackground, so a cancelled task simply ends
     * with a null result.
     */
    public final void checkCancelled() throws InterruptedException {
        if (isCancelled()) {
            publishProgress(2);
            throw new InterruptedException("Cancelled.");
        }
    }

    /**
     * Returns a Bundle only when every step succeeds and the recognition result is 0; any failure
     * or exception yields null.
     */
    @Override
    public Bundle doInBackground(Void... params) {
        Bundle result = null;
        try {
            checkCancelled();

            byte[] bytes = compressBitmap();
            if (bytes == null) {
                publishProgress(1);
                return null;
            }

            checkCancelled();

            // Connect times out after 10 s; reads and writes of the image body each allow 30 s.
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();

            publishProgress(10);
            String url = uploadImage(bytes);
            if (TextUtils.isEmpty(url)) {
                publishProgress(12);
                return null;
            }
            publishProgress(11);

            checkCancelled();

            publishProgress(20);
            RecognizeResult response = requestIdentify(url);
            if (response == null) {
                publishProgress(22);
                return null;
            } else if (response.result != 0) {
                publishProgress(22);
                return null;
            }
            publishProgress(21);

            result = buildResultBundle(response);

        } catch (Exception e) {
            // ignore
        }
        return result;
    }

    @Override
    public void onProgressUpdate(Integer... values) {
    }

    /**
     * Does nothing once cancelled, and touches the UI only if the activity still exists and is
     * resumed; the weak reference is cleared afterwards either way.
     */
    @Override
    public void onPostExecute(Bundle result) {
        if (isCancelled()) {
            return;
        }

        CaptureActivity activity = activityRef.get();
        if (activity != null && activity.isPageResumed()) {
            activity.progressView.setVisibility(View.GONE);
            if (result != null) {
                Intent i = new Intent();
                i.putExtras(result);
                activity.setResult(Activity.RESULT_OK, i);
                activity.finish();
            } else {
                ExternalManager.getInstance().showToast(activity, R.string.qy_w_bankcardscan_network_failed);
                activity.requestRestart();
            }
        }
        activityRef.clear();
    }

    /**
     * Grows the detected box to match the aspect ratio of the on-screen box. Example: a screen box
     * of 1000x200 and a detected box of 300x100 at left L give 1000*100 > 200*300. The height
     * stays 100, the width becomes 1000*100/200 = 500, and startX becomes L-(500-300)/2 = L-100,
     * centring the box horizontally.
     */
    public final Bundle buildResultBundle(RecognizeResult response) {
        CaptureActivity activity = activityRef.get();
        if (activity == null) {
            return null;
        }

        // calculate the crop bounding box.
        Resources resources = activity.getResources();
        int horzMargin = resources.getDimensionPixelSize(R.dimen.p_dimen_35);
        int maxBoxWidth = (resources.getDisplayMetrics().widthPixels - horzMargin * 2);
        int maxBoxHeight = resources.getDimensionPixelSize(R.dimen.p_dimen_55);

        int resultWidth = response.width;
        int resultHeight = response.height;
        int resultStartX = response.left;
        int resultStartY = response.top;

        int cropWidth, cropHeight;
        int boxInBitmapStartX, boxInBitmapStartY;

        if (maxBoxWidth * resultHeight > maxBoxHeight * resultWidth) {
            cropHeight = resultHeight;
            cropWidth = maxBoxWidth * resultHeight / maxBoxHeight;

            boxInBitmapStartX = resultStartX - (cropWidth - resultWidth) / 2;
            boxInBitmapStartY = resultStartY;
        } else {
            cropWidth = resultWidth;
            cropHeight = maxBoxHeight * resultWidth / maxBoxWidth;

            boxInBitmapStartX = resultStartX;
            boxInBitmapStartY = resultStartY - (cropHeight - resultHeight) / 2;
        }

        // If the widened box falls outside the bitmap, the crop reverts to the box exactly as the
        // server reported it.
        if (boxInBitmapStartY < 0 || boxInBitmapStartY + cropHeight >= bitmap.getHeight()
                || boxInBitmapStartX < 0 || boxInBitmapStartX + cropWidth >= bitmap.getWidth()) {
            boxInBitmapStartX = resultStartX;
            boxInBitmapStartY = resultStartY;
            cropWidth = resultWidth;
            cropHeight = resultHeight;
        }

        Bitmap bm = Bitmap.createBitmap(bitmap, boxInBitmapStartX, boxInBitmapStartY, cropWidth, cropHeight);
        // createBitmap may hand back the source itself, so the original is recycled only when a
        // separate crop was made.
        if (bm != bitmap) {
            bitmap.recycle();
            bitmap = null;
        }

        Bundle bundle = new Bundle();
        bundle.putString("extra.number", response.bankcardNo);
        bundle.putParcelable("extra.bitmap", bm);
        return bundle;
    }

    /**
     * Returns an empty string when the call throws IOException, which callers treat as failure.
     */
    public final String executeRequest(Request request) {
        String result = "";
        try {
            result = httpClient.newCall(request).execute().body().string();
        } catch (IOException e) {
            // ignore
        }
        return result;
    }

    /**
     * Returns null when there is no usable bitmap or anything throws. Wider images are scaled to
     * width 640 keeping their ratio, e.g. 1280x720 becomes 640x360, before JPEG export at quality
     * 90.
     */
    public final byte[] compressBitmap() {
        byte[] bytes = null;
        if (bitmap == null || bitmap.isRecycled()) {
            return bytes;
        }

        ByteArrayOutputStream os = null;
        try {
            int maxSize = 640;
            int quality = 90;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (width > maxSize) {
                int h = maxSize * height / width;
                Bitmap nBitmap = Bitmap.createScaledBitmap(bitmap, 640, h, false);
                if (nBitmap != bitmap) {
                    bitmap.recycle();
                    bitmap = nBitmap;
                }
            }

            //  export to jpeg
            os = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
            bytes = os.toByteArray();
        } catch (Throwable t) {
            // ignore
        }
        // Runs on both the normal and the exception path.
        IoUtils.closeQuietly(os);
        return bytes;
    }

    /**
     * Returns the "httpInnerUrl" field of the upload reply. It returns an empty string if the
     * activity is gone, the reply is empty, the code does not match, or the JSON cannot be parsed,
     * and doInBackground treats any of these as an upload failure.
     */
    public final String uploadImage(byte[] bytes) {
        CaptureActivity activity = activityRef.get();
        if (activity == null) {
            return "";
        }

        String accessToken = activity.getAccessToken();
        String url = buildUploadUrl(accessToken, bytes.length);
        String responseStr = executeRequest(
                new Request.Builder()
                        .url(url)
                        .post(RequestBody.create(MediaType.parse("image/jpeg"), bytes))
                        .cacheControl(CacheControl.FORCE_NETWORK)
                        .build()
        );
        if (TextUtils.isEmpty(responseStr)) {
            return "";
        }

        try {
            JSONObject response = new JSONObject(responseStr);
            if (!"A00000".equals(response.optString("code"))) {
                return "";
            }
            JSONObject data = response.getJSONObject("data");
            if (data == null) {
                return "";
            }
            return data.optString("httpInnerUrl", "");
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Fixed upload parameters are followed by the JPEG byte length and both tokens, appended into
     * the query as given.
     */
    public final String buildUploadUrl(String accessToken, int bytesLen) {
        StringBuilder sb = new StringBuilder("https://upload.service.example/common_upload?");
        sb.append("calvilin_bizid=pay_scan_card").append("&")
                .append("bizid=jy_pay_prod").append("&")
                .append("type=prod").append("&")
                .append("role=card").append("&")
                .append("business_type=image").append("&")
                .append("file_type=jpg").append("&")
                .append("file_size=").append(bytesLen).append("&")
                .append("access_token=").append(accessToken).append("&")
                .append("auth_token=").append(authCookie);
        return sb.toString();
    }

    /**
     * The signature is computed over the first three parameters before "sign" itself is added, so
     * it must stay the last entry put into the map.
     */
    public final RecognizeResult requestIdentify(String imgUrl) {
        HashMap<String, String> params = new HashMap<>(4);
        params.put("authCookie", authCookie);
        params.put("version", "1.0.0");
        params.put("url", imgUrl);
        params.put("sign", ExternalManager.getInstance().sign(params, authCookie));

        FormBody.Builder builder = new FormBody.Builder();
        Set<Map.Entry<String, String>> entrySet = params.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            builder.add(entry.getKey(), entry.getValue());
        }

        Request request = new Request.Builder()
                .url("https://pay.service.example/bank/image/identify")
                .post(builder.build())
                .cacheControl(CacheControl.FORCE_NETWORK)
                .build();

        String responseStr = executeRequest(request);
        return RecognizeResult.parse(responseStr);
    }
}
