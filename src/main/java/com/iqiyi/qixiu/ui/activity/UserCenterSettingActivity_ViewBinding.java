/*
 * Binds the settings screen's fourteen views to UserCenterSettingActivity's public fields through
 * ButterKnife and sets them to null again on unbind. Six are bound as plain View. The rest are
 * cast to TextView, RelativeLayout or LinearLayout, matching the types the activity's fields
 * declare. Each binding supports one unbind.
 */
package com.iqiyi.qixiu.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.iqiyi.qixiu.R.ViewIds;

public class UserCenterSettingActivity_ViewBinding implements Unbinder {

    public UserCenterSettingActivity target;

    public UserCenterSettingActivity_ViewBinding(UserCenterSettingActivity target) {
        // Uses the window's decor view, so the content view must be set first.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Lookups run in order, so if one id is missing and throws, the fields assigned before it stay
     * set.
     */
    public UserCenterSettingActivity_ViewBinding(UserCenterSettingActivity target, View source) {
        this.target = target;

        // findRequiredView only checks that the view is present; the AsType calls below also throw
        // when the view has another class.
        target.userCenterSettingFeedback = Utils.findRequiredView(source, ViewIds.user_center_setting_feedback, "field 'userCenterSettingFeedback'");
        target.userCenterSettingLogout = Utils.findRequiredView(source, ViewIds.user_center_setting_logout, "field 'userCenterSettingLogout'");
        target.mVersionCheck = Utils.findRequiredView(source, ViewIds.user_center_checkupdate_layout, "field 'mVersionCheck'");
        target.mVersionCheckDot = Utils.findRequiredView(source, ViewIds.red_dot, "field 'mVersionCheckDot'");
        target.userCenterVersion = Utils.findRequiredViewAsType(source, ViewIds.user_center_version, "field 'userCenterVersion'", TextView.class);
        target.mCacheTv = Utils.findRequiredViewAsType(source, ViewIds.cache_size, "field 'mCacheTv'", TextView.class);
        target.mCacheLayout = Utils.findRequiredView(source, ViewIds.cachesize_layout, "field 'mCacheLayout'");
        target.mNetDiagnostics = Utils.findRequiredView(source, ViewIds.user_center_setting_netdiagnostics, "field 'mNetDiagnostics'");
        target.userCenterAccountCancellLayout = Utils.findRequiredViewAsType(source, ViewIds.user_center_account_cancellation, "field 'userCenterAccountCancellLayout'", RelativeLayout.class);
        target.melmetorAboutRL = Utils.findRequiredViewAsType(source, ViewIds.user_center_about_layout, "field 'melmetorAboutRL'", RelativeLayout.class);
        target.blacklistLayout = Utils.findRequiredViewAsType(source, ViewIds.user_center_setting_blacklist, "field 'blacklistLayout'", RelativeLayout.class);
        target.youthLayout = Utils.findRequiredViewAsType(source, ViewIds.user_center_setting_youth, "field 'youthLayout'", RelativeLayout.class);
        target.youthContentTV = Utils.findRequiredViewAsType(source, ViewIds.title_youth_content, "field 'youthContentTV'", TextView.class);
        target.dynamicLayout = Utils.findRequiredViewAsType(source, ViewIds.dynamic_layout, "field 'dynamicLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        UserCenterSettingActivity target = this.target;
        // Calling unbind twice throws here, because the first call clears target before nulling
        // the fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, the activity's didReceivedNotification sees mVersionCheck as null and
        // ignores further events.
        target.userCenterSettingFeedback = null;
        target.userCenterSettingLogout = null;
        target.mVersionCheck = null;
        target.mVersionCheckDot = null;
        target.userCenterVersion = null;
        target.mCacheTv = null;
        target.mCacheLayout = null;
        target.mNetDiagnostics = null;
        target.userCenterAccountCancellLayout = null;
        target.melmetorAboutRL = null;
        target.blacklistLayout = null;
        target.youthLayout = null;
        target.youthContentTV = null;
        target.dynamicLayout = null;
    }
}
