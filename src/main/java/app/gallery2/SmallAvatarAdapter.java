/*
 * Shows a row of small avatar images from a list of URLs, all sized by one shared avatarSize.
 * setAvatars replaces the list and the size and then redraws every row. onBindViewHolder resizes a
 * reused view only when its tag shows it was sized for a different avatarSize, then loads the URL
 * into it through PicassoCache.
 */
package app.gallery2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import app.shortvideo.PicassoCache;
import app.widget.DensityUtils;

public class SmallAvatarAdapter extends RecyclerView.Adapter<SmallAvatarAdapter.AvatarViewHolder> {

    public List<String> urls = new ArrayList<>();

    /**
     * A value of 2 selects 34dp avatars, and any other value selects 26dp.
     */
    public int avatarSize;

    @Override
    public void onBindViewHolder(AvatarViewHolder holder, int position) {
        // The view's tag records the avatarSize last applied to it and is compared with
        // StringUtils.looseEquals, so layout params are rebuilt only for a new view or one sized
        // differently. For example, after setAvatars(urls, 2), a view tagged 1 is resized from
        // 26dp to 34dp and retagged 2.
        if (holder.avatarView.getTag() == null || !StringUtils.looseEquals(holder.avatarView.getTag(), avatarSize)) {
            ViewGroup.LayoutParams layoutParams = holder.avatarView.getLayoutParams();
            layoutParams.height = DensityUtils.dpToPx(holder.avatarView.getContext(), avatarSize == 2 ? 34.0F : 26.0F);
            layoutParams.width = DensityUtils.dpToPx(holder.avatarView.getContext(), avatarSize == 2 ? 34.0F : 26.0F);
            holder.avatarView.setLayoutParams(layoutParams);
            holder.avatarView.setTag(avatarSize);
        }

        PicassoCache.getPicasso(holder.avatarView.getContext())
                .m(urls.get(position))
                .g().o(R.drawable.default_user_photo_man)
                .i(holder.avatarView);
    }

    @Override
    public AvatarViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return new AvatarViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_home_card_small_avatar, parent, false));
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    public void setAvatars(List<String> urls, int avatarSize) {
        this.urls.clear();
        this.urls.addAll(urls);
        this.avatarSize = avatarSize;
        notifyDataSetChanged();
    }

    public static class AvatarViewHolder extends RecyclerView.ViewHolder {

        public ImageView avatarView;

        public AvatarViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.home_card_small_avatar);
        }
    }
}
