/*
 * Arranges its visible children left to right in rows and starts a new row when the next child,
 * with its margins, would pass the inner width. Rows are aligned as a block by the layout's own
 * gravity, and each child can be placed inside its row by its own vertical layout_gravity.
 * onMeasure measures every child, counts rows so it can cap them at maxLines, and reports a size
 * from the widest row and the summed row heights. onLayout then groups the measured children into
 * rows again, rebuilds the public rows, rowHeights and rowStartX lists, and positions each child.
 */
package com.iqiyi.ishow.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.ishow.qxcommon.R;

import java.util.ArrayList;
import java.util.List;

@TargetApi(14)
public class FlowLayout extends ViewGroup {
	
	/**
	 * Adds a per-child gravity read from android:layout_gravity; -1 means none, and onLayout uses
	 * the value only when it holds a vertical gravity.
	 */
	public static class LayoutParams extends MarginLayoutParams {

		public int gravity = -1;

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
			
			TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.FlowLayout_Layout);
			
			try {
				// The -1 fallback keeps a child without the attribute at the top of its row.
				gravity = a.getInt(R.styleable.FlowLayout_Layout_android_layout_gravity, -1);
			} finally {
				a.recycle();
			}
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}
	
	/**
	 * Zero or a negative value means no limit, because onMeasure trims only when maxLines > 0.
	 */
	public int maxLines;

	/**
	 * Children grouped per row by the latest onLayout; entry i lines up with entry i of rowHeights
	 * and rowStartX.
	 */
	public final List<List<View>> rows = new ArrayList<List<View>>();

	/**
	 * Height of the tallest child in each row, vertical margins included.
	 */
	public final List<Integer> rowHeights = new ArrayList<Integer>();

	/**
	 * X of each row's first child: left padding plus the share of free row space that the
	 * horizontal gravity puts before the row.
	 */
	public final List<Integer> rowStartX = new ArrayList<Integer>();

	public int gravity = (supportsRelativeGravity() ? Gravity.START : Gravity.LEFT) | Gravity.TOP;

	public FlowLayout(Context context) {
		this(context, null);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout, defStyle, 0);
        try {
            int gravity = a.getInt(R.styleable.FlowLayout_android_gravity, -1);
            // getInt returns -1 when the attribute is absent, and the > 0 test then keeps the
            // default start|top gravity.
            if (gravity > 0) {
                setGravity(gravity);
            }
        } finally {
            a.recycle();
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
		rows.clear();
		rowHeights.clear();
		rowStartX.clear();
		// width excludes horizontal padding, but height is the full view height, padding included.
		final int width = getWidth() - getPaddingLeft() - getPaddingRight();
		final int height = getHeight();
		int measuredHeight = getPaddingTop();
		List<View> row = new ArrayList<View>();
		float horizontalGravityFactor;
		// Masking with HORIZONTAL_GRAVITY_MASK turns START into LEFT and END into RIGHT, whatever
		// the layout direction. The factor is the part of the free space placed before a row: with
		// an inner width of 300, a row 200 wide and CENTER_HORIZONTAL, the row starts 0.5 * 100 =
		// 50 px after the left padding.
		switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
			case Gravity.LEFT:
				horizontalGravityFactor = 0;
				break;
			case Gravity.CENTER_HORIZONTAL:
				horizontalGravityFactor = .5f;
				break;
			case Gravity.RIGHT:
				horizontalGravityFactor = 1;
				break;
			default:
				horizontalGravityFactor = 0;
		}
		int rowWidth = 0;
		int rowHeight = 0;
		for (int i = 0, n = getChildCount(); i < n; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
				int childHeight = child.getMeasuredHeight() + lp.bottomMargin + lp.topMargin;
                // The test runs before the child is added, so the current row is closed and its
                // start x fixed without this child, which then opens the next row.
                if ((rowWidth + childWidth) > width) {
					rowHeights.add(rowHeight);
					rows.add(row);
					rowStartX.add(getPaddingLeft() + (int) (horizontalGravityFactor * (width - rowWidth)));
					measuredHeight += rowHeight;
					rowHeight = 0;
					rowWidth = 0;
					row = new ArrayList<View>();
				}
				rowWidth += childWidth;
				rowHeight = Math.max(rowHeight, childHeight);
				row.add(child);
			}
		}
		// The last row is closed after the loop, so rows always holds at least one entry, even
		// when no child is visible.
		rowHeights.add(rowHeight);
		rows.add(row);
		rowStartX.add(getPaddingLeft() + (int) (horizontalGravityFactor * (width - rowWidth)));
		measuredHeight += rowHeight;
		float verticalGravityFactor;
		switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
			case Gravity.TOP:
				verticalGravityFactor = 0;
				break;
			case Gravity.CENTER_VERTICAL:
				verticalGravityFactor = .5f;
				break;
			case Gravity.BOTTOM:
				verticalGravityFactor = 1;
				break;
			default:
				verticalGravityFactor = 0;
		}
		// One offset moves all rows together. measuredHeight counts the top padding but not the
		// bottom padding: with height 400, content ending at 250 and CENTER_VERTICAL, every row
		// moves down by 75.
		int verticalOffset = (int) (verticalGravityFactor * (height - measuredHeight));
		for (int i = 0, n = rows.size(),y = getPaddingTop(); i < n; i++) {
			rowHeight = rowHeights.get(i);
			row = rows.get(i);
			int x = rowStartX.get(i);
			for (int j = 0, m = row.size(); j < m; j++) {
				View child = row.get(j);
				if (child.getVisibility() != View.GONE) {
					LayoutParams lp = (LayoutParams) child.getLayoutParams();
					// A child whose height is MATCH_PARENT is measured again now that its row
					// height is known, so it fills the row less its vertical margins.
					if (lp.height == LayoutParams.MATCH_PARENT) {
						int w;
						int ms;
						if (lp.width == LayoutParams.MATCH_PARENT) {
							w = width - lp.leftMargin - lp.rightMargin;
							ms = MeasureSpec.EXACTLY;
						} else if (lp.width < 0) {
							w = width;
							ms = MeasureSpec.AT_MOST;
						} else {
							w = lp.width;
							ms = MeasureSpec.EXACTLY;
						}
						child.measure(MeasureSpec.makeMeasureSpec(w, ms), MeasureSpec.makeMeasureSpec(rowHeight - lp.topMargin - lp.bottomMargin, MeasureSpec.EXACTLY));
					}
					int cw = child.getMeasuredWidth();
					int ch = child.getMeasuredHeight();
					// Offset of the child inside its row, only for an explicit vertical layout_gravity
					int childOffset;
					// The switch compares the whole layout_gravity value, so a combined value such
					// as BOTTOM|LEFT falls to offset 0. For a row 60 high holding a child 40 high
					// with no margins, CENTER gives an offset of 10 and BOTTOM gives 20.
					if (Gravity.isVertical(lp.gravity)) {
						switch (lp.gravity) {
							case Gravity.CENTER_VERTICAL:
							case Gravity.CENTER:
								childOffset = (rowHeight - ch - lp.topMargin - lp.bottomMargin) / 2;
								break;
							case Gravity.BOTTOM:
								childOffset = rowHeight - ch - lp.topMargin - lp.bottomMargin;
								break;
							default:
								childOffset = 0;
						}
					} else {
						childOffset = 0;
					}
					child.layout(x + lp.leftMargin, y + lp.topMargin + childOffset + verticalOffset, x + cw + lp.leftMargin, ch + y + lp.topMargin + childOffset + verticalOffset);
					// Moves to the next slot; rows have no spacing beyond the children's margins.
					x += cw + lp.leftMargin + lp.rightMargin;
				}
			}
			// Rows are stacked directly under each other at their own heights.
			y += rowHeight;
		}
	}

    /**
     * Whether the default horizontal gravity is the relative {@code START} instead of {@code LEFT}.
     */
    public static boolean supportsRelativeGravity() {
        return true;
    }

	@Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size that super sets here is only provisional; setMeasuredDimension at the end
        // replaces it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int desiredWidth = 0;

        int measuredHeight = getPaddingTop() + getPaddingBottom();
        int rowHeight = 0;
        int rowWidth = 0;
        // Starts at 1 because the first child opens the first row.
        int currentRow = 1;
        for (int i = 0, n = getChildCount(); i < n; i++) {
            View child = getChildAt(i);
            boolean lastChild = i == n - 1;
            // A GONE child adds nothing, but when it is the last child it must still close the
            // final row's width and height.
            if (child.getVisibility() == View.GONE) {
                if (lastChild) {
                    desiredWidth = Math.max(desiredWidth, rowWidth);
                    measuredHeight += rowHeight;
                }
                continue;
            }
            int size;
            int mode;
            // Width of the row before this child is added; it becomes the finished row's width if
            // this child wraps.
            int childRowWidth = rowWidth;
            measureChildWithMargins(child, widthMeasureSpec, rowWidth, heightMeasureSpec, measuredHeight);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Same width rules as the re-measure in onLayout: MATCH_PARENT is exact at the inner
            // width less margins, wrap is at most the inner width, a fixed size is exact.
            if (lp.width == LayoutParams.MATCH_PARENT) {
                size = width - (lp.leftMargin + lp.rightMargin);
                mode = MeasureSpec.EXACTLY;
            } else if (lp.width < 0) {
                size = width;
                mode = MeasureSpec.AT_MOST;
            } else {
                size = lp.width;
                mode = MeasureSpec.EXACTLY;
            }
            int childHeightMeasureSpec;
            // A fixed height is exact. Any other height is unbounded when the parent is unbounded,
            // and otherwise at most the parent's height; MATCH_PARENT children are stretched to
            // their row later in onLayout.
            if (lp.height >= 0) {
                childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            } else if (heightMode == MeasureSpec.UNSPECIFIED) {
                childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            } else {
                childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
            }
            child.measure(MeasureSpec.makeMeasureSpec(size, mode), childHeightMeasureSpec);
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            rowWidth += childWidth;
            // With an inner width of 300, a row at 250 and a child 80 wide, the sum is 330 > 300:
            // currentRow becomes 2, the new row starts at 80, and 250 counts toward desiredWidth.
            if (rowWidth > width) {
                currentRow++;
                rowWidth = childWidth;
                desiredWidth = Math.max(desiredWidth, childRowWidth);
                measuredHeight += rowHeight;
                rowHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            } else {
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }

            // The first child that falls past maxLines and every child after it are set GONE and
            // the loop stops, so the height covers exactly maxLines rows. Those children stay GONE
            // until someone makes them visible again.
            if (currentRow > maxLines && maxLines > 0) {
                for (int j = i; j < n; j++) {
                    getChildAt(j).setVisibility(GONE);
                }
                break;
            }
            // The last visible child closes the open row, since no later wrap will do it.
            if (lastChild) {
                desiredWidth = Math.max(desiredWidth, rowWidth);
                measuredHeight += rowHeight;
            }
        }
        // desiredWidth was counted inside the padding, so the horizontal padding is added back
        // here.
        desiredWidth += getPaddingLeft() + getPaddingRight();
        final int finalWidth;
        // Only EXACTLY keeps the size given by the parent; AT_MOST and UNSPECIFIED both take the
        // content width.
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                finalWidth = width + getPaddingLeft() + getPaddingRight();
                break;
            default:
            case MeasureSpec.AT_MOST:
                finalWidth = desiredWidth;
                break;
        }
        final int finalHeight;
        switch (heightMode) {
            // Same rule for height: EXACTLY uses the given size, and any other mode uses the
            // summed row heights plus vertical padding.
            case MeasureSpec.EXACTLY:
                finalHeight = height;
                break;
            default:
            case MeasureSpec.AT_MOST:
                finalHeight = measuredHeight;
                break;
        }
        setMeasuredDimension(finalWidth, finalHeight);
    }

    @Override
    public FlowLayout.LayoutParams generateDefaultLayoutParams() {
        // A child added without params fills the width, so it takes a row to itself and gets no
        // layout_gravity.
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public FlowLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Used when children are inflated from XML, so their layout_gravity is read.
        return new FlowLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    public FlowLayout.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        // Converting other params keeps their width and height; margins start at 0 and gravity at
        // -1.
        return new FlowLayout.LayoutParams(lp);
    }

    /**
	 * Returns how children are aligned in the {@code FlowLayout}.
	 */
	public int getGravity() {
		return gravity;
	}

	/**
	 * Sets how children are aligned in the {@code FlowLayout}.
	 * 
	 * @param gravity How children are aligned in the row.
	 */
	@TargetApi(14)
	public void setGravity(int gravity) {
		// Fills whichever axis is missing, START for horizontal and TOP for vertical:
		// setGravity(Gravity.BOTTOM) stores BOTTOM|START. requestLayout then applies the change on
		// the next pass.
		if (this.gravity != gravity) {
			if ((gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) {
				gravity |= supportsRelativeGravity() ? Gravity.START : Gravity.LEFT;
			}
			if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
				gravity |= Gravity.TOP;
			}
			this.gravity = gravity;
			requestLayout();
		}
	}

	public void setMaxLines(final int row) {
		// Takes effect on the next measure pass.
		this.maxLines = row;
	}
}
