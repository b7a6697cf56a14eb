/*
 * Shows a bottom sheet of report reasons for one anchor and carries out the chosen one. Reasons 0
 * to 2 send a report at once, reason 3 opens a ReportPanel with a reason box and image slots, and
 * reason 4 opens a web page. Settings come from the Builder and are copied into the dialog's own
 * ReportData. A bitmap offered before the panel opens is held and handed to it; after that,
 * bitmaps go straight to the panel.
 */
package app.report;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.iqiyi.ishow.beans.dialog.BottomAlertModel;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import app.util4.ToastHelper;

import app.net2.ApiHolder;
import outcome.ApiResponse;
import app.account2.ServiceConfig;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ui.dialog3.BottomAlertDialog;

public class ReportDialog {
    private ReportData data;
    private ReportPanel panel;
    private BottomAlertDialog dialog;
    /**
     * Set by the bottom sheet's dismiss listener; once true the sheet is not shown again and no
     * bitmap is stored.
     */
    private volatile boolean dismissed = false;
    
    public ReportDialog(@Nullable ReportData dataController) {
        if (dataController == null) {
            throw new IllegalArgumentException("DataController cannot be null!");
        }
        data = new ReportData();
        // Copies field by field into a fresh ReportData, so later setter calls on the Builder do
        // not reach this dialog.
        dataController.copyTo(data);
    }

    /**
     * Order matters: once the panel exists each bitmap is forwarded to it, even after dismissal;
     * only before that is a dismissed dialog refused, and otherwise the bitmap is held for the
     * panel.
     */
    public boolean offerBitmap(Bitmap bitmap) {
        if (bitmap == null) return false;
        if (panel != null) return panel.setBitmap(bitmap);
        if (dismissed) return false;
        data.bitmap = bitmap;
        return true;
    }

    /**
     * Does nothing when dismissed, already built, or missing a context, a fragment manager or a
     * non-blank anchor id, so the nullable values PanelRegistry passes to the Builder just make
     * this a no-op.
     */
    public void showReportDialog() {
        if (dismissed) return;
        if (dialog != null) return;
        if (data.context == null) return;
        if (data.fragmentManager == null) return;
        if (StringUtils.isBlank(data.anchorId)) return;
        
        List<BottomAlertModel> modelList = new ArrayList<>();
        // Walks the shared reasons array, so each index selects both the label shown and the type
        // sent.
        for (int i = 0; i < PanelRegistry.reportReasons.length; ++i) {
            final int finalI = i;
            // Indexes 0 to 2 each become an item that reports immediately, with no image URLs.
            if (finalI <= 2) {
                modelList.add(new BottomAlertModel(PanelRegistry.reportReasons[finalI], new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A direct report sends no image, so the held bitmap is recycled first.
                        if (data.bitmap != null) data.bitmap.recycle();
                        
                        ApiHolder.getInstance().getService(QXApi.class)
                                .reportIllegal(
                                        ServiceConfig.getInstance().getConSource().getAuthToken(),
                                        data.roomId,
                                        data.anchorId,
                                        PanelRegistry.reportTypes[finalI],
                                        PanelRegistry.reportReasons[finalI],
                                        null
                                )
                                .enqueue(new Callback<ApiResponse>() {
                                    @Override
                                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                                        ToastHelper.showText("举报失败");
                                        if (data.callback != null) data.callback.onFail();
                                    }

                                    @Override
                                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                                        // Success needs a 2xx code and a successful body; every
                                        // other outcome, including a transport failure, shows the
                                        // failure toast and calls onFail.
                                        if (response.isSuccessful() && response.body() != null && response.body().isSuccessful()) {
                                            ToastHelper.showText("举报成功");
                                            if (data.callback != null) data.callback.onSuccess();
                                        } else {
                                            ToastHelper.showText("举报失败");
                                            if (data.callback != null) data.callback.onFail();
                                        }
                                    }
                                });
                    }
                }));
            }

            // The item that opens the panel appears only when cancelable is true.
            if (finalI == 3 && data.cancelable) {
                modelList.add(new BottomAlertModel(PanelRegistry.reportReasons[finalI], new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The panel receives the held bitmap for its first slot, and keeping the
                        // reference lets offerBitmap forward later bitmaps to it.
                        panel = ReportPanel.newInstance(data.bitmap,
                                data.anchorId,
                                data.roomId,
                                data.callback
                        );
                        panel.show(data.fragmentManager, "IllegalReportPanel");
                    }
                }));
            }

            if (finalI == 4) {
                modelList.add(new BottomAlertModel(PanelRegistry.reportReasons[finalI], new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Leaving for the web page, the held bitmap is recycled as well.
                        if (data.bitmap != null) data.bitmap.recycle();
                        // If no app can handle the view intent, the exception is only logged.
                        try {
                            Uri uri = Uri.parse("https://jbts.mct.gov.cn/");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            v.getContext().startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }));
            }
        }

        dialog = new BottomAlertDialog.BottomAlertBuilder()
                .setTitle(data.context.getString(R.string.report_title))
                .addItems(modelList)
                .build();
        
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissal is permanent for this object: showReportDialog and offerBitmap both
                // check this flag.
                dismissed = true;
            }
        });
        
        dialog.show(data.fragmentManager, "BottomAlertDialog");
    }


    public static class Builder {
        public ReportData data;

        /**
         * Nothing here checks the arguments; showReportDialog later returns early if any is null
         * or the anchor id is blank.
         */
        public Builder(@NonNull Context context, @NonNull FragmentManager fragmentManager, @NonNull String anchorId) {
            data = new ReportData();
            data.context = context;
            data.fragmentManager = fragmentManager;
            data.anchorId = anchorId;
        }

        public Builder setRoomId(@Nullable String roomId) {
            data.roomId = roomId;
            return this;
        }

        public Builder setCallback(@Nullable ReportCallback callback) {
            data.callback = callback;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            data.cancelable = cancelable;
            return this;
        }

        /**
         * Each build makes a new dialog with its own copy of the data so far.
         */
        public ReportDialog build() {
            return new ReportDialog(data);
        }
    }

    public static class ReportData {
        public Context context;
        public FragmentManager fragmentManager;
        public String anchorId;
        public Bitmap bitmap;
        public String roomId;
        public ReportCallback callback;
        public boolean cancelable;

        /**
         * Copies this object's fields into the argument, not the other way round; a null target is
         * ignored.
         */
        public void copyTo(@Nullable ReportData dataController) {
            if (dataController == null) return;
            dataController.context = this.context;
            dataController.fragmentManager = this.fragmentManager;
            dataController.callback = this.callback;
            dataController.cancelable = this.cancelable;
            dataController.roomId = this.roomId;
            dataController.anchorId = this.anchorId;
            dataController.bitmap = this.bitmap;
        }
    }
}
