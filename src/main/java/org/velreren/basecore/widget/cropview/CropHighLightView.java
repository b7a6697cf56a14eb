/*
 * Draws an adjustable crop frame over an image area: it dims everything outside the frame, draws a
 * grid inside it and marks the corners. The user can drag the frame, drag one edge or corner, or
 * pinch to resize it about its centre. onTouchEvent picks a mode from where the first finger lands
 * and keeps it in the mode bits of mPrivateFlags. Each move delta goes to translateCropView, which
 * changes mRealCropRect within mImageRect and the minimum size, then invalidates so onDraw
 * repaints. initCropRect and setImageRect must run before the view is drawn or touched, and
 * getCropRect reads the result back.
 */
package org.velreren.basecore.widget.cropview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.log3.Logger2;

public class CropHighLightView extends View {

    private static final String TAG = "CropHighLightView";

    /**
     * Every mode value lies inside FLAG_MODE_MASK (0x1f00), so masking mPrivateFlags gives the
     * current mode for translateCropView's switch, and clearing with ~FLAG_MODE_MASK resets the
     * mode while leaving other bits alone. FLAG_SCALE is the two-finger resize about the centre;
     * the FLAG_SCALE_* values move single edges or corners.
     */
    private static final int FLAG_MOVE = 0x0100;
    private static final int FLAG_SCALE = 0x1000;

    private static final int FLAG_SCALE_LEFT = 0x1100;
    private static final int FLAG_SCALE_RIGHT = 0x1200;
    private static final int FLAG_SCALE_TOP = 0x1300;
    private static final int FLAG_SCALE_BOTTOM = 0x1400;

    private static final int FLAG_SCALE_LEFT_TOP = 0x1500;
    private static final int FLAG_SCALE_LEFT_BOTTOM = 0x1600;
    private static final int FLAG_SCALE_RIGHT_TOP = 0x1700;
    private static final int FLAG_SCALE_RIGHT_BOTTOM = 0x1800;
    private static final int FLAG_MODE_MASK = 0x1f00;

    /**
     * While true, onTouchEvent refuses every event, so the frame cannot change.
     */
    private boolean mSaving = false;
    /**
     * Grid cells per side drawn by drawFence; 3 gives two inner lines each way plus the border
     * lines.
     */
    private int mFenceSize = 3;
    private int mCropStrokeWidth = 1;
    private Paint mFencePaint;
    private Paint mAnglePaint;
    private Paint mMaskPaint;
    private Path mPath;
    /**
     * Length and thickness of each corner bar in drawAngle. mAngleHeight is also the inset onDraw
     * applies to the frame before masking and drawing the grid.
     */
    private int mAngleWidth;
    private int mAngleHeight;
    // 保存裁切框的行为标签
    private int mPrivateFlags;

    /**
     * Bounds the frame may move and grow within; setImageRect stores the same RectF here and in
     * mMaskRect.
     */
    private RectF mImageRect;
    // 计算遮罩区域时需要一个可变的RectF
    private RectF mCropRect;
    // 裁切框
    private RectF mRealCropRect;
    // 遮罩区域的大小
    private RectF mMaskRect;


    /**
     * Touch tolerance in pixels on each side of a frame edge when choosing an edge or corner mode;
     * init replaces the initial 30 with 15dp.
     */
    private int mHysteresis = 30;
    // 双指缩小需要差值达到一定程度才会执行缩小裁切框
    private float mScaleSlop;

    /**
     * Last position of the finger that drives single-finger moves; deltas from it go to
     * translateCropView.
     */
    private float mLastX;
    private float mLastY;
    // 双指间距
    private float mLastDistance = 0;

    /**
     * Smallest width and height that edge, corner and pinch resizing allow; init replaces these
     * defaults with 40dp.
     */
    private float mMinCropWidth = 80f;
    private float mMinCropHeight = 80f;

    public CropHighLightView(Context context) {
        super(context);
        init();
    }

    public CropHighLightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CropHighLightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Straight-line distance between the pointers at index 0 and 1, or 0 with fewer than two down.
     * For example, (0,0) and (30,40) give 50. With three fingers down, only the first two indexes
     * count.
     */
    private float computeDistance(MotionEvent event) {
        if (event.getPointerCount() > 1) {
            float firstPointX = event.getX(0);
            float firstPointY = event.getY(0);
            float secondPointX = event.getX(1);
            float secondPointY = event.getY(1);
            return (float) Math.sqrt(Math.pow(firstPointX - secondPointX, 2) + Math.pow(firstPointY - secondPointY, 2));
        } else {
            return 0;
        }
    }

