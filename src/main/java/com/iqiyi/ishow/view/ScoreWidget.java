/*
 * Draws a horizontal 1–10 rating slider: a row of thin rounded bars with a draggable thumb that
 * hides the bars beneath it. Touch events go through onTouchEvent to a GestureDetector, whose
 * listener moves the thumb and turns its position into a score. On finger lift, snapToScore moves
 * the thumb to the centre of that score's slot. The thumb container's leftMargin is the only
 * position state: the gesture code, snapToScore and setScore write it, and onDraw reads it
 * together with score, mode, slideMode and isMark to pick the thumb image and colour the bars.
 * Listener callbacks come in the order onScoreTouch, onScoreDrag and then onComplete.
 */
package com.iqiyi.ishow.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import android.view.GestureDetector;
import app.widget.DensityUtils;

import com.iqiyi.ishow.liveroom.R;

import java.util.ArrayList;
import java.util.List;

public class ScoreWidget extends RelativeLayout {

    /**
     * In DISABLE the thumb shows a fixed image, the bars are grey, and the gesture code neither
     * moves the thumb nor changes the score. ENABLE allows dragging.
     */
    public enum ScoreMode {
        DISABLE, ENABLE
    }

    public Paint paint;
    public RelativeLayout thumbContainer;
    public ImageView thumbIcon;
    public ScoreRingView progressRing;
    public ImageView arrowView;

    public GestureDetector gestureDetector;
    public int score = 0;

    /**
     * NORMAL is the compact state before any touch. onDown and onScroll switch to PULSE, which
     * makes the bars beside the thumb taller. Both modes choose the same thumb images.
     */
    public enum SlideMode {
        NORMAL, PULSE
    }

    public boolean animationCancelled = false;
    public boolean ringHidden = false;
    /**
     * Indices of the bars lying wholly under the thumb, rebuilt on every draw. Its first and last
     * entries mark the edges the PULSE bars grow from.
     */
    public List<Integer> highlightedIndices = new ArrayList<>();
    /**
     * Stays false until setScore or a touch. While it is false, onDraw centres the 36dp thumb and
     * hides the ring and arrow.
     */
    public boolean hasScore = false;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        RelativeLayout.LayoutParams layoutParams = (LayoutParams) thumbContainer.getLayoutParams();


        if (!hasScore) {
            // Centres a 36dp-wide thumb, so at density 1 a 300px width gives 150 - 18 = 132.
            layoutParams.leftMargin = getMeasuredWidth() / 2 - DensityUtils.dpToPx(getContext(), 36) / 2;
            thumbContainer.setLayoutParams(layoutParams);
            progressRing.setVisibility(GONE);
            arrowView.setVisibility(GONE);
        }


        if (mode == ScoreMode.DISABLE) {

            progressRing.setVisibility(GONE);
            arrowView.setVisibility(GONE);

            thumbIcon.setImageResource(R.drawable.qx_live_score_2x);

        } else if (mode == ScoreMode.ENABLE) {
            if (score == 0) {
                thumbIcon.setImageResource(R.drawable.qx_live_score_bt_default_2x);
            } else {
                // The +half and -half cancel, so percent is leftMargin divided by the thumb's free
                // travel. At density 1, with leftMargin 200, width 594 and container 54, it is
                // 200/540 ≈ 0.37, which selects the middle image.
                float percent = ((float)(layoutParams.leftMargin + thumbContainer.getMeasuredWidth() / 2) - thumbContainer.getMeasuredWidth() / 2) / (getMeasuredWidth() - thumbContainer.getMeasuredWidth());

                if (slideMode == SlideMode.NORMAL) {
                    if (percent < 1f / 3) {
                        thumbIcon.setImageResource(R.drawable.qx_live_score_lowbt_b_2x);
                    } else if (percent >= 1f / 3 && percent < 2f / 3) {
                        thumbIcon.setImageResource(R.drawable.qx_live_score_midbt_2x);
                    } else {
                        thumbIcon.setImageResource(R.drawable.qx_live_score_highbt_2x);
                    }
                } else if (slideMode == SlideMode.PULSE) {
                    if (percent < 1f / 3) {
                        thumbIcon.setImageResource(R.drawable.qx_live_score_lowbt_b_2x);
                    } else if (percent >= 1f / 3 && percent < 2f / 3) {
                        thumbIcon.setImageResource(R.drawable.qx_live_score_midbt_2x);
                    } else {
                        thumbIcon.setImageResource(R.drawable.qx_live_score_highbt_2x);
                    }
                }

                // Applied after the range choice so a marked widget always shows the default
                // image.
                if (isMark) {
                    thumbIcon.setImageResource(R.drawable.qx_live_score_bt_default_2x);
                }

            }
        }

