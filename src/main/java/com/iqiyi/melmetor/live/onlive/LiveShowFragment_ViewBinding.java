/*
 * Binds views of a LiveShowFragment layout into the fragment's fields and releases them again. The
 * constructor looks up each id in the source view, casting most to their declared type, and
 * assigns the result to the matching target field; unbind later nulls every one of those fields
 * and drops the target. Each binding can be unbound once, since a second unbind throws. Any field
 * added to the constructor needs a matching null in unbind, or the fragment keeps that view after
 * unbinding.
 */
package com.iqiyi.melmetor.live.onlive;

import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.liveroom.RoomDescriptionView;
import com.iqiyi.ishow.liveroom.extension.ExtensionLiveRoomTips;
import com.iqiyi.ishow.liveroom.houerrank.IxnoZaControlView;
import com.iqiyi.ishow.liveroom.view.IxnoZaListView;
import com.iqiyi.ishow.view.HeartLayout.HeartLayout;
import com.iqiyi.melmetor.R;
import com.iqiyi.melmetor.ui.custom_view.BigShareView;
import com.iqiyi.melmetor.ui.custom_view.UserInfoView;

import butterknife.internal.Utils;

/**
 * Implementing Unbinder lets callers hold this object as an Unbinder and release the bindings
 * through unbind without knowing the fragment type.
 */
