/*
 * Shows a contribution ranking in a RecyclerView. Row 0 is one header holder for the first three
 * entries, and each later row shows one entry from the fourth onward. The adapter keeps its own
 * copy of the entry list: the constructor fills it, and refreshItems replaces it and redraws. A
 * tap on a row, or a user selection that the header reports through userClickListener, goes the
 * same way: to the user's personal space when openProfile is set, otherwise to a
 * NotificationCenter dispatch that carries the user id and sessionInfo.
 */
package app.contribution;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.ContributionEntityBean;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.UserIntent;
import com.iqiyi.ishow.liveroom.R;

import java.util.ArrayList;
import java.util.List;

import app.liveroom.mic.ProfileAbsCardDialog;
import app.notify.NotificationCenter;

public class ContributionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The adapter's own list. Callers' lists are copied in, so clearing a caller's list changes
     * nothing here until refreshItems runs.
     */
    public ArrayList<ContributionEntityBean.ContributionEntity> items = new ArrayList<>();
    public ContributionEntityBean.RewardInfo rewardInfo;
    public Context context;
    public int rankPosition = 0;
    public boolean useRoomStyle = false;
    /**
     * Sent along with every dispatch made while openProfile is false.
     */
    public ProfileAbsCardDialog.DismissListener sessionInfo;
    /**
     * When true, taps open the personal space instead of dispatching a notification.
     */
    public boolean openProfile;

    public ContributionAdapter(Context context, List<ContributionEntityBean.ContributionEntity> items, int rankPosition, ContributionEntityBean.RewardInfo rewardInfo, ProfileAbsCardDialog.DismissListener sessionInfo, boolean openProfile, boolean useRoomStyle) {
        this.context = context;
        this.rewardInfo = rewardInfo;

        this.items.clear();
        this.items.addAll(items);
        this.rankPosition = rankPosition;

        this.sessionInfo = sessionInfo;
        this.openProfile = openProfile;
        this.useRoomStyle = useRoomStyle;
    }

    public void refreshItems(ArrayList<ContributionEntityBean.ContributionEntity> items, int rankPosition) {
        this.items.clear();
        this.items.addAll(items);
        this.rankPosition = rankPosition;

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One header row covers one to three entries, then there is one row per entry past the
        // third. For example, 10 entries give 10 - 2 = 8 rows: the header plus ranks 4 to 10.
        return items.size() <= 0 ? 0 : items.size() <= 3 ? 1 : items.size() - 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TopContributionHolder) {
            //pre_process the data of top 3 position.
            ArrayList<ContributionEntityBean.ContributionEntity> temp = new ArrayList<>();
            // The header always gets three slots, padded with null where entries run out. With two
            // entries it receives [e0, e1, null].
            for (int index = 0; index < 3; index++) {
                temp.add(index <= items.size() - 1 ? items.get(index) : null);
            }
            TopContributionHolder topUserHolder = (TopContributionHolder) holder;

            topUserHolder.setRewardData(rewardInfo, temp, userClickListener);
        }
        // The header row stops here. Only the ordinary holder reads a single entry below.
        if (!(holder instanceof ContributionViewHolder)) {
            return;
        }
        // the first row holds the top three, so row n shows rank n + 3
        int index = position + 3;
        // Ranks start at 1 but the list starts at 0, so row 1 gives index 4 and reads items[3].
        final ContributionEntityBean.ContributionEntity entity = items.get(index - 1);
        ContributionViewHolder viewHolder = (ContributionViewHolder) holder;
        viewHolder.bindContributionEntity(entity, index);//刷新UI

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a context neither the route nor the dispatch can run, so the tap is
                // dropped.
                if (null == context) {
                    return;
                }

                // Entries without a user id ignore taps.
                if (!TextUtils.isEmpty(entity.userId)) {
                    if(openProfile) {
                        QXRoute.toUserPersonalSpaceActivity(context, new UserIntent(entity.userId));
                    }else{
                        NotificationCenter.getInstance().dispatch(2234, entity.userId, sessionInfo);
                    }
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only position 0 maps to type 1, so only the first row inflates the top-three layout.
        if (viewType == 1) {
            return new TopContributionHolder(LayoutInflater.from(context).inflate(R.layout.view_live_room_contribution_top, parent, false), useRoomStyle, false);
        }
        return new ContributionViewHolder(LayoutInflater.from(context).inflate(R.layout.item_live_room_contribution_new, parent, false), useRoomStyle, false);
    }

    @Override
    public int getItemViewType(int position) {
        //type for top contribution.
        if (position > 0) {
            return 2;
        }
        return 1;
    }

    /**
     * Listener handed to the top-three header.
     */
    public UserSelectListener userClickListener = new UserSelectListener() {
        @Override
        public void onUserSelected(String uid) {
            if (!TextUtils.isEmpty(uid)) {
                if(openProfile) {
                    QXRoute.toUserPersonalSpaceActivity(context, new UserIntent(uid));
                }else{
                    NotificationCenter.getInstance().dispatch(2234, uid, sessionInfo);
                }
            }
        }
    };
}
