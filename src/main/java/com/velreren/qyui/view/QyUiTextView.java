/*
 * Extends the static-layout text view with clickable-span handling and a deferred ellipsis pass.
 * onTouchEvent records the finger position, and performClick or performLongClick map that point
 * through the current text layout to a ClickableSpan, dispatching to it before falling back to the
 * normal click. Every setText while endTruncateVisible is set posts a call to the
 * TextViewEllipsisOptimizer held in eventHub; the setOptimizedEllipsisText listener callback sets
 * text without starting another pass. On API levels below 24, onMeasure also trims the space
 * getLastLineExtraSpace reports under the last line.
 */
package com.velreren.qyui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import environment.AppEnv;

public class QyUiTextView extends StaticLayoutTextView implements TextViewEllipsisOptimizer.TextEventListener {
    /**
     * Receiver of the posted ellipsis pass; notifyEllipsisChanged reads it through getEventHub and
     * skips the call when the field has been set to null.
     */
    public TextViewEllipsisOptimizer eventHub = new TextViewEllipsisOptimizer();
    /**
     * When true, each text change and each setEndTruncateVisible(true) posts an ellipsis pass.
     */
    public boolean endTruncateVisible = false;
    /**
     * Position of the latest touch event in view coordinates, read when a click or long click
     * fires to find the span under it.
     */
    public PointF lastTouchPoint = new PointF();
    /**
     * Scratch rectangle reused by getLastLineExtraSpace so measuring allocates no new Rect.
     */
    public Rect lastLineBounds = new Rect();

    public QyUiTextView(Context context) {
        this(context, null);
    }

    public QyUiTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QyUiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static TextViewEllipsisOptimizer getEventHub(QyUiTextView view) {
        return view.eventHub;
    }

