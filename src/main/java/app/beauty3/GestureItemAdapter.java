/*
 * Lists the sub-items of one gesture category as a horizontal strip, reusing the sticker row
 * layout and StickerAdapter.StickerViewHolder. Each bind shows the icon, the selection state, a
 * download overlay and an optional expiry tag. It also attaches a fresh GestureItemClickListener
 * that carries this adapter, the position and the row. That listener calls applySelectedSticker to
 * hand the selected sticker paths to the shared ActionListener.
 */
package app.beauty3;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.beauty2.BeautyFilterDialog;

import com.iqiyi.melmetor.R;
import com.iqiyi.melmetor.model.BeautyParamInfo;

import imageloader.ImageLoader2;

import java.util.List;

/**
 * 手势列表，按分类
 */
public class GestureItemAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {

    public Context context;
    /**
     * Same list object as gesture.sub_items, so flags changed here are seen through the category
     * model.
     */
    public List<BeautyParamInfo.Gesture.SubItem> subItems;
    public BeautyFilterDialog.ActionListener listener;
    /**
     * Kept so click handling can use the category key for the limit check and the preference keys.
     */
    public BeautyParamInfo.Gesture gesture;

    public GestureItemAdapter(Context context, BeautyParamInfo.Gesture gesture, BeautyFilterDialog.ActionListener listener) {
        this.context = context;
        this.subItems = gesture.sub_items;
        this.listener = listener;
        this.gesture = gesture;
    }

    @Override
    public void onBindViewHolder(@NonNull StickerAdapter.StickerViewHolder holder, int position) {
        BeautyParamInfo.Gesture.SubItem item = subItems.get(position);

        ImageLoader2.with(context).load(item.icon)
                .placeholder(R.drawable.gesture_placeholder)
                .error(R.drawable.gesture_placeholder)
                .into(holder.iconView);
        if (item.isSelected) {
            holder.itemView.setSelected(true);
        } else {
            holder.itemView.setSelected(false);
        }

        // An item that exists, or has no download URL, shows no overlay; otherwise isLoading picks
        // the spinner over the not-downloaded badge. Example: exist false, a URL and isLoading
        // true give the spinner only.
        if (item.exist || TextUtils.isEmpty(item.download_url)) {
            holder.loadingLayout.setVisibility(View.GONE);
            holder.undownloadLayout.setVisibility(View.GONE);
        } else {
            if (item.isLoading) {
                holder.loadingLayout.setVisibility(View.VISIBLE);
                holder.undownloadLayout.setVisibility(View.GONE);
            } else {
                holder.loadingLayout.setVisibility(View.GONE);
                holder.undownloadLayout.setVisibility(View.VISIBLE);
            }
        }

        // The tag shows expireMsg and is hidden when it is null or empty.
        if (!TextUtils.isEmpty(item.expireMsg)) {
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setText(item.expireMsg);
        } else {
            holder.tagView.setVisibility(View.GONE);
        }

        // A new listener is made on every bind so it holds the current position and holder.
        holder.itemView.setOnClickListener(new GestureItemClickListener(this, position, item, holder));
    }

    /**
     * Calls onDownloadRequested with the stickerPath of each item flagged selected, so several
     * flagged items give several calls and none gives no call; nothing happens without a listener
     * or with a null or empty list.
     */
    public final void applySelectedSticker() {
        if (this.listener != null && this.subItems != null && this.subItems.size() > 0) {
            for (BeautyParamInfo.Gesture.SubItem item2 : this.subItems) {
                if (item2.isSelected) {
                    this.listener.onDownloadRequested(item2.stickerPath);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.subItems.size();
    }

    @NonNull
    @Override
    public StickerAdapter.StickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(this.context).inflate(R.layout.sticker_item, parent, false);
        return new StickerAdapter.StickerViewHolder(v);
    }
}
