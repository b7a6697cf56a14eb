/*
 * Shows a very tall image as a vertical stack of strips, so that no single decoded bitmap is
 * taller than MTL rows. A bitmap or file path is handed to a worker thread. The worker re-encodes
 * the image as JPEG, cuts it into strips with a region decoder and posts the strip list to the
 * handler. On its own thread, the handler clears the container and adds one scaled ScaleImageView
 * per strip. After release drops the handler, finished work is no longer delivered.
 */
package org.velreren.basecore.widget.longimage;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import device.DisplayUtils;
import org.velreren.basecore.widget.draweeview.R;
import org.velreren.basecore.widget.exceptionutils.QYDraweeViewExcetionHandler;

import app.log3.Logger2;

public class QYLongImageView extends RelativeLayout {
	private static final String TAG = "QYLongImageView";

	/** 屏幕尺寸，用于默认宽度 */
	private static DisplayMetrics sDm = Resources.getSystem().getDisplayMetrics();

	/** 图片列表 */
	private LinearLayout mContentLayout;

	/** 占位的图片 */
	private ImageView mPlaceHolder;

	/** 计算图片的线程 */
	private CalculateThread mCalculateThread;

	/** 处理图片的handler */
	private LongImageHandler mImgHandler = new LongImageHandler(this);

	/** 处理图片用到的消息类型 */
	private static final int IMG_MSG = 10086;

	/**
	 * When true, each strip is scaled to leave 20dp of the target width for side margins.
	 */
	private boolean mNeedPadding = true;
	public QYLongImageView(Context context) {
		this(context, null);
	}

