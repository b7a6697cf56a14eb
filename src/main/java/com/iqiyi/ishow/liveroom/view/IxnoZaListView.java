/*
 * Inflates a three-slot rank layout and collects each slot's container, icon and number view into
 * three parallel lists. Index 0 is the first rank, 1 the second and 2 the third. Each constructor
 * also publishes a weak reference to the new view in the static InstanceHolder, so other code can
 * reach the latest view without keeping it alive.
 */
package com.iqiyi.ishow.liveroom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.liveroom.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class IxnoZaListView extends LinearLayout {

    private RelativeLayout top1Container;
    private RelativeLayout top2Container;
    private RelativeLayout top3Container;
    private SimpleDraweeView top1Icon;
    private SimpleDraweeView top2Icon;
    private SimpleDraweeView top3Icon;
    private TextView top1Num;
    private TextView top2Num;
    private TextView top3Num;
    /**
     * The three lists are filled in the same order, so one index addresses the icon, number and
     * container of the same rank.
     */
    private List<SimpleDraweeView> iconViews = new ArrayList<>();
    private List<RelativeLayout> rankContainers = new ArrayList<>();
    private List<TextView> numViews = new ArrayList<>();

    public IxnoZaListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(),R.layout.hour_rank_list,this);
        top1Container = findViewById(R.ViewIds.rank_top1);
        top1Icon = findViewById(R.ViewIds.rank_top1_icon);
        top1Num = findViewById(R.ViewIds.rank_top1_num);
        top2Container = findViewById(R.ViewIds.rank_top2);
        top2Icon = findViewById(R.ViewIds.rank_top2_icon);
        top2Num = findViewById(R.ViewIds.rank_top2_num);
        top3Container = findViewById(R.ViewIds.rank_top3);
        top3Icon = findViewById(R.ViewIds.rank_top3_icon);
        top3Num = findViewById(R.ViewIds.rank_top3_num);

        iconViews.add(top1Icon);
        iconViews.add(top2Icon);
        iconViews.add(top3Icon);
        numViews.add(top1Num);
        numViews.add(top2Num);
        numViews.add(top3Num);
        rankContainers.add(top1Container);
        rankContainers.add(top2Container);
        rankContainers.add(top3Container);
        // The weak reference lets the view be collected once its window is gone, so readers must
        // check get() for null. A later view overwrites this one.
        InstanceHolder.setInstance(new WeakReference<>(this));
    }

    /**
     * Repeats the two-argument constructor's setup step for step, so a change to one must be made
     * in both.
     */
    public IxnoZaListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(),R.layout.hour_rank_list,this);
        top1Container = findViewById(R.ViewIds.rank_top1);
        top1Icon = findViewById(R.ViewIds.rank_top1_icon);
        top1Num = findViewById(R.ViewIds.rank_top1_num);
        top2Container = findViewById(R.ViewIds.rank_top2);
        top2Icon = findViewById(R.ViewIds.rank_top2_icon);
        top2Num = findViewById(R.ViewIds.rank_top2_num);
        top3Container = findViewById(R.ViewIds.rank_top3);
        top3Icon = findViewById(R.ViewIds.rank_top3_icon);
        top3Num = findViewById(R.ViewIds.rank_top3_num);

        iconViews.add(top1Icon);
        iconViews.add(top2Icon);
        iconViews.add(top3Icon);
        numViews.add(top1Num);
        numViews.add(top2Num);
        numViews.add(top3Num);
        rankContainers.add(top1Container);
        rankContainers.add(top2Container);
        rankContainers.add(top3Container);
        InstanceHolder.setInstance(new WeakReference<>(this));
    }

    // Holds a weak reference to the most recently created view
    public static class InstanceHolder{
        public static WeakReference<IxnoZaListView> instance;

        /**
         * Returns the reference it was given, and stores it unchanged.
         */
        public static WeakReference setInstance(WeakReference instance) {
            InstanceHolder.instance = instance;
            return instance;
        }
    }
}
