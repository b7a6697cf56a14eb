/*
 * Shows short-video cover thumbnails in a list, with an optional play icon and a click callback.
 * The adapter keeps the icon flag and listener given at construction and passes them, with the
 * row's adapter position, to each holder on bind. The holder stores them in fields that its single
 * cover click handler reads, so a recycled holder reports the position and listener from its
 * latest bind.
 */
package app.topic2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.shortvideo.ShortVideoEntity;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.RoundCornerImageView;

import imageloader.ImageLoader2;

import app.topic.ItemClickListener;

import recycler.BaseRecyclerAdapter;

public class TopicVideoAdapter extends BaseRecyclerAdapter<ShortVideoEntity, TopicVideoAdapter.VideoViewHolder> {
    public ItemClickListener clickListener;
    public boolean showPlayIcon;

    public TopicVideoAdapter(boolean showPlayIcon,ItemClickListener clickListener) {
        this.showPlayIcon = showPlayIcon;
        this.clickListener = clickListener;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_topic_video, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, ShortVideoEntity item) {
        // getAdapterPosition is read at bind time and stored as a plain int, so a click reports
        // that value until the row is bound again.
        holder.bind(item, showPlayIcon, holder.getAdapterPosition(),clickListener);
    }

    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        public RoundCornerImageView coverView;
        public ImageView playIcon;
        public ItemClickListener clickListener;
        public boolean showPlayIcon;
        public int position;

        public VideoViewHolder(View view) {
            super(view);
            coverView = (RoundCornerImageView) view.findViewById(R.id.video_cover_iv);
            playIcon = (ImageView) view.findViewById(R.id.video_play_iv);
            coverView.setRoundCorner(true);

            // This handler is set once per holder and reads clickListener and position from the
            // fields. bind must fill them first, since clickListener starts out null.
            coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(position, coverView);
                }
            });
        }

        public void bind(ShortVideoEntity item, boolean showPlayIcon, int position, ItemClickListener clickListener){
            this.clickListener = clickListener;
            this.showPlayIcon = showPlayIcon;
            this.position = position;

            if (showPlayIcon){
                playIcon.setVisibility(View.VISIBLE);
            }else{
                // INVISIBLE, not GONE, keeps the icon's space reserved in the layout when the icon
                // is hidden.
                playIcon.setVisibility(View.INVISIBLE);
            }
            ImageLoader2.with(itemView.getContext())
                    .load(item.getCoverThumbImageUrl())
                    .placeholder(R.drawable.home_btn_pic_p23x)
                    .fit()
                    .centerCrop()
                    .into(coverView);
        }
    }
}
