/*
 * Uploads report images into three slots and then files a report listing the URLs of the slots
 * whose upload succeeded. A slot goes from empty to uploading, then to success or back to empty.
 * uploadImage stamps its slot with the current elapsed time, and each callback checks that stamp
 * through isStale, so only the latest upload for a slot, while the fragment is still attached, may
 * change it. roomId and anchorId must be set before submitReport, as ReportPanel does in
 * onViewsReady.
 */
package app.report;

import android.graphics.Bitmap;
import android.os.SystemClock;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.iqiyi.ishow.beans.IllegalReportResult;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.utils.StringUtils;

import app.base2.ErrorCallback;
import app.base2.ResponseCallback;
import app.net2.ApiHolder;
import outcome.ApiResponse;
import app.util4.BitmapUtils;
import app.account2.ServiceConfig;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ImageUploader {
    /**
     * Three entries, matching the three image views ReportPanel builds; the constructor fills each
     * one, so no slot is null.
     */
    private UploadSlot[] slots = new UploadSlot[3];
    private Fragment fragment; // report panel
    String roomId;
    String anchorId;
    
    public ImageUploader(Fragment fragment) {
        this.fragment = fragment;
        
        for (int i = 0; i < slots.length; ++i) {
            slots[i] = new UploadSlot();
        }
    }
    
    /**
     * Out-of-range indexes report an empty slot instead of throwing.
     */
    public int getSlotState(int index) {
        if (index >= 0 && index < slots.length) return slots[index].state;
        return UploadSlot.SLOT_STATE_EMPTY;
    }

    /**
     * An answer is stale when the fragment is gone, detached or without an activity, or when its
     * slot was restamped since. For example, uploads stamped 1000 and then 1500 on one slot: the
     * first answer compares 1000 with 1500 and is dropped.
     */
    boolean isStale(@Nullable UploadSlot slot, long uploadTime) {
        if (fragment == null) return true;
        if (!fragment.isAdded()) return true;
        if (fragment.getActivity() == null) return true;
        if (slot == null) return true;
        return slot.uploadTime != uploadTime;
    }

    /**
     * Returns -1 and changes nothing for a null slot; otherwise the elapsed realtime in
     * milliseconds is stored on the slot and returned.
     */
    public final long stampUploadTime(UploadSlot slot) {
        long uploadTime = -1;
        if (slot != null) {
            uploadTime = SystemClock.elapsedRealtime();
            slot.uploadTime = uploadTime;
        }
        return uploadTime;
    }
    
    public void uploadImage(@Nullable Bitmap bitmap, int index) {
        if (bitmap == null) return;
        if (index < 0 || index >= slots.length) return;
        // Stamping first makes any answer still pending for this slot stale.
        final long uploadTime = stampUploadTime(slots[index]);
        final int finalIndex = index;
        slots[index].state = UploadSlot.SLOT_STATE_UPLOADING;
        // The bitmap is encoded to Base64 while this statement builds the request, before the
        // method returns.
        ApiHolder.getInstance().getService(QXApi.class)
                .reportUploadImage(BitmapUtils.bitmapToBase64(bitmap))
                .enqueue(new Callback<ApiResponse<IllegalReportResult>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<IllegalReportResult>> call, Response<ApiResponse<IllegalReportResult>> response) {
                        if (isStale(slots[finalIndex], uploadTime)) return;
                        
                        if (response.isSuccessful() && response.body() != null && response.body().isSuccessful()) {
                            slots[finalIndex].setUrl(response.body().getData().getFtpUrl());
                        } else {
                            slots[finalIndex].state = UploadSlot.SLOT_STATE_EMPTY;
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<IllegalReportResult>> call, Throwable t) {
                        if (isStale(slots[finalIndex], uploadTime)) return;
                        slots[finalIndex].state = UploadSlot.SLOT_STATE_EMPTY;
                    }
                });
    }
    
    /**
     * Only slots in the success state contribute, so images still uploading when the report is
     * sent are left out.
     */
    public void submitReport(@Nullable ResponseCallback<Object> subscriber, @Nullable ErrorCallback errorCallback) {
        StringBuilder urlBuilder = new StringBuilder();
        for (UploadSlot slot: slots) {
            if (slot.state == UploadSlot.SLOT_STATE_UPLOAD_SUCCESS) {
                urlBuilder.append(slot.url);
                urlBuilder.append(";");
            }
        }
        // Each appended URL ends with a separator, so this trims the last one: success URLs a and
        // c give "a;c", while no successes leave an empty string and nothing to delete.
        int lastIndex = urlBuilder.lastIndexOf(";");
        if (lastIndex >= 0 && lastIndex == (urlBuilder.length() - 1)) {
            urlBuilder.delete(urlBuilder.length() - 1, urlBuilder.length());
        }
        // Sends the type and reason at index 3 of the paired arrays, the same entry ReportDialog
        // shows as the item that opens the panel, with the joined URLs last.
        ApiHolder.getInstance().getService(QXApi.class)
                .reportIllegal(
                        ServiceConfig.getInstance().getConSource().getAuthToken(),
                        roomId,
                        anchorId,
                        PanelRegistry.reportTypes[3],
                        PanelRegistry.reportReasons[3],
                        urlBuilder.toString()
                )
                .enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        // Success needs a 2xx code and a successful body; otherwise the server's
                        // message is reported when a body exists, else the HTTP status message.
                        if (response.isSuccessful() && response.body() != null && response.body().isSuccessful()) {
                            if (subscriber != null) subscriber.response(null);
                        } else if (response.body() != null) {
                            if (errorCallback != null) errorCallback.error(new Throwable(response.body().getMsg()));
                        } else {
                            if (errorCallback != null) errorCallback.error(new Throwable(response.message()));
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        if (errorCallback != null) errorCallback.error(t);
                    }
                });
    }
    
    /**
     * One image position: its upload stamp, its state and the URL the server returned.
     */
    public static class UploadSlot {
        static final int SLOT_STATE_EMPTY = 0;
        static final int SLOT_STATE_UPLOADING = 1;
        static final int SLOT_STATE_UPLOAD_SUCCESS = 2;
        public long uploadTime;
        public int state = SLOT_STATE_EMPTY;
        public String url;
        
        /**
         * A blank URL counts as a failed upload and resets the slot to empty.
         */
        public void setUrl(String url) {
            this.url = url;
            if (StringUtils.isBlank(url)) {
                state = SLOT_STATE_EMPTY;
            } else {
                state = SLOT_STATE_UPLOAD_SUCCESS;
            }
        }
    }
}
