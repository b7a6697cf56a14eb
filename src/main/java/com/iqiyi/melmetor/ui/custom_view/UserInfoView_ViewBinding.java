/*
 * Fills the nine view fields of a UserInfoView from views found by id in a source view, and nulls
 * them on unbind. The one-argument constructor searches the UserInfoView's own hierarchy. Each
 * required lookup fails on a missing id or a wrong type, so by the time the constructor returns
 * every bound field is non-null. An instance can be unbound only once.
 */
package com.iqiyi.melmetor.ui.custom_view;

import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.melmetor.R;
import com.robinhood.ticker.TickerView;

import butterknife.internal.Utils;

public class UserInfoView_ViewBinding implements Unbinder {
  public UserInfoView target;

  public UserInfoView_ViewBinding(UserInfoView target) {
    // Binding to the view itself requires its content to be inflated already, otherwise the
    // required lookups fail.
    this(target, target);
  }

  public UserInfoView_ViewBinding(UserInfoView target, View source) {
    this.target = target;

    // The description string names the field so that a failed lookup reports which binding is
    // missing.
    target.timerAndHeatLL = Utils.findRequiredViewAsType(source, R.ViewIds.ll_timer_and_heat, "field 'timerAndHeatLL'", LinearLayout.class);
    target.contributeTicker = Utils.findRequiredViewAsType(source, R.ViewIds.tv_anchor_heat, "field 'contributeTicker'", TickerView.class);
    target.mChronometer = Utils.findRequiredViewAsType(source, R.ViewIds.live_chronometer, "field 'mChronometer'", Chronometer.class);
    target.mLiveAudience = Utils.findRequiredViewAsType(source, R.ViewIds.live_audience, "field 'mLiveAudience'", TextView.class);
    target.mShowFansBtn = Utils.findRequiredViewAsType(source, R.ViewIds.show_fans_btn, "field 'mShowFansBtn'", ImageView.class);
    target.anchorIconIv = Utils.findRequiredViewAsType(source, R.ViewIds.anchor_icon, "field 'anchorIconIv'", SimpleDraweeView.class);
    target.sdvFrame = Utils.findRequiredViewAsType(source, R.ViewIds.sdv_frame, "field 'sdvFrame'", SimpleDraweeView.class);
    target.muteStatusView = Utils.findRequiredViewAsType(source, R.ViewIds.muteStatus, "field 'muteStatusView'", ImageView.class);
    target.sdvAnchorBg = Utils.findRequiredViewAsType(source, R.ViewIds.sdv_anchor_bg, "field 'sdvAnchorBg'", SimpleDraweeView.class);
  }

  @Override
  public void unbind() {
    UserInfoView target = this.target;
    // this.target is cleared first, so a repeated unbind throws instead of nulling the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timerAndHeatLL = null;
    target.contributeTicker = null;
    target.mChronometer = null;
    target.mLiveAudience = null;
    target.mShowFansBtn = null;
    target.anchorIconIv = null;
    target.sdvFrame = null;
    target.muteStatusView = null;
    target.sdvAnchorBg = null;
  }
}
