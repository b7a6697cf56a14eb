package app.beauty3;

import app.update.AppPrefs;

import com.iqiyi.melmetor.model.BeautyParamInfo;

public class SelectionRunnable implements Runnable {

    public final StickerDownloadCallback.Gesture subscriber;

    public SelectionRunnable(StickerDownloadCallback.Gesture subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void run() {
        // Clears the loading flag and rebinds the downloaded row. Then, for the first selected
        // item only, it sends that selected item's path to onStickerCleared and persists that
        // selected item's key and path.
        GestureItemClickListener clickListener = this.subscriber.clickListener;
        this.subscriber.clickListener.item.isLoading = false;
        this.subscriber.clickListener.adapter.notifyItemChanged(this.subscriber.clickListener.position);
        for (BeautyParamInfo.Gesture.SubItem item : clickListener.adapter.subItems) {
            if (!item.isSelected) {
                continue;
            }
            // The exist check applies to the selected item in the loop.
            if (!item.exist) {
                continue;
            }
            this.subscriber.clickListener.adapter.listener.onStickerCleared(item.stickerPath);
            AppPrefs.getInstance(clickListener.adapter.context).putString("gesture_key_" + clickListener.adapter.gesture.key, item.key);
            AppPrefs.getInstance(clickListener.adapter.context).putString("gesture_key_selected_path_" + clickListener.adapter.gesture.key, item.stickerPath);
            AppPrefs.getInstance(clickListener.adapter.context).putString("gesture_key_selected_key_" + clickListener.adapter.gesture.key, item.key);
            break;
        }
    }
}
