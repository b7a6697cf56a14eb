/*
 * Animates copies of one bitmap flowing across a transparent SurfaceView drawn above the window,
 * fading them out as they near the far side. surfaceCreated starts a HandlerThread with a
 * DrawHandler. surfaceChanged records the size and row height and posts PREPARE_DRAW, which builds
 * a wave of itemCounts ItemModel instances and posts START_DRAW. Each draw pass paints every model
 * at its alpha, advances or drops it, and reschedules itself for about 60 frames a second. When a
 * wave empties, showTimes counts down; at zero the loop stops, the thread quits, the view removes
 * itself from its parent and ItemsFlowViewUtils.complete receives the key.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import device.DisplayUtils;

import app.log3.Logger2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.velreren.basecore.utils.ExceptionUtils;

public class ItemsFlowView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG                                  = "ItemsFlowView";

    /**
     * Message codes for DrawHandler: PREPARE_DRAW rebuilds the wave, START_DRAW renders one frame.
     */
    private static final int    PREPARE_DRAW                         = 1;
    private static final int    START_DRAW                           = 2;
    private static final int    FRAMES_PRE_SECOND                    = 60;
    /**
     * Speeds are pixels per frame, integer-divided by the frame rate; if dipToPx(200) gave 600,
     * SPEED_MID would be 10 px per frame.
     */
    private static final int    SPEED_FAST                           = DisplayUtils
                                                                             .dipToPx(300.0F)
                                                                             / FRAMES_PRE_SECOND;
    private static final int    SPEED_MID                            = DisplayUtils
                                                                             .dipToPx(200.0F)
                                                                             / FRAMES_PRE_SECOND;
    private static final int    SPEED_SLOW                           = DisplayUtils
                                                                             .dipToPx(150.0F)
                                                                             / FRAMES_PRE_SECOND;

    private SurfaceHolder       mSurfaceHolder;

    /**
     * Unscaled source image; bitmapWidth and bitmapHeight come from it, while models draw copies
     * scaled to 0.7 to 0.9.
     */
    private Bitmap              bitmap;
    private int                 padding                              = DisplayUtils.dipToPx(10.0F);

    private int                 canvasWidth;
    private int                 canvasHeight;
    private int                 bitmapWidth;
    private int                 bitmapHeight;

    /**
     * Models of the current wave; prepareDraw and draw, run by the handler on the draw thread, are
     * what change it.
     */
    private List<ItemModel>     drawList                             = new ArrayList<ItemModel>(); ;
    /**
     * Reused each frame to collect dead models so drawList is not changed while it is being
     * iterated.
     */
    private List<ItemModel>     delList                              = new ArrayList<ItemModel>(); ;
    private Paint               paint;
    /**
     * Fraction of the travel axis where fading starts (ALPHA) and where alpha reaches zero
     * (DISAPPEAR); for DOWN on a 1000 px canvas, fully opaque until y 300 and invisible past 900.
     */
    private static final float  ALPHA_RADIO                          = 0.3f;
    private static final float  DISAPPEAR_RADIO                      = 0.9f;

    private int                 initSpeed                            = SPEED_MID;
    private int                 rowHeight;
    /**
     * Models per wave; also splits the height into that many rows so vertical waves are staggered.
     */
    private int                 itemCounts                           = 10;
    private DIRECTION           direction                            = DIRECTION.DOWN;
    private String              key;

    /**
     * Number of waves left to play, decremented each time a wave empties.
     */
    private int                 showTimes                            = 1;

    private HandlerThread       drawThread;
    private DrawHandler         drawHandler;

    /**
     * Holds the view weakly so messages still queued on the draw thread do not keep a removed view
     * alive.
     */
    public static class DrawHandler extends Handler {
        private WeakReference<ItemsFlowView> viewRef;

        private DrawHandler(Looper looper, ItemsFlowView view) {
            super(looper);
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            Logger2.log(TAG, "handleMessage:", msg);

            ItemsFlowView view = viewRef.get();
            // The view has been collected, so the message is dropped.
            if (view == null) {
                return;
            }

            switch (msg.what) {
                case PREPARE_DRAW:
                    view.prepareDraw();
                    break;
                case START_DRAW:
                    view.draw();
                    break;
            }
        }

    }

    private void initViews() {
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        // A translucent format plus top z-order lets pixels cleared to transparent show the window
        // beneath.
        mSurfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
        setZOrderOnTop(true);
        paint = new Paint();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger2.log(TAG, "surfaceCreated:", holder);
        // A fresh thread is started for every surface; destroy quits it.
        drawThread = new HandlerThread(TAG);
        drawThread.start();
        drawHandler = new DrawHandler(drawThread.getLooper(), this);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        Logger2.log(TAG, "surfaceChanged:", holder, width, height);

        canvasWidth = width;
        canvasHeight = height;
        // Integer division: a 1000 px tall canvas with 10 items gives 100 px rows.
        rowHeight = canvasHeight / itemCounts;

        // drawHandler is null once destroy has run, so no new wave starts after teardown.
        if (drawHandler != null) {
            drawHandler.sendEmptyMessage(PREPARE_DRAW);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger2.log(TAG, "surfaceDestroyed:", holder);
        destroy();
    }

    private void draw() {
        Logger2.log(TAG, "draw: ", drawList.size());

        try {
            long start = System.currentTimeMillis();

            // An empty list means every model of the wave has left the canvas.
            if (drawList.size() <= 0) {
                // Pre-decrement: with showTimes 1 the first empty list ends everything; with 3 two
                // more waves are built.
                if (--showTimes <= 0) {
                    stopDraw();
                    destroy();
                    ItemsFlowViewUtils.complete(key);
                    return;
                } else {
                    initModels();
                }
            }

            // No frame is scheduled on this path or when the canvas is null, so the loop halts
            // until prepareDraw runs again.
            if (bitmap == null) {
                return;
            }

            Canvas canvas = mSurfaceHolder.lockCanvas();
            if (canvas == null) {
                return;
            }
            // CLEAR mode wipes the previous frame to full transparency before repainting.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            delList.clear();

            ItemModel model;
            // 绘制bitmap对象
            for (Iterator<ItemModel> iterator = drawList.iterator(); iterator.hasNext();) {
                model = iterator.next();
                paint.setAlpha(model.getAlpha());
                canvas.drawBitmap(model.getBitmap(), model.x, model.y, paint);
                // A model is drawn before the death check, so a dead one appears once more at its
                // last position; living ones move only after drawing.
                if (model.isDead()) {
                    delList.add(model);
                } else {
                    model.moveByStep();
                }
            }
            mSurfaceHolder.unlockCanvasAndPost(canvas);

            // Removal happens after the iteration and after the canvas is posted.
            for (ItemModel model1 : delList) {
                drawList.remove(model1);
            }

            // Frame budget is 1000/60 = 16 ms in integer math; a frame taking 5 ms waits 11 ms,
            // one taking 16 ms or more schedules the next at once.
            long delay = System.currentTimeMillis() - start;
            if (delay < (1000 / FRAMES_PRE_SECOND)) {
                drawFrame((int) (1000 / FRAMES_PRE_SECOND - delay));
            } else {
                drawFrame(0);
            }

        } catch (Exception e) {
            // Exceptions are logged and no next frame is scheduled, so the animation stops.
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * A no-op after destroy because drawHandler is null by then.
     */
    private void drawFrame(int delay) {
        if (drawHandler == null) {
            return;
        }
        if (delay == 0) {
            drawHandler.sendEmptyMessage(START_DRAW);
        } else {
            drawHandler.sendEmptyMessageDelayed(START_DRAW, delay);
        }
    }

    /**
     * All models of a wave share one Random; the index i picks each model's row.
     */
    private void initModels() {
        drawList.clear();
        Random random = new Random();
        for (int i = 0; i < itemCounts; i++) {
            drawList.add(new ItemModel(i, direction, random, bitmap));
        }
    }

    /**
     * Clears pending frames so prepareDraw never leaves two frame loops running at once.
     */
    private void stopDraw() {
        if (drawHandler == null) {
            return;
        }
        drawHandler.removeMessages(START_DRAW);
    }

    public void destroy() {
        // The field is nulled before quitting so later drawFrame and stopDraw calls see null and
        // return.
        DrawHandler handler = drawHandler;
        drawHandler = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.getLooper().quit();
        }
        HandlerThread thread = drawThread;
        drawThread = null;
        if (thread != null) {
            thread.quit();
        }
        // destroy can run on the draw thread from draw, so removal from the parent is posted to
        // the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                if (getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).removeView(ItemsFlowView.this);
                }
            }
        });
    }

    /**
     * <pre>
     *        UP
     *       |
     * LEFT——+——RIGHT
     *       |
     *     DOWN
     * </pre>
     */
    public enum DIRECTION {
        UP, DOWN, LEFT, RIGHT
    }

    /**
     * Inner class: reads the outer canvas size, padding, rowHeight, initSpeed and bitmap size when
     * placing and moving.
     */
    public class ItemModel {

        private int       position;
        private float x, y;
        private DIRECTION direction;
        private Random    random;
        private Bitmap    bitmap;
        private float speed, speed1;
        private float alphaX, alphaY, disappearX, disappearY;

        public Bitmap getBitmap() {
            return bitmap;
        }

        private ItemModel(int position, DIRECTION direction, Random random, Bitmap bitmap) {
            this.position = position;
            this.direction = direction;
            this.random = random;
            // nextInt(3) yields 0 to 2, so the scale is 0.7, 0.8 or 0.9.
            float ratio = 0.7f + (float) random.nextInt(3) / 10f;
            this.bitmap = ItemsFlowViewUtils.scaleBitmap(bitmap, ratio);
            reset();
        }

        /**
         * Places the model just outside its entry edge. DOWN example: height 1000, rowHeight 100,
         * position 3 gives y from -700 to -601, so lower positions enter first. Vertical modes
         * also pick a horizontal drift below SPEED_SLOW/2, its sign chosen by the parity of x.
         */
        private void reset() {
            switch (direction) {
                case UP:
                    // 从下到上
                    x = padding + randomInt(canvasWidth - bitmapWidth - padding * 2);
                    y = position * rowHeight + randomInt(rowHeight) + canvasHeight;
                    speed = -1 * initSpeed;
                    speed1 = x % 2 == 0 ? randomInt(SPEED_SLOW / 2) : randomInt(SPEED_SLOW / 2) * -1;
                    alphaY = canvasHeight * (1 - ALPHA_RADIO);
                    disappearY = canvasHeight * (1 - DISAPPEAR_RADIO);
                    break;
                case LEFT:
                    // Horizontal modes start up to one canvas width beyond the edge and move at
                    // half speed.
                    x = canvasWidth + randomInt(canvasWidth);
                    y = randomInt(canvasHeight - bitmapHeight);
                    speed = -0.5f * initSpeed;
                    alphaX = canvasWidth * (1 - ALPHA_RADIO);
                    disappearX = canvasWidth * (1 - DISAPPEAR_RADIO);
                    break;
                case RIGHT:
                    x = -1 * randomInt(canvasWidth);
                    y = randomInt(canvasHeight - bitmapHeight);
                    speed = 0.5f * initSpeed;
                    alphaX = canvasWidth * (ALPHA_RADIO);
                    disappearX = canvasWidth * (DISAPPEAR_RADIO);
                    break;
                default:
                    // 从上到下
                    x = padding + randomInt(canvasWidth - bitmapWidth - padding * 2);
                    y = (position * rowHeight) + randomInt(rowHeight) - canvasHeight;
                    speed = initSpeed;
                    speed1 = x % 2 == 0 ? randomInt(SPEED_SLOW / 2) : randomInt(SPEED_SLOW / 2) * -1;
                    alphaY = canvasHeight * (ALPHA_RADIO);
                    disappearY = canvasHeight * (DISAPPEAR_RADIO);
                    break;
            }
        }

        /**
         * Bounds of 1 or less return 1, so narrow canvases still give a value instead of calling
         * nextInt with a bound it rejects.
         */
        private int randomInt(int max) {
            if (max <= 1) {
                return 1;
            }
            if (random == null) {
                random = new Random();
            }
            return random.nextInt(max);
        }

        /**
         * Linear fade between alphaY and disappearY; for DOWN with 300 and 900 and y 600, 255 *
         * (300 / 600) gives 127.
         */
        private int getAlpha() {
            switch (direction) {
                case UP:
                    if (y > alphaY) {
                        return 255;
                    } else if (y < disappearY) {
                        return 0;
                    } else {
                        return (int) (255 * ((disappearY - y) / (disappearY - alphaY)));
                    }
                case LEFT:
                    if (x > alphaX) {
                        return 255;
                    } else if (x < disappearX) {
                        return 0;
                    } else {
                        return (int) (255 * ((disappearX - x) / (disappearX - alphaX)));
                    }
                case RIGHT:
                    if (x < alphaX) {
                        return 255;
                    } else if (x > disappearX) {
                        return 0;
                    } else {
                        return (int) (255 * ((disappearX - x) / (disappearX - alphaX)));
                    }
                default:
                    if (y < alphaY) {
                        return 255;
                    } else if (y > disappearY) {
                        return 0;
                    } else {
                        return (int) (255 * ((disappearY - y) / (disappearY - alphaY)));
                    }
            }
        }

        /**
         * Dead means fully past the exit edge, using the unscaled bitmap size.
         */
        private boolean isDead() {
            boolean isDead = false;
            switch (direction) {
                case UP:
                    isDead = y < (0 - bitmapHeight);
                    break;
                case LEFT:
                    isDead = x < (0 - bitmapWidth);
                    break;
                case RIGHT:
                    isDead = x > (canvasWidth);
                    break;
                default:
                    isDead = y > (canvasHeight);
                    break;
            }
            return isDead;
        }

        private void moveByStep() {
            switch (direction) {
                case UP:
                    y += speed;
                    x += speed1;
                    // Once x leaves the band from padding to canvasWidth - position - bitmapWidth,
                    // drift is zeroed and the model continues straight.
                    if (x < padding || x > (canvasWidth - position - bitmapWidth)) {
                        speed1 = 0;
                    }
                    break;
                case LEFT:
                    x += speed;
                    break;
                case RIGHT:
                    x += speed;
                    break;
                default:
                    y += speed;
                    x += speed1;
                    if (x < padding || x > (canvasWidth - position - bitmapWidth)) {
                        speed1 = 0;
                    }
                    break;
            }
        }
    }

    public ItemsFlowView(Context context) {
        this(context, null);
    }

    public ItemsFlowView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * initViews registers the surface callback, so the draw thread starts only when the surface is
     * created.
     */
    public ItemsFlowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The unscaled size is recorded here for placement bounds; set this before the surface is
     * sized, since models read it when built.
     */
    public void setBitmapItem(Bitmap bitmap) {
        this.bitmap = bitmap;
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = this.bitmap.getHeight();
    }

    /**
     * Pixels per frame; it only affects models built afterwards, as reset reads initSpeed.
     */
    public void setSpeed(int speed) {
        initSpeed = speed;
    }

    public void setSpeed(String speed) {
        // Any other value, null included, selects the medium speed.
        if ("fast".equals(speed)) {
            initSpeed = SPEED_FAST;
        } else if ("slow".equals(speed)) {
            initSpeed = SPEED_SLOW;
        } else {
            initSpeed = SPEED_MID;
        }
    }

    /**
     * Cancels pending frames, rebuilds the wave from current settings and renders the first frame
     * at once.
     */
    public void prepareDraw() {
        stopDraw();
        initModels();
        drawFrame(0);
    }

    public void setDirection(DIRECTION direction) {
        this.direction = direction;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * One wave always plays before this count is checked, so values of 0 or below behave like 1.
     */
    public void setShowTimes(int times) {
        showTimes = times;
    }

}
