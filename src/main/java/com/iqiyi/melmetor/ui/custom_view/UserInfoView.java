/*
 * Drives a live-room header that shows elapsed broadcast time, a rolling contribution counter, the
 * anchor avatar with frame and background images, a mute indicator and a follow button. The base
 * layout inflates the layout returned by getContentViewId and hands it to onContentInflated. That
 * method sets up the ticker, forwards taps on the timer row and the avatar to one
 * InnerViewClickListener, and installs a chronometer tick handler. startTimer records a wall-clock
 * start, and the tick handler subtracts it from the current time on every tick. The other setters
 * update single views and mostly return quietly when a view or an input is missing.
 */
package com.iqiyi.melmetor.ui.custom_view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.melmetor.R;
import com.iqiyi.qixiu.ui.widget.BaseLayout;
import com.robinhood.ticker.TickerView;

import app.log10.TextFormat;

import image3.ImageHelper;

import ui.ticker.text.CharSets;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class UserInfoView extends BaseLayout {
	@BindView(R.id.tv_anchor_heat) public TickerView contributeTicker;
	@BindView(R.id.ll_timer_and_heat) public LinearLayout timerAndHeatLL;
	@BindView(R.id.live_chronometer) public Chronometer mChronometer;
	@BindView(R.id.live_audience) public TextView mLiveAudience;
	@BindView(R.id.show_fans_btn) public ImageView mShowFansBtn;
	@BindView(R.id.anchor_icon) public SimpleDraweeView anchorIconIv;
	@BindView(R.id.sdv_frame) public SimpleDraweeView sdvFrame;
	@BindView(R.id.muteStatus) public ImageView muteStatusView;
	@BindView(R.id.sdv_anchor_bg) public SimpleDraweeView sdvAnchorBg;

	/**
	 * Formats an elapsed duration rather than a clock time, which is why it is pinned to UTC in
	 * onContentInflated.
	 */
	public SimpleDateFormat dateFormat;
	/**
	 * Wall-clock millis taken in startTimer and subtracted from now on each chronometer tick.
	 */
	public long startTimeMillis;
	public InnerViewClickListener innerViewClickListener;

	public UserInfoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UserInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public int getContentViewId() {
		return R.layout.user_info_view;
	}

	@Override
	public void onContentInflated(View contentView) {

		super.onContentInflated(contentView);
		// Restricting the ticker to digit characters decides which characters it scrolls through
		// when the count changes.
		this.contributeTicker.setCharacterLists(CharSets.digits());
		this.contributeTicker.setAnimationDuration(500L);
		this.contributeTicker.setGravity(Gravity.START);
		this.contributeTicker.setPreferredScrollingDirection(TickerView.ScrollingDirection.ANY);
		this.timerAndHeatLL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(innerViewClickListener!=null) {
					innerViewClickListener.onInnerViewClick();
				}
			}
		});
		// UTC keeps the local zone offset out of a duration: 3,725,000 ms elapsed formats as
		// 01:02:05. HH wraps after 24 hours.
		dateFormat = new SimpleDateFormat("HH:mm:ss");
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		mChronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
			@Override
			public void onChronometerTick(Chronometer chronometer) {
				// The tick overwrites the chronometer's own text, so the displayed time comes from
				// startTimeMillis and not from the chronometer base.
				long nowTimeMills = System.currentTimeMillis();
				String timeStr = dateFormat.format(new Date(nowTimeMills - startTimeMillis));
				chronometer.setText(timeStr);
			}
		});
		if(anchorIconIv != null) {
			anchorIconIv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(innerViewClickListener!=null) {
						innerViewClickListener.onInnerViewClick();
					}
				}
			});
		}
	}

	public ImageView getShowFansBtn() {
		return mShowFansBtn;
	}

	/**
	 * Resets the visible text and starts ticking; startTimeMillis is recorded even when there is
	 * no chronometer.
	 */
	public void startTimer(long base) {
		if (mChronometer != null) {
			mChronometer.setBase(base);
			mChronometer.setText("00:00:00");
			mChronometer.start();
		}
		this.startTimeMillis = System.currentTimeMillis();
	}

	public void setContribute(String contribute) {
		// Input that cannot be parsed becomes 0, so the ticker then shows zero instead of
		// throwing.
		long parseContribute = TextFormat.parseLongOr(contribute, 0L);
		String formatContribute;
		// The boundary is inclusive: 999,999 goes through formatThousands and 1,000,000 through
		// formatLargeCount.
		if(parseContribute >= 1000000) {
			formatContribute = StringUtils.formatLargeCount(parseContribute);
		} else {
			formatContribute = StringUtils.formatThousands(parseContribute);
		}
		contributeTicker.setText(formatContribute);
	}

	public void setMuteStatus(int visibility){
		if (muteStatusView != null){
			muteStatusView.setVisibility(visibility);
		}
	}

	public void setAnchorIconBg(String icon){
		if (TextUtils.isEmpty(icon)){
			return;
		}
		ImageHelper.displayUrl(sdvAnchorBg, icon);
	}

	public void setAnchorIconIv(String icon){
		if (anchorIconIv == null || TextUtils.isEmpty(icon)){
			return;
		}
		anchorIconIv.setImageURI(Uri.parse(icon));
	}

	@Deprecated
	public void setFollowerCount(int follower){
		if (mLiveAudience == null){
			return;
		}
		mLiveAudience.setText(String.format(getResources().getString(R.string.live_follower_count),
				TextFormat.formatChineseDigits(follower + "", 1)));
	}

	public void setSdvFrameBg(String url){
		// Null or the literal "invalidate" leaves the current frame untouched, an empty string
		// shows the transparent drawable, and anything else is loaded as a URL.
		if (url == null || url.equals("invalidate")){
			return;
		}
		else if (!TextUtils.isEmpty(url)){
			ImageHelper.displayUrl(sdvFrame, url);
		}
		else {
			ImageHelper.displayResource(sdvFrame, R.drawable.bg_transparent);
		}
	}

	public void setCheckBtnClickListener(View.OnClickListener onClickListener){
		if(mShowFansBtn!=null) {
			mShowFansBtn.setOnClickListener(onClickListener);
		}
	}

	public void setFansStatus(String isFollow) {
		if(mShowFansBtn==null) {
			return;
		}
		// Blank or "0" hides the button and "1" or "2" shows it; any other value leaves its
		// visibility as it was.
		if(StringUtils.isBlank(isFollow)||"0".equals(isFollow)) {
			mShowFansBtn.setVisibility(GONE);
		} else if("1".equals(isFollow)||"2".equals(isFollow)) {
			mShowFansBtn.setVisibility(VISIBLE);
		}
	}

	public void setOnInnerViewOnClickListener(InnerViewClickListener innerViewClickListener) {
		this.innerViewClickListener = innerViewClickListener;
	}

	/**
	 * Receives taps from both the timer-and-heat row and the anchor avatar, set in
	 * onContentInflated.
	 */
	public interface InnerViewClickListener {
		void onInnerViewClick();
	}
}
