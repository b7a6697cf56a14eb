/*
 * A ProgressDialog that replaces its content in onCreate, with neither variant dimming the window
 * behind it. In login style it uses a toast-like layout with a progress image; otherwise it uses a
 * footer layout. onCreate reads setDisplayedText and setIsLoginStyle, so those must be called
 * before the dialog is first shown. dismiss resets the text and style, and both show and dismiss
 * log exceptions instead of letting them propagate.
 */
package org.velreren.basecore.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import device.DisplayUtils;

import app.log3.Logger2;

import org.velreren.widget.R;

public class MyLoadingDialog extends ProgressDialog
{
	private Context context;
	private View loadingView;
	private String displayedText;
	/**
	 * Set through setIsLoginStyle, read in onCreate, and reset to false by dismiss.
	 */
	private boolean isLoginStyle;
	/**
	 * When true in login style, rsimg replaces the default progress drawable.
	 */
	private boolean isQRlogin = false;
	private int rsimg;

	public MyLoadingDialog (final Context context)
	{
		super(context);
		this.context = context;
	}
	
	public MyLoadingDialog (final Context context, boolean isQRlogin, int rsimg)
	{
		super(context);
		this.context = context;
		this.isQRlogin = isQRlogin;
		this.rsimg=rsimg;
	}
	
	public void setDisplayedText (final String displayedText)
	{
		this.displayedText = displayedText;
	}
	
	@Override
	public void onCreate (final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Without a window nothing is inflated and the stock ProgressDialog content stays.
		if (getWindow() == null) return;
		View toastText = null;
		if (isLoginStyle)
		{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			loadingView = DisplayUtils.inflate(context, R.layout.phone_custom_view_toast_template, null);
			toastText = loadingView.findViewById(R.ViewIds.phone_custom_toast_text);
			int imgId=0;
			if(isQRlogin)
				imgId=rsimg;
			else
				imgId=R.drawable.phone_toast_progress_img;
			ProgressBar img = (ProgressBar) loadingView.findViewById(R.ViewIds.phone_custom_toast_img);
			// rsimg is used directly as a drawable id, so it must name an existing drawable
			// whenever isQRlogin is true.
			img.setIndeterminateDrawable(context.getResources().getDrawable(imgId));
		}
		else
		{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			loadingView = DisplayUtils.inflate(context, R.layout.lab_footer, null);
			toastText = loadingView.findViewById(R.ViewIds.textView1);
		}
		
		loadingView.setVisibility(View.VISIBLE);
		// A null displayedText leaves whatever text the layout defines.
		if (toastText instanceof TextView)
		{
			if (displayedText != null) ((TextView) toastText).setText(displayedText);
		}
		setContentView(loadingView);
	}
	
	@Override
	public void dismiss ()
	{
		try
		{
			super.dismiss();
		} catch (Exception e)
		{
			Logger2.error("MyLoadingDialog", "dismiss:", e);
		}
		
		// The text and style are reset on every dismiss, even when super.dismiss threw.
		loadingView = null;
		displayedText = null;
		isLoginStyle = false;
	}
	
	@Override
	public void show ()
	{
		try
		{
			// Any exception from super.show is logged and swallowed, so the caller is not told
			// when the dialog fails to appear.
			super.show();
		} catch (Exception e)
		{
			Logger2.error("MyLoadingDialog", "show:", e);
		}
	}

	public void setIsLoginStyle (boolean isLoginStyle)
	{
		this.isLoginStyle = isLoginStyle;
	}
}
