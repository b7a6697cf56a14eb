/*
 * Lets the user stamp a gift picture along a finger path and replays gifts received as point
 * strings. Each accepted touch goes through addPoint, which draws picBitmap onto canvasBitmap and
 * records the point in points, in a 470-wide logical space. encodePoints packs those points into
 * six digits each. For replay, setPersonalGiftData queues an OpInfo and playNextGift takes one
 * when idle and loads its picture into picLoadCallback; that callback scales the picture with
 * setPicBitmap and calls drawPoints, which builds one 1000 message per point and a final 1001.
 * Live drawing and replay share canvas, canvasBitmap and points, and picBitmap must be set before
 * addPoint draws anything.
 */
package com.iqiyi.ishow.consume.gift.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.badoo.mobile.WeakHandler;
import com.iqiyi.ishow.beans.chat.ChatMessageSendPersonalGift;
import com.iqiyi.ishow.beans.present.PersonalGiftPoint;
import com.iqiyi.ishow.liveroom.R;

import app.widget.DensityUtils;

import imageloader.ImageTarget;
import imageloader.ImageLoader2;

import app.log10.Logger2;
import app.util4.ToastHelper;

import java.util.ArrayList;
import java.util.LinkedList;

public class CanvasView extends ImageView {
	private static final String TAG = "CanvasView";

	/**
	 * View position of the last accepted point; it starts at -1 and is the reference for
	 * addPoint's distance check.
	 */
	public float lastX = -1,lastY = -1;  //上一个点的坐标
	public Paint paint = new Paint();
	public Canvas canvas = null;   //画布
	public Bitmap canvasBitmap;
	/**
	 * Set by setPicBitmap to half the scaled picture size and subtracted from both coordinates, so
	 * the picture is centred on the point.
	 */
	public int bitmapOffset = 0;  //平移一半
	public Bitmap picBitmap = null;  //图片

	public boolean canTouch = true;  //是否可以在屏幕上划动
	public DrawGiftStatus drawStatusListener;
	public ReDrawGiftStatus redrawStatusListener;

	/**
	 * Gifts waiting to be replayed: filled by setPersonalGiftData and taken one at a time by
	 * playNextGift.
	 */
	public LinkedList<ChatMessageSendPersonalGift.OpInfo> opInfoQueue = new LinkedList<>();
	public ChatMessageSendPersonalGift.OpInfo currentOpInfo; //正在画的礼物信息，图片加载完成时使用
	/**
	 * Set by playNextGift when a replay starts and cleared in the 1001 case or on a bad point
	 * string; while it is true, playNextGift leaves the queue alone.
	 */
	public boolean isDrawing = false;
	/**
	 * Limit on recorded points while drawing by touch; onTouchEvent stops adding points once
	 * points reaches it.
	 */
	public int maxGiftCount = 100;

	public ImageTarget picLoadCallback = new ImageTarget() {

		@Override
		public void onLoadFailed(Drawable errorDrawable) {
			ToastHelper.showText(getContext().getString(R.string.personal_gift_load_pic_failure));
			handler.h(1001, 0);
		}

		@Override
		public void onBitmapLoaded(Bitmap bitmap, ImageLoader2.ResourceInfo resouce) {
			setPicBitmap(bitmap);
			drawPoints(currentOpInfo.point);
		}

		@Override
		public void onPrepareLoad(Drawable placeholderDrawable) {

		}
	};

