/*
 * Binds NextRewardList entries to item views, each showing a shared background URL behind the
 * entry's icon and, optionally, the entry's name. The showName flag is read at two points: when a
 * holder is created, to size its views, and on every bind, to show or hide the title. Data comes
 * in through the constructor or setData, and getItemCount treats a null list as empty.
 */
package reward;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.mine.NextRewardList;
import com.iqiyi.ishow.liveroom.R;

import java.util.ArrayList;

import app.widget.DensityUtils;
import image3.ImageHelper;

public class RewardListAdapter extends RecyclerView.Adapter<RewardListAdapter.RewardViewHolder> {
    public ArrayList<NextRewardList> rewardList;
    public Context context;
    public String backgroundUrl;
    /**
     * Changing this after holders exist affects title visibility from the next bind. Existing
     * holders keep the sizes chosen when they were created.
     */
    public boolean showName = false;

    public RewardListAdapter(Context context, ArrayList<NextRewardList> rewardList) {
        this.rewardList = rewardList;
        this.context = context;

    }

    @Override
    public void onBindViewHolder(final RewardViewHolder holder, final int position) {
        NextRewardList info = rewardList.get(position);
        // A null entry is skipped, so no image or text is set for that position.
        if (info != null) {
            ImageHelper.displayUrl(holder.getBgView(), backgroundUrl);
            ImageHelper.displayUrl(holder.getContentView(), info.getIcon());
            if (!showName) {
                holder.getTitleView().setVisibility(View.GONE);
            } else {
                holder.getTitleView().setVisibility(View.VISIBLE);
                holder.getTitleView().setText(info.getName());
            }
        }
    }

    @Override
    public RewardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reward_list_view, parent, false);
        // The current showName is passed in so the holder is sized once, at creation, rather than
        // on every bind.
        RewardViewHolder vh = new RewardViewHolder(v, showName);
        return vh;
    }


    /**
     * This only replaces the references and triggers no redraw. The caller must notify the adapter
     * afterwards.
     */
    public void setData(ArrayList<NextRewardList> rewardList, String rewardListBackgroundUrl) {
        this.rewardList = rewardList;
        this.backgroundUrl = rewardListBackgroundUrl;
    }

    public void setShowName(boolean show){
        this.showName = show;
    }

    @Override
    public int getItemCount() {
        return rewardList == null ? 0 : rewardList.size();
    }


    public class RewardViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView bgView;
        public SimpleDraweeView contentView;
        public TextView titleView;

        public RewardViewHolder(View v, boolean showName) {
            super(v);
            bgView = (SimpleDraweeView) v.findViewById(R.id.item_bg);
            contentView = (SimpleDraweeView) v.findViewById(R.id.item_content);
            titleView = (TextView) v.findViewById(R.id.title);
            resizeViews(v.getContext(), showName);
        }

        // Larger icons and margin when the name is shown.
        public final void resizeViews(Context context, boolean showName) {
            int marginTop = DensityUtils.dpToPx(context, showName ? 3.0f : 2.5f);
            int bgSize = DensityUtils.dpToPx(context, showName ? 40.0f : 32.0f);
            int contentSize = DensityUtils.dpToPx(context, showName ? 34.0f : 27.0f);

            // This cast requires bgView and contentView to have a RelativeLayout parent in
            // item_reward_list_view. Any other parent type throws ClassCastException.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bgView.getLayoutParams();
            layoutParams.width = bgSize;
            layoutParams.height = bgSize;
            bgView.setLayoutParams(layoutParams);

            layoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
            layoutParams.width = contentSize;
            layoutParams.height = contentSize;
            layoutParams.setMargins(0, marginTop, 0, 0);
            contentView.setLayoutParams(layoutParams);

            // Capping the title at the background size stops a long name from making the item
            // wider than its background.
            titleView.setMaxWidth(bgSize);
        }

        public SimpleDraweeView getBgView() {
            return bgView;
        }

        public SimpleDraweeView getContentView() {
            return contentView;
        }

        public TextView getTitleView() {
            return titleView;
        }
    }
}