        int barWidth = DensityUtils.dpToPx(getContext(), 2);
        int barHeight = DensityUtils.dpToPx(getContext(), 15);
        int angle = DensityUtils.dpToPx(getContext(), 1);

        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        //tint
        int count = (width - DensityUtils.dpToPx(getContext(), 2)) / DensityUtils.dpToPx(getContext(), 7) + 1;
        // Bars are 2dp wide on a 7dp pitch, and the +1 counts the bar at x=0; at density 1 a 300px
        // width gives 298/7+1 = 43 bars. The colour steps use float division, so the bars run
        // from (77,134,255) towards (255,87,154) whatever the bar count.
        float r = 178f / count;
        float g = -47f / count;
        float b = -101f / count;

        // The list is a field reused every frame, so without clearing it indices from earlier
        // draws would pile up.
        highlightedIndices.clear();
        for (int i = 0; i < count; i++) {
            int start = DensityUtils.dpToPx(getContext(), 7) * i;
            int end = DensityUtils.dpToPx(getContext(), 7) * i + barWidth;
            // A bar counts only if both its edges fall within the thumb span. At density 1, with
            // leftMargin 140 and a 54px container (span 140..194), bars 20 to 27 qualify. Bar 28
            // starts at 196 and does not.
            if (start >= layoutParams.leftMargin && end <= layoutParams.leftMargin + thumbContainer.getMeasuredWidth()) {
                highlightedIndices.add(i);
            }
        }

        int minHighlightedIndex;
        int maxHighlightedIndex;

        // Indices are added in increasing order, so the first and last entries are the minimum and
        // maximum. -1 marks an empty list.
        if (highlightedIndices.size() == 0) {
            minHighlightedIndex = -1;
            maxHighlightedIndex = -1;
        } else if (highlightedIndices.size() == 1) {
            minHighlightedIndex = highlightedIndices.get(0);
            maxHighlightedIndex = highlightedIndices.get(0);
        } else {
            minHighlightedIndex = highlightedIndices.get(0);
            maxHighlightedIndex = highlightedIndices.get(highlightedIndices.size() - 1);
        }

        for (int i = 0; i < count; i++) {
            int start = DensityUtils.dpToPx(getContext(), 7) * i;
            int end = DensityUtils.dpToPx(getContext(), 7) * i + barWidth;
            // Every bar is grey while there is no score, the mode is DISABLE or the widget is
            // marked. Otherwise the blue-to-pink gradient applies.
            if (score == 0 || mode == ScoreMode.DISABLE || isMark) {
                paint.setColor(Color.rgb(0xcc, 0xcc, 0xcc));
            } else {
                paint.setColor(Color.rgb((int) (77 + i * r), (int) (134 + i * g), (int) (255 + i * b)));
            }

            // Skips every bar that overlaps the thumb span even partly, so the thumb sits in a gap
            // in the row.
            if (!(end < layoutParams.leftMargin || start > layoutParams.leftMargin + thumbContainer.getMeasuredWidth())) {
                continue;
            }

            int top = (height - DensityUtils.dpToPx(getContext(), 15)) / 2;
            int bottom = (height - DensityUtils.dpToPx(getContext(), 15)) / 2 + barHeight;

            // in pulse mode the bars next to the thumb grow taller the closer they are
            if (slideMode == SlideMode.PULSE) {
                // Growth is 1.5dp per step, applied to both top and bottom, with 8 minus the
                // distance steps. With a minimum highlighted index of 20, bar 19 grows 7 steps,
                // bar 17 grows 5, bar 13 grows 1, and bar 12 and below stay at 15dp. The right
                // side mirrors this from the maximum index.
                if (minHighlightedIndex - i <= 7 && minHighlightedIndex - i >= 1) {
                    top -= DensityUtils.dpToPx(getContext(), 1.5f) * (8 - (minHighlightedIndex - i));
                    bottom += DensityUtils.dpToPx(getContext(), 1.5f) * (8 - (minHighlightedIndex - i));
                }
                if (i - maxHighlightedIndex <= 7 && i - maxHighlightedIndex >= 1) {
                    top -= DensityUtils.dpToPx(getContext(), 1.5f) * (8 - (i - maxHighlightedIndex));
                    bottom += DensityUtils.dpToPx(getContext(), 1.5f) * (8 - (i - maxHighlightedIndex));
                }
            }

            RectF rectF = new RectF(start, top, end, bottom);

            // The 1dp value is used as the corner radius on both axes.
            canvas.drawRoundRect(rectF, angle, angle, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Snapping happens before the event is forwarded, so the thumb settles on the slot of the
        // score set by the last down or scroll. Returning true keeps the widget receiving the
        // whole gesture.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            snapToScore();
        }
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Only in ENABLE, it moves the thumb to the centre of the current score's slot and reports
     * onComplete. The track is the width minus 54dp, split into 10 slots.
     */
    public final void snapToScore() {
        if (mode == ScoreMode.ENABLE) {
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) thumbContainer.getLayoutParams();

            // Multiplication runs before the integer division. At density 1 with width 594 the
            // track is 540, so score 5 gives 4*540/10 + 540/20 = 216 + 27 = 243.
            layoutParams.leftMargin = (score - 1) * (getMeasuredWidth() - DensityUtils.dpToPx(getContext(), 54)) / 10 + (getMeasuredWidth() - DensityUtils.dpToPx(getContext(), 54)) / 20;
            thumbContainer.setLayoutParams(layoutParams);
            if(scoreListener != null) {
                scoreListener.onComplete(score);
            }
        }
    }