public class LiveShowFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind sets it to null, and that null is how a
   * repeated unbind is detected.
   */
  public LiveShowFragment target;

  /**
   * Butter Knife's findRequiredView calls throw when an id is absent from source, and the AsType
   * variants also throw when the view is not of the given class, with the field name in the
   * message. Because lookups run in order, a failure part way through leaves the fields bound
   * before it already assigned on target.
   */
  public LiveShowFragment_ViewBinding(LiveShowFragment target, View source) {
    // target is stored before any lookup; if a lookup throws, the constructor never returns a
    // binding, so there is no unbind to call for that attempt.
    this.target = target;

    target.mContainer = Utils.findRequiredViewAsType(source, R.ViewIds.gesture_guide,"field 'mContainer'", RelativeLayout.class);
    target.mWebViewContainer = Utils.findRequiredViewAsType(source, R.ViewIds.webview_container,"field 'mWebViewContainer'", RelativeLayout.class);
    target.mUserInfoView = Utils.findRequiredViewAsType(source, R.ViewIds.audience_pager_user_info,"field 'mUserInfoView'", UserInfoView.class);
    target.mShareView = Utils.findRequiredViewAsType(source, R.ViewIds.big_share_view,"field 'mShareView'", BigShareView.class);
    // Bound as a plain View with no type check, so the layout may use any view class for this id.
    // The same applies to taskCompleteBubbleView, vallarexHintView and cancelVallarexIV.
    target.mChatContainerView = Utils.findRequiredView(source, R.ViewIds.public_chat_container,"field 'mChatContainerView'");
    // Fields typed ViewStub, here and in vsBirthDanmu, mRoomFrameAnimViewStub, mCanvasViewLayout,
    // atBubbleVS, danmuRhythm, publicActBoardViewStub, vsGalriTec and vsSpeakProp, hold the stub
    // itself; once a stub is inflated it leaves the hierarchy, and the field still points at the
    // stub, not the inflated view.
    target.mDanmuViewStub = Utils.findRequiredViewAsType(source, R.ViewIds.danmu_view_stub,"field 'mDanmuViewStub'", ViewStub.class);
    target.vsBirthDanmu = Utils.findRequiredViewAsType(source, R.ViewIds.viewstub_birth_danmu,"field 'vsBirthDanmu'", ViewStub.class);
    target.birthPartyTipView = Utils.findRequiredViewAsType(source, R.ViewIds.fl_birth_update_tip,"field 'birthPartyTipView'", RelativeLayout.class);
    target.birthPartyContent = Utils.findRequiredViewAsType(source, R.ViewIds.fl_birth_update_tip_content,"field 'birthPartyContent'", TextView.class);
    target.birthPartyBgView = Utils.findRequiredViewAsType(source, R.ViewIds.fl_birth_update_tip_bg,"field 'birthPartyBgView'", SimpleDraweeView.class);
    target.birthPartyTimer = Utils.findRequiredViewAsType(source, R.ViewIds.fl_birth_update_tip_time,"field 'birthPartyTimer'", TextView.class);
    target.heartLayout = Utils.findRequiredViewAsType(source, R.ViewIds.heartLayout,"field 'heartLayout'", HeartLayout.class);
    target.mLiveCoverFeed = Utils.findRequiredViewAsType(source, R.ViewIds.livecover_feedback,"field 'mLiveCoverFeed'", TextView.class);
    target.mRoomFrameAnimViewStub = Utils.findRequiredViewAsType(source, R.ViewIds.room_frame_anim_stub,"field 'mRoomFrameAnimViewStub'", ViewStub.class);
    target.liveRoomGiftStreamFlyScreen = Utils.findRequiredViewAsType(source, R.ViewIds.view_liveroom_stream_flyscreen,"field 'liveRoomGiftStreamFlyScreen'", RelativeLayout.class);
    target.mFlyScreenViewContainer = Utils.findRequiredViewAsType(source, R.ViewIds.view_fs_container,"field 'mFlyScreenViewContainer'", RelativeLayout.class);
    target.mFlyScreenAdvancedViewContainer = Utils.findRequiredViewAsType(source, R.ViewIds.view_fs_advanced_container,"field 'mFlyScreenAdvancedViewContainer'", RelativeLayout.class);
    target.mFlyScreenGiftViewContainer = Utils.findRequiredViewAsType(source, R.ViewIds.view_fs_gift_container,"field 'mFlyScreenGiftViewContainer'", RelativeLayout.class);
    target.mFlyScreenPKViewContainer = Utils.findRequiredViewAsType(source, R.ViewIds.view_fs_pk_container,"field 'mFlyScreenPKViewContainer'", RelativeLayout.class);
    target.waterMelmetor = Utils.findRequiredViewAsType(source, R.ViewIds.waterMelmetor,"field 'waterMelmetor'", SimpleDraweeView.class);
    target.chatListBottomBtn = Utils.findRequiredViewAsType(source, R.ViewIds.liveroom_chatlist_bottom,"field 'chatListBottomBtn'", TextView.class);
    // mCanvasViewLayout is bound as a ViewStub here despite its name, so code reading it must
    // treat it as a stub.
    target.mCanvasViewLayout = Utils.findRequiredViewAsType(source, R.ViewIds.iv_canvas_view,"field 'mCanvasViewLayout'", ViewStub.class);
    target.liveShowTips = Utils.findRequiredViewAsType(source, R.ViewIds.extension_liveshow_tips,"field 'liveShowTips'", ExtensionLiveRoomTips.class);
    target.anchorInfoRecyclerView = Utils.findRequiredViewAsType(source, R.ViewIds.audience_recyclerview,"field 'anchorInfoRecyclerView'", RecyclerView.class);
    target.audienceView = Utils.findRequiredViewAsType(source, R.ViewIds.iv_audience_view,"field 'audienceView'", TextView.class);
    // ixnoZaControlView and topRankControlView share a class but come from two separate ids,
    // hour_rank_control_view and top_rank_control_view, so each field gets its own view.
    target.ixnoZaControlView = Utils.findRequiredViewAsType(source, R.ViewIds.hour_rank_control_view,"field 'ixnoZaControlView'", IxnoZaControlView.class);
    target.topRankControlView = Utils.findRequiredViewAsType(source, R.ViewIds.top_rank_control_view,"field 'topRankControlView'", IxnoZaControlView.class);
    target.mIxnoZaListView = Utils.findRequiredViewAsType(source, R.ViewIds.view_hour_rank,"field 'mIxnoZaListView'", IxnoZaListView.class);
    target.roomDescriptionView = Utils.findRequiredViewAsType(source, R.ViewIds.room_desc_view,"field 'roomDescriptionView'", RoomDescriptionView.class);
    target.atBubbleVS = Utils.findRequiredViewAsType(source, R.ViewIds.at_bubble_room_view,"field 'atBubbleVS'", ViewStub.class);
    target.danmuRhythm = Utils.findRequiredViewAsType(source, R.ViewIds.danmu_rhythm_view,"field 'danmuRhythm'", ViewStub.class);
    target.publicActBoardViewStub = Utils.findRequiredViewAsType(source, R.ViewIds.public_act_board_view,"field 'publicActBoardViewStub'", ViewStub.class);
    target.lianMaiView = Utils.findRequiredViewAsType(source, R.ViewIds.lian_mai_view,"field 'lianMaiView'", RelativeLayout.class);
    target.taskCompleteBubbleView = Utils.findRequiredView(source, R.ViewIds.task_complete_bubble,"field 'taskCompleteBubbleView'");
    // taskCompleteTextView is looked up from source, not from inside taskCompleteBubbleView, so it
    // is found wherever that id sits in the layout.
    target.taskCompleteTextView = Utils.findRequiredViewAsType(source, R.ViewIds.task_complete_text,"field 'taskCompleteTextView'", TextView.class);
    target.vsGalriTec = Utils.findRequiredViewAsType(source, R.ViewIds.vs_public_board,"field 'vsGalriTec'", ViewStub.class);
    target.muteStateView = Utils.findRequiredViewAsType(source, R.ViewIds.mute_state,"field 'muteStateView'", TextView.class);
    target.vsSpeakProp = Utils.findRequiredViewAsType(source, R.ViewIds.viewstub_speakprop_anchor,"field 'vsSpeakProp'", ViewStub.class);
    target.vallarexHintView = Utils.findRequiredView(source, R.ViewIds.vallarex_hint_view,"field 'vallarexHintView'");
    target.vallarexCountDownTV = Utils.findRequiredViewAsType(source, R.ViewIds.vallarex_count_down_tv,"field 'vallarexCountDownTV'", TextView.class);
    target.cancelVallarexIV = Utils.findRequiredView(source, R.ViewIds.cancel_vallarex_iv,"field 'cancelVallarexIV'");
  }

  @Override
  public void unbind() {
    // The target is copied into a local before the field is cleared, so the nulling below still
    // has a reference while this binding already reports itself cleared.
    LiveShowFragment target = this.target;
    // A second call finds target null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the same fields the constructor assigned, in the same order; the order has no effect,
    // only completeness does, since any view left set stays reachable from the fragment.
    target.mContainer = null;
    target.mWebViewContainer = null;
    target.mUserInfoView = null;
    target.mShareView = null;
    target.mChatContainerView = null;
    target.mDanmuViewStub = null;
    target.vsBirthDanmu = null;
    target.birthPartyTipView = null;
    target.birthPartyContent = null;
    target.birthPartyBgView = null;
    target.birthPartyTimer = null;
    target.heartLayout = null;
    target.mLiveCoverFeed = null;
    target.mRoomFrameAnimViewStub = null;
    target.liveRoomGiftStreamFlyScreen = null;
    target.mFlyScreenViewContainer = null;
    target.mFlyScreenAdvancedViewContainer = null;
    target.mFlyScreenGiftViewContainer = null;
    target.mFlyScreenPKViewContainer = null;
    target.waterMelmetor = null;
    target.chatListBottomBtn = null;
    target.mCanvasViewLayout = null;
    target.liveShowTips = null;
    target.anchorInfoRecyclerView = null;
    target.audienceView = null;
    target.ixnoZaControlView = null;
    target.topRankControlView = null;
    target.mIxnoZaListView = null;
    target.roomDescriptionView = null;
    target.atBubbleVS = null;
    target.danmuRhythm = null;
    target.publicActBoardViewStub = null;
    target.lianMaiView = null;
    target.taskCompleteBubbleView = null;
    target.taskCompleteTextView = null;
    target.vsGalriTec = null;
    target.muteStateView = null;
    target.vsSpeakProp = null;
    target.vallarexHintView = null;
    target.vallarexCountDownTV = null;
    target.cancelVallarexIV = null;
  }
}
