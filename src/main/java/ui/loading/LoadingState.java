/*
 * Page state that shows an inflated loading layout with an animated spinner, and that can switch
 * it to a result view with a title bar. createView inflates the layout once, reuses it afterwards,
 * and calls the callback only on that first inflation. Inflation also creates the SpinnerDrawable,
 * so createView must run before onAttach, onDetach or showResult touch it. onAttach starts the
 * spinner and onDetach stops it. The spinner's load listener copies each new state into loadState,
 * which isLoading and isResultShown read.
 */
package ui.loading;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.finance.commonforpay.R;

import app.listener.ViewCallback;

import page.state.PageState;
import page.state.PageStateHelper;

import app.spinner.SpinnerDrawable;

public class LoadingState implements PageState {
	public FrameLayout rootView;

	/**
	 * spinner icon
	 */
	public ImageView spinnerImage;

	/**
	 * TextView for page loading
	 */
	public TextView loadingText;

	/**
	 * color to display loading icon
	 */
	public int loadingColor;

	/**
	 * listener for view creation
	 */
	public ViewCallback<FrameLayout> callback;

	/**
	 * Loading view top title
	 */
	public RelativeLayout titleLayout;

	public ImageView leftIcon;

	public TextView titleText;

	public TextView rightText;

	/**
	 * Stays -1 until the spinner reports its first state change, then holds the newest state;
	 * isLoading checks for 0 and isResultShown for 1.
	 */
	public int loadState = -1;

	public SpinnerDrawable spinnerDrawable;

	@Override
	public String getName() {
		return "default_state_loading";
	}

	@Override
	public void onAttach(PageStateHelper helper) {
		if (!spinnerDrawable.isRunning()) {
			spinnerDrawable.start();
		}
	}

	@Override
	public void onDetach(PageStateHelper helper) {
		if (spinnerDrawable.isRunning()) {
			spinnerDrawable.stop();
		}
	}

	@Override
	public View createView(Context context, ViewGroup parent) {
		// Repeated calls return the same view, so the callback and the spinner creation happen
		// once per instance.
		if (rootView != null) {
			return rootView;
		} else {
			rootView = inflateView(context, parent);
			if (callback != null) {
				callback.accept(rootView);
			}
			return rootView;
		}
	}

	public final FrameLayout inflateView(Context context, ViewGroup parent) {
		FrameLayout root = (FrameLayout) LayoutInflater.from(context)
				.inflate(R.layout.f_lay_loading_result_state, parent, false);
		titleLayout = root.findViewById(R.id.title_rel);
		leftIcon = root.findViewById(R.id.top_left_img);
		titleText = root.findViewById(R.id.title_tv);
		rightText = root.findViewById(R.id.top_right_tv);
		spinnerImage = root.findViewById(R.id.img_loading);
		// Building this background is what assigns spinnerDrawable, which the attach, detach and
		// result methods depend on.
		spinnerImage.setBackgroundDrawable(createLoadingDrawable(context));
		loadingText = root.findViewById(R.id.tv_loading);
		return root;
	}

	public final SpinnerDrawable createLoadingDrawable(Context ctx) {
		SpinnerDrawable spinner = new SpinnerDrawable();
		spinnerDrawable = spinner;
		// A loadingColor of zero or less falls back to the default color resource, and the chosen
		// value is applied to modes 0, 1 and 2 alike.
		int color = loadingColor > 0 ? loadingColor : R.color.f_color_default_loading_color;
		spinner.setColorForMode(0, app.restrictions.con.b(ctx, color));
		int padding = ctx.getResources().getDimensionPixelOffset(R.dimen.f_dimen_default_loading_width);
		spinner.setStrokeWidth(padding);
		spinner.setColorForMode(1, app.restrictions.con.b(ctx, color));
		spinner.setColorForMode(2, app.restrictions.con.b(ctx, color));
		// Only newState is kept; oldState and the finished flag are ignored.
		spinner.setLoadListener(new SpinnerDrawable.LoadListener() {
			@Override
			public void onLoad(int newState, int oldState, boolean loadActivityFinished) {
				loadState = newState;
			}
		});
		return spinnerDrawable;
	}

	/**
	 * 修改加载界面的样式
	 */
	public void showResult(String title, String buttonStr, String tip, View.OnClickListener onClickListener) {
		// All these views come from inflateView, so createView must have run first; the left icon
		// is hidden and the right text acts as the clickable button.
		titleLayout.setVisibility(View.VISIBLE);
		leftIcon.setVisibility(View.GONE);
		titleText.setText(title);
		rightText.setText(buttonStr);
		loadingText.setText(tip);
		rightText.setOnClickListener(onClickListener);
		spinnerDrawable.selectMode(1);
	}

	public boolean isLoading() {
		return loadState == 0;
	}

	public boolean isResultShown() {
		return loadState == 1;
	}

	public FrameLayout getRootView() {
		return rootView;
	}

	public void setLoadingColor(int loadingColor) {
		this.loadingColor = loadingColor;
	}

	public void setCallback(ViewCallback<FrameLayout> callback) {
		this.callback = callback;
	}

}
