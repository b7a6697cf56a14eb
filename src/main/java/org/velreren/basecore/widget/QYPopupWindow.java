/*
 * Builds and shows a platform PopupWindow from settings held in public fields. build() takes the
 * content view from mRootView or inflates mResLayoutId, and it needs an Activity taken from the
 * context or from that view. It then may change the Activity window's alpha, creates the popup,
 * applies the stored options and sets the dismiss policy. build() must run before any show method,
 * which otherwise does nothing. The instance registers itself as the popup's dismiss listener,
 * forwarding to mOnDismissListener and restoring the window alpha to 1. Show and dismiss calls
 * swallow exceptions unless Logger2 reports a debug build.
 */
package org.velreren.basecore.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import app.log3.Logger2;

public class QYPopupWindow implements PopupWindow.OnDismissListener {
	public Context mContext;
	/**
	 * A zero in either dimension makes build() use WRAP_CONTENT and then overwrite both fields
	 * with the measured content size.
	 */
	public int mWidth = 0;
	public int mHeight = 0;
	public boolean mIsFocusable = true;
	public boolean mOutsideTouchable = true;
	/**
	 * -1 marks an unset value here and in mAnimationStyle, mInputMode and mSoftInputMode; the
	 * layout is only inflated when mRootView is still null.
	 */
	public int mResLayoutId = -1;
	public int mAnimationStyle = -1;
	public Drawable mBackgroundDrawable;
	public PopupWindow mPopupWindow;
	public View mRootView;
	public PopupWindow.OnDismissListener mOnDismissListener;

	public boolean mClippingEnable = true;
	public boolean mIgnoreCheekPress = false;
	public int mInputMode = -1;
	public int mSoftInputMode = -1;
	public View.OnTouchListener mOnTouchListener;
	public boolean mIsTouchable = true;
	public boolean mIsBackgroundDark = false;
	/**
	 * Alpha applied to the host Activity window while the popup is up; values above 1 are clamped,
	 * and zero or less leaves the window untouched.
	 */
	public float mBgAlpha = 0f;

	/**
	 * Set only when build() changes the window alpha, so onDismiss restores alpha only in that
	 * case.
	 */
	public Window mWindow;
	/**
	 * When false, build() makes the popup focusable, ignores outside touches and closes it only on
	 * the back key.
	 */
	public boolean mEnableOutsideTouchDismiss = true;
	/**
	 * -1 means unset, so opaque white (0xFFFFFFFF, which equals -1) cannot be chosen through this
	 * field; mBackgroundDrawable takes precedence.
	 */
	public int mBackgroundColor = -1;

	public int mArrowContentBgColor = -1;
	public int mArrowColor = -1;

	public static PopupWindowBuilder getBuilder(Context context) {
		return new PopupWindowBuilder(context);
	}

