/*
 * Binds seven views of UserCenterILiveActivity's layout to its public fields and clears them
 * again, following ButterKnife's Unbinder contract. Binding looks up each view by id inside a
 * source view and casts it to the field's type. unbind sets the same seven fields to null so the
 * activity no longer holds them, and it may run only once per binding.
 */
package com.iqiyi.qixiu.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.iqiyi.qixiu.R.ViewIds;
import com.iqiyi.qixiu.ui.view.QixiuViewPager;

public class UserCenterILiveActivity_ViewBinding implements Unbinder {

    public UserCenterILiveActivity target;

    /**
     * With only the activity given, the whole window's decor view is searched, so the layout must
     * already be set.
     */
    public UserCenterILiveActivity_ViewBinding(UserCenterILiveActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup throws if the id is missing or the view has another type, and the quoted field
     * name goes into that error message.
     */
    public UserCenterILiveActivity_ViewBinding(UserCenterILiveActivity target, View source) {
        this.target = target;

        target.mViewListPage = Utils.findRequiredViewAsType(source, ViewIds.my_view_pager, "field 'mViewListPage'", QixiuViewPager.class);
        target.liveBottom = Utils.findRequiredViewAsType(source, ViewIds.live_bottom, "field 'liveBottom'", RelativeLayout.class);
        target.liveBottomAll = Utils.findRequiredViewAsType(source, ViewIds.live_bottom_all, "field 'liveBottomAll'", TextView.class);
        target.liveBottomDel = Utils.findRequiredViewAsType(source, ViewIds.live_bottom_del, "field 'liveBottomDel'", TextView.class);
        target.mTabView = Utils.findRequiredViewAsType(source, ViewIds.my_tab_list_layout, "field 'mTabView'", TabLayout.class);
        target.mLayoutPublishVideo = Utils.findRequiredViewAsType(source, ViewIds.layout_publish_video, "field 'mLayoutPublishVideo'", FrameLayout.class);
        target.mPublishVideo = Utils.findRequiredViewAsType(source, ViewIds.btn_publish_video, "field 'mPublishVideo'", TextView.class);
    }

    @Override
    public void unbind() {
        UserCenterILiveActivity target = this.target;
        // A second unbind finds target null and fails here, because the first call cleared it
        // before nulling the activity's fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewListPage = null;
        target.liveBottom = null;
        target.liveBottomAll = null;
        target.liveBottomDel = null;
        target.mTabView = null;
        target.mLayoutPublishVideo = null;
        target.mPublishVideo = null;
    }
}
