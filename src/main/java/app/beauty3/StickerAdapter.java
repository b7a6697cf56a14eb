/*
 * Shows stickers in a RecyclerView, and each row reflects download state, selection and an
 * optional expiry tag. The constructor restores the selected position from AppPrefs
 * "sticker_position", and StickerClickListener reads and changes it, calling updateItemView to
 * redraw single rows. Download progress is not stored on the sticker, so the click listener and
 * the download runnables toggle the loading overlay directly on the holder.
 */
package app.beauty3;

import app.beauty2.BeautyFilterDialog;
import app.update.AppPrefs;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.melmetor.R;
import com.iqiyi.melmetor.model.BeautyParamInfo;

import imageloader.ImageLoader2;

import java.util.ArrayList;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {

    public Context context;
    public ArrayList<BeautyParamInfo.Sticker> stickers;
    /**
     * An instance field, unlike BeautyAdapter's static index. The constructor overwrites it with
     * the saved value, which must still be below the size of stickers.
     */
    public int selectedPosition = 0;
    public RecyclerView recyclerView;
    public BeautyFilterDialog.ActionListener listener;

    public StickerAdapter(Context context, ArrayList<BeautyParamInfo.Sticker> stickers, RecyclerView recyclerView, BeautyFilterDialog.ActionListener listener) {
        this.context = context;
        this.stickers = stickers;
        this.recyclerView = recyclerView;
        this.listener = listener;
        selectedPosition = AppPrefs.getInstance(context).getInt("sticker_position", 0);
    }

    @Override
    public void onBindViewHolder(@NonNull StickerViewHolder holder, int position) {
        BeautyParamInfo.Sticker sticker = stickers.get(position);
        updateItemView(holder, sticker, position);

        holder.iconView.setOnClickListener(new StickerClickListener(this, holder, sticker, position));
    }

    @NonNull
    @Override
    public StickerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.sticker_item, viewGroup, false);
        return new StickerViewHolder(view);
    }

    public final void updateItemView(@NonNull StickerViewHolder holder, BeautyParamInfo.Sticker sticker, int position) {
        // A downloaded sticker shows neither overlay. Otherwise the download overlay appears only
        // when a download URL exists.
        if (sticker.isExisted()) {
            holder.undownloadLayout.setVisibility(View.GONE);
            holder.loadingLayout.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(sticker.downloadUrl)) {
                holder.undownloadLayout.setVisibility(View.VISIBLE);
            } else {
                holder.undownloadLayout.setVisibility(View.GONE);
            }
            // Every bind hides the loading overlay, so a row rebound while its download is running
            // loses the overlay even though the download goes on.
            holder.loadingLayout.setVisibility(View.GONE);
        }
        // Either the sticker's own flag or a matching position selects the row, so a sticker still
        // flagged from an earlier tap stays highlighted.
        if (sticker.getIsSelected() || position == selectedPosition) {
            holder.itemView.setSelected(true);
        } else {
            holder.itemView.setSelected(false);
        }
        if (!TextUtils.isEmpty(sticker.expireMsg)) {
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setText(sticker.expireMsg);
        } else {
            holder.tagView.setVisibility(View.GONE);
        }
        ImageLoader2.with(context).load(sticker.icon).placeholder(R.drawable.img_unload_paper).into(holder.iconView);
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    /**
     * Static holder, with no reference to the adapter.
     */
    public static class StickerViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;
        public FrameLayout undownloadLayout;
        public FrameLayout loadingLayout;
        public TextView tagView;

        public StickerViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.sticker_iv);
            undownloadLayout = itemView.findViewById(R.id.undownload_fl);
            loadingLayout = itemView.findViewById(R.id.loading_fl);
            tagView = itemView.findViewById(R.id.tv_tag);
        }
    }
}
