/*
 * Shows task or pass rewards in a RecyclerView using one of three row kinds, chosen from the
 * viewType given at construction and from each reward's fields. With viewType 1 every row is a
 * pass reward row. Otherwise a reward with neither a picture URL nor a name becomes a description
 * row showing its task title, and every other reward becomes a task reward row. getItemViewType
 * yields 0 or 1, onCreateViewHolder turns that into a holder, and onBindViewHolder dispatches on
 * the holder class to the matching bind method. Task and pass rows send a click to ActionRouter,
 * with the reward's action serialized to JSON by the shared Gson instance when that action is set.
 */
package app.task.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.task.MultiTaskReward;
import com.iqiyi.ishow.liveroom.R;

import java.util.List;

import app.util4.AppUtils;

import app.log10.DrawableUtils;

import image3.ImageHelper;

import app.action.ActionRouter;

public class MultiTaskRewardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * This context is used both for inflating rows and for routing click actions.
     */
    public Context context;
    /**
     * The adapter-wide mode is fixed in the constructor. The value 1 forces pass reward rows, and
     * any other value lets each reward choose its own row kind.
     */
    public int viewType;
    public List<MultiTaskReward> rewards;

    public MultiTaskRewardAdapter(Context context, List<MultiTaskReward> rewards, int viewType) {
        this.context = context;
        this.rewards = rewards;
        this.viewType = viewType;
    }

    @Override
    public int getItemViewType(final int position) {
        // In pass mode this reports 0, but onCreateViewHolder checks the mode field first, so the
        // holder is still a pass row.
        if (viewType == 1) return 0;
        final MultiTaskReward reward = rewards.get(position);
        // For example, a reward with a null picture URL and a null name gives 1, a description
        // row, while a reward with only a name set gives 0. Empty strings are not null, so they
        // still count as set here.
        return reward.getReward_pic_url() == null && reward.getReward_name() == null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null list and out-of-range positions are rejected before any list access, so a stale
        // bind leaves the row unchanged.
        if (holder == null || rewards == null || position >= rewards.size() || position < 0) {
            return;
        }
        if (holder instanceof TaskRewardViewHolder) {
            bindTaskReward((TaskRewardViewHolder) holder, rewards.get(position));
        } else if (holder instanceof PassRewardViewHolder) {
            bindPassReward((PassRewardViewHolder) holder, rewards.get(position));
        } else if (holder instanceof DescViewHolder) {
            bindDescItem((DescViewHolder) holder, rewards.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return rewards == null ? 0 : rewards.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Here this.viewType is the adapter mode field, while the bare viewType is the parameter
        // coming from getItemViewType. The mode field is tested first.
        if (this.viewType == 1) {
            return new PassRewardViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.pass_multi_reward_item, parent, false));
        }
        if (viewType == 0) {
            return new TaskRewardViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.task_multi_reward_item, parent, false));
        }
        return new DescViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.task_multi_item_desc, parent, false));
    }

    public final void bindDescItem(DescViewHolder holder, MultiTaskReward reward) {
        holder.descText.setText(reward.getTask_title());
    }

    public final void bindTaskReward(TaskRewardViewHolder holder, final MultiTaskReward reward) {
        // The tip visibility is recomputed on every bind from whether the reward type equals 6, so
        // a recycled row follows the current reward.
        DrawableUtils.setVisibilityCompat(holder.tipText, reward.getReward_type() == 6);
        if (!TextUtils.isEmpty(reward.getReward_pic_url())) {
            ImageHelper.displayUrl(holder.iconView, reward.getReward_pic_url());
        } else {
            // The image is cleared with a null URI, so a recycled row does not keep the previous
            // reward's picture.
            holder.iconView.setImageURI((String) null);
        }
        // A count of zero or less hides the number with INVISIBLE rather than GONE, so the row
        // keeps its space. A count of 5 shows as "x5".
        if (reward.getReward_num() > 0) {
            holder.numText.setVisibility(View.VISIBLE);
            holder.numText.setText("x" + String.valueOf(reward.getReward_num()));
        } else {
            holder.numText.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(reward.getReward_name())) {
            holder.titleText.setText(reward.getReward_name());
        } else {
            // The text is set to empty explicitly, which resets a recycled row when the name is
            // null or empty.
            holder.titleText.setText("");
        }
        // A new listener is set on every bind and captures this reward, so a click always routes
        // the action of the reward currently bound to the row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reward.getAction() != null) {
                    ActionRouter.getInstance().handleAction(context, AppUtils.gson.toJson(reward.getAction()), null);
                }
            }
        });
    }

    public final void bindPassReward(PassRewardViewHolder holder, final MultiTaskReward reward) {
        // Unlike the task row, the URL and name are passed straight through without empty checks,
        // and the count uses an uppercase prefix, so 2 shows as "X2".
        ImageHelper.displayUrl(holder.iconView, reward.getReward_pic_url());
        if (reward.getReward_num() > 0) {
            holder.numText.setVisibility(View.VISIBLE);
            holder.numText.setText("X" + reward.getReward_num());
        } else {
            holder.numText.setVisibility(View.INVISIBLE);
        }
        holder.titleText.setText(reward.getReward_name());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reward.getAction() != null) {
                    ActionRouter.getInstance().handleAction(context, AppUtils.gson.toJson(reward.getAction()), null);
                }
            }
        });
    }

    /**
     * These static holders keep only view references. All content comes from the adapter's bind
     * methods.
     */
    public static class TaskRewardViewHolder extends RecyclerView.ViewHolder {
        public TextView tipText;
        public SimpleDraweeView iconView;
        public TextView numText;
        public TextView titleText;

        public TaskRewardViewHolder(View itemView) {
            super(itemView);
            tipText = itemView.findViewById(R.id.task_multi_reward_item_tip);
            iconView = itemView.findViewById(R.id.task_multi_reward_item_icon);
            numText = itemView.findViewById(R.id.task_multi_reward_item_num);
            titleText = itemView.findViewById(R.id.task_multi_reward_item_title);
        }
    }

    public static class DescViewHolder extends RecyclerView.ViewHolder {
        public TextView descText;

        public DescViewHolder(View itemView) {
            super(itemView);
            descText = itemView.findViewById(R.id.desc);
        }
    }

    public static class PassRewardViewHolder extends RecyclerView.ViewHolder {
        public TextView numText;
        public TextView titleText;
        public SimpleDraweeView iconView;

        public PassRewardViewHolder(View itemView) {
            super(itemView);
            numText = itemView.findViewById(R.id.pass_multi_reward_item_num);
            titleText = itemView.findViewById(R.id.pass_multi_reward_item_title);
            iconView = itemView.findViewById(R.id.pass_multi_reward_item_icon);
        }
    }
}
