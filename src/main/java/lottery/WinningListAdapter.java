/*
 * Shows one row per winner: the avatar and nickname come from that winner's UserInfoBean, while
 * the prize image and count are the same for every row. The banner URL given at construction is
 * loaded as each row's prize icon, and the count is a fixed string resource.
 */
package lottery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.personalspace.UserInfoBean;
import com.iqiyi.ishow.liveroom.R;

import java.util.List;

import imageloader.ImageLoader2;

public class WinningListAdapter extends RecyclerView.Adapter<WinnerViewHolder> {
    public List<UserInfoBean> winners;
    public String bannerUrl;

    public WinningListAdapter(List<UserInfoBean> winners, String bannerUrl) {
        this.winners = winners;
        this.bannerUrl = bannerUrl;
    }

    @Override
    public WinnerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WinnerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lottery_winning_list, parent, false));
    }

    @Override
    public void onBindViewHolder(WinnerViewHolder holder, int position) {
        UserInfoBean w = winners.get(position);
        Context context = holder.itemView.getContext();
        // The transparent placeholder leaves the slot blank while loading, and centerCrop fills
        // the view while keeping the image's aspect ratio.
        ImageLoader2.with(context)
                .load(w.getUserIcon())
                .placeholder(R.color.transparent)
                .centerCrop()
                .into(holder.userIcon);
        holder.userName.setText(w.getNickName());
        ImageLoader2.with(context)
                .load(bannerUrl)
                .placeholder(R.color.transparent)
                .centerCrop()
                .into(holder.prizeIcon);
        holder.prizeNum.setText(R.string.text_x1);
    }

    @Override
    public int getItemCount() {
        return winners.size();
    }
}
