/*
 * Handles a tap on a sticker. The tap must pass three gates; then the adapter's selection moves to
 * this row and is persisted, and the sticker is applied, cleared or downloaded. Position 0 turns
 * stickers off through onClose. A sticker already on disk is applied at once, and a missing one
 * starts a download that StickerDownloadCallback finishes later. AppPrefs keys "sticker_ing",
 * "sticker_key" and "sticker_position" record the outcome.
 */
package app.beauty3;

import app.beauty2.BeautyFilterDialog;
import app.beauty2.StickerDownloader;
import app.update.AppPrefs;

import android.view.View;

import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.melmetor.R;
import com.iqiyi.melmetor.model.BeautyParamInfo;

import app.util4.ToastHelper;

public class StickerClickListener implements View.OnClickListener {
    public final StickerAdapter adapter;
    public final StickerAdapter.StickerViewHolder holder;
    public final BeautyParamInfo.Sticker sticker;
    public final int position;

    public StickerClickListener(StickerAdapter adapter, StickerAdapter.StickerViewHolder holder, BeautyParamInfo.Sticker sticker, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.sticker = sticker;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The gates run in order: the advanced-beauty check, the listener's busy state, then the
        // sticker's own toast. Failing any of them returns before the selection changes.
        if (!BeautyFilterDialog.checkAdvancedBeauty(adapter.context, holder.itemView, sticker.advanced, String.format(adapter.context.getString(
                R.string.advanced_require_tip), adapter.context.getString(R.string.sticker_text)))) {
            return;
        }
        // When isBusy returns false, a long toast is shown and the tap is dropped.
        if (!adapter.listener.isBusy()) {
            ToastHelper.showLongText("正在播放穿戴礼物，请稍后");
            return;
        }
        // A sticker with a non-blank toast message only shows that tip and is not selected.
        if (!StringUtils.isBlank(sticker.toast)) {
            BeautyFilterDialog.showTip(view, sticker.toast);
            return;
        }
        // The same swap as in BeautyAdapter.selectItem: an off-screen previous row is refreshed
        // with notifyItemChanged instead of a direct bind.
        StickerAdapter.StickerViewHolder previousHolder = (StickerAdapter.StickerViewHolder) adapter.recyclerView.findViewHolderForLayoutPosition(adapter.selectedPosition);
        BeautyParamInfo.Sticker previousSticker = adapter.stickers.get(adapter.selectedPosition);
        previousSticker.setIsSelected(false);
        if (previousHolder != null) {
            adapter.updateItemView(previousHolder, previousSticker, position);
        } else {
            adapter.notifyItemChanged(adapter.selectedPosition);
        }
        // Moved before any download starts, so StickerSuccessRunnable can tell whether this
        // sticker is still the selection when the file arrives.
        adapter.selectedPosition = position;

        sticker.setIsSelected(true);
        adapter.updateItemView(holder, sticker, position);
        if (position == 0) {
            adapter.listener.onClose();
            AppPrefs.getInstance(adapter.context).putBoolean("sticker_ing", false);
            AppPrefs.getInstance(adapter.context).putString("sticker_key", "");
        } else {
            //贴纸是否有缓存文件
            if (sticker.isExisted()) {
                AppPrefs.getInstance(adapter.context).putBoolean("sticker_ing", true);
                AppPrefs.getInstance(adapter.context).putString("sticker_key", sticker.key);
                adapter.listener.onParamChanged(sticker.stickerPath, sticker.key);
            } else {
                //下载
                if (holder.loadingLayout.getVisibility() != View.VISIBLE) {
                    // Reached only while the loading overlay is hidden, so taps during a download
                    // don't start another one.
                    holder.undownloadLayout.setVisibility(View.GONE);
                    holder.loadingLayout.setVisibility(View.VISIBLE);
                    // The file goes under StickerDownloader.stickerDir, named by the sticker key;
                    // the callback later records the path of the file it receives.
                    String cachePath = StickerDownloader.stickerDir + "/" + sticker.getStickerKey();
                    StickerDownloader.getInstance().download(cachePath, sticker.downloadUrl, new StickerDownloadCallback(this));
                }
            }
        }
        // Saved in every branch that gets this far, including a pending download, so a restart
        // restores the highlight whatever the download's result.
        AppPrefs.getInstance(adapter.context).putInt("sticker_position", adapter.selectedPosition);
    }
}