    /**
     * Uses the system display density and rounds half up; at density 2.75, 15dp is 41.25 + 0.5,
     * truncated to 41.
     */
    private int dp2px(int dp) {
        return (int) (Resources.getSystem().getDisplayMetrics().density * dp + 0.5f);
    }

    /**
     * Picks the mode from where the finger went down relative to mRealCropRect and ORs it into
     * mPrivateFlags, so it relies on UP and CANCEL having cleared the mode bits. Corner zones win
     * over edges. An edge zone also needs the point strictly between the two other edges. Every
     * other touch, inside the frame or far outside it, selects FLAG_MOVE.
     */
    private void computeMode(float initX, float initY) {
        float left = mRealCropRect.left;
        float right = mRealCropRect.right;
        float top = mRealCropRect.top;
        float bottom = mRealCropRect.bottom;
        if (containPoint(initX, left)) {
            if (containPoint(initY, top)) {
                mPrivateFlags |= FLAG_SCALE_LEFT_TOP;
            } else if (containPoint(initY, bottom)) {
                mPrivateFlags |= FLAG_SCALE_LEFT_BOTTOM;
            } else if (top < initY && initY < bottom) {
                mPrivateFlags |= FLAG_SCALE_LEFT;
            } else {
                mPrivateFlags |= FLAG_MOVE;
            }
        } else if (containPoint(initX, right)) {
            if (containPoint(initY, top)) {
                mPrivateFlags |= FLAG_SCALE_RIGHT_TOP;
            } else if (containPoint(initY, bottom)) {
                mPrivateFlags |= FLAG_SCALE_RIGHT_BOTTOM;
            } else if (top < initY && initY < bottom) {
                mPrivateFlags |= FLAG_SCALE_RIGHT;
            } else {
                mPrivateFlags |= FLAG_MOVE;
            }
        } else if (containPoint(initY, top)) {
            if (left < initX && initX < right) {
                mPrivateFlags |= FLAG_SCALE_TOP;
            } else {
                mPrivateFlags |= FLAG_MOVE;
            }
        } else if (containPoint(initY, bottom)) {
            if (left < initX && initX < right) {
                mPrivateFlags |= FLAG_SCALE_BOTTOM;
            } else {
                mPrivateFlags |= FLAG_MOVE;
            }
        } else {
            mPrivateFlags |= FLAG_MOVE;
        }
    }

    /**
     * Inclusive on both sides: with border 100 and a tolerance of 41, points 59 through 141 match.
     */
    private boolean containPoint(float point, float border) {
        return border - mHysteresis <= point && point <= border + mHysteresis;
    }

    /**
     * Each corner is two filled bars meeting at the frame corner: one runs mAngleWidth along the
     * horizontal edge and is mAngleHeight thick, and the other is the same bar along the vertical
     * edge. They use the outer mRealCropRect, not the inset mCropRect.
     */
    private void drawAngle(Canvas canvas) {
        float left = mRealCropRect.left;
        float right = mRealCropRect.right;
        float top = mRealCropRect.top;
        float bottom = mRealCropRect.bottom;
        // 左上
        canvas.drawRect(left, top, left + mAngleWidth, top + mAngleHeight, mAnglePaint);
        canvas.drawRect(left, top, left + mAngleHeight, top + mAngleWidth, mAnglePaint);
        // 右上
        canvas.drawRect(right - mAngleWidth, top, right, top + mAngleHeight, mAnglePaint);
        canvas.drawRect(right - mAngleHeight, top, right, top + mAngleWidth, mAnglePaint);
        // 左下
        canvas.drawRect(left, bottom - mAngleHeight, left + mAngleWidth, bottom, mAnglePaint);
        canvas.drawRect(left, bottom - mAngleWidth, left + mAngleHeight, bottom, mAnglePaint);
        // 右下
        canvas.drawRect(right - mAngleWidth, bottom - mAngleHeight, right, bottom, mAnglePaint);
        canvas.drawRect(right - mAngleHeight, bottom - mAngleWidth, right, bottom, mAnglePaint);
    }

