/*
 * Draws a stroked progress indicator that spins as an arc and can settle into either a check mark
 * or a vertical line with a dot, each inside a closed ring. Animators made by transitionTo feed a
 * fraction to animateFrame on every frame; animateFrame rebuilds arcPath and the frame is
 * invalidated, so draw only paints what animateFrame left. One shared listener from createListener
 * moves the spinner into pendingMode when the loop starts or repeats, flips rotation between
 * cycles and reports each event to LoadListener. onBoundsChange must run before anything animates,
 * since it builds bounds, checkPath and linePath and sets pathsReady, which transitionTo needs.
 */
package app.spinner;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class SpinnerDrawable extends Drawable implements Animatable {
    public static final Interpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator();
    public static final Interpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();
    public static final int PRIMARY_COLOR = Color.parseColor("#8A96F8");
    public static final int SECONDARY_COLOR = PRIMARY_COLOR;
    public static final int ALT_COLOR = Color.parseColor("#FFA800");
    /**
     * Converted with the system display density when the drawable is constructed, so a later
     * density change does not update it.
     */
    public int strokeWidth = dpToPx(4);

    public int color = PRIMARY_COLOR;
    public int firstColor = SECONDARY_COLOR;
    public int secondColor = ALT_COLOR;

    public long duration = 1000L;

    public float startAngle = 0f;
    public float endAngle = 0f;
    /**
     * Base angle that each frame's sweep is added to; the repeat listener flips it between +90 and
     * -90 so successive loop cycles start from opposite sides.
     */
    public float rotation = -90f;

    /**
     * True only while the infinite loop animator is the current one; draw uses it to choose
     * between the bare arc and the ring plus final shape.
     */
    public boolean looping = false;
    public boolean dotEnabled = false;

    /**
     * Angle where the arc's start edge is pinned while the circle closes: 200 when heading for the
     * check mark, -90 when heading for the line.
     */
    public int targetAngle = 200;
    // 0 = spinning arc, 1 = check mark, 2 = line with dot, 3 = idle
    public int mode = 3;
    /**
     * Mode that the loop listener switches into on the next start or repeat; selectMode sets it
     * when starting from idle.
     */
    public int pendingMode = 3;

    /**
     * Set only by onBoundsChange; until then transitionTo returns at once.
     */
    public boolean pathsReady = false;
    /**
     * Set when a start is requested; onBoundsChange restarts the spinner when it is still set.
     */
    public boolean restartPending = false;

    public Paint paint;
    public RectF bounds;

    public Path checkPath;
    public Path linePath;
    public Path arcPath;

    public PathMeasure pathMeasure;
    public PaintFlagsDrawFilter drawFilter;

    public ValueAnimator animator;
    public Animator.AnimatorListener animatorListener;
    public LoadListener loadListener;

    public SpinnerDrawable() {
        paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);

        pathMeasure = new PathMeasure();

        arcPath = new Path();

        // Clears no flags and adds anti-aliasing and bitmap filtering to every draw call on the
        // canvas.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        animatorListener = createListener();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);

        // Mode 3 has no case, so an idle drawable paints nothing.
        switch (mode) {
            case 0: {
                paint.setColor(color);
                canvas.drawPath(arcPath, paint);
                break;
            }
            case 1: {
                if (looping) {
                    paint.setColor(color);
                    canvas.drawPath(arcPath, paint);
                } else {
                    paint.setColor(firstColor);
                    canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.width() / 2, paint);

                    // When firstColor is still the default, the check uses a different fixed color
                    // from the ring; any custom firstColor draws ring and check in the same color.
                    if (firstColor == SECONDARY_COLOR) paint.setColor(Color.parseColor("#8A96F8"));

                    // Rounds the check's elbow joint; the effect is cleared right after so the
                    // other strokes keep sharp geometry.
                    paint.setPathEffect(new CornerPathEffect(8f));
                    canvas.drawPath(arcPath, paint);
                    paint.setPathEffect(null);
                }
                break;
            }
            case 2: {
                if (looping) {
                    paint.setColor(color);
                    canvas.drawPath(arcPath, paint);
                } else {
                    paint.setColor(secondColor);
                    canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.width() / 2, paint);

                    // Same rule as the check: only the default secondColor gives the line its own
                    // fixed color.
                    if (secondColor == ALT_COLOR) paint.setColor(Color.parseColor("#FF7E00"));

                    canvas.drawPath(arcPath, paint);

                    if (dotEnabled) {
                        float cx = bounds.centerX();
                        float cy = bounds.centerY();
                        // Holds the full width, not half. With width 100 the dot sits 100 * 1.1 /
                        // 4 = 27.5 px below center, below the line's end at 12.5 px.
                        float radius = bounds.width();
                        // The wider stroke is used for the dot only.
                        paint.setStrokeWidth(strokeWidth * 1.2f);
                        canvas.drawPoint(cx, cy + ((radius * 1.1f) / 4), paint);
                        paint.setStrokeWidth(strokeWidth);
                    }
                }
                break;
            }
        }
    }

    /**
     * The accelerating value moves the arc's start edge and the decelerating value moves its end
     * edge. The second is never below the first on 0..1, so the sweep grows and then shrinks. At
     * progress 0.5 the edges are at 0.25 and 0.75, so the sweep is 270 degrees, and each edge
     * travels 540 degrees per cycle.
     */
    public final void animateFrame(float progress) {
        float fastEdge = ACCELERATE_INTERPOLATOR.getInterpolation(progress);
        float fastCenter = DECELERATE_INTERPOLATOR.getInterpolation(progress);
        arcPath.reset();

        if (mode == 0) {
            startAngle = rotation + (fastEdge * 540f);
            endAngle = rotation + (fastCenter * 540f);
            arcPath.addArc(bounds, startAngle, endAngle - startAngle);
            return;
        }

        if (mode == 1) {
            if (!looping) {
                float max = pathMeasure.getLength();
                // Reveals checkPath from a trailing point at 28% of progress to the decelerated
                // head. At progress 0.5 that is 0.14 to 0.75 of the length, and it ends showing
                // 0.28 to 1.0.
                pathMeasure.getSegment(progress * max * 0.28f, fastCenter * max, arcPath, true);
                return;
            }

            // Runs until the sweep reaches within 10 degrees of a full turn or goes past it; that
            // can only happen once the start edge is pinned, because the free sweep peaks at 270.
            if (!(Math.abs(endAngle - startAngle - 360f) <= 10f) && !(endAngle - startAngle >= 360f)) {
                // Once the start edge is within 2 degrees of targetAngle it stays there while the
                // end edge keeps moving, and the paint blends from color toward firstColor.
                if (Math.abs(startAngle % 360 - targetAngle) <= 2) {
                    startAngle = targetAngle;
                    endAngle = rotation + (fastCenter * 540f);
                    int ti = (int) new ArgbEvaluator().evaluate(fastCenter, color, firstColor);
                    paint.setColor(ti);
                    arcPath.addArc(bounds, startAngle, endAngle - startAngle);
                    return;
                }

                // When the start edge has just passed targetAngle by 0 to 10 degrees, rotation is
                // shifted back by the overshoot so the next frame hits the pinned branch. For
                // example, rotation 90 with start at 205 and target 200 gives rotation 85,
                // endAngle minus 5 and startAngle 200.
                if (Math.abs(rotation - 90f) <= 10f && (rotation + fastEdge * 540f) % 360 - targetAngle <= 10 && (rotation + fastEdge * 540f) % 360 - targetAngle >= 0) {
                    startAngle = rotation + (fastEdge * 540f);
                    endAngle = rotation + (fastCenter * 540f);
                    arcPath.addArc(bounds, startAngle, endAngle - startAngle);
                    rotation = rotation + targetAngle - startAngle;
                    endAngle = endAngle + targetAngle - startAngle;
                    startAngle = targetAngle;
                    return;
                }

                startAngle = rotation + (fastEdge * 540f);
                endAngle = rotation + (fastCenter * 540f);
                arcPath.addArc(bounds, startAngle, endAngle - startAngle);
                return;
            }

            // The arc has closed into a full circle: switch to drawing the check mark
            arcPath.addArc(bounds, startAngle, 359.9f);

            // Ends the loop animator and starts the one-shot check animator; looping becomes
            // false, so draw switches to the ring plus check.
            transitionTo(1);

        } else if (mode == 2) {
            if (!looping) {
                float max = pathMeasure.getLength();
                // Same reveal as the check, trailing at 30% of progress along linePath.
                pathMeasure.getSegment(progress * max * 0.3f, fastCenter * max, arcPath, true);
                return;
            }

            if (!(Math.abs(endAngle - startAngle - 360f) <= 10f) && !(endAngle - startAngle >= 360f)) {
                if (Math.abs(startAngle % 360 - targetAngle) <= 2) {
                    startAngle = targetAngle;
                    endAngle = rotation + (fastCenter * 540f);
                    int ti = (int) new ArgbEvaluator().evaluate(fastCenter, color, secondColor);
                    paint.setColor(ti);
                    arcPath.addArc(bounds, startAngle, endAngle - startAngle);
                    return;
                }

                // Mirror of the check case, but aligned only when rotation is near -90, the side
                // that the line's targetAngle sits on.
                if (Math.abs((rotation + 90f)) <= 10f && (rotation + fastEdge * 540f) % 360 - targetAngle <= 10 && (rotation + fastEdge * 540f) % 360 - targetAngle >= 0) {
                    startAngle = rotation + (fastEdge * 540f);
                    endAngle = rotation + (fastCenter * 540f);
                    arcPath.addArc(bounds, startAngle, endAngle - startAngle);
                    rotation = rotation + targetAngle - startAngle;
                    endAngle = endAngle + targetAngle - startAngle;
                    startAngle = targetAngle;
                    return;
                }

                startAngle = rotation + (fastEdge * 540f);
                endAngle = rotation + (fastCenter * 540f);
                arcPath.addArc(bounds, startAngle, endAngle - startAngle);
                return;
            }

            // The arc has closed into a full circle: switch to drawing the line
            arcPath.addArc(bounds, startAngle, 359.9f);

            transitionTo(2);
        }
    }

    @Override
    public void onBoundsChange(Rect newBounds) {
        super.onBoundsChange(newBounds);

        int width = newBounds.width();
        int height = newBounds.height();
        int cx = newBounds.centerX();
        int cy = newBounds.centerY();
        // A 10 dp margin keeps the stroke inside the bounds. For example, 200x300 px at density 2
        // gives 200 - 20 = 180 and a radius of 90.
        int min = Math.min(width, height) - dpToPx(10);
        int radius = min / 2;

        if (isRunning()) {
            stop();
            // Set after stop, because stop clears this flag through reset.
            restartPending = true;
        }

        bounds = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);

        checkPath = new Path();
        // The same angle is used for cos and sin, so the check's first point lies on the ring, up
        // and to the left of center.
        checkPath.moveTo((float) (bounds.centerX() - radius * Math.cos(0.3490658503988659)), (float) (bounds.centerY() - radius * Math.sin(0.3490658503988659)));
        checkPath.lineTo(bounds.centerX() - (radius * 0.103f), bounds.centerY() + (radius * 0.347f));
        checkPath.lineTo(bounds.centerX() + (radius * 0.49f), bounds.centerY() - (radius * 0.347f));

        linePath = new Path();
        // Runs from the ring's top down to a quarter radius below center, leaving room for the dot
        // drawn under it.
        linePath.moveTo(bounds.centerX(), bounds.centerY() - radius);
        linePath.lineTo(bounds.centerX(), bounds.centerY() + radius / 4.0f);

        pathsReady = true;

        // Restarts spinning at the new size if an animation was interrupted or a start was
        // requested before sizing.
        if (restartPending) transitionTo(0);
    }

    /**
     * One-shot 200 ms animation; transitionTo points pathMeasure at linePath before it starts.
     */
    public final ValueAnimator createLineAnimator() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setRepeatCount(0);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(200L);
        valueAnimator.addListener(animatorListener);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animateFrame(animation.getAnimatedFraction());

                invalidateSelf();
            }
        });
        return valueAnimator;
    }

    public final ValueAnimator createLoopAnimator() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        // Reads duration when the animator is built, so changing the field affects only later
        // loops.
        valueAnimator.setDuration(duration);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setRepeatMode(ValueAnimator.RESTART);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addListener(animatorListener);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animateFrame(animation.getAnimatedFraction());

                invalidateSelf();
            }
        });
        return valueAnimator;
    }

    /**
     * Identical to the line animator; only the path given to pathMeasure differs.
     */
    public final ValueAnimator createCheckAnimator() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setRepeatCount(0);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(200L);
        valueAnimator.addListener(animatorListener);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animateFrame(animation.getAnimatedFraction());

                invalidateSelf();
            }
        });
        return valueAnimator;
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        boolean changed = super.setVisible(visible, restart);

        // Acts only on a real visibility change. Becoming visible starts spinning, which
        // transitionTo ignores while already looping or before sizing.
        if (changed) {
            if (!visible) stop();
            else transitionTo(0);
        }

        return changed;
    }

    @Override
    public void start() {
        // If bounds are not set yet, transitionTo returns early and this flag lets onBoundsChange
        // start the spinner later.
        restartPending = true;

        transitionTo(0);
    }

    @Override
    public void stop() {
        restartPending = false;

        if (animator != null) {
            // Cancelling notifies the shared listener before reset runs, so its callbacks still
            // see the old mode.
            animator.cancel();
            animator.removeAllUpdateListeners();

            reset();
        }
    }

    /**
     * Returns to idle mode 3 and restores the defaults. arcPath is left as it is, but mode 3 never
     * draws it.
     */
    public final void reset() {
        mode = 3;
        pendingMode = 3;
        restartPending = false;
        animator = null;
        looping = false;
        dotEnabled = false;
        targetAngle = 200;
        rotation = -90f;
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
    }

    public final void transitionTo(int targetMode) {
        if (!pathsReady) return;

        restartPending = false;
        // Repeated requests to spin do not restart an animator that is already looping.
        if (looping && targetMode == 0) return;

        if (animator != null) {
            // The old animator's update listeners are removed so it can no longer rewrite arcPath.
            animator.cancel();
            animator.removeAllUpdateListeners();
        }

        mode = targetMode;

        if (targetMode == 0) {
            animator = createLoopAnimator();
            animator.start();
            looping = true;
        } else if (targetMode == 1) {
            looping = false;
            animator = createCheckAnimator();
            // The path is set before start so every frame measures the shape that belongs to this
            // animator.
            pathMeasure.setPath(checkPath, false);
            animator.start();
        } else if (targetMode == 2) {
            looping = false;
            dotEnabled = false;
            animator = createLineAnimator();
            pathMeasure.setPath(linePath, false);
            animator.start();
        }
    }

    public void setColorForMode(int iMode, int iColor) {
        // Any mode other than 1 or 2 sets the spinner color.
        if (iMode == 1) firstColor = iColor;
        else if (iMode == 2) secondColor = iColor;
        else color = iColor;
    }

    public void setStrokeWidth(int iStrokeWidth) {
        strokeWidth = iStrokeWidth;
        paint.setStrokeWidth(strokeWidth);
    }

    /**
     * From spinning, switches the arc at once to steering toward the check or line. From idle,
     * starts spinning with a starting rotation and a pending mode that the listener applies. From
     * modes 1 or 2, it stops. Other requests while spinning do nothing.
     */
    public void selectMode(int desiredMode) {
        if (mode == 0) {
            if (desiredMode == 1) {
                targetAngle = 200;
                mode = 1;
            } else if (desiredMode == 2) {
                targetAngle = -90;
                mode = 2;
            }
        } else if (mode == 3) {
            if (desiredMode == 0) transitionTo(desiredMode);
            else if (desiredMode == 1) {
                rotation = 90f;
                pendingMode = 1;
                transitionTo(0);
            } else if (desiredMode == 2) {
                rotation = -90f;
                pendingMode = 2;
                transitionTo(0);
            }
        } else stop();
    }

    @Override
    public void setAlpha(int iAlpha) {
        paint.setAlpha(iAlpha);
    }

    @Override
    public void setColorFilter(ColorFilter iColorFilter) {
        paint.setColorFilter(iColorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    public final Animator.AnimatorListener createListener() {
        return new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // State 1 means started. The mode reported is the one in place before any pending
                // switch below.
                if (loadListener != null) loadListener.onLoad(mode, 1, false);

                if (mode == 0) {
                    if (pendingMode == 1 || pendingMode == 2) {
                        mode = pendingMode;
                        // pendingMode is not cleared here; reset clears it.
                        targetAngle = pendingMode == 1 ? 200 : -90;
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (mode == 2) {
                    // Shows the dot once the line has finished drawing.
                    dotEnabled = true;
                    invalidateSelf();
                }

                if (loadListener != null) {
                    // A looping run is always reported as mode 0; the flag is true for any other
                    // mode.
                    if (looping) loadListener.onLoad(0, 2, false);
                    else loadListener.onLoad(mode, 2, !(mode == 0));
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (loadListener != null) loadListener.onLoad(mode, 3, false);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                if (mode == 0) {
                    // Near +90 becomes -90; any other value becomes +90.
                    rotation = !(Math.abs(rotation - 90f) < 10f) ? +90f : -90f;

                    if (pendingMode == 1 || pendingMode == 2) {
                        mode = pendingMode;
                        targetAngle = pendingMode == 1 ? 200 : -90;
                    }
                } else if (mode == 1) {
                    // Moves a spinner that is heading for the check to +90, the side its alignment
                    // check needs. If the start edge is already pinned within 0.5 degrees, the
                    // next cycle continues from endAngle.
                    if (Math.abs(rotation + 90f) < 10f) rotation = +90f;
                    else if (Math.abs(startAngle - targetAngle) <= 0.5f) rotation = endAngle;
                    else rotation = -90f;
                } else if (mode == 2) {
                    if (Math.abs(rotation - 90f) < 10f) rotation = -90f;
                    else if (Math.abs(startAngle - targetAngle) <= 0.5f) rotation = endAngle;
                    else rotation = +90f;
                }

                if (loadListener != null) loadListener.onLoad(mode, 4, false);
            }
        };
    }

    /**
     * Truncating after adding 0.5 rounds to the nearest pixel; 4 dp at density 2.75 gives 11.5, so
     * 11 px.
     */
    public final int dpToPx(int iPixels) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        int pixel = (int) (iPixels * scale + 0.5);
        return pixel;
    }

    public void setLoadListener(LoadListener loadListener) {
        // Replaces any earlier listener; passing null turns all callbacks off.
        this.loadListener = loadListener;
    }

    /**
     * Receives the current mode, an event state code, and a flag that is true when a one-shot
     * shape animation ends.
     */
    public interface LoadListener {
        // modeState: 1 = started, 2 = ended, 3 = cancelled, 4 = repeated
        void onLoad(int mode, int modeState, boolean hasCustomStartAngle);
    }
}
