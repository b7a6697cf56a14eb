/*
 * Static helpers that show toasts and dialogs for short messages. Toasts are built for each call
 * from dialog_tips_layout and shown centred. Dialogs share one static mDialog, so updateMessage
 * and dismissDialog act on whichever dialog was shown last, and tips dialogs clear the field again
 * from their dismiss listener. Errors while building views are logged through Logger2 rather than
 * thrown.
 */
package org.velreren.basecore.widget;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.widget.DensityUtils;

import app.log3.Logger2;

import com.velreren.baselib.utils.StringCodec;

import org.velreren.basecore.widget.tips.LoadingDialog;
import org.velreren.widget.R;

import resources.ResourcesTool;

public class QYTips {

	private static final String TAG = "QYTips";
	private static final int DIALOG_TYPE_VERT_ICON = 0;
	private static final int DIALOG_TYPE_VERT_LOADING = 1;
	private static final int DIALOG_TYPE_HORI_LOADING = 2;

	/**
	 * Only one dialog is tracked at a time. A new tips dialog dismisses the previous one, while
	 * showProgressDialog refuses to replace one that is showing.
	 */
	private static Dialog mDialog = null;

	public static void showSuccessToast(Context context, String text) {
		showToast(context, R.drawable.toast_success, text);
	}

	public static void showFailedToast(Context context, String text) {
		showToast(context, R.drawable.toast_fail, text);
	}

	/**
	 * Uses ToastUtils' default toast with the short duration.
	 */
	public static void showLongRectToast(Context context, String text) {
		if (context == null) {
			return;
		}
		ToastUtils.defaultToast(context, text, Toast.LENGTH_SHORT);
	}

	/**
	 * Text-only toasts pass hideImg true, so the icon is hidden.
	 */
	public static void showToast(Context context, String text) {
		if (context == null) {
			return;
		}
		showToast(context, 0, text, false, true);
	}

	public static void showToast(Context context, int resId) {
		if (context == null) {
			return;
		}
		showToast(context, 0, context.getString(resId), false, true);
	}

	/**
	 * Resolves both names through ResourcesTool; if either lookup throws, nothing is shown.
	 */
	@Deprecated
	public static void showToast(Context context, String imageName, String messageName) {
		int resId = 0;
		int stringId = 0;
		try {
			resId = ResourcesTool.getResourceIdForDrawable(imageName);
			stringId = ResourcesTool.getResourceIdForString(messageName);
		} catch (Exception e) {
			return;
		}
		showToast(context, resId, stringId);
	}

	/**
	 * An invalid stringId makes getString throw, and that is swallowed without a toast.
	 */
	public static void showToast(Context context, int resId, int stringId) {
		if (context == null) {
			return;
		}
		String message = null;
		try {
			message = context.getString(stringId);
		} catch (Exception e) {
			return;
		}
		showToast(context, resId, message);
	}

	public static void showToast(Context context, int resId, String message) {
		showToast(context, resId, message, false, false);
	}

