/*
 * Drawee image view that, in its init override and after the QiyiDraweeView init has run, reads an
 * image key, tint color keys, a default image and a click-state flag from XML into public fields.
 * The setters can replace the key, the tint keys and the default image later.
 */
package org.velreren.video.qyskin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.regex.Pattern;

import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.qyskin.R;

public class SkinDraweeView extends QiyiDraweeView {
	public Drawable defaultSrc;
	public Drawable defaultSrcCopy;

	public boolean hasClickState;

	public String skinImageSrcKey;
	public String skinTintDrawableColorKey;
	public String prefixKey = "";


	public String [] skinTintColors;

	public SkinDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SkinDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void init(Context context, AttributeSet attrs) {
		super.init(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SkinDraweeView);
		String defaultKey = a.getString(R.styleable.SkinDraweeView_skinImage);
		String key = a.getString(R.styleable.SkinDraweeView_skinImageSrc);
		// skinImageSrc wins when non-empty, otherwise skinImage is used; with only skinImage="bg"
		// set, skinImageSrcKey becomes "bg".
		skinImageSrcKey = TextUtils.isEmpty(key) ? defaultKey : key;
		skinTintDrawableColorKey = a.getString(R.styleable.SkinDraweeView_skinTintDrawableColor);
		if(!TextUtils.isEmpty(skinTintDrawableColorKey)){
			// Pattern.quote makes the pipe a literal separator, since a bare "|" regex matches the
			// empty string; "a|b" yields {"a", "b"}.
			skinTintColors = skinTintDrawableColorKey.split(Pattern.quote("|"));
		}
		defaultSrc = a.getDrawable(R.styleable.SkinDraweeView_defaultImage);
		if(defaultSrc != null && defaultSrc.getConstantState() != null) {
			defaultSrcCopy = defaultSrc.getConstantState().newDrawable();
		}
		hasClickState = a.getBoolean(R.styleable.SkinDraweeView_hasClickState, false);
		a.recycle();
	}


	/**
	 * The argument must be non-null because getConstantState is called on it.
	 */
	public void setDefaultSrc(Drawable defaultSrc) {
		this.defaultSrc = defaultSrc;
		if(defaultSrc.getConstantState() != null) {
			defaultSrcCopy = defaultSrc.getConstantState().newDrawable();
		}
	}

	public void setSkinImageSrcKey(String skinImageSrcKey) {
		this.skinImageSrcKey = skinImageSrcKey;
	}

	public void setSkinTintDrawableColorKey(String skinTintDrawableColorKey) {
		this.skinTintDrawableColorKey = skinTintDrawableColorKey;
		// A null or empty key leaves skinTintColors holding its earlier array.
		if(!TextUtils.isEmpty(skinTintDrawableColorKey)){
			skinTintColors = skinTintDrawableColorKey.split(Pattern.quote("|"));
		}
	}
}
