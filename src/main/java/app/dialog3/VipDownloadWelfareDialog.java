/*
 * Shows a fixed 340 by 450 dp centered dialog with close, copy and download buttons, whose
 * background is loaded from imageUrl. When the views are bound it reports one block-display
 * analytics record. Tapping copy puts showId on the clipboard, and tapping download opens the
 * download page, reports a click and closes the dialog. Both imageUrl and showId are set only
 * through newInstance.
 */
package app.dialog3;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.liveroom.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import analytics.PingbackReporter;
import app.account2.ServiceConfig;
import app.base2.BaseDialogFragment;
import app.widget.DensityUtils;
import app.util4.ToastHelper;
import image3.ImageHelper;
import image3.ImageOptions;

public class VipDownloadWelfareDialog extends BaseDialogFragment implements View.OnClickListener {

    public ImageView closeButton;
    public ImageView copyButton;
    public ImageView downloadButton;
    public SimpleDraweeView backgroundImage;
    /**
     * The text that the copy button places on the clipboard.
     */
    public String showId;
    /**
     * Address of the background image, loaded in findViews.
     */
    public String imageUrl;

    public static VipDownloadWelfareDialog newInstance(String imgUl, String showId) {
        VipDownloadWelfareDialog dialog = new VipDownloadWelfareDialog();
        dialog.imageUrl = imgUl;
        dialog.showId = showId;
        return dialog;
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams params) {
        super.onConfigWindow(params);
        // Fixed size regardless of content, centered, with the standard dialog animation.
        params.width = DensityUtils.dpToPx(getContext(), 340);
        params.height = DensityUtils.dpToPx(getContext(), 450);
        params.gravity = Gravity.CENTER;
        params.windowAnimations = android.R.style.Animation_Dialog;
    }

    @Override
    public void findViews(View rootView) {
        if (rootView == null) {
            return;
        }
        backgroundImage = rootView.findViewById(R.id.bg);
        closeButton = rootView.findViewById(R.id.close_btn);
        copyButton = rootView.findViewById(R.id.copy_btn);
        downloadButton = rootView.findViewById(R.id.download_btn);
        closeButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        // Auto-play is enabled so an animated background starts as soon as it loads.
        ImageHelper.displayUrlWithOptions(backgroundImage, imageUrl, new ImageOptions.ImageOptionsBuilder().setAutoPlayEnabled(true).setFadeDirection(false).build());
        // Builds one display record with page, block and t values, adds the common parameters, and
        // sends it as a batch of one. addCommonParams returns the map that is sent, so its result
        // replaces data. Because this runs in findViews, the record is sent each time the views
        // are bound.
        List<Map<String, String>> datas = new ArrayList<>();

        Map<String, String> data = new HashMap<>();
        data.put("rpage", "cat_xiazai");
        data.put("block", "old_vip");
        data.put("t", "22");

        data = PingbackReporter.addCommonParams(data);
        datas.add(data);

        PingbackReporter.sendBlockBatch(datas);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dialog_NoTitle_Dim);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_plugin_vip_download_welfare, container, false);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_btn) {
            dismiss();
        } else if (id == R.id.copy_btn) {
            // With no clipboard service the tap does nothing, not even the toast.
            ClipboardManager clipboard = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard == null) {
                return;
            }
            // The clip carries showId as plain text under the label "copy", and a toast confirms
            // the copy.
            ClipData clip = ClipData.newPlainText("copy", showId);
            clipboard.setPrimaryClip(clip);
            ToastHelper.showShortRes(R.string.showid_copied_toast);
        } else if (id == R.id.download_btn) {
            // Opens the download page with an empty second argument, reports the click under the
            // same page and block as the display record, then closes the dialog.
            ServiceConfig.getInstance().getAuxSource().openDownloadPage(getContext(), "");
            PingbackReporter.sendClick("cat_xiazai", "old_vip", "vip_blk");
            dismiss();
        }
    }
}
