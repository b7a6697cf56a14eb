package app.topic2;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.liveroom.R;

import imageloader.ImageLoader2;
import recycler.BaseRecyclerAdapter;

/**
 * 描述 : 大图
 */
public class TopicBigImageBinder extends BaseRecyclerAdapter<BannerItemModel, TopicBigImageBinder.BannerViewHolder> {

    @Override
    public BannerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_topic_big_image, parent, false);
        return new BannerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BannerViewHolder holder, BannerItemModel item) {
        holder.bind(item);
    }

    public static class BannerViewHolder extends RecyclerView.ViewHolder {

        public ImageView bannerImage;
        public TextView bannerTitle;

        public BannerViewHolder(View itemView) {
            super(itemView);
            // The layout must contain these ids with these view types, or the casts fail when the
            // holder is created.
            bannerImage = (ImageView) itemView.findViewById(R.id.banner_image_iv);
            bannerTitle = (TextView) itemView.findViewById(R.id.banner_title_tv);
        }

        public void bind(BannerItemModel item) {
            // The title text is shown only when imageUrl is null or empty; with a URL only the
            // image is loaded. The view not used is cleared.
            if (!TextUtils.isEmpty(item.imageUrl)) {
                bannerTitle.setText(null);
                ImageLoader2.with(itemView.getContext())
                        .load(item.imageUrl)
                        .into(bannerImage);
            } else {
                // A null URL cancels a load still pending from the last row and clears the image.
                ImageLoader2.with(itemView.getContext()).load((String) null).into(bannerImage);
                bannerTitle.setText(item.title);
            }
        }
    }
}
