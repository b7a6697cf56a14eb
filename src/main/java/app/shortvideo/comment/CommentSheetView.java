/*
 * Shows a short video's comments as a full-screen overlay: a mask behind a pager that holds a
 * comment fragment, plus a separate input dialog for writing. show adds the view to the given
 * parent, builds the pager adapter on first use and refreshes its fragment afterwards; attaching
 * plays a 200ms slide-in and fade-in, and onReset plays the reverse and then detaches. Sending
 * goes through the presenter, and the fragment calls back through the FeedCallback methods. The
 * context must be a FragmentActivity, since the adapter and the dialog both use its fragment
 * manager.
 */
package app.shortvideo.comment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.lpt5;

import com.iqiyi.ishow.beans.comment.CommentContainerTheme;
import com.iqiyi.ishow.beans.comment.CommentIntent;
import com.iqiyi.ishow.beans.comment.CommentItem;
import com.iqiyi.ishow.beans.comment.CommentSourceModel;
import com.iqiyi.ishow.beans.shortvideo.ShortVideoEntity;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.NoScrollViewPager;

import app.notify.NotificationCenter;
import app.widget.DensityUtils;
import app.base2.ErrorCallback;
import app.base2.ResponseCallback;
import app.comment.CommentPresenter;
import app.util4.AppUtils;
import app.util4.ToastHelper;
import app.account2.ServiceConfig;
import shortvideo.FeedCallback;
import analytics.PingbackReporter;
import comment.BaseCommentFragment;
import comment.AllCommentFragment;
import comment.CommentInputDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentSheetView extends FrameLayout implements FeedCallback {

	public CommentPresenter presenter;
	public CommentSourceModel commentSource;
	public CommentPagerAdapter pagerAdapter;
	public Context context;
	public ViewGroup parent;
	public NoScrollViewPager viewPager;
	public View mask;
	public CommentVeProvider dataCallback;

	/**
	 * When still true at attach time, onAttachedToWindow opens the input dialog and clears it.
	 */
	public boolean pendingShow = false;

	public interface CommentVeProvider {
		String getTrackingVe();
	}

	/**
	 * Read only in onAttachedToWindow, so it must be set before the view is attached.
	 */
	public int bottomMargin = 0;
	/**
	 * Reaches the fragment only when the adapter is first built; it also makes a logged-out send
	 * close the sheet.
	 */
	public boolean closeOnSend = false;
	public CommentContainerTheme theme = CommentContainerTheme.THEME_DARK;

	public CommentSheetView(Context context, ViewGroup parent) {
		super(context);
		this.context = context;
		this.parent = parent;
		initPresenter();
		initViews();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		// The pager starts this far below its place: a 2000px screen at density 3 gives 2000 -
		// 1290 = 710px.
		float startY = DensityUtils.getScreenHeight(getContext()) - DensityUtils.dpToPx(getContext(), 430);

		ObjectAnimator containerScaleIn = ObjectAnimator.ofFloat(viewPager, "translationY", startY, 0);
		ObjectAnimator maskShowIn = ObjectAnimator.ofFloat(mask, "alpha", 0, 1);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(containerScaleIn, maskShowIn);
		animatorSet.setDuration(200);
		animatorSet.start();

		if (pendingShow) {
			showInputDialog();
			pendingShow = false;
		}

		//动态融合固有高度和外部设定的底部间距
		FrameLayout.LayoutParams layoutParams = (LayoutParams) viewPager.getLayoutParams();
		// Final height is screen height minus 186dp minus bottomMargin, lifted by the same margin;
		// with a 2000px screen, density 3 and no margin that is 1442px.
		layoutParams.height = DensityUtils.getScreenHeight(getContext()) - DensityUtils.dpToPx(getContext(), 186);
		layoutParams.height = DensityUtils.getScreenHeight(getContext()) - DensityUtils.dpToPx(getContext(), 186) - bottomMargin;
		layoutParams.bottomMargin = bottomMargin;
		viewPager.setLayoutParams(layoutParams);
	}

	public void showForEntity(ShortVideoEntity entity, boolean openInputDialog) {
		show(CommentPresenter.toSourceModel(entity), openInputDialog);
	}

	public void setBottomMargin(int bottomMargin) {
		this.bottomMargin = bottomMargin;
	}

	public void setCommentDataCallback(CommentVeProvider callback) {
		this.dataCallback = callback;
	}

	/**
	 * 初始化View（引入xml）
	 */
	public void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_shortvideo_comment, this);

		mask = findViewById(R.id.mask);
		viewPager = findViewById(R.id.comment_view_pager);
		viewPager.setScanScroll(false);

		// Clicks that reach the sheet itself rather than a child close it.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onReset();
			}
		});
		setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT
		));

		// Must follow the lookups above, since it uses mask and viewPager.
		applyTheme();
	}

	public final void initPresenter() {
		presenter = new CommentPresenter();
	}

	/**
	 * Success shows a toast and dispatches the send/delete event with 1 and the source's qipu id;
	 * failure shows the error message, or a stock text when that is blank.
	 */
	public final void sendComment(@NonNull CommentItem replyItem, String text) {
		presenter.send(replyItem, commentSource, text,
				dataCallback != null ? dataCallback.getTrackingVe() : "",
				new ResponseCallback<CommentItem>() {
					@Override
					public void response(CommentItem data) {
						ToastHelper.showShortRes(R.string.small_video_comment_send_success);
						NotificationCenter.getInstance().dispatch(com.iqiyi.ishow.qxcommon.R.id.EVENT_SHORT_VIDEO_SEND_DELETE_COMMENT, 1,
								commentSource != null ? commentSource.getQipuId() : null);
					}
				},
				new ErrorCallback() {
					@Override
					public void error(Throwable e) {
						String message = e.getMessage();
						ToastHelper.showText(StringUtils.isBlank(message)
								? getContext().getString(R.string.small_video_comment_send_failed) : message);
					}
				});
	}

	@Override
	public void onReset() {
		// isShown is false when the view is detached or hidden, so a closed sheet is not animated
		// again.
		if (!isShown()) {
			return;
		}

		float startY = viewPager.getTranslationY();
		int viewHeight = viewPager.getMeasuredHeight();
		// Falls back to screen height before the pager has been measured.
		float endY = viewHeight > 0 ? viewHeight : DensityUtils.getScreenHeight(getContext());

		if(pagerAdapter != null) {
			// Each comment fragment resets its input before the sheet closes.
			for (int i=0; i < pagerAdapter.getCount(); i++) {
				if (pagerAdapter.getItem(i) instanceof BaseCommentFragment) {
					((BaseCommentFragment) pagerAdapter.getItem(i)).onInputReset();
				}
			}
		}

		ObjectAnimator containerScaleOut = ObjectAnimator.ofFloat(viewPager, "translationY", startY, endY);
		containerScaleOut.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);

				// With no parent the sheet is only hidden.
				if (parent != null) {
					parent.removeView(CommentSheetView.this);
				} else {
					setVisibility(GONE);
				}
			}
		});
		ObjectAnimator maskShowOut = ObjectAnimator.ofFloat(mask, "alpha", 1, 0);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(containerScaleOut, maskShowOut);
		animatorSet.setDuration(200);
		animatorSet.start();
	}

	/**
	 * With openInputDialog only the dialog opens and the sheet is not added; otherwise pendingShow
	 * is false, so the attach from addView plays the slide-in without the dialog.
	 */
	public void show(CommentSourceModel model, boolean openInputDialog) {
		commentSource = model;
		pendingShow = openInputDialog;
		if(openInputDialog) {
			showInputDialog();
		} else {
			try {
				// Removing first lets addView succeed when the sheet is still in parent, and
				// re-adding replays the slide-in.
				parent.removeView(this);
			} catch (Exception e) {
				e.printStackTrace();
			}

			parent.addView(this);

			if (pagerAdapter == null) {
				// Built once, from the source serialized to JSON with the current theme; later
				// setContainerTheme and closeOnSend changes don't reach this fragment.
				List<BaseCommentFragment> fragments = new ArrayList<>();
				CommentIntent intent = new CommentIntent(model, 0, theme.getCommentTheme(), null);
				BaseCommentFragment commentFragment = AllCommentFragment.newInstance(AppUtils.gson.toJson(intent));
				commentFragment.setExpressMode(closeOnSend);
				commentFragment.setListener(this);
				fragments.add(commentFragment);
				pagerAdapter = new CommentPagerAdapter(((FragmentActivity) context).getSupportFragmentManager(), fragments);
				viewPager.setAdapter(pagerAdapter);
			} else {
				// Reuse path: back to page 0, refresh, then load the new source 100ms later.
				if (pagerAdapter.getItem(0) instanceof BaseCommentFragment) {
					BaseCommentFragment commentFragment = (BaseCommentFragment) pagerAdapter.getItem(0);
					viewPager.setCurrentItem(0);
					commentFragment.refreshComments();
					postDelayed(new Runnable() {
						@Override
						public void run() {
							((BaseCommentFragment) pagerAdapter.getItem(0)).loadComments(commentSource, true);
						}
					}, 100);
				} else {
					throw new IllegalStateException("pagerAdapter的item必须为ShortVideoCommentFragment!");
				}
			}

			// Reports a page show with the video's qipu id.
			Map<String,String> params = new HashMap<>();
			params.put("rpage","xc_fvcomment");
			params.put("r",model.getQipuId());
			PingbackReporter.sendPageShowWithParams(params);
		}
	}

	/**
	 * A send dismisses the dialog and posts the comment when logged in; otherwise it starts login
	 * and, if closeOnSend is set, closes the sheet.
	 */
	public final void showInputDialog() {
		CommentInputDialog.newInstance("")
				.setAnchorView(parent)
				.setSendListener(new CommentInputDialog.SendListener() {
					@Override
					public void onSend(CommentInputDialog dialog, CommentItem replyItem, String commentText) {
						PingbackReporter.sendClick("xc_fvcomment", "vcomment_func", "vcomment_func_send");
						dialog.dismissAllowingStateLoss();
						if (ServiceConfig.getInstance().getAccountSource().isLoggedIn()) {
							sendComment(replyItem,commentText);
						} else {
							ServiceConfig.getInstance().getLoginSource().showLogin((FragmentActivity) context);
							if (CommentSheetView.this.closeOnSend) onReset();
						}
					}
				})
				.show(((FragmentActivity) context).getSupportFragmentManager(), "InputDialog");
	}

	public static class CommentPagerAdapter extends lpt5 {

		public List<BaseCommentFragment> fragments;

		public CommentPagerAdapter(FragmentManager fm, List<BaseCommentFragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int i) {
			return fragments.get(i);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

	public final void applyTheme() {
		mask.setBackgroundColor(theme.getMaskColor());
		viewPager.setBackgroundResource(theme.getContainerDrawable());
	}

	public void setContainerTheme(CommentContainerTheme theme) {
		// Null falls back to the dark theme.
		this.theme = theme == null ? CommentContainerTheme.THEME_DARK : theme;
		applyTheme();
	}

	@Override
	public void onBind(BaseCommentFragment fragment) {

	}

	@Override
	public void onProgress(int position) {
		// Negative positions are ignored.
		if (position >= 0) {
			viewPager.setCurrentItem(position);
		}
	}

	@Override
	public String getVe() {
		return dataCallback != null ? dataCallback.getTrackingVe() : "";
	}

	@Override
	public void onPositionSelected(int position) {
		// Ignores a missing adapter or an index past the last page, then reloads that page for the
		// current source.
		if(pagerAdapter == null) return;
		if(pagerAdapter.getCount() <= position) return;
		((BaseCommentFragment) pagerAdapter.getItem(position)).loadComments(commentSource, true);
	}
}