    /**
     * Draws mFenceSize + 1 vertical and horizontal lines as filled rects one stroke wide,
     * splitting the inset rect into equal cells. Each line starts at a cell boundary and extends
     * right or down.
     */
    private void drawFence(Canvas canvas) {
        float left = mCropRect.left;
        float right = mCropRect.right;
        float top = mCropRect.top;
        float bottom = mCropRect.bottom;
        float cellWidth = (right - left) / mFenceSize;
        float cellHeight = (bottom - top) / mFenceSize;
        float strokeWidth = mCropStrokeWidth;

        for (int i = 0; i <= mFenceSize; i++) {
            float leftBorder = left + cellWidth * i;
            float rightBorder = leftBorder + strokeWidth;
            float topBorder = top + cellHeight * i;
            float bottomBorder = topBorder + strokeWidth;
            // The last line would start on the far edge and stick out by one stroke, so it is
            // pulled back inside. With left 0, width 300, 3 cells and stroke 3, the vertical lines
            // cover 0, 100, 200 and 297 to 300.
            if (i == mFenceSize) {
                leftBorder -= strokeWidth;
                rightBorder -= strokeWidth;
                topBorder -= strokeWidth;
                bottomBorder -= strokeWidth;
            }
            canvas.drawRect(leftBorder, top, rightBorder, bottom, mFencePaint);
            canvas.drawRect(left, topBorder, right, bottomBorder, mFencePaint);
        }
    }

    /**
     * Sizes are computed once here from the system density. The mask paint is black at alpha 125
     * of 255, so the image shows through dimmed.
     */
    private void init() {
        mFencePaint = new Paint();
        mFencePaint.setAntiAlias(true);
        mFencePaint.setColor(Color.parseColor("#ffffff"));
        mFencePaint.setStyle(Paint.Style.FILL);

        mAnglePaint = new Paint();
        mAnglePaint.setAntiAlias(true);
        mAnglePaint.setColor(Color.parseColor("#0bbe06"));
        mAnglePaint.setStyle(Paint.Style.FILL);

        mMaskPaint = new Paint();
        mMaskPaint.setARGB(125, 0, 0, 0);

        mPath = new Path();
        mCropRect = new RectF();

        mScaleSlop = dp2px(2);
        mHysteresis = dp2px(15);
        mMinCropWidth = dp2px(40);
        mMinCropHeight = dp2px(40);
        mCropStrokeWidth = dp2px(1);
        mAngleWidth = dp2px(20);
        mAngleHeight = dp2px(2);
    }

    /**
     * Returns the live frame object, not a copy, so changes a caller makes show up in drawing and
     * touch handling. It is null until initCropRect runs.
     */
    public RectF getCropRect() {
        return mRealCropRect;
    }

    /**
     * Places the frame at the view origin with the given size, without checking it against
     * mImageRect or the minimum size. A new RectF replaces the old one, so a rect fetched earlier
     * through getCropRect no longer follows the frame.
     */
    public void initCropRect(float defaultWidth, float defaultHeight) {
        mRealCropRect = new RectF(0, 0, defaultWidth, defaultHeight);
    }

    /**
     * The caller's RectF object is kept as both the mask area and the movement bounds. It must be
     * set before the frame is drawn or touched, because onDraw and translateCropView use it
     * directly.
     */
    public void setImageRect(RectF cropRect) {
        mMaskRect = cropRect;
        mImageRect = mMaskRect;
    }

