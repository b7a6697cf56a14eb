/*
 * Bottom-sheet form for a written report: a reason box, three image slots and a submit button.
 * Each image view's tag is its slot index; tapping one requests gallery access and picks an image,
 * the chosen file is loaded into that view, and once the view reports it ready it is decoded and
 * uploaded into the same slot. Submitting needs a non-blank reason, asks the uploader to file the
 * report with the uploaded URLs and closes the panel at once. A bitmap given before the views
 * exist waits in pendingBitmap and fills slot 0 when they are built.
 */
package app.report;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.report.view.PlaceHolderImageView;
import com.iqiyi.ishow.utils.StringUtils;

import app.base2.ErrorCallback;
import app.base2.ResponseCallback;
import app.widget.DensityUtils;
import app.util4.MediaUtils;
import app.util4.ToastHelper;
import app.util4.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import ui.dialog3.BaseBottomDialog;

public class ReportPanel extends BaseBottomDialog {
    /**
     * Set as plain fields by newInstance, like pendingBitmap, rather than stored in the arguments
     * bundle.
     */
    private ReportCallback callback;
    private AppCompatEditText reasonInput;
    private RelativeLayout picContainer;
    private AppCompatTextView submitButton;
    private List<PlaceHolderImageView> imageViews = new ArrayList<>();
    private ImageUploader uploader;
    private Bitmap pendingBitmap = null;
    /**
     * Slot whose view launched the image picker; -1 when none is pending.
     */
    private int selectedIndex = -1;

    /**
     * Only the ids go into the arguments bundle, which onViewsReady copies to the uploader.
     */
    public static ReportPanel newInstance(@Nullable Bitmap bitmap, @Nullable String anchorId, @Nullable String roomId, @Nullable ReportCallback callback) {
        ReportPanel panel = new ReportPanel();
        panel.callback = callback;
        panel.pendingBitmap = bitmap;
        Bundle bundle = new Bundle();
        bundle.putString("anchor_id", anchorId);
        bundle.putString("room_id", roomId);
        panel.setArguments(bundle);
        return panel;
    }
    
    public boolean setBitmap(@Nullable Bitmap bitmap) {
        if (bitmap == null) return false;
        
        // Before the content view is built there are no views, so the bitmap waits in
        // pendingBitmap.
        if (imageViews.size() > 0) {
            // The preview is replaced only while slot 0 is empty, but the upload always restarts,
            // which makes any earlier slot 0 upload stale.
            if (uploader.getSlotState(0) == ImageUploader.UploadSlot.SLOT_STATE_EMPTY) {
                imageViews.get(0).setImageBitmap(bitmap);
            }
            uploader.uploadImage(bitmap, 0);
        } else {
            pendingBitmap = bitmap;
        }
        
        return true;
    }

