/*
 * Shows at most four reward items in a horizontal strip with a fixed gap between them. initView
 * inflates the layout and attaches an adapter that starts with a null list. It also adds a
 * decoration that puts 6 dp before every item except the first. setRewards trims the incoming list
 * and pushes it, with an image string, to the adapter, then refreshes it. updateRewards stores the
 * show-name flag first and then delegates, so the same refresh redraws with the new flag.
 */
package com.iqiyi.ishow.usercenter.war;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.mine.NextRewardList;
import com.iqiyi.ishow.liveroom.R;

import app.widget.DensityUtils;
import reward.RewardListAdapter;

import java.util.ArrayList;

public class RewardListView extends LinearLayout {

    public RecyclerView recyclerView;
    public ArrayList<NextRewardList> rewards = null;
    public RewardListAdapter adapter = null;
    public boolean loaded = false;

    public RewardListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RewardListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_reward_list_layout, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        // initView runs from the constructor after field initializers, so rewards is still null
        // here. The adapter has no data until setRewards is called.
        adapter = new RewardListAdapter(context, rewards);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        // The 6 dp gap is converted to pixels once. SpaceItemDecoration applies it as a left
        // offset.
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(getContext(), 6.0F)));
    }

    /**
     * 设置奖品列表内容
     *
     * @param rewardLists 奖品列表
     */
    public void setRewards(ArrayList<NextRewardList> rewardLists, String img) {
        // A null list leaves the current contents and adapter untouched.
        if (rewardLists == null) {
            return;
        }
        // Keeps only the first four entries. For example, six entries are cut to indices 0 to 3
        // and copied into a new list. With four or fewer, the caller's own list object is used.
        if (rewardLists.size() > 4) {
            rewards = new ArrayList<>(rewardLists.subList(0, 4));
        } else {
            rewards = rewardLists;
        }
        if (recyclerView != null && adapter != null) {
            adapter.setData(rewards, img);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置是否显示名称并更新奖品列表
     */
    public void updateRewards(ArrayList<NextRewardList> rewardLists, String img, boolean showName) {
        if (adapter != null) {
            // If rewardLists is null, setRewards returns early, so the flag is stored but no
            // refresh happens.
            adapter.setShowName(showName);
        }
        setRewards(rewardLists, img);
    }

    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public SpaceItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // With spacing s, items at positions 0, 1 and 2 get left offsets 0, s and s, so the
            // gap appears only between items and never before the first.
            int itemPosition = parent.getChildPosition(view);

            int left = 0;
            if (itemPosition != 0) {
                left = spacing;
            }

            outRect.left = left;
        }
    }
}
