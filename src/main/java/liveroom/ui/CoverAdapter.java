/*
 * RecyclerView adapter that shows up to four anchor covers, each with a cover image, nickname and
 * popularity text. onBindViewHolder loads the image, fills the text and wires a click that passes
 * the bound position to the listener set through setListener. The cover view is resized to a fixed
 * square on every bind.
 */
package liveroom.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.InterceptInfoEntity;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.RoundCornerImageView;

import app.widget.DensityUtils;

import imageloader.ImageLoader2;

import java.util.List;

import org.velreren.video.module.v2.ModuleManager;

public class CoverAdapter extends RecyclerView.Adapter<CoverAdapter.CoverViewHolder> {
    public List<InterceptInfoEntity.AnchorCoverInfoResult> covers;
    public OnCoverClickListener listener;

    public CoverAdapter(List<InterceptInfoEntity.AnchorCoverInfoResult> covers) {
        this.covers = covers;
    }

    @Override
    public CoverViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CoverViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_intercept_cover_list, parent, false));
    }

    @Override
    public void onBindViewHolder(CoverViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        // An empty list binds nothing, so the holder's views stay as they were.
        if (covers == null || covers.isEmpty()) {
            return;
        }
        InterceptInfoEntity.AnchorCoverInfoResult cover = covers.get(position);
        ImageLoader2.with(context).load(cover.getLiveImage()).placeholder(R.drawable.home_video_placeholder).into(holder.coverView);
        holder.nameView.setText(cover.getNickName());
        holder.heatView.setText(cover.getShowPopularity());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener must be set before any item is tapped, and the position passed is the
                // one captured at bind time.
                listener.onCoverClick(position);
            }
        });

        // The existing layout params are modified in place, so their other settings are kept.
        ViewGroup.LayoutParams params = holder.coverView.getLayoutParams();
        // The cover is always shown as a 124dp square.
        int panelWidth = DensityUtils.dip2px(ModuleManager.getContext(), 124.0F);
        int panelHeight = DensityUtils.dip2px(ModuleManager.getContext(), 124.0F);
        params.width = panelWidth;
        params.height = panelHeight;
        holder.coverView.setLayoutParams(params);
    }

    @Override
    public int getItemCount() {
        // Caps the count at four: six covers show 4 and three show 3; the list must not be null
        // here.
        return covers.size() <= 4 ? covers.size() : 4;
    }

    public static class CoverViewHolder extends RecyclerView.ViewHolder {
        public RoundCornerImageView coverView;
        public AppCompatTextView nameView;
        public AppCompatTextView heatView;

        public CoverViewHolder(View itemView) {
            super(itemView);
            // The casts assume the item layout uses these view types for these ids.
            coverView = (RoundCornerImageView) itemView.findViewById(R.id.anchor_cover);
            nameView = (AppCompatTextView) itemView.findViewById(R.id.anchor_name);
            heatView = (AppCompatTextView) itemView.findViewById(R.id.anchor_heat);
        }
    }

    public void setListener(OnCoverClickListener listener) {
        this.listener = listener;
    }

    public interface OnCoverClickListener {
        void onCoverClick(int position);
    }
}