    /**
     * Nothing is drawn until initCropRect has created the frame.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPath != null) {
            if (mRealCropRect != null) {
                mCropRect.set(mRealCropRect);
                // 遮罩区域实际为裁切框向内缩进一个角的距离
                mCropRect.inset(mAngleHeight, mAngleHeight);
                // save and restore limit the difference clip to the mask, so the grid and corners
                // drawn afterwards are not clipped away.
                canvas.save();
                mPath.reset();
                // 为了方便获取遮罩区域，这里选择删除裁切区域
                mPath.addRect(mCropRect, Path.Direction.CW);
                // 通过差取集的裁剪后，剩余区域实际为遮罩区域
                canvas.clipPath(mPath, Region.Op.DIFFERENCE);
                // The dimmed area is the image rect minus the inset frame; nothing outside the
                // image rect is dimmed.
                canvas.drawRect(mMaskRect, mMaskPaint);
                canvas.restore();
                drawFence(canvas);
                drawAngle(canvas);
            }
        }
    }

    /**
     * Returning true after ACTION_DOWN keeps the rest of the gesture coming to this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 保存中不处理触摸事件
        if (mSaving) {
            return false;
        }

        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 记录按下位置
                mLastX = event.getX();
                mLastY = event.getY();

                // 计算按下模式
                computeMode(mLastX, mLastY);
                Logger2.u(TAG, "mode = ", " = ", mPrivateFlags);

                Logger2.u(TAG, "ACTION_DOWN id", " = ", event.getPointerId(event.getActionIndex()));
                break;
            case MotionEvent.ACTION_UP:
                Logger2.u(TAG, "ACTION_UP id", " = ", event.getPointerId(event.getActionIndex()));

                // 重置双指间距
                mLastDistance = 0;
                // 重置移动 && 缩放模式
                mPrivateFlags &= ~FLAG_MODE_MASK;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    // 单指移动
                    float x = event.getX();
                    float y = event.getY();

                    // In FLAG_MOVE the whole frame shifts; in an edge or corner mode only the
                    // chosen sides move. mLastX and mLastY update even when the step is refused,
                    // so a refused step is dropped, not carried into the next one.
                    float translateX = x - mLastX;
                    float translateY = y - mLastY;
                    translateCropView(translateX, translateY);

                    mLastX = x;
                    mLastY = y;
                } else if (event.getPointerCount() > 1) {
                    // 多指移动
                    float distance = computeDistance(event);
                    // distance 小于 mLastDistance 时，代表多指相互靠近，即缩小矩形
                    // distance 大于 mLastDistance 时，代表多指相互远离，即放大矩形
                    float delta = mLastDistance - distance;
                    // mLastDistance only advances once the change reaches mScaleSlop, so small
                    // jitters add up until they pass it. If the fingers go from 200 to 210 apart,
                    // delta is -10: the frame is inset by -10 on each side and grows 20 in each
                    // dimension.
                    if (Math.abs(delta) >= mScaleSlop) {
                        translateCropView(delta, delta);
                        mLastDistance = distance;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                Logger2.u(TAG, "ACTION_POINTER_UP id", " = ", event.getPointerId(event.getActionIndex()) , "count = ", event.getPointerCount());
                // 副点抬起，重新计算双指间距
                mLastDistance = computeDistance(event);
                // The count still includes the lifting finger, so 2 means one finger remains. The
                // gesture falls back to moving the frame and tracks that finger from where it is
                // now, so the frame does not jump.
                if (event.getPointerCount() == 2) {
                    // 进入移动模式，多指切换主触点时，相应刷新对应触点的XY
                    mPrivateFlags = (mPrivateFlags & ~FLAG_MODE_MASK) | FLAG_MOVE;
                    float x = event.getX(event.getActionIndex() == 0 ? 1 : 0);
                    float y = event.getY(event.getActionIndex() == 0 ? 1 : 0);
                    mLastX = x;
                    mLastY = y;
                } else {
                    // 计算新的两点距离
                    float firstPointX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
                    float firstPointY = event.getY(event.getActionIndex() == 0 ? 1 : 0);
                    float secondPointX = event.getX(event.getActionIndex() == 0 ? 2 : event.getActionIndex() == 1 ? 2 : 1);
                    float secondPointY = event.getY(event.getActionIndex() == 0 ? 2 : event.getActionIndex() == 1 ? 2 : 1);
                    mLastDistance = (float) Math.sqrt(Math.pow(firstPointX - secondPointX, 2) + Math.pow(firstPointY - secondPointY, 2));
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                Logger2.u(TAG, "ACTION_POINTER_DOWN id", " = ", event.getPointerId(event.getActionIndex()));
                // A second finger replaces any edge, corner or move mode with scaling, measured
                // from the finger distance at this moment.
                mLastDistance = computeDistance(event);
                // 取消移动模式，进入缩放模式
                mPrivateFlags = (mPrivateFlags & ~FLAG_MODE_MASK) | FLAG_SCALE;
                break;
            case MotionEvent.ACTION_CANCEL:
                Logger2.u(TAG, "ACTION_UP id", " = ", event.getPointerId(event.getActionIndex()));
                // 取消移动 && 缩放模式
                mPrivateFlags &= ~FLAG_MODE_MASK;
                // 重置双指间距
                mLastDistance = 0;
                break;
            default:
                Logger2.u(TAG, "ACTION", " = ", event.getAction());
                break;

        }
        return true;
    }


    /**
     * Applies a delta to mRealCropRect according to the current mode bits and then requests a
     * redraw. With no mode set, no case matches and only the redraw happens.
     */
    private void translateCropView(float translateX, float translateY) {
        switch (mPrivateFlags & FLAG_MODE_MASK) {
            // Each axis is checked on its own. A step that would push either side of that axis
            // past mImageRect is dropped for that axis, so the frame stops short of the edge
            // instead of snapping to it.
            case FLAG_MOVE: {
                // 移动
                // 越界修复
                mRealCropRect.offset(
                        mRealCropRect.left + translateX < mImageRect.left || mRealCropRect.right + translateX > mImageRect.right ? 0 : translateX,
                        mRealCropRect.top + translateY < mImageRect.top || mRealCropRect.bottom + translateY > mImageRect.bottom ? 0 : translateY);
                break;
            }
            case FLAG_SCALE: {
                // 缩放
                // mRealCropRect的inset函数具有对称性，即向裁剪框左右边界添加类似的距离，否则不具有对称
                // 添加一个最小可裁剪的大小的限制
                float widthDelta = translateX * 2;
                if (mRealCropRect.width() - widthDelta <= mMinCropWidth) {
                    widthDelta = mRealCropRect.width() - mMinCropWidth;
                }
                float heightDelta = translateY * 2;
                if (mRealCropRect.height() - heightDelta <= mMinCropHeight) {
                    heightDelta = mRealCropRect.height() - mMinCropHeight;
                }

                mRealCropRect.inset(widthDelta / 2, heightDelta / 2);
                // Growing can push the frame past the image; intersecting clips it back to
                // mImageRect.
                mRealCropRect.intersect(mImageRect);
                break;
            }
            // An edge moves only when checkMoveValidity accepts the whole step; a refused step
            // leaves that side where it was.
            case FLAG_SCALE_LEFT: {
                if (checkMoveValidity(translateX, mRealCropRect.left, mImageRect.left, mRealCropRect.right, mMinCropWidth, 1)) {
                    mRealCropRect.left += translateX;
                }
                break;
            }
            case FLAG_SCALE_RIGHT: {
                if (checkMoveValidity(translateX, mRealCropRect.right, mImageRect.right, mRealCropRect.left, mMinCropWidth, 2)) {
                    mRealCropRect.right += translateX;
                }
                break;
            }
            case FLAG_SCALE_TOP: {
                if (checkMoveValidity(translateY, mRealCropRect.top, mImageRect.top, mRealCropRect.bottom, mMinCropHeight, 1)) {
                    mRealCropRect.top += translateY;
                }
                break;
            }
            case FLAG_SCALE_BOTTOM: {
                if (checkMoveValidity(translateY, mRealCropRect.bottom, mImageRect.bottom, mRealCropRect.top, mMinCropHeight, 2)) {
                    mRealCropRect.bottom += translateY;
                }
                break;
            }
            // Corner modes check and apply the horizontal and vertical sides separately, so one
            // side can move while the other is refused.
            case FLAG_SCALE_LEFT_TOP: {
                if (checkMoveValidity(translateX, mRealCropRect.left, mImageRect.left, mRealCropRect.right, mMinCropWidth, 1)) {
                    mRealCropRect.left += translateX;
                }

                if (checkMoveValidity(translateY, mRealCropRect.top, mImageRect.top, mRealCropRect.bottom, mMinCropHeight, 1)) {
                    mRealCropRect.top += translateY;
                }
                break;
            }
            case FLAG_SCALE_LEFT_BOTTOM: {
                if (checkMoveValidity(translateX, mRealCropRect.left, mImageRect.left, mRealCropRect.right, mMinCropWidth, 1)) {
                    mRealCropRect.left += translateX;
                }

                if (checkMoveValidity(translateY, mRealCropRect.bottom, mImageRect.bottom, mRealCropRect.top, mMinCropHeight, 2)) {
                    mRealCropRect.bottom += translateY;
                }
                break;
            }
            case FLAG_SCALE_RIGHT_TOP: {
                if (checkMoveValidity(translateX, mRealCropRect.right, mImageRect.right, mRealCropRect.left, mMinCropWidth, 2)) {
                    mRealCropRect.right += translateX;
                }

                if (checkMoveValidity(translateY, mRealCropRect.top, mImageRect.top, mRealCropRect.bottom, mMinCropHeight, 1)) {
                    mRealCropRect.top += translateY;
                }
                break;
            }
            case FLAG_SCALE_RIGHT_BOTTOM: {
                if (checkMoveValidity(translateX, mRealCropRect.right, mImageRect.right, mRealCropRect.left, mMinCropWidth, 2)) {
                    mRealCropRect.right += translateX;
                }

                if (checkMoveValidity(translateY, mRealCropRect.bottom, mImageRect.bottom, mRealCropRect.top, mMinCropHeight, 2)) {
                    mRealCropRect.bottom += translateY;
                }
                break;
            }
        }
        invalidate();
    }


    // mode 1：左/上边界；mode 2：右/下边界
    private boolean checkMoveValidity(float delta, float border, float borderLimit, float borderSecond, float threshold, int mode) {
        boolean result = false;
        switch (mode) {
            case 1: {
                if (border + delta >= borderLimit && border + delta + threshold <= borderSecond) {
                    result = true;
                }
                break;
            }
            case 2: {
                // Mirror of mode 1: the border must not go past borderLimit and must stay at least
                // threshold beyond borderSecond.
                if (border + delta <= borderLimit && border + delta - threshold >= borderSecond) {
                    result = true;
                }
                break;
            }
        }
        return result;
    }
}
