/*
 * Drives a RecyclerView whose first row is one combined header for the top three contributors,
 * followed by one row per contributor from fourth place on. The adapter keeps its own copy of the
 * item list, which updateItems replaces. Tapping a user in the header or a plain row dispatches
 * notification 2234 with the user id and the dismiss listener, and empty user ids are ignored.
 */
package audience.contribution;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.ContributionEntityBean;
import com.iqiyi.ishow.beans.audience.LiveRoomAudiencePageList;
import com.iqiyi.ishow.liveroom.R;

import java.util.ArrayList;
import java.util.List;

import app.contribution.ContributionViewHolder;
import app.contribution.TopContributionHolder;
import app.contribution.UserSelectListener;
import app.liveroom.mic.ProfileAbsCardDialog;
import app.notify.NotificationCenter;

public class ContributionRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * The adapter owns this copy: the constructor and updateItems copy into it, so edits to the
     * caller's list are not seen until updateItems is called again.
     */
    public ArrayList<LiveRoomAudiencePageList.ItemsBean> items = new ArrayList<>();
    public int rank;
    public boolean showRankBadge;
    public ContributionEntityBean.RewardInfo rewardInfo;
    public ProfileAbsCardDialog.DismissListener listener;
    public UserSelectListener callback ;

    public ContributionRecyclerAdapter(Context context, List<LiveRoomAudiencePageList.ItemsBean> items, int rank, ContributionEntityBean.RewardInfo rewardInfo, final ProfileAbsCardDialog.DismissListener listener,
                                       boolean showRankBadge) {
        this.context = context;
        this.rank = rank;
        this.showRankBadge = showRankBadge;
        this.rewardInfo = rewardInfo;
        this.listener = listener;
        this.items.clear();
        this.items.addAll(items);

        // Given to the header holder for its three users, and it dispatches the same event that
        // row clicks do.
        callback = new UserSelectListener() {
            @Override
            public void onUserSelected(String userId) {
                if (!TextUtils.isEmpty(userId))
                    NotificationCenter.getInstance().dispatch(2234, userId, ContributionRecyclerAdapter.this.listener);

            }

        };
    }

    public void updateItems(List<LiveRoomAudiencePageList.ItemsBean> items) {
        this.items.clear();
        // A null list empties the adapter instead of throwing.
        if(items!=null){
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // The count is one header row plus one row per item beyond the third: 0 items give 0, 1 to
        // 3 items give 1, and 10 items give 8.
        if (items.size()<=0){
            return 0;
        }
        // 前三名合并为一个头部条目
        int realCount= items.size()<=3?0:items.size()-3;
        return realCount+1;
    }

    @Override
    public int getItemViewType(int i) {
        // Position 0 is the header (type 1), and every other position is type 2.
        return i<=0? 1:2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {

        if (holder instanceof TopContributionHolder){
            ArrayList<LiveRoomAudiencePageList.ItemsBean> topData=new ArrayList<>();
            // The header always receives exactly three entries, padded with null: two items give
            // [first, second, null], so TopContributionHolder has to handle null slots.
            for (int j=0;j<=2;j++){
                if (j<=items.size()-1){
                    topData.add(items.get(j));
                }else {
                    topData.add(null);
                }
            }
            ((TopContributionHolder) holder).setAudienceData(rewardInfo,topData,callback);
        }

        if (holder instanceof ContributionViewHolder){
            // Row i shows item i+2 as rank i+3, so row 1 shows items.get(3) as rank 4. This
            // matches getItemCount leaving out the first three items.
            final LiveRoomAudiencePageList.ItemsBean bean = items.get(i+2);
            ((ContributionViewHolder) holder).bindAudienceItem(bean,(i+2)+1);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks do nothing when there is no context, and an empty user id is never
                    // dispatched.
                    if (context == null) {
                        return;
                    }
                    if (!TextUtils.isEmpty(bean.userId))
                        NotificationCenter.getInstance().dispatch(2234, bean.userId, listener);
                }
            });
        }

    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType==1){
            TopContributionHolder holder = new TopContributionHolder(LayoutInflater.from(context).inflate(R.layout.view_live_room_contribution_top, viewGroup, false),false,showRankBadge);
            return holder;
        }else {
            ContributionViewHolder holder = new ContributionViewHolder(LayoutInflater.from(context).inflate(R.layout.item_live_room_contribution_new, viewGroup, false),false,showRankBadge);
            return holder;
        }
    }



}