	public WeakHandler handler = new WeakHandler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// 1000 turns arg1 and arg2 from logical into view coordinates and adds the point
			// without a distance check; 1002 only shows the limit toast. Every case returns false.
			switch (msg.what){
				case 1000: //重绘一个点
					addPoint(toViewCoord(msg.arg1),toViewCoord(msg.arg2),false);
					break;
				case 1001: //重绘结束
					// Clearing before isDrawing is reset and playNextGift runs makes the next
					// queued gift start on an empty canvas.
					clearCanvas();
					isDrawing = false;
					if(redrawStatusListener != null)
						redrawStatusListener.onRedrawEnd();
					playNextGift();
					break;
				case 1002: //超过数量上限提示
					ToastHelper.showText(getContext().getString(R.string.personal_gift_limit_count_tips, maxGiftCount));
					break;
			}
			return false;
		}
	});


	public void clearPicBitmap() {
		picBitmap = null;
	}


	//getter
	public int getGiftSize(){
		return points.size();
	}

	// 去除canvas上所有的画
	public void clearCanvas(){
		//清空画布
		canvas = new Canvas();
		// The Canvas created above is bound to no bitmap, so ensureBitmap must run again before
		// addPoint can draw.
		if(canvasBitmap != null){
			canvasBitmap.recycle();//释放之前的bitmap
		}
		canvasBitmap = null;//释放
		points.clear();
		setImageBitmap(null);
	}


	/**
	 * Each point becomes three digits for x and then three for y, split into hundreds, tens and
	 * units so leading zeros stay: (47, 305) gives 0,4,7 and 3,0,5, so "047305".
	 */
	public final String encodePoints(){
		StringBuilder builder = new StringBuilder();
		for(PersonalGiftPoint point : points){
			//组包前先算位数，防止有小于100的话，0不能被省略
			int xHeight = point.x/100;
			int xMiddle = point.x%100/10;
			int xLow = point.x%100%10;
			builder.append(xHeight);
			builder.append(xMiddle);
			builder.append(xLow);
			int yHeight = point.y/100;
			int yMiddle = point.y%100/10;
			int yLow = point.y%100%10;
			builder.append(yHeight);
			builder.append(yMiddle);
			builder.append(yLow);
		}

		return builder.toString();
	}

	public String getPointsString(){
		return encodePoints();
	}


	/**
	 * 按点串依次延时重绘礼物，每6位表示一个点
	 * @param point 点串
	 */
	public void drawPoints(String point){
		// A fresh bitmap for every replay; if ensureBitmap could not create one, canDraw is reset
		// and this replay draws nothing.
		clearCanvas();
		ensureBitmap();
		if(!canDraw){
			canDraw = true;
			return;
		}

		// Anything that is not a whole number of six-digit points is rejected with a log line and
		// a toast.
		if(point.length() % 6 == 0){
			int count = point.length()/6;
			// Example: 30 points give a scale of 1.0, so duration is 1000 and perTime about 33.3;
			// a positive reDrawGapTime replaces perTime.
			float duration = 1000* calcDurationScale(count);
			float perTime = 0;
			if(reDrawGapTime > 0){
				perTime = reDrawGapTime;
			}else{
				perTime = duration/count;
			}

			for(int i = 0; i < count; i++){
				String pointString = point.substring(6*i, 6*(i+1));
				String preString = pointString.substring(0, 3);
				String laString = pointString.substring(3, 6);
				Message message = new Message();
				message.what = 1000;

				// A non-numeric part logs both halves, passes 1000 to handler.f and 1001 to
				// handler.h, and stops building the remaining points.
				try{
					message.arg1 = Integer.parseInt(preString);
					message.arg2 = Integer.parseInt(laString);
				}catch (Exception e){
					Logger2.logError(TAG, "preString = " + preString);
					Logger2.logError(TAG, "laString = " + laString);
					handler.f(1000);
					handler.h(1001, 0);
					return;
				}
				// The cast applies to perTime before the multiplication, so 33.3 becomes 33 and
				// the thirtieth point gets 990.
				handler.j(message, (long) perTime * (i+1));
			}
			//绘制结束
			handler.h(1001, (long) duration+3000);

		}else{
			isDrawing = false;
			Logger2.logError(TAG, "point = " + point);
			ToastHelper.showText("礼物返回的数据格式不正确");
		}
	}

	/**
	 * 根据点数计算重绘时间
	 */
	public final float calcDurationScale(int count){
		// A piecewise linear scale that matches at each boundary: 10 points give 0.5, 30 give 1.0,
		// 50 give 1.5, 80 give 1.9, then 0.1 more per 20 points; 40 points give 1.25.
		if(count <= 30){
			return (float)((count - 10) * 0.5 / 20.0 + 0.5);
		}else if(count <= 50){
			return (float)((count - 30) * 0.5 / 20.0 + 1.0);
		}else if(count <= 80){
			return (float)((count - 50) * 0.4 / 30.0 + 1.5);
		}else{
			return (float)((count - 80) * 0.1 / 20.0 + 1.9);
		}
	}

	/**
	 * Returns true only when the picture was drawn. With checkDistance, points closer to the last
	 * one than picDistance (when positive) or defaultDistance are dropped. lastX and lastY move
	 * before the picture check, so a point skipped for a missing picture still becomes the
	 * reference.
	 */
	public final boolean addPoint(float x, float y, boolean checkDistance){
		if(checkDistance) {
			double distanceToLastPoint = Math.sqrt(Math.pow(lastX - x, 2) + Math.pow(lastY - y, 2));
			if (distanceToLastPoint < (picDistance > 0? picDistance: defaultDistance)){
				return false;
			}
		}
		lastX = x;
		lastY = y;
		if(picBitmap != null){
			canvas.drawBitmap(picBitmap, (int)x-bitmapOffset, (int)y-bitmapOffset, paint);
			PersonalGiftPoint point = new PersonalGiftPoint();
			// Before conversion, landscape subtracts the view's x position from x and portrait
			// subtracts its y position from y.
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				point.x = toLogicalCoord(x - getX());
				point.y = toLogicalCoord(y);
			}else{
				point.x = toLogicalCoord(x);
				point.y = toLogicalCoord(y - getY());
			}
			points.add(point);
			setImageBitmap(canvasBitmap);
		}else{
			ToastHelper.showText("图片还没有加载完成");
			return false;
		}
		return true;
	}

	/**
	 * Maps a view coordinate onto the 470-wide logical range: with a width of 1080, 540 gives 235;
	 * toViewCoord maps 235 back to 540.
	 */
	public int toLogicalCoord(float viewCoord){
		return (int) (viewCoord / getWidth() * 470.0F);
	}

	public int toViewCoord(float logicCoord){
		return (int) (logicCoord / 470.0F * getWidth());
	}
	/**
	 * One sixteenth of the screen width, used as the minimum spacing when picDistance is not
	 * positive.
	 */
	public final float defaultDistance =  DensityUtils.getScreenWidth() / 16;
	public ArrayList<PersonalGiftPoint> points = new ArrayList<>();

	public CanvasView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/**
	 * Cleared only when ensureBitmap fails to create a bitmap; the caller then skips one draw and
	 * sets it back to true.
	 */
	public boolean canDraw = true;

	/**
	 * Creates a square bitmap with the screen width on both sides, only when none exists, binds
	 * canvas to it and shows it.
	 */
	public void ensureBitmap(){
		int width = DensityUtils.getScreenWidth();
		int height = DensityUtils.getScreenWidth();
		if(canvasBitmap == null && width > 0 && height > 0){
			canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			if(canvasBitmap == null){
				canDraw = false;
				return;
			}
			canvas = new Canvas(canvasBitmap);
			setImageBitmap(canvasBitmap);
		}
	}

	public void playNextGift(){
		// Does nothing while a replay runs; entries with an empty point string are taken off the
		// queue and dropped without starting anything.
		if(!isDrawing) {
			currentOpInfo = opInfoQueue.poll();
			if (currentOpInfo != null && !TextUtils.isEmpty(currentOpInfo.point)) {
				isDrawing = true;
				ImageLoader2.with(getContext()).load(currentOpInfo.urlPic).into(picLoadCallback);

				if(redrawStatusListener != null)
					redrawStatusListener.onRedrawStart();
			}
		}
	}

	public void setPersonalGiftData(ChatMessageSendPersonalGift.OpInfo opInfo){
		// Only queues the gift; nothing plays until playNextGift is called.
		opInfoQueue.offer(opInfo);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Passes null to handler.e, then clearCanvas recycles the bitmap.
		handler.e(null);
		clearCanvas();
	}

	public CanvasView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(!canTouch){
			return super.onTouchEvent(event);
		}
		//触屏事件
		switch (event.getAction()){
			case MotionEvent.ACTION_DOWN:  //触点按下

				// At the limit no point is added; 1002 goes to handler.f and then to handler.h
				// with 150, and the event is still consumed.
				if(points.size() >= maxGiftCount){
					handler.f(1002);
					handler.h(1002, 150);
					return true;
				}

				// clearCanvas may have dropped the bitmap, so it is recreated before a stroke's
				// first point.
				ensureBitmap();
				if(!canDraw){
					canDraw = true;
					return true;
				}
				// A down point skips the distance check, so each stroke's first stamp is drawn
				// whenever the picture is loaded.
				if(addPoint(event.getX(), event.getY(), false))
					if(drawStatusListener != null)
						drawStatusListener.onDrawStart();
				break;

			case MotionEvent.ACTION_MOVE: //触点移动动作
				if(points.size() >= maxGiftCount){
					handler.f(1002);
					handler.h(1002, 150);
					return true;
				}
				// Moves outside the view's bounds are consumed without drawing.
				if(event.getY() < 0 || event.getY() > getHeight() || event.getX() < 0 || event.getX() > getWidth()){
					return true;
				}
				if(addPoint(event.getX(), event.getY(), true)) {
					if(drawStatusListener != null)
						drawStatusListener.onDrawMove();
				}

				break;

			case MotionEvent.ACTION_UP: //触点抬起
				// onDrawEnd fires on every up, even when the stroke drew nothing.
				if(drawStatusListener != null)
					drawStatusListener.onDrawEnd();

				break;
		}

		return true;
	}

	//将原图片转换成需要绘画的图片
	//坐标基于470的逻辑宽度，需要按比例缩放图片后应用到画笔
	public void setPicBitmap(Bitmap bitmap) {
		// Scales the picture to 40 logical units on both sides, whatever its aspect ratio: on a
		// 1080-wide screen that is about 91.9, with an offset of 45. A zero-sized bitmap leaves
		// picBitmap unchanged.
		int canvasWidth = DensityUtils.getScreenWidth();
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();


		if(bitmapWidth > 0 && bitmapHeight > 0){
			float targetBitmapSize = canvasWidth / 470.0F * 40.0F;
			Matrix m = new Matrix();
			m.postScale(targetBitmapSize / bitmapWidth, targetBitmapSize / bitmapHeight);
			this.picBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, m, true);
			int targetSize = (int) targetBitmapSize;
			bitmapOffset = targetSize/2;
		}
	}

	//setter
	public void setCanTouch(boolean canTouch) {
		this.canTouch = canTouch;
	}
	public void setDrawGiftStatus(DrawGiftStatus listener){
		drawStatusListener = listener;
	}

	public void setPicDistance(float picDistance) {
		// The argument counts twelfths of the screen width: 1 on a 1080-wide screen gives 90.
		this.picDistance = picDistance * DensityUtils.getScreenWidth() / 12.0F;
	}

	public void setMaxGiftCount(int maxGiftCount){
		this.maxGiftCount = maxGiftCount;
	}

	public float picDistance = -1;
	/**
	 * When positive, gives the step between replayed points in place of duration divided by the
	 * point count.
	 */
	public int reDrawGapTime = -1;
	public void setReDrawGapTime(int time){
		reDrawGapTime = time;
	}

	public interface DrawGiftStatus{
		void onDrawStart();
		void onDrawMove();
		void onDrawEnd();
	}

	public void setReDrawGiftStatus(ReDrawGiftStatus listener){
		redrawStatusListener = listener;
	}

	public interface ReDrawGiftStatus{
		void onRedrawStart();
		void onRedrawEnd();
	}
}