    /**
     * Returns how far the last line's bounds reach below its baseline plus the font descent, or 0
     * when there is no line or no layout. getLineBounds returns the baseline and fills
     * lastLineBounds; a bottom of 120 with baseline 100 and descent 12 gives 120 - 112 = 8.
     */
    public int getLastLineExtraSpace() {
        lastLineBounds.setEmpty();
        int lineIndex = getLineCount() - 1;
        if (lineIndex >= 0) {
            Layout layout = getTextLayout();
            if (layout != null) {
                int lastLn = getLineBounds(lineIndex, lastLineBounds) + layout.getPaint().getFontMetricsInt().descent;
                // Any difference between the measured height and the layout height, such as
                // vertical padding, makes the method return 0.
                if (getMeasuredHeight() == layout.getHeight()) {
                    return lastLineBounds.bottom - lastLn;
                }
            } else {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Finds a ClickableSpan at the character nearest the given view-relative point. Returns null
     * for a null point, for text that is not a SpannedString or SpannableString, when no layout
     * exists, or when no span covers the offset.
     */
    public final ClickableSpan getClickableSpanAt(PointF touchPoint) {
        if (touchPoint == null) {
            return null;
        } else {
            try {
                if (getText() instanceof SpannedString || getText() instanceof SpannableString) {
                    // The point is moved into layout coordinates: padding removed, scroll added. A
                    // touch at (50, 30) with padding left 10, top 5 and scroll (0, 20) becomes
                    // (40, 45).
                    int touchX = (int) touchPoint.x;
                    int touchY = (int) touchPoint.y;
                    touchX -= getTotalPaddingLeft();
                    touchY -= getTotalPaddingTop();
                    touchX += getScrollX();
                    touchY += getScrollY();
                    Layout layout = this.getTextLayout();
                    if (layout != null) {
                        // The vertical position picks the line, then the horizontal position picks
                        // the nearest offset in that line, so a tap past the end of a line still
                        // resolves to that line's last offset.
                        int line = layout.getLineForVertical(touchY);
                        int offset = layout.getOffsetForHorizontal(line, (float) touchX);
                        if (getText() != null && offset <= this.getText().length()) {
                            ClickableSpan[] spans = null;
                            if (this.getText() instanceof SpannedString) {
                                spans = ((SpannedString)this.getText()).getSpans(offset, offset, ClickableSpan.class);
                            } else {
                                spans = ((SpannableString)this.getText()).getSpans(offset, offset, ClickableSpan.class);
                            }

                            // An empty range at the offset can match spans that start or end
                            // there; when several match, only the first is used.
                            return spans != null && spans.length != 0 ? spans[0] : null;
                        } else {
                            return null;
                        }
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            } catch (Exception e) {
                // Debug builds rethrow; other builds report no span.
                if (AppEnv.isDebug()) {
                    throw e;
                } else {
                    return null;
                }
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Below API 24 with a positive line spacing extra, the measured height is reduced by
            // the extra space under the last line; a measured 200 with 8 extra becomes 192.
            // Outside debug builds an exception leaves whatever super.onMeasure set.
            if (Build.VERSION.SDK_INT < 24 && this.getLineSpacingExtra() > 0.0F) {
                int height = this.getMeasuredHeight();
                int extraSpace = this.getLastLineExtraSpace();
                if (extraSpace > 0) {
                    this.setMeasuredDimension(this.getMeasuredWidth(), height - extraSpace);
                }
            }
        } catch (Exception e) {
            if (AppEnv.isDebug()) {
                throw e;
            }
        }

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stored before delegating, so click handling started from super.onTouchEvent reads this
        // event's point.
        this.lastTouchPoint.set(event.getX(), event.getY());
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        ClickableSpan clickableSpan = getClickableSpanAt(this.lastTouchPoint);
        // A span that consumes the click suppresses the normal click; no span, or a
        // SpanClickListener returning false, falls through to super.performClick.
        return this.dispatchSpanClick(this, clickableSpan) ? true : super.performClick();
    }

    @Override
    public boolean performLongClick() {
        try {
            ClickableSpan clickableSpan = this.getClickableSpanAt(this.lastTouchPoint);
            // Same lookup for long presses; outside debug builds a failure is printed and reported
            // as not handled.
            return this.dispatchSpanLongClick(this, clickableSpan) ? true : super.performLongClick();
        } catch (Exception e) {
            if (AppEnv.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Spans implementing SpanClickListener decide through their return value; any other
     * ClickableSpan gets onClick and counts as handled.
     */
    public final boolean dispatchSpanClick(TextView textView, ClickableSpan clickableSpan) {
        if (clickableSpan != null) {
            if (clickableSpan instanceof QyUiTextView.SpanClickListener) {
                return ((QyUiTextView.SpanClickListener)clickableSpan).onSpanClick(textView);
            } else {
                clickableSpan.onClick(textView);
                return true;
            }
        } else {
            return false;
        }
    }

    public final boolean dispatchSpanLongClick(TextView textView, ClickableSpan clickableSpan) {
        if (clickableSpan != null) {
            if (clickableSpan instanceof QyUiTextView.SpanLongClickListener) {
                return ((QyUiTextView.SpanLongClickListener)clickableSpan).onSpanLongClick(textView);
            } else {
                // A plain ClickableSpan has no long-click callback, so a long press on it calls
                // onClick and counts as handled.
                clickableSpan.onClick(textView);
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    public void setOptimizedEllipsisText(CharSequence text) {
        // The flag is cleared so the setText override does not post a pass for this text. It is
        // then restored to its earlier value for later text changes.
        boolean wasVisible = this.endTruncateVisible;
        this.endTruncateVisible = false;
        super.setText(text);
        this.endTruncateVisible = wasVisible;
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        // TextView constructors can reach this override too; the flag is still false then, so
        // nothing is posted during construction.
        if (this.endTruncateVisible) {
            this.notifyEllipsisChanged();
        }

    }

    public final void notifyEllipsisChanged() {
        // Posted to the view's queue rather than called directly, so the optimizer runs on the UI
        // thread after the current setText or setter has returned; before attachment, View.post
        // holds the task until the view is attached.
        this.post(new Runnable() {
            @Override
            public void run() {
                if (QyUiTextView.getEventHub(QyUiTextView.this) != null) {
                    QyUiTextView.getEventHub(QyUiTextView.this).optimizeEllipsis(QyUiTextView.this, "", 0);
                }

            }
        });
    }

    public boolean isEndTruncateVisible() {
        return endTruncateVisible;
    }

    /**
     * Turning the flag on also requests a pass for the current text; turning it off posts nothing.
     */
    public void setEndTruncateVisible(boolean visible) {
        this.endTruncateVisible = visible;
        if (this.endTruncateVisible) {
            this.notifyEllipsisChanged();
        }

    }

    /**
     * Implemented by a ClickableSpan to handle long presses itself; returning false lets
     * performLongClick fall back to super.
     */
    public interface SpanLongClickListener {
        boolean onSpanLongClick(View view);
    }

    /**
     * Implemented by a ClickableSpan to decide whether a tap is consumed; returning false lets the
     * view's normal click proceed.
     */
    public interface SpanClickListener {
        boolean onSpanClick(View view);
    }
}
