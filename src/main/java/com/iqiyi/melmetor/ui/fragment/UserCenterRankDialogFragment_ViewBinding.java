/*
 * Binds UserCenterRankDialogFragment's header, status view, tab layout and pager from its inflated
 * layout, and clears them on unbind. The fragment obtains this binding through ButterKnife.bind in
 * onCreateView and calls unbind in onDestroyView.
 */
package com.iqiyi.melmetor.ui.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.iqiyi.ishow.view.CommonPageStatusView;
import com.iqiyi.melmetor.R;

public class UserCenterRankDialogFragment_ViewBinding implements Unbinder {
    public UserCenterRankDialogFragment target;

    public UserCenterRankDialogFragment_ViewBinding(UserCenterRankDialogFragment userCenterRankDialogFragment, View view) {
        this.target = userCenterRankDialogFragment;
        // Each lookup is optional, so a view missing from the layout leaves its field null. The
        // fragment dereferences several of these fields directly in setupViews and onStart.
        userCenterRankDialogFragment.mRootView = Utils.findOptionalViewAsType(view, R.ViewIds.root_view, "field 'mRootView'", RelativeLayout.class);
        userCenterRankDialogFragment.mBackBtn = Utils.findOptionalViewAsType(view, R.ViewIds.left_button, "field 'mBackBtn'", ImageButton.class);
        userCenterRankDialogFragment.mTitleTxt = Utils.findOptionalViewAsType(view, R.ViewIds.title_txt, "field 'mTitleTxt'", TextView.class);
        userCenterRankDialogFragment.zoneStatusView = Utils.findOptionalViewAsType(view, R.ViewIds.zone_statusView, "field 'zoneStatusView'", CommonPageStatusView.class);
        userCenterRankDialogFragment.mTabLayout = Utils.findOptionalViewAsType(view, R.ViewIds.tab_layout, "field 'mTabLayout'", TabLayout.class);
        userCenterRankDialogFragment.mViewPager = Utils.findOptionalViewAsType(view, R.ViewIds.content_view_pager, "field 'mViewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        // The target is cleared before the fields are nulled, so a second unbind call reaches the
        // exception below. After unbinding, the fragment's delayed handler relies on
        // zoneStatusView being null to skip its load.
        UserCenterRankDialogFragment userCenterRankDialogFragment = this.target;
        if (userCenterRankDialogFragment != null) {
            this.target = null;
            userCenterRankDialogFragment.mRootView = null;
            userCenterRankDialogFragment.mBackBtn = null;
            userCenterRankDialogFragment.mTitleTxt = null;
            userCenterRankDialogFragment.zoneStatusView = null;
            userCenterRankDialogFragment.mTabLayout = null;
            userCenterRankDialogFragment.mViewPager = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