	/**
	 * center only picks LENGTH_LONG over LENGTH_SHORT, and gravity is always centred. The image
	 * shows only for a non-zero resId that is not hidden, the text only when it is non-empty, and
	 * the spinner is always hidden.
	 */
	private static void showToast(Context context, int resId, String message, boolean center,
			boolean hideImg) {
		if (context == null) {
			return;
		}
		try {
			View view = DensityUtils.inflateView(context,
					R.layout.dialog_tips_layout, null);
			TextView tipHint = (TextView) view.findViewById(R.id.tips_hint);
			ImageView tipImg = (ImageView) view.findViewById(R.id.tips_img);
			ProgressBar tipLoading = (ProgressBar) view.findViewById(R.id.tips_loading);
			if (tipImg != null && resId != 0 && ! hideImg) {
				tipImg.setImageResource(resId);
				tipImg.setVisibility(View.VISIBLE);
			}
			if (tipImg != null && hideImg) {
				tipImg.setVisibility(View.GONE);
			}
			if (tipHint != null && ! TextUtils.isEmpty(message)) {
				tipHint.setVisibility(View.VISIBLE);
				tipHint.setText(message);
			}
			if (tipLoading != null) {
				tipLoading.setVisibility(View.GONE);
			}
			Toast toast = ToastUtils.newToast(context);
			toast.setView(view);
			toast.setDuration(center ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} catch (Exception e) {
			Logger2.error(TAG, "showToast error:", e);
		}
	}

	/**
	 * A null listener makes the dialog non-cancelable. The key listener below consumes back and
	 * menu in every case.
	 */
	public static void showProgressDialog(Context context, String message,
			OnCancelListener listener) {
		if (mDialog != null && mDialog.isShowing()) {
			return;
		}
		try {
			mDialog = new ProgressDialog(context);
			ProgressDialog pd = (ProgressDialog) mDialog;
			pd.getWindow().setGravity(Gravity.CENTER);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage(message);
			pd.setIndeterminate(false);
			if (listener != null) {
				mDialog.setCancelable(true);
				mDialog.setOnCancelListener(listener);
			} else {
				mDialog.setCancelable(false);
			}
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK
							|| keyCode == KeyEvent.KEYCODE_MENU) {
						return true;
					}
					return false;
				}
			});
			mDialog.show();
		} catch (Exception e) {
			Logger2.error(TAG, "showSystemDialog error:", e);
		}
	}

	/**
	 * Only a showing ProgressDialog is updated; other dialog types and a hidden dialog are
	 * ignored.
	 */
	public static void updateMessage(String message) {
		if (mDialog != null && mDialog.isShowing()) {
			if (mDialog instanceof ProgressDialog) {
				((ProgressDialog) mDialog).setMessage(message);
			}
		}
	}

	public static void showVertLoadingDialog(Activity activity, String text) {
		showTipsDialog(activity, 0, text, DIALOG_TYPE_VERT_LOADING);
	}

	public static void showHoriLoadingDialog(Activity activity, String text) {
		showTipsDialog(activity, 0, text, DIALOG_TYPE_HORI_LOADING);
	}

	/**
	 * Dismisses any current dialog first, so an unknown type ends with no dialog showing.
	 */
	private static void showTipsDialog(Activity activity, int resId,
			String text, int tipsDialogType) {
		try {
			dismissDialog();

			switch (tipsDialogType) {
			case DIALOG_TYPE_VERT_ICON:
				mDialog = new TipsDialog(activity, resId, text, false);
				break;
			case DIALOG_TYPE_VERT_LOADING:
				mDialog = new LoadingDialog(activity, text);
				break;
			case DIALOG_TYPE_HORI_LOADING:
				mDialog = new CircleLoadingDialog(activity, text);
				break;
			default:
				return;
			}

			mDialog.show();

			mDialog.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					// Reads the static field rather than the dismissed dialog, so a newer dialog
					// that is already showing is kept.
					if (mDialog != null && !mDialog.isShowing()) {
						mDialog = null;
					}
				}
			});

			mDialog.setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Consumes back only when a dialog was actually dismissed.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						return dismissDialog();
					}
					return false;
				}
			});
		} catch (Exception e) {
			Logger2.error(TAG, "showTipsDialog error:", e);
		}
	}

	public static void showTipsDialog(Activity activity, int resId, int stringId) {
		if (activity != null) {
			try {
				showTipsDialog(activity, resId, activity.getString(stringId),
						DIALOG_TYPE_VERT_ICON);
			} catch (Exception e) {
				Logger2.error(TAG, "showTipsDialog error:", e);
			}
		}
	}

	/**
	 * Returns true only when a showing dialog was dismissed. A hidden leftover reference is
	 * cleared and false is returned, as it is when mDialog is null or dismiss throws.
	 */
	public static boolean dismissDialog() {
		try {
			if (mDialog != null) {
				if (mDialog.isShowing()) {
					mDialog.dismiss();
					return true;
				} else {
					mDialog = null;
				}
			}
		} catch (Exception e) {
			Logger2.error(TAG, "dismissDialog error:", e);
		}
		return false;
	}

	/**
	 * Shows an icon or, with loading set, a spinner instead, plus optional text. The theme is
	 * looked up by the name TipsDialogStyle.
	 */
	public static class TipsDialog extends Dialog {
		private int mImageId;
		private String mText;
		private boolean mIsLoading;

		public TipsDialog(Context context, int id, String text, boolean loading) {
			super(context, ResourcesTool.getResourceIdForStyle("TipsDialogStyle"));
			mText = text;
			mImageId = id;
			mIsLoading = loading;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			try {
				View view = DensityUtils.inflateView(getContext(),
						R.layout.dialog_tips_layout, null);
				TextView tipHint = (TextView) view.findViewById(R.id.tips_hint);
				ImageView tipImg = (ImageView) view.findViewById(R.id.tips_img);
				ProgressBar tipLoading = (ProgressBar) view.findViewById(R.id.tips_loading);
				if (tipLoading != null) {
					tipLoading.setVisibility(mIsLoading ? View.VISIBLE
							: View.GONE);
				}
				if (tipHint != null && !TextUtils.isEmpty(mText)) {
					tipHint.setText(mText);
				}
				if (tipImg != null) {
					// Image and spinner are never both visible, and the icon resource is set only
					// for a non-zero id.
					tipImg.setVisibility(mIsLoading ? View.GONE : View.VISIBLE);
				}
				if (tipImg != null && mImageId != 0 && !mIsLoading) {
					tipImg.setImageResource(mImageId);
				}
				setContentView(view);
			} catch (Exception e) {
				Logger2.error(TAG, "TipsDialog onCreate error:", e);
			}
		}
	}

	/**
	 * Spinner dialog with its own layout and no dimming behind its window.
	 */
	public static class CircleLoadingDialog extends ProgressDialog {
		private Context context;
		private String message;

		public CircleLoadingDialog(Context context, String message) {
			super(context, ResourcesTool.getResourceIdForStyle("TipsDialogStyle"));
			this.context = context;
			this.message = message;

		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Window window = getWindow();
			if (window != null) {
				window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}
			View view = LayoutInflater.from(context).inflate(
					R.layout.tips_progress_dialog, null);
			TextView textView = (TextView) view.findViewById(R.id.message);
			// The message is applied only when non-empty; otherwise the layout's own text stays.
			if (!StringCodec.isEmpty(message)) {
				textView.setText(message);
			}
			mDialog.setContentView(view);
			mDialog.setCancelable(false);

			setContentView(view);
		}

	}
}