	public QYPopupWindow(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Copies optional settings onto the popup. build() calls this before setting the dismiss
	 * policy, so the dismiss listener, touch interceptor and background set here may be replaced
	 * afterwards.
	 */
	private void apply(PopupWindow popupWindow) {
		popupWindow.setClippingEnabled(mClippingEnable);
		if (mIgnoreCheekPress) {
			popupWindow.setIgnoreCheekPress();
		}
		if (mInputMode != -1) {
			popupWindow.setInputMethodMode(mInputMode);
		}
		if (mSoftInputMode != -1) {
			popupWindow.setSoftInputMode(mSoftInputMode);
		}
		if (mOnDismissListener != null) {
			popupWindow.setOnDismissListener(mOnDismissListener);
		}
		if (mOnTouchListener != null) {
			popupWindow.setTouchInterceptor(mOnTouchListener);
		}
		if (null != mBackgroundDrawable) {
			popupWindow.setBackgroundDrawable(mBackgroundDrawable);
		}
		popupWindow.setTouchable(mIsTouchable);

	}

	/**
	 * Returns null in release builds when no Activity is reachable; debug builds throw instead.
	 */
	public PopupWindow build() {
		if (mRootView == null) {
			mRootView = LayoutInflater.from(mContext).inflate(
					mResLayoutId, null);
		}
		final Activity mActivity;
		if (mContext instanceof Activity) {
			mActivity = (Activity) mContext;
		} else if (mRootView.getContext() instanceof Activity) {
			mActivity = (Activity) mRootView.getContext();
		} else {
			if (Logger2.isDebug()) {
				throw new RuntimeException(
						"no acitivy error !!!");
			}
			return null;
		}
		// Example: mBgAlpha 1.5 is clamped to 1.0, while 0.4 stays 0.4. It sets the window's
		// alpha, not a dim amount.
		if (mBgAlpha > 0) {
			final float bgAlpha = Math.min(mBgAlpha, 1f);
			mWindow = mActivity.getWindow();
			WindowManager.LayoutParams lp = mWindow.getAttributes();
			lp.alpha = bgAlpha;
			mWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			mWindow.setAttributes(lp);
		}
		if (mWidth != 0 && mHeight != 0) {
			mPopupWindow = new PopupWindow(mRootView, mWidth, mHeight);
		} else {
			mPopupWindow = new PopupWindow(mRootView,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		// style
		if (mAnimationStyle != -1) {
			mPopupWindow.setAnimationStyle(mAnimationStyle);
		}

		apply(mPopupWindow);
		// Measuring with UNSPECIFIED gives the content's natural size. For example, with mWidth
		// 300 and mHeight 0 the popup wraps its content and mWidth becomes the measured width, not
		// 300.
		if (mWidth == 0 || mHeight == 0) {
			mPopupWindow.getContentView().measure(
					View.MeasureSpec.UNSPECIFIED,
					View.MeasureSpec.UNSPECIFIED);
			mWidth = mPopupWindow.getContentView().getMeasuredWidth();
			mHeight = mPopupWindow.getContentView().getMeasuredHeight();
		}
		// Replaces any listener set in apply(); onDismiss() forwards to mOnDismissListener so that
		// listener still runs.
		mPopupWindow.setOnDismissListener(this);
		if (!mEnableOutsideTouchDismiss) {
			mPopupWindow.setFocusable(true);
			mPopupWindow.setOutsideTouchable(false);
			// With no background, outside touch off and the interceptor below, outside taps do not
			// close the popup.
			mPopupWindow.setBackgroundDrawable(null);
			// 设置该属性,pop就可以响应返回键了
			mPopupWindow.getContentView().setFocusable(true);
			mPopupWindow.getContentView().setFocusableInTouchMode(true);
			// The focusable content view receives the back key and dismisses the popup; every
			// other key passes through.
			mPopupWindow.getContentView()
					.setOnKeyListener(new View.OnKeyListener() {
						@Override
						public boolean onKey(View v, int keyCode,
								KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								mPopupWindow.dismiss();
								return true;
							}
							return false;
						}
					});
			// Consumes ACTION_DOWN outside the stored bounds and every ACTION_OUTSIDE event, so
			// outside taps are swallowed; touches inside return false and reach the content. The
			// bounds fall back to the view's size when a stored size is zero.
			mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int x = (int) event.getX();
					int y = (int) event.getY();
					int w = mWidth > 0 ? mWidth : v.getWidth();
					int h = mHeight > 0 ? mHeight : v.getHeight();
					if (event.getAction() == MotionEvent.ACTION_DOWN
							&& (x < 0 || x >= w || y < 0 || y >= h)) {
						Log.e("QYPopupWindow", "out side ");
						Log.e("QYPopupWindow", "width:"
								+ mPopupWindow.getWidth() + "height:"
								+ mPopupWindow.getHeight() + " x:" + x
								+ " y  :" + y);
						return true;
					} else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						// contentView 外部的点击事件
						Log.e("QYPopupWindow", "out side ...");
						return true;
					}
					return false;
				}
			});
		} else {
			// Background order: mBackgroundDrawable, then mBackgroundColor, else fully
			// transparent.
			mPopupWindow.setFocusable(mIsFocusable);
			if (null != mBackgroundDrawable) {
				mPopupWindow.setBackgroundDrawable(mBackgroundDrawable);
			} else {
				if (mBackgroundColor != -1) {
					mPopupWindow.setBackgroundDrawable(new ColorDrawable(
							mBackgroundColor));
				} else {
					mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
				}
			}
			mPopupWindow.setOutsideTouchable(mOutsideTouchable);
		}
		// Pushes the settings made after construction to the popup.
		mPopupWindow.update();
		return mPopupWindow;
	}

	/**
	 * Does nothing when build() was not called, returned null, or the popup is hidden.
	 */
	public void dismiss() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			try {
				mPopupWindow.dismiss();
			} catch (Exception e) {
				if (Logger2.isDebug()) {
					throw e;
				}
			}
		}
	}

	@Override
	public void onDismiss() {
		if (mOnDismissListener != null) {
			mOnDismissListener.onDismiss();
		}
		if (mWindow != null) {
			WindowManager.LayoutParams lp = mWindow.getAttributes();
			lp.alpha = 1f;
			mWindow.setAttributes(lp);
		}
	}

	public View getContentView() {
		return mRootView;
	}

	public Window getWindow() {
		return mWindow;
	}

	public PopupWindow getPopupWindow() {
		return mPopupWindow;
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * Like the other show methods, this is a no-op until build() has produced a popup, and it
	 * returns this for chaining.
	 */
	public QYPopupWindow showAtLocation(View parent, int gravity, int x, int y) {
		if (mPopupWindow != null) {
			try {
				mPopupWindow.showAtLocation(parent, gravity, x, y);
			} catch (Exception e) {
				if (Logger2.isDebug()) {
					throw e;
				}
			}
		}
		return this;
	}

	/**
	 * Positioning is left to PopupShowHelper with the supplied arrow views; unlike the other show
	 * methods, there is no null check here.
	 */
	public QYPopupWindow showWithArrow(View anchorView,View arrowLyt,View arrowContentLyt,View arrowitv ){
		new PopupShowHelper(this, arrowLyt, arrowContentLyt, arrowitv).show(anchorView);
		return this;
	}

	public QYPopupWindow showAsDropDown(View anchor, int xoff, int yoff) {
		if (mPopupWindow != null) {
			try {
				mPopupWindow.showAsDropDown(anchor, xoff, yoff);
			} catch (Exception e) {
				if (Logger2.isDebug()) {
					throw e;
				}
			}
		}
		return this;
	}

	public QYPopupWindow showAsDropDown(View anchor) {
		if (mPopupWindow != null) {
			try {
				mPopupWindow.showAsDropDown(anchor);
			} catch (Exception e) {
				if (Logger2.isDebug()) {
					throw e;
				}
			}
		}
		return this;
	}

	public QYPopupWindow showAsDropDown(View anchor, int xoff, int yoff,
			int gravity) {
		if (mPopupWindow != null) {
			try {
				mPopupWindow.showAsDropDown(anchor, xoff, yoff, gravity);
			} catch (Exception e) {
				if (Logger2.isDebug()) {
					throw e;
				}
			}
		}
		return this;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

}
