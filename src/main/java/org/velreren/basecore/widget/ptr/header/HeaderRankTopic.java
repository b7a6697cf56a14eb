/*
 * A pull callback that is not itself a view. It owns a 35dp TextView, which addToLayout places in
 * the pull layout, and uses it to float a completion message. After onInit the text is
 * transparent, and onPositionChange moves it down with the pull offset. On completion it shows the
 * given message, or the default label if empty, then fades it out. Nothing is shown when
 * setDoNotShowInComplete(true) was called or the indicator is not pulling down.
 */
package org.velreren.basecore.widget.ptr.header;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.widget.DensityUtils;

import org.velreren.basecore.widget.ptr.internal.IPtrLayout;
import org.velreren.basecore.widget.ptr.internal.IPtrLayoutControl;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.internal.PtrIndicator;
import org.velreren.basecore.widget.ptr.internal.SimplePtrUICallback;
import org.velreren.widget.R;

public class HeaderRankTopic extends SimplePtrUICallback implements IPtrLayout {
	private static final String TAG = "HeaderFloatTop";
	private final String mDefaultMessage;
	private final int mHeight;
	private final TextView mTextView;
	/**
	 * 1000 ms, used both as the default wait before fading and as the fade's length.
	 */
	private static final long DEFAULT_FLOAT_TIME = 1 * 1000;
	private boolean mDoNotShowInComplete = false;

	public HeaderRankTopic(Context context) {
		mTextView = initView(context);
		mHeight = DensityUtils.dp2px(context, 35);
		mDefaultMessage = context.getString(R.string.pull_to_refresh_complete_label);
	}

	private TextView initView(Context context) {
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(context, 15));
		textView.setVisibility(View.VISIBLE);
		textView.setPadding(0, DensityUtils.dp2px(10), 0, 0);
		return textView;
	}

	@Override
	public void onComplete(String message) {
		if (mDoNotShowInComplete) return;
		// Shows the message only if the completion happens while the indicator reports a downward
		// pull.
		if (mIndicator == null || !mIndicator.isPullingDown()) return;
		showMessage(TextUtils.isEmpty(message) ? mDefaultMessage : message);
	}

	@Override
	public void onInit(PtrAbstractLayout frame, PtrIndicator indicator) {
		super.onInit(frame, indicator);
		// Kept invisible until showMessage sets full opacity.
		mTextView.setAlpha(0);
	}

	@Override
	public void onPositionChange(boolean isInTouching, PtrAbstractLayout.PtrStatus status) {
		if (mIndicator == null) return;
		// The text's offset equals the pull distance, so it stays at the exposed edge.
		mTextView.setTranslationY(mIndicator.getCurrentPosY());
	}

	public void showMessage(String message) {
		showMessage(message, DEFAULT_FLOAT_TIME);
	}

	public void showMessage(String message, final long delay) {
		if (mPtrLayout == null) return;
		// Raised above the other children so the content does not cover it.
		mPtrLayout.bringChildToFront(mTextView);
		mTextView.setText(message);
		mTextView.setAlpha(1);
		// Example: showMessage(msg) stays fully opaque for 1s, then fades to 0 over 1s. A custom
		// delay changes only the wait, never the fade length.
		mTextView.animate().setDuration(DEFAULT_FLOAT_TIME).setStartDelay(delay).alpha(0).start();
	}

	@Override
	public void addToLayout(IPtrLayoutControl control) {
		control.addToLayoutList(mTextView, new PtrAbstractLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
	}

	@Override
	public void removeFromLayout(IPtrLayoutControl control) {
		control.removeFromLayoutList(mTextView);
	}

	public void setDoNotShowInComplete(boolean b) {
		mDoNotShowInComplete = b;
	}
}