    /**
     * Decodes the view's image file through BitmapUtils with 400 by 400 and RGB_565 and uploads
     * the result into the slot matching the view's index.
     */
    private void loadImage(int index) {
        PlaceHolderImageView imageView = imageViews.get(index);
        String url = imageView.getImageUrl();
        
        Bitmap bitmap = BitmapUtils.decodeSampledBitmap(url, 400, 400, Bitmap.Config.RGB_565);
        if (null != bitmap) {
            uploader.uploadImage(bitmap, index);
            // uploadImage has already encoded the bitmap by the time it returns, so it is recycled
            // here.
            bitmap.recycle();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100: picture picked from the gallery
        if (requestCode == 100 && null != data) {
            // selectedIndex is -1 after a refused permission, so such a result is ignored.
            if (selectedIndex >= 0 && selectedIndex < imageViews.size()) {
                PlaceHolderImageView imageView = imageViews.get(selectedIndex);
                String path = MediaUtils.getFilePathFromUri(getContext(), data.getData());
                // Uploading is left to the view's image-ready listener set in createImageView.
                imageView.loadImage(path);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        MediaUtils.hideKeyboard(reasonInput);
    }

    @Override
    public void onPause() {
        super.onPause();
        MediaUtils.hideKeyboard(reasonInput);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // The permission request code used with picker request 100; when granted the picker is
            // asked again, when refused the pending slot is dropped.
            case 1001:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    MediaUtils.pickImageFragment(ReportPanel.this, 100, 1001);
                } else {
                    selectedIndex = -1;
                }
                break;
            default:
        }
    }

    @Override
    public void onViewsReady() {
        super.onViewsReady();
        // The uploader reports into this fragment, so its answers are ignored once the panel is
        // detached.
        uploader = new ImageUploader(ReportPanel.this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            uploader.roomId = bundle.getString("room_id");
            uploader.anchorId = bundle.getString("anchor_id");
        }
    }

    @Override
    public void onContentViewCreated(View view) {
        super.onContentViewCreated(view);

        reasonInput = (AppCompatEditText) view.findViewById(R.id.et_report_reason_input);
        picContainer = (RelativeLayout) view.findViewById(R.id.rl_report_pic);
        submitButton = (AppCompatTextView) view.findViewById(R.id.btn_ok);

        // Cleared first so a rebuilt view does not keep views from an earlier one.
        imageViews.clear();
        // createImageView uses uploader for slot 0 when a bitmap is pending, so onViewsReady has
        // to have run by now.
        for (int i = 0; i < 3; ++i) {
            imageViews.add(createImageView(i));
            picContainer.addView(imageViews.get(i));
        }
        
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reason = reasonInput.getText().toString();
                if (StringUtils.isBlank(reason)) {
                    ToastHelper.showText("举报理由不能为空");
                    return;
                }
                
                // Only slots already uploaded are included; the panel is dismissed right after
                // queuing, so these callbacks run after it is gone.
                uploader.submitReport(new ResponseCallback<Object>() {
                    @Override
                    public void response(Object result) {
                        ToastHelper.showText("举报成功");
                        if (callback != null) callback.onSuccess();
                    }
                }, new ErrorCallback() {
                    @Override
                    public void error(Throwable throwable) {
                        ToastHelper.showText("举报失败");
                        if (callback != null) callback.onFail();
                    }
                });
                MediaUtils.hideKeyboard(reasonInput);
                dismissAllowingStateLoss();
            }
        });
        
        reasonInput.requestFocus();
        // Shows the keyboard 50 ms after focusing, skipping it if the fragment has lost its
        // context by then.
        reasonInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getContext() == null) return;
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm == null) return;
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        }, 50);
    }

    /**
     * Returns null without a context; otherwise a 100 dp square placed left, centre or right for
     * indexes 0, 1 and 2.
     */
    @Nullable
    public final PlaceHolderImageView createImageView(int index) {
        Context context = getContext();
        if (context == null) return null;
        
        PlaceHolderImageView imageView = new PlaceHolderImageView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                DensityUtils.dp2px(context, 100.0F),
                DensityUtils.dp2px(context, 100.0F)
        );
        switch (index) {
            case 0: {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                // Slot 0 shows and uploads a bitmap handed over before the views existed.
                if (pendingBitmap != null) {
                    imageView.setImageBitmap(pendingBitmap);
                    uploader.uploadImage(pendingBitmap, 0);
                }
                break;
            }
            case 1: {
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                break;
            }
            case 2: {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            }
        }
        imageView.setLayoutParams(layoutParams);
        imageView.setTag(index);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaUtils.pickImageFragment(ReportPanel.this, 100, 1001);
                // The tag is the slot index, so the later picker result knows which view to fill.
                selectedIndex = (int) v.getTag();
            }
        });
        imageView.setFrescoImageListener(new PlaceHolderImageView.FrescoImageListener() {
            @Override
            public void onImageReady(PlaceHolderImageView placeHolderImageView, SimpleDraweeView simpleDraweeView) {
                loadImage((int) placeHolderImageView.getTag());
            }
        });
        
        return imageView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout that holds the reason input, image container and submit button
        // looked up in onContentViewCreated.
        return inflater.inflate(R.layout.dialog_illegal_report_panel, container, false);
    }
}