	public QYLongImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initContentView();
	}

	/**
	 * 设置是否需要padding
	 * @param padding
	 */
	public void setNeedPadding(boolean padding) {
		mNeedPadding = padding;
	}
	/**
	 * 设置宽度
	 * @param width
	 */
	public void setWidth(int width) {
		mImgHandler.setWidth(width);
	}

	private void initContentView() {
		LayoutInflater.from(getContext()).inflate(R.layout.long_image, this);

		mContentLayout = (LinearLayout) findViewById(R.id.iv_container);
		mPlaceHolder = (ImageView) findViewById(R.id.iv_placeholder);
	}


	public static class LongImageHandler extends QYImageHandler<QYLongImageView> {
		/**
		 * Target display width for the strips. It defaults to the screen width and only affects
		 * messages handled after it changes.
		 */
		private int mWidth = sDm.widthPixels;

        private LongImageHandler(QYLongImageView superCls) {
			super(superCls);
		}

		@Override
		public void handle(QYLongImageView longImageView, Message msg) {

            // The message object is the strip list built by divisionBitmap; any other message type
            // is ignored.
            if (msg.what == IMG_MSG) {
                ArrayList<Bitmap> imgList = (ArrayList<Bitmap>) msg.obj;

				if (imgList == null) {
					return;
				}

                try {
                    // 清除历史数据
                    longImageView.mContentLayout.removeAllViews();

                    ScaleImageView scaleImageView;

                    // 将图片加入到页面中
                    for (int i = 0; i < imgList.size(); i++) {
                        scaleImageView = new ScaleImageView(longImageView.getContext());

                        float bitmapW = imgList.get(i).getWidth();
						// 添加左右边距
						int padding = (longImageView.mNeedPadding) ? DisplayUtils.dip2px(longImageView.getContext(), 20) : 0;
                        // Example: width 1080 with 20dp of padding at 3x density (60px) and a
                        // 2040px-wide strip gives a scale of 0.5. A full 4000-row strip then gets
                        // a layout height of 2000.
                        float scale = (mWidth - padding) / bitmapW;

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT, (int)(scale * imgList.get(i).getHeight()));
                        // The zoom and the layout height both use the same scale, so each strip
                        // fills its box without leftover space.
                        scaleImageView.zoomTo(scale);

                        scaleImageView.setLayoutParams(params);
                        scaleImageView.setImageBitmap(imgList.get(i));

                        longImageView.mContentLayout.addView(scaleImageView);
                    }
                } catch (OutOfMemoryError e) {
                    // 内存不足时回收已切割的图片
                    longImageView.mContentLayout.removeAllViews();
                    // On out-of-memory, the views are removed before the strips are recycled, so
                    // nothing is left trying to draw a recycled bitmap. The view then stays empty.
                    for (Bitmap b : imgList) {
                        if (b != null) {
                            b.recycle();
                        }
                    }
                }
            }
        }

		public void setWidth(int width) {
			mWidth = width;
		}
	}

	/**
	 * 开线程展示图片
	 * @param imgUrl
	 */
	private void loadLocalImage(final String imgUrl) {
		mCalculateThread = null;

		try {
			// If decoding fails, the null bitmap still starts a worker, and divisionBitmap returns
			// at once without posting anything.
			Bitmap bitmap = BitmapFactory.decodeFile(imgUrl);
			mCalculateThread = new CalculateThread();
			mCalculateThread.setBitmap(bitmap);
			mCalculateThread.start();

		} catch (OutOfMemoryError e) {
			Logger2.log("QYLongImageView", "loadLocalImage catch " + e.getMessage());
		}
	}

	private void loadLocalImage(final Bitmap bitmap) {
		mCalculateThread = null;

		try {
			mCalculateThread = new CalculateThread();
			mCalculateThread.setBitmap(bitmap);
			mCalculateThread.start();
		} catch (OutOfMemoryError e) {
			Logger2.log("QYLongImageView", "loadLocalImage catch " + e.getMessage());
		}
	}

	/**
	 * Drops the worker reference and the handler. Queued results are removed, and later ones are
	 * skipped because divisionBitmap checks for a null handler.
	 */
	public void release(){
	    if (mCalculateThread != null){
	        mCalculateThread.interrupt();
	        mCalculateThread = null;
	    }
	    
	    if (mImgHandler != null){
	        mImgHandler.removeCallbacksAndMessages(null);
	        mImgHandler = null;
	    }
	}
	
    /**
     * Ownership of a non-null bitmap passes to this view: it is recycled after slicing, so the
     * caller must not draw it afterwards. A null bitmap changes nothing.
     */
    public void setBitmap(final Bitmap bitmap) {
    	if(bitmap != null){
	        mPlaceHolder.setVisibility(View.GONE);
	        loadLocalImage(bitmap);
    	}
	}
	 /**
     * 展示图片
     *
     * @param imgUrl 图片本地地址
     */
	public void setImage(final String imgUrl) {
		// An empty path keeps the placeholder visible. Loading still runs, but the decode yields
		// nothing to show.
		mPlaceHolder.setVisibility(TextUtils.isEmpty(imgUrl)? View.VISIBLE : View.GONE);
		loadLocalImage(imgUrl);
	}

    /**
     * 计算图片的线程
     */
	public class CalculateThread extends Thread {
		private Bitmap bitmap;

        @Override
        public void run() {
            super.run();

			divisionBitmap(bitmap);
        }

		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}
	}

	/**
	 * Maximum strip height in pixels.
	 */
	private final static int MTL = 4000;

    /**
     * 切割图片
     *
     * @param bitmap
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    private void divisionBitmap(Bitmap bitmap) {
        if (null == bitmap || bitmap.getHeight() <= 0 || bitmap.getWidth() <= 0) {
            return;
        }

        ArrayList<Bitmap> imgList = new ArrayList<Bitmap>();
        // bit 是输出区域的图像 region是指定的区域
        Bitmap bit = null;
        Rect region;

        int imgHeight = bitmap.getHeight();
        // Rounds up, so a 9000-row image gives 3 strips: rows 0 to 4000, 4000 to 8000, and 8000 to
        // 9000.
        int cropNum = (imgHeight % MTL) > 0 ? imgHeight / MTL + 1 : imgHeight / MTL;

        BitmapRegionDecoder bitmapRegionDecoder = null;

        ByteArrayInputStream bais = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            // BitmapRegionDecoder needs encoded data, so the bitmap is compressed in memory at
            // full JPEG quality. JPEG keeps no alpha channel.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            bais = new ByteArrayInputStream(baos.toByteArray());
            bitmapRegionDecoder = BitmapRegionDecoder.newInstance(bais, false);
            for (int i = 0; i < cropNum; i++) {
                if (i + 1 == cropNum) {
                    region = new Rect(0, i * MTL, bitmap.getWidth(), imgHeight);
                } else {
                    region = new Rect(0, i * MTL, bitmap.getWidth(), (i + 1) * MTL);
                }

                bit = bitmapRegionDecoder.decodeRegion(region, null);
                imgList.add(bit);
            }

            // 转到主线程显示图片；release() 之后 handler 为空
            Handler handler = mImgHandler;
            if (handler != null) {
                Message msg = handler.obtainMessage(IMG_MSG, imgList);
                msg.sendToTarget();
            }
        } catch (IOException e) {
            Logger2.log("QYLongImageView", "divisionBitmap catch " + e.getMessage());
            QYDraweeViewExcetionHandler.getInstance().sendExcepiton(e);
        } finally {
            // Runs whether slicing succeeded or failed, so the input bitmap is always recycled
            // once the strips exist or the attempt has ended.
            bitmap.recycle();
            if (bitmapRegionDecoder != null) {
                bitmapRegionDecoder.recycle();
            }

            try {
                if (bais != null) {
                    bais.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
                Logger2.log("QYLongImageView", "divisionBitmap catch " + e.getMessage());
                QYDraweeViewExcetionHandler.getInstance().sendExcepiton(e);
            }
        }
    }

	/**
     * 设置占位图片
     *
     * @param drawable
     */
	public void setPlaceHolder(Drawable drawable) {
		mPlaceHolder.setBackgroundDrawable(drawable);
		mPlaceHolder.setVisibility(View.VISIBLE);
	}
}