    /**
     * Only invalidates, because onDraw reapplies visibility and images from mode on every frame.
     */
    public void setMode(ScoreMode mode) {
        this.mode = mode;
        invalidate();
    }

    /**
     * Marks the widget as scored and places the thumb for the given score, or centres it for 0.
     * The position comes from getMeasuredWidth, so it matches the current width only after
     * measurement.
     */
    public void setScore(int score) {
        this.score = score;
        hasScore = true;
        if (score != 0) {
            int thumbOffset = (getMeasuredWidth() - DensityUtils.dpToPx(getContext(), 54)) * (score - 1) / 10;
            int halfThumbSize = DensityUtils.dpToPx(getContext(), 54) / 2;
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) thumbContainer.getLayoutParams();
            // Uses the snapToScore slot formula plus a further 9dp. With the 540px track at
            // density 1, score 5 gives 243 + 9 = 252.
            layoutParams.leftMargin = (score - 1) * (getMeasuredWidth() - DensityUtils.dpToPx(getContext(), 54)) / 10 + (getMeasuredWidth() - DensityUtils.dpToPx(getContext(), 54)) / 20 + DensityUtils.dpToPx(getContext(), 9);

            thumbContainer.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) thumbContainer.getLayoutParams();
            // Uses the same centring as onDraw's unscored case.
            layoutParams.leftMargin = getMeasuredWidth() / 2 - DensityUtils.dpToPx(getContext(), 36) / 2;
            thumbContainer.setLayoutParams(layoutParams);
        }

        progressRing.setVisibility(GONE);

    }

    public SlideMode slideMode = SlideMode.NORMAL;

    /**
     * Puts the thumb image back to the compact 36x30dp size. The gesture code enlarges it to
     * 54x45dp.
     */
    public void setSlideMode(SlideMode sm) {
        slideMode = sm;
        LayoutParams tp = (LayoutParams) thumbIcon.getLayoutParams();
        tp.width = DensityUtils.dpToPx(getContext(), 36);
        tp.height = DensityUtils.dpToPx(getContext(), 30);
        thumbIcon.setLayoutParams(tp);
        invalidate();
    }

    public ScoreMode mode = ScoreMode.DISABLE;

    public ScoreWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ScoreWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Builds the child tree once from either constructor. The container holds the thumb image, a
     * 45dp ring and a 20x13dp arrow, and is vertically centred in the widget.
     */
    public final void initViews() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gestureDetector = new GestureDetector(getContext(), new ScoreGestureListener());
        // A ViewGroup skips its own onDraw by default, and the bars are painted only in onDraw.
        setWillNotDraw(false);

        thumbContainer = new RelativeLayout(getContext());
        LayoutParams containerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        containerParams.addRule(RelativeLayout.CENTER_VERTICAL);
        thumbContainer.setLayoutParams(containerParams);

        thumbIcon = new ImageView(getContext());
        LayoutParams thumbIconParams = new LayoutParams(DensityUtils.dpToPx(getContext(),36), DensityUtils.dpToPx(getContext(), 30));
        thumbIcon.setLayoutParams(thumbIconParams);
        thumbContainer.addView(thumbIcon);

        progressRing = new ScoreRingView(getContext());
        LayoutParams ringParams = new LayoutParams(DensityUtils.dpToPx(getContext(), 45), DensityUtils.dpToPx(getContext(), 45));
        // The ring and arrow are centred inside the container, so they overlay the thumb image.
        ringParams.addRule(CENTER_IN_PARENT);
        progressRing.setLayoutParams(ringParams);
        thumbContainer.addView(progressRing);

        arrowView = new ImageView(getContext());
        LayoutParams arrowParams = new LayoutParams(DensityUtils.dpToPx(getContext(), 20), DensityUtils.dpToPx(getContext(), 13));
        arrowParams.addRule(CENTER_IN_PARENT);
        arrowView.setLayoutParams(arrowParams);
        thumbContainer.addView(arrowView);

        addView(thumbContainer);
    }

    public class ScoreGestureListener implements GestureDetector.OnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {

            hasScore = true;
            isMark = false;
            invalidate();

            if (mode == ScoreMode.ENABLE) {
                // Cancels only an animation that has started and not yet ended. Setting the angle
                // to 0 first leaves the ring empty.
                if (progressRing.getAnimation() != null && !progressRing.getAnimation().hasEnded() && progressRing.getAnimation().hasStarted()) {
                    animationCancelled = true;
                    progressRing.setAngle(0);
                    progressRing.requestLayout();
                    progressRing.clearAnimation();
                    progressRing.setVisibility(GONE);
                }

                if (arrowView.getVisibility() == VISIBLE) {
                    arrowView.setVisibility(GONE);
                    progressRing.setAngle(0);
                    progressRing.requestLayout();
                    progressRing.clearAnimation();
                    progressRing.setVisibility(GONE);
                    ringHidden = true;
                }

                float x = e.getX();
                LayoutParams tp = (LayoutParams) thumbIcon.getLayoutParams();
                tp.width = DensityUtils.dpToPx(getContext(), 54);
                tp.height = DensityUtils.dpToPx(getContext(), 45);
                thumbIcon.setLayoutParams(tp);

                LayoutParams layoutParams = (LayoutParams) thumbContainer.getLayoutParams();

                if (slideMode == SlideMode.NORMAL) {
                    layoutParams.leftMargin -= DensityUtils.dpToPx(getContext(), 18) / 2;
                }

                // From here on the bars pulse and the thumb uses the 54dp geometry.
                slideMode = SlideMode.PULSE;

                // Centres the 54dp thumb on x and clamps leftMargin to between 0 and the width
                // minus 54dp.
                if (x <= DensityUtils.dpToPx(getContext(), 54) / 2) {
                    layoutParams.leftMargin = 0;
                } else if (x - DensityUtils.dpToPx(getContext(), 54) / 2 >= getMeasuredWidth() - DensityUtils.dpToPx(getContext(), 54)) {
                    layoutParams.leftMargin = getMeasuredWidth() - DensityUtils.dpToPx(getContext(), 54);
                } else {
                    layoutParams.leftMargin = (int) (x - DensityUtils.dpToPx(getContext(), 54) / 2);
                }

                thumbContainer.setLayoutParams(layoutParams);


                // The +27 and -27 cancel, so centerX is leftMargin minus half a slot. This inverts
                // the snapToScore formula.
                float centerX = layoutParams.leftMargin + DensityUtils.dpToPx(getContext(), 54) / 2 - DensityUtils.dpToPx(getContext(), 54) / 2 - (getMeasuredWidth() - DensityUtils.dpToPx(getContext(), 54)) / 20;

                float minDistance = (getMeasuredWidth() - DensityUtils.dpToPx(getContext(), 54));
                // With a 540px track, a touch at x = 300 gives leftMargin 273 and centerX 246.
                // Then 246*10/540 + 1 ≈ 5.56, which rounds to 6. At leftMargin 0, -0.5 + 1 = 0.5
                // rounds to 1.
                score =  Math.round(centerX * 10 / minDistance + 1);


                // At the right end, leftMargin 540 gives 513*10/540 + 1 = 10.5, which rounds to
                // 11, so the upper clamp is reached.
                if (score > 10) {
                    score = 10;
                } else if (score < 1) {
                    score = 1;
                }
                invalidate();

                if(scoreListener != null) {
                    scoreListener.onScoreTouch(score);
                }
            }
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // While dragging in ENABLE, it moves the thumb with the finger, recomputes the score
            // the same way onDown does, and reports it through onScoreDrag.
            if (mode == ScoreMode.ENABLE) {
                slideMode = SlideMode.PULSE;
                LayoutParams tp = (LayoutParams) thumbIcon.getLayoutParams();
                tp.width = DensityUtils.dpToPx(getContext(), 54);
                tp.height = DensityUtils.dpToPx(getContext(), 45);
                thumbIcon.setLayoutParams(tp);

                LayoutParams layoutParams = (LayoutParams) thumbContainer.getLayoutParams();
                // GestureDetector gives distanceX as the previous x minus the current x, so
                // subtracting it follows the finger. The compound assignment truncates the float
                // to an int.
                if (layoutParams.leftMargin - distanceX < 0) {
                    layoutParams.leftMargin = 0;
                } else if (layoutParams.leftMargin - distanceX > getMeasuredWidth() - DensityUtils.dpToPx(getContext(), 54)) {
                    layoutParams.leftMargin = getMeasuredWidth() - DensityUtils.dpToPx(getContext(), 54);
                } else {
                    layoutParams.leftMargin -= distanceX;
                }
                thumbContainer.setLayoutParams(layoutParams);

                float centerX = layoutParams.leftMargin + DensityUtils.dpToPx(getContext(), 54) / 2 - DensityUtils.dpToPx(getContext(), 54) / 2 - (getMeasuredWidth() - DensityUtils.dpToPx(getContext(), 54)) / 20;

                float minDistance = (getMeasuredWidth() - DensityUtils.dpToPx(getContext(), 54));
                score =  Math.round(centerX * 10 / minDistance + 1);

                if (score > 10) {
                    score = 10;
                } else if (score < 1) {
                    score = 1;
                }
                invalidate();

                if(scoreListener != null) {
                    scoreListener.onScoreDrag(score);
                }
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }
    }

    /**
     * Draws a semi-transparent white stroke arc whose sweep is set through setAngle. The widget
     * creates one as a child of the thumb container.
     */
    public class ScoreRingView extends View {
        public Paint paint;
        public RectF arcBounds;
        public float angle;

        public ScoreRingView(Context context) {
            super(context);
            initArc();
        }

        public final void initArc() {
            int strokeWidth = DensityUtils.dpToPx(getContext(), 2);
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(Color.argb(0x7f, 0xff, 0xff, 0xff));

            // Insetting by half the 2dp stroke keeps the 43dp arc and its stroke inside the 45dp
            // view.
            arcBounds = new RectF(strokeWidth / 2, strokeWidth / 2, strokeWidth / 2 + DensityUtils.dpToPx(getContext(), 43), strokeWidth / 2 + DensityUtils.dpToPx(getContext(), 43));
            angle = 0;
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The arc starts at 12 o'clock and sweeps clockwise by angle degrees, so 0 draws
            // nothing.
            canvas.drawArc(arcBounds, -90f, angle, false, paint);
        }

        public float getAngle() {
            return angle;
        }

        /**
         * Does not invalidate by itself. onDown follows it with requestLayout.
         */
        public void setAngle(float angle) {
            this.angle = angle;
        }
    }

    /**
     * Starts true, so the widget shows the default image and grey bars until onDown clears the
     * flag or setIsMark changes it.
     */
    public boolean isMark = true;

    public void setIsMark(boolean isMark) {
        this.isMark = isMark;
    }

    /**
     * A gesture calls onScoreTouch once on down, onScoreDrag for each scroll step, and onComplete
     * on lift, all only in ENABLE.
     */
    public interface ScoreListener {
        void onScoreTouch(int score);
        void onScoreDrag(int score);
        void onComplete(int score);
    }
    public ScoreListener scoreListener;

    public void setScoreListener(ScoreListener scoreListener) {
        this.scoreListener = scoreListener;
    }
}
