/*
 * Circular toggle drawn entirely in onDraw, made of a stroked ring, a filled center whose radius
 * shows the checked state, and a translucent ripple behind them. Touch handling sets animState and
 * lastAnimTime. onDraw works out the ripple size, its fade and the center radius from the time
 * elapsed since then, and calls postInvalidate to keep redrawing until the 200 ms animation ends
 * and the state returns to initial. The view is never measured smaller than its dimension
 * resources.
 */
package com.iqiyi.qixiu.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CompoundButton;

import com.iqiyi.qixiu.R;

public class RadioButton extends CompoundButton {

	public int width;
	public int height;
	public int borderRadius;
	public int thumbRadius;
	public int rippleRadius;
	public int strokeWidth;
	public int uncheckedColor;
	public int checkedColor;
	public boolean moved;
	public Rect hitRect;
	public long lastAnimTime;
	/**
	 * Starts in the initial state, where the ripple radius is zero.
	 */
	public int animState = 1;
	private static final int ANIM_INIT = 1;
	private static final int ANIM_PRESSED = 2;
	private static final int ANIM_RELEASE = 3;
	private static final int ANIMATION_TIME = 200;


	public Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RadioButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RadioButton);
		// Styleable index 1 gives the unchecked color and index 0 the checked color, and each
		// falls back to a color resource.
		uncheckedColor = typedArray.getColor(1, getResources().getColor(R.color.radio_color));
		checkedColor = typedArray.getColor(0, getResources().getColor(R.color.radio_checked_color));
		typedArray.recycle();

		width = getResources().getDimensionPixelSize(R.dimen.radio_width);
		height = getResources().getDimensionPixelSize(R.dimen.radio_height);
		borderRadius = getResources().getDimensionPixelSize(R.dimen.radio_border_radius);
		thumbRadius = getResources().getDimensionPixelSize(R.dimen.radio_thumb_radius);
		rippleRadius = getResources().getDimensionPixelSize(R.dimen.radio_ripple_radius);
		strokeWidth = getResources().getDimensionPixelSize(R.dimen.radio_stroke_width);
		// The center is always painted in the checked color; only its radius changes.
		thumbPaint.setColor(checkedColor);
	}

	/**
	 * An exact spec is kept but raised to at least the resource width, so exact 10 with width 24
	 * gives 24. Any other mode uses the resource width.
	 */
	public final int measureWidth(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			if (specSize < width) {
				specSize = width;
			}
		} else {
			specSize = width;
		}
		return specSize;
	}

	public final int measureHeight(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			if (specSize < height) {
				specSize = height;
			}
		} else {
			specSize = height;
		}
		return specSize;
	}

	/**
	 * Keeps the RGB and scales alpha to 20%, so 255 becomes 51.
	 */
	public final int withAlpha(int srcColor) {
		int alpha = Math.round(Color.alpha(srcColor) * 0.2F);
		int r = Color.red(srcColor);
		int g = Color.green(srcColor);
		int b = Color.blue(srcColor);
		return Color.argb(alpha, r, g, b);
	}

	@Override public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no animation running, the center is full size when checked and has zero radius when
		// unchecked.
		int thumbX = isChecked() ? thumbRadius : 0;
		int rippleR = 0;
		long deltaTime = System.currentTimeMillis() - lastAnimTime;
		switch (animState) {
			case ANIM_PRESSED:
				ripplePaint.setAlpha(0xFF);
				if (deltaTime < ANIMATION_TIME) {
					// The ripple grows linearly using whole-number division: radius 20 at 100 ms
					// gives 10. It stays full for as long as the press lasts.
					rippleR = Math.round(rippleRadius * deltaTime / ANIMATION_TIME);
				} else {
					rippleR = rippleRadius;
				}
				postInvalidate();
				break;
			case ANIM_RELEASE:
				if (deltaTime < ANIMATION_TIME) {
					// On release the ripple fades and shrinks together, so at 100 ms alpha is
					// 255*100/200 = 127. The center grows toward thumbRadius or shrinks from it to
					// match the new state.
					int alpha = Math.round(0xFF * (ANIMATION_TIME - deltaTime) / ANIMATION_TIME);
					ripplePaint.setAlpha(alpha);
					rippleR = Math.round(rippleRadius * (ANIMATION_TIME - deltaTime) / ANIMATION_TIME);
					if (isChecked()) {
						thumbX = Math.round(thumbRadius * deltaTime / ANIMATION_TIME);
					} else {
						thumbX = Math.round(thumbRadius * (ANIMATION_TIME - deltaTime) / ANIMATION_TIME);
					}
				} else {
					// When the time is up the ripple becomes transparent, and once in the initial
					// state no more redraws are scheduled after this frame.
					animState = ANIM_INIT;
					ripplePaint.setAlpha(0x00);
				}
				postInvalidate();
				break;
		}

		// setColor below also resets the alpha, so the animation alpha is saved first and
		// multiplied back in; a color alpha of 51 with an animation alpha of 127 gives 25.
		int rippleAlpha = ripplePaint.getAlpha();
		if (isChecked()) {
			ripplePaint.setColor(withAlpha(checkedColor));
			strokePaint.setColor(checkedColor);
			strokePaint.setStyle(Paint.Style.STROKE);
			strokePaint.setStrokeWidth(strokeWidth);
		} else {
			ripplePaint.setColor(withAlpha(uncheckedColor));
			strokePaint.setColor(uncheckedColor);
			strokePaint.setStyle(Paint.Style.STROKE);
			strokePaint.setStrokeWidth(strokeWidth);
		}
		ripplePaint.setAlpha(Math.round(ripplePaint.getAlpha() * rippleAlpha / 255F));

		// Drawn in the order ripple, ring, center, so the center sits on top, and all three share
		// the view's middle.
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, rippleR, ripplePaint);
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius, strokePaint);
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, thumbX, thumbPaint);
	}

	@Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measuredWidth = measureWidth(widthMeasureSpec);
		int measuredHeight = measureHeight(heightMeasureSpec);
		// The base class is given exact specs so the measured size is the one computed above.
		super.onMeasure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
	}

	@Override public boolean onTouchEvent(MotionEvent event) {
		// A disabled button still consumes every event, so touches don't reach views beneath it.
		if (!isEnabled())
			return true;

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				moved = false;
				animState = ANIM_PRESSED;
				// These bounds are in parent coordinates, so move positions are shifted by left
				// and top before they are tested.
				hitRect = new Rect(getLeft(), getTop(), getRight(), getBottom());
				lastAnimTime = System.currentTimeMillis();
				invalidate();
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				// 手指移出控件范围后取消本次点击
				if (!hitRect.contains(getLeft() + (int) event.getX(),
						getTop() + (int) event.getY())) {
					moved = true;
					animState = ANIM_INIT;
					lastAnimTime = System.currentTimeMillis();
					invalidate();
				}
				break;
			}
			case MotionEvent.ACTION_UP: {
				// Only a gesture that stayed inside the bounds toggles the state and starts the
				// release animation.
				if (!moved) {
					animState = ANIM_RELEASE;
					setChecked(!isChecked());
					lastAnimTime = System.currentTimeMillis();
					invalidate();
				}
				break;
			}
			// A cancelled gesture drops the ripple without toggling.
			case MotionEvent.ACTION_CANCEL: {
				animState = ANIM_INIT;
				invalidate();
				break;
			}
			default: {
				break;
			}
		}

		// Returning true for every action keeps the move and up events of the gesture coming to
		// this view.
		return true;
	}
}
