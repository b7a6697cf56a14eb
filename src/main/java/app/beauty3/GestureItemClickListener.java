/*
 * Handles a tap on one gesture sub-item. It runs the gesture limit, advanced-beauty and toast
 * checks in that order, and any of them can end the click. It then either applies an item that
 * exists on disk or starts its download through StickerDownloader, with a
 * StickerDownloadCallback.Gesture wrapping this listener. Finally it moves the selection flag to
 * the tapped item, persists the choice per category and rebinds the strip.
 */
package app.beauty3;

import android.text.TextUtils;
import android.view.View;

import app.beauty2.BeautyFilterDialog;
import app.beauty2.StickerDownloader;
import app.update.AppPrefs;

import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.melmetor.R;
import com.iqiyi.melmetor.model.BeautyParamInfo;

import java.io.File;

public class GestureItemClickListener implements View.OnClickListener {

    public final GestureItemAdapter adapter;
    public final int position;
    public final StickerAdapter.StickerViewHolder holder;
    public final BeautyParamInfo.Gesture.SubItem item;

    public GestureItemClickListener(GestureItemAdapter adapter, int position, BeautyParamInfo.Gesture.SubItem item, StickerAdapter.StickerViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {

        // The first item and an already selected item skip the category limit check; any other
        // item must pass it for this category key.
        if (position != 0 && !item.isSelected && !BeautyFilterDialog.checkGestureLimit(adapter.context, holder.itemView, adapter.gesture.key)) {
            return;
        }
        if (!BeautyFilterDialog.checkAdvancedBeauty(adapter.context, holder.itemView, item.advanced, String.format(adapter.context.getString(R.string.advanced_require_tip), adapter.context.getString(R.string.effect_text)))) {
            return;
        }
        // A non-blank toast shows a tip and ends the click before the selection changes.
        if (!StringUtils.isBlank(item.toast)) {
            BeautyFilterDialog.showTip(v, item.toast);
            return;
        }
        if (item.exist) {
            if (adapter.listener != null && !TextUtils.isEmpty(item.stickerPath)) {
                // Runs before the loop below moves isSelected, so it reports the items flagged
                // before this tap.
                adapter.applySelectedSticker();
                adapter.listener.onStickerCleared(item.stickerPath);
            }
        } else {
            if (TextUtils.isEmpty(item.download_url)) {
                adapter.applySelectedSticker();
            } else if (holder.loadingLayout.getVisibility() != View.VISIBLE) {
                adapter.applySelectedSticker();

                item.isLoading = true;
                // The file name is the last path segment of the URL; e.g. a/b/c.zip is saved as
                // c.zip inside stickerDir.
                final String[] tmps = item.download_url.split(File.separator);
                String targetPath = StickerDownloader.stickerDir + File.separator + tmps[tmps.length - 1];
                StickerDownloader.getInstance().download(targetPath, item.download_url, new StickerDownloadCallback.Gesture(this));
            }
        }
        // Stores the sub-item key under two preference names and its sticker path under a third,
        // each suffixed by the category key; this also happens while a download is still pending.
        for (int index = 0; index < adapter.subItems.size(); index++) {
            BeautyParamInfo.Gesture.SubItem cur = adapter.subItems.get(index);
            if (index == position) {
                cur.isSelected = true;
                AppPrefs.getInstance(adapter.context).putString("gesture_key_" + adapter.gesture.key, cur.key);
                AppPrefs.getInstance(adapter.context).putString("gesture_key_selected_path_" + adapter.gesture.key, cur.stickerPath);
                AppPrefs.getInstance(adapter.context).putString("gesture_key_selected_key_" + adapter.gesture.key, cur.key);
            } else {
                cur.isSelected = false;
            }
        }
        // Rebinds all rows so the new selection and the spinner set through isLoading are drawn.
        adapter.notifyDataSetChanged();
    }
}
