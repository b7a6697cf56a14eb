/*
 * Draws a rectangle, rounded rectangle, per-corner path or circle with a solid or linear-gradient
 * fill, an optional stroke and an optional shadow, all read from a ShapeState. Setters write into
 * the state, mark bounds or path dirty and invalidate. draw then calls updateBounds, which
 * recomputes the inset drawing rect and rebuilds the gradient shader. When a shadow with insets is
 * set, updateBounds also sizes a bitmap that is rendered once and reused. ShapeState doubles as
 * the ConstantState, so drawables built from it share it until mutate copies it.
 */
package drawable.shape;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.os.Build;

/**
 * 圆角矩形Drawable ，继承ShapeDelegate接口</br>
 * 调用时候只能使用此类的 set 方法进行样式赋值 ；<br/>
 * 调用下列方法赋值 <br>
 * {@link #setSolidColor(int)} <br>
 * {@link #setStroke(int, int)} <br>
 * {@link #setGradientColors(int[])} <br>
 * {@link #setGradientOrientation(android.graphics.drawable.GradientDrawable.Orientation)} <br>
 * {@link #setCornerRadius(float)} <br>
 * {@link #setCornerRadii(float[])} <br>
 * {@link #setShadow(float, float, float, int)} <br>
 * {@link #setInsets(int, int, int, int)} <br>
 */
public class RoundedShapeDrawable extends Drawable implements ShapeDelegate {
   /**
    * Shape rectangle actually drawn: the bounds shrunk by half the stroke width and by the state
    * insets, recomputed by updateBounds.
    */
   public RectF boundsF;  //编辑状态保存Rectf,不会持有画笔
   /**
    * Bounds the cache bitmap was created for; a new bitmap is allocated only when the bounds
    * differ or none exists yet.
    */
   public Rect cachedBounds; 
   public final Paint fillPaint; 
   public Paint strokePaint; 
   public Paint layerPaint; 
   public Paint bitmapPaint; 
   /**
    * Offscreen image of the shape, used only when the state has a shadow with insets; later draws
    * blit it at 0,0 until bounds are dirtied again.
    */
   public Bitmap cacheBitmap; 
   public Paint shadowPaint; 
   public final Path path;
   /**
    * Set when bounds, level or corner radii change; updatePath rebuilds path only while this is
    * true.
    */
   public boolean pathDirty; 
   /**
    * Drawable-level alpha, 0 to 255, folded into the paint alphas through scaleAlpha at draw time.
    */
   public int alpha; 
   public ColorFilter colorFilter;
   public boolean mutated; 
   /**
    * Set by updateBounds when the bitmap must be re-rendered; draw clears it on the pass that
    * repaints the bitmap.
    */
   public boolean needsCanvas;  
   /**
    * Set by setters that change geometry, colors, stroke or shadow, so the next draw recomputes
    * boundsF, the gradient shader and the cached bitmap.
    */
   public boolean boundsDirty;
   /**
    * Style data, also returned as the ConstantState, so it may be shared with other instances
    * until mutate copies it.
    */
   public ShapeState state;  

   // 初始化属性
   public RoundedShapeDrawable() {
      // With no gradient and no solid colors, updateState makes the fill transparent until a
      // setter gives it color.
      this(new ShapeState(Orientation.LEFT_RIGHT, null), null);
   }

   // 重写Drawable构造器调用此方法
   public RoundedShapeDrawable(ShapeState state, Resources res) {
      strokePaint = null; //初始化描边画笔
      // Flag 1 is Paint.ANTI_ALIAS_FLAG.
      fillPaint = new Paint(1);
      boundsF = new RectF();
      path = new Path();
      cachedBounds = new Rect();
      alpha = 255;

      this.state = state;
      // Paints are built only from the state, so a drawable made from a shared state gets the same
      // look.
      updateState(res);
   }

   /**
    * 初始化样式
    * @param res Drawable中获取的参数，一般为null
    */
   public final void updateState(Resources res) {
      //样式状态
      if (state.solidColors != null) {
         int[] stateSet = getState();
         // Resolves the color for the drawable's current state set, falling back to 0
         // (transparent) when no entry matches.
         int color = state.solidColors.getColorForState(stateSet, 0);
         fillPaint.setColor(color);
      } else if (state.gradientColors == null) {
         fillPaint.setColor(Color.TRANSPARENT);
      } else {
         // With a gradient and no solid colors the paint gets opaque black, so the shader set
         // later in updateBounds draws at full paint alpha.
         fillPaint.setColor(-16777216);
      }

      //边框状态
      if (ShapeState.getStrokeWidth(state) >= 0) {
         strokePaint = new Paint(1);
         strokePaint.setStyle(Style.STROKE);
         strokePaint.setStrokeWidth(ShapeState.getStrokeWidth(state)); // 设置画笔宽度
         if (ShapeState.getStrokeColors(state) != null) {
            int[] stateSet = getState();
            int strokeStateColor = ShapeState.getStrokeColors(state).getColorForState(stateSet, 0);
            strokePaint.setColor(strokeStateColor);
         }
      }
      //阴影状态
      if (shadowPaint == null) {
         shadowPaint = new Paint(1);
         shadowPaint.setColor(Color.TRANSPARENT);
         shadowPaint.setXfermode(new PorterDuffXfermode(Mode.DST_ATOP));
      }
      // A transparent shadow color leaves any earlier shadow layer on the paint, but draw skips
      // the shadow because haveShadow checks the state's color.
      if (ShapeState.getShadowColor(state) != Color.TRANSPARENT) {
         shadowPaint.setShadowLayer(state.shadowRadius, state.shadowDx, state.shadowDy, ShapeState.getShadowColor(state));
      }
      //重置变化状态
      boundsDirty = true;
      // Recomputes the state's opaque and hasFill flags.
      ShapeState.refreshState(state);
   }

   //设置该圆角框背景的透明度
   @Override
   public void setAlpha(int alpha) {
      // Only a real change invalidates, avoiding redundant redraws.
      if (alpha != this.alpha) {
         this.alpha = alpha;
         this.invalidateSelf();
      }
   }

   //设置该背景框的位置,级别
   @Override
   public boolean onLevelChange(int level) {
      super.onLevelChange(level);
      // Marks both bounds and path dirty so the next draw rebuilds them, and returns true to
      // report that the drawable changed.
      this.boundsDirty = true;
      this.pathDirty = true;
      this.invalidateSelf();
      return true;
   }

   @Override
   public void draw(Canvas canvas) {
      // Returns false for an empty shape rect, e.g. bounds 4 px wide with a 4 px stroke give left
      // 2 and right 2.
      if (!this.updateBounds()) {    //绘制区域为空，不绘制
         return;
      }
      Canvas bitmapCanvas = null;
      // True only on the first draw after updateBounds flagged the bitmap; the bitmap is cleared
      // and drawn into instead of the screen canvas.
      if (this.needsCanvas) {
         this.needsCanvas = false;
         this.cacheBitmap.eraseColor(Color.TRANSPARENT);
         bitmapCanvas = new Canvas(this.cacheBitmap);
      }
      // An existing bitmap that needs no re-render is simply blitted; shapes are drawn directly
      // only when there is no bitmap.
      if (this.cacheBitmap != null && bitmapCanvas == null) {
         canvas.drawBitmap(this.cacheBitmap, 0.0F, 0.0F, this.bitmapPaint);
      } else {
    	 //透明度计算
         int prevFillAlpha = this.fillPaint.getAlpha();
         int prevStrokeAlpha = this.strokePaint != null ? this.strokePaint.getAlpha() : 0;
         // Paint alphas are scaled by the drawable alpha for this draw only and restored at the
         // end, so repeated draws do not compound the scaling.
         int currFillAlpha = this.scaleAlpha(prevFillAlpha);
         int currStrokAlpha = this.scaleAlpha(prevStrokeAlpha);
         // A stroke is drawn only if its scaled alpha and its width are both positive.
         boolean haveStroke = currStrokAlpha > 0 && this.strokePaint != null && this.strokePaint.getStrokeWidth() > 0.0F;
         boolean haveShadow = this.shadowPaint != null && ShapeState.getShadowColor(this.state) != Color.TRANSPARENT;
         // When a translucent stroke sits over a visible fill and drawable alpha or a color filter
         // applies, both are applied once to the combined layer rather than to each paint.
         boolean useLayer = haveStroke && currFillAlpha > 0 && currStrokAlpha < 255 && (this.alpha < 255 || this.colorFilter != null);
         if (useLayer) {
            if (this.layerPaint == null) {
               this.layerPaint = new Paint();
            }
            this.layerPaint.setAlpha(this.alpha);
            this.layerPaint.setColorFilter(this.colorFilter);
            float rad = this.strokePaint.getStrokeWidth();
            // The layer is widened by the stroke width on each side so the stroke around boundsF
            // is not clipped.
            canvas.saveLayer(this.boundsF.left - rad, this.boundsF.top - rad, this.boundsF.right + rad, this.boundsF.bottom + rad, this.layerPaint);
            // Paint filters are cleared because layerPaint already applies the filter to the whole
            // layer.
            this.fillPaint.setColorFilter(null);
            this.strokePaint.setColorFilter(null);
            this.shadowPaint.setColorFilter(null);
         } else {
            if (prevFillAlpha != currFillAlpha) {
               this.fillPaint.setAlpha(currFillAlpha);
            }
            this.fillPaint.setColorFilter(this.colorFilter);
            // With a color filter and no solid colors, the fill becomes black carrying the
            // drawable alpha in its top byte, e.g. alpha 255 gives 0xFF000000, giving the filter a
            // base color.
            if(this.colorFilter != null && this.state.solidColors == null){
            	this.fillPaint.setColor(this.alpha << 24);
            }
            if (haveStroke) {
               if (prevStrokeAlpha != currStrokAlpha) {
                  this.strokePaint.setAlpha(currStrokAlpha);
               }
               this.strokePaint.setColorFilter(this.colorFilter);
            }
            if (haveShadow) {
               this.shadowPaint.setColorFilter(this.colorFilter);
            }
         }
         // The value from getDensity selects the shape: 1 draws a per-corner path, a rounded rect
         // or a plain rect, and 2 or any other value draws a circle.
         switch(ShapeState.getDensity(this.state)) {
         case 1:
            // Per-corner radii are used only when the array has exactly 8 values, an x and y
            // radius per corner; otherwise the uniform radius applies.
            if (ShapeState.getCornerRadii(this.state) != null && ShapeState.getCornerRadii(this.state).length == 8) {  //自定义圆角每个弧度
               this.updatePath();
               // Each shape draws shadow first, then fill, then stroke, into the bitmap while it
               // is being re-rendered or onto the screen canvas otherwise.
               if (haveShadow) {
                  if (bitmapCanvas != null) {
                     bitmapCanvas.drawPath(this.path, this.shadowPaint);
                  } else {
                     canvas.drawPath(this.path, this.shadowPaint);
                  }
               }

               if (bitmapCanvas != null) {
                  bitmapCanvas.drawPath(this.path, this.fillPaint);
               } else {
                  canvas.drawPath(this.path, this.fillPaint);
               }

               if (haveStroke) {
                  if (bitmapCanvas != null) {
                     bitmapCanvas.drawPath(this.path, this.strokePaint);
                  } else {
                     canvas.drawPath(this.path, this.strokePaint);
                  }
               }
 
            } else if (ShapeState.getCornerRadius(this.state) > 0.0F) {  //统一使用圆角
               // The radius is capped at half the shorter side, e.g. radius 30 on a 96 by 46 rect
               // gives min(30, 23) = 23, so the corners cannot overlap.
               float rad = Math.min(ShapeState.getCornerRadius(this.state), Math.min(this.boundsF.width(), this.boundsF.height()) * 0.5F);
               if (haveShadow) {
                  if (bitmapCanvas != null) {
                     bitmapCanvas.drawRoundRect(this.boundsF, rad, rad, this.shadowPaint);
                  } else {
                     canvas.drawRoundRect(this.boundsF, rad, rad, this.shadowPaint);
                  }
               }

               rad = Math.min(ShapeState.getCornerRadius(this.state), Math.min(this.boundsF.width(), this.boundsF.height()) * 0.5F);
               if (bitmapCanvas != null) {
                  bitmapCanvas.drawRoundRect(this.boundsF, rad, rad, this.fillPaint);
               } else {
                  canvas.drawRoundRect(this.boundsF, rad, rad, this.fillPaint);
               }

               if (haveStroke) {
                  if (bitmapCanvas != null) {
                     bitmapCanvas.drawRoundRect(this.boundsF, rad, rad, this.strokePaint);
                  } else {
                     canvas.drawRoundRect(this.boundsF, rad, rad, this.strokePaint);
                  }
               }
 
            } else {
               if (haveShadow) {
                  if (bitmapCanvas != null) {
                     bitmapCanvas.drawRect(this.boundsF, this.shadowPaint);
                  } else {
                     canvas.drawRect(this.boundsF, this.shadowPaint);
                  }
               }

               // The plain rect fill is skipped when it would draw nothing: a zero color with no
               // filter and no shader.
               if (this.fillPaint.getColor() != 0 || this.colorFilter != null || this.fillPaint.getShader() != null) {
                  if (bitmapCanvas != null) {
                     bitmapCanvas.drawRect(this.boundsF, this.fillPaint);
                  } else {
                     canvas.drawRect(this.boundsF, this.fillPaint);
                  }
               }

               if (haveStroke) {
                  if (bitmapCanvas != null) {
                     bitmapCanvas.drawRect(this.boundsF, this.strokePaint);
                  } else {
                     canvas.drawRect(this.boundsF, this.strokePaint);
                  }
               }
            }
            break;
         //类型为圆圈或椭圆
         case 2:
         default:
            // The circle is centered in boundsF with a radius of half the shorter side, e.g. 96 by
            // 46 gives 23, so a non-square rect still yields a circle.
            if (haveShadow) {
               if (bitmapCanvas != null) {
                  bitmapCanvas.drawCircle(this.boundsF.centerX(), this.boundsF.centerY(), Math.min(this.boundsF.width(), this.boundsF.height()) / 2.0F, this.shadowPaint);
               } else {
                  canvas.drawCircle(this.boundsF.centerX(), this.boundsF.centerY(), Math.min(this.boundsF.width(), this.boundsF.height()) / 2.0F, this.shadowPaint);
               }
            }

            if (this.fillPaint.getColor() != 0 || this.colorFilter != null || this.fillPaint.getShader() != null) {
               if (bitmapCanvas != null) {
                  bitmapCanvas.drawCircle(this.boundsF.centerX(), this.boundsF.centerY(), Math.min(this.boundsF.width(), this.boundsF.height()) / 2.0F, this.fillPaint);
               } else {
                  canvas.drawCircle(this.boundsF.centerX(), this.boundsF.centerY(), Math.min(this.boundsF.width(), this.boundsF.height()) / 2.0F, this.fillPaint);
               }
            }

            if (haveStroke) {
               if (bitmapCanvas != null) {
                  bitmapCanvas.drawCircle(this.boundsF.centerX(), this.boundsF.centerY(), Math.min(this.boundsF.width(), this.boundsF.height()) / 2.0F, this.strokePaint);
               } else {
                  canvas.drawCircle(this.boundsF.centerX(), this.boundsF.centerY(), Math.min(this.boundsF.width(), this.boundsF.height()) / 2.0F, this.strokePaint);
               }
            }
         }

         // After re-rendering, the bitmap is copied to the screen canvas at 0,0.
         if (bitmapCanvas != null) {
            canvas.drawBitmap(this.cacheBitmap, 0.0F, 0.0F, this.bitmapPaint);
         }

         // Either pop the saved layer or put back the unscaled paint alphas read at the start.
         if (useLayer) {
            canvas.restore();
         } else {
            this.fillPaint.setAlpha(prevFillAlpha);
            if (haveStroke) {
               this.strokePaint.setAlpha(prevStrokeAlpha);
            }

         }
      }
	}

   //按形状提供轮廓
   @Override
   public void getOutline(Outline outline) {
      Rect bounds = this.getBounds();
      // Outline alpha is the scaled fill alpha over 255, e.g. fill 255 at drawable alpha 128 gives
      // 128/255; it is 0 without a fill or when a stroke's alpha differs from the fill's.
      boolean hasOutline = this.state.hasFill && (ShapeState.getStrokeWidth(this.state) <= 0 || this.strokePaint == null || this.strokePaint.getAlpha() == this.fillPaint.getAlpha());
      outline.setAlpha(hasOutline ? (float)this.scaleAlpha(this.fillPaint.getAlpha()) / 255.0F : 0.0F);
      switch(ShapeState.getDensity(this.state)) {
      case 1:
         if (ShapeState.getCornerRadii(this.state) != null && ShapeState.getCornerRadii(this.state).length == 8) {  //自定义圆角每个弧度
            this.updatePath();
            outline.setConvexPath(this.path);
         } else {  //统一使用圆角
            // Uses the raw getBounds rect, not the inset boundsF, with the same half-shorter-side
            // cap on the radius as draw.
            float radius = ShapeState.getCornerRadius(this.state) > 0.0F ? Math.min(ShapeState.getCornerRadius(this.state), Math.min(bounds.width(), bounds.height()) * 0.5F) : 0.0F;
            outline.setRoundRect(bounds, radius);
         }
         break;
      case 2:
         outline.setOval(bounds);
         break;
      // Other shape values fall back to Drawable's default outline.
      default:
         super.getOutline(outline);
      }

   }

   //更新框的弧度
   public final void updatePath() {
      if (this.pathDirty) {
         // Refreshes boundsF first so the path follows the current bounds; addRoundRect reads the
         // 8 radii as x,y pairs from the top-left corner clockwise.
         this.updateBounds();
         this.path.reset();
         this.path.addRoundRect(this.boundsF, ShapeState.getCornerRadii(this.state), Direction.CW);
         this.pathDirty = false;
      }

   }

   //更新位置
   public final boolean updateBounds() {
      // Work happens only while boundsDirty; the return value reflects the current boundsF either
      // way.
      if (this.boundsDirty) {
         this.boundsDirty = false;
         Rect bounds = this.getBounds();
         float inset = 0.0F; //按描边宽度的一半内缩
         // Half the stroke stays inside the bounds because a stroke is centered on the edge, e.g.
         // bounds 0,0,100,50 with stroke 4 and left inset 2 give left 4 and right 98.
         if (this.strokePaint != null) {
            inset = this.strokePaint.getStrokeWidth() * 0.5F;
         }
         boundsF.set(bounds.left + inset + ShapeState.getInsetLeft(this.state),
        		 	bounds.top + inset + ShapeState.getInsetTop(this.state),
        		 	bounds.right - inset - ShapeState.getInsetRight(this.state),
        		 	bounds.bottom - inset - ShapeState.getInsetBottom(this.state));
         // The bitmap needs a shadow with insets and non-empty bounds; it is bounds-sized
         // ARGB_8888, reallocated only when bounds change but re-rendered after every dirty pass.
         if (this.needsLayer() && bounds.width() > 0 && bounds.height() > 0) {
            if (!this.cachedBounds.equals(bounds) || this.cacheBitmap == null) {
               this.cachedBounds.set(bounds);
               this.cacheBitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Config.ARGB_8888);
            }
            this.needsCanvas = true;
            if (this.bitmapPaint == null) {
               this.bitmapPaint = new Paint();
            }
         }
         //重设置渐变
         Orientation ori = ShapeState.getOrientation(this.state);
         int[] mGradientColors = state.gradientColors;
         if (mGradientColors != null) {
            float x0 = 0f, y0 = 0f, x1 = 0f, y1 = 0f;
            RectF r = boundsF;
            switch (ori) {
            case TOP_BOTTOM:
               x0 = r.left;
               y0 = r.top;
               x1 = x0;
               y1 = r.bottom;
               break;
            case TR_BL:
               x0 = r.right;
               y0 = r.top;
               x1 = r.left;
               y1 = r.bottom;
               break;
            case RIGHT_LEFT:
               x0 = r.right;
               y0 = r.top;
               x1 = r.left;
               y1 = y0;
               break;
            case BR_TL:
               x0 = r.right;
               y0 = r.bottom;
               x1 = r.left;
               y1 = r.top;
               break;
            case BOTTOM_TOP:
               x0 = r.left;
               y0 = r.bottom;
               x1 = x0;
               y1 = r.top;
               break;
            case BL_TR:
               x0 = r.left;
               y0 = r.bottom;
               x1 = r.right;
               y1 = r.top;
               break;
            case LEFT_RIGHT:
               x0 = r.left;
               y0 = r.top;
               x1 = r.right;
               y1 = y0;
               break;
            case TL_BR:
            default:
               x0 = r.left;
               y0 = r.top;
               x1 = r.right;
               y1 = r.bottom;
               break;
            }
            // Null positions spread the colors evenly, and CLAMP repeats the end colors beyond the
            // endpoints.
            fillPaint.setShader(new LinearGradient(x0, y0, x1, y1, mGradientColors, null, Shader.TileMode.CLAMP));
            // Black gives the shader full paint alpha when no solid color is set.
            if (state.solidColors == null) {
               fillPaint.setColor(Color.BLACK);
            }
         }
      }

      return !this.boundsF.isEmpty();
   }

   //是否需要重绘状态
   @Override
   public boolean isStateful() {
      // Stateful when either color list varies by state, so onStateChange is called when the view
      // state changes.
      return super.isStateful() || this.state.solidColors != null && this.state.solidColors.isStateful() || ShapeState.getStrokeColors(this.state) != null && ShapeState.getStrokeColors(this.state).isStateful();
   }

   //是否不透明
   public final boolean isOpaqueFill() {
      boolean opacity = true;
      // A stroke paint with a non-opaque color, or a non-opaque fill color without a gradient,
      // makes the fill translucent; gradient opacity is left to state.opaque.
      if (ShapeState.getStrokeWidth(this.state) >= 0 && this.strokePaint != null && !isOpaqueColor(this.strokePaint.getColor())) {
         opacity = false;
      } else if (this.state.gradientColors == null && !isOpaqueColor(this.fillPaint.getColor())) {
         opacity = false;
      }
      return opacity;
   }

   //是否需要重绘
   @Override
   public boolean onStateChange(int[] stateSet) {
      boolean invalidateSelf = false;
      ColorStateList solidColors = this.state.solidColors;
      if (solidColors != null) {
         // Only colors from state lists are re-resolved; a changed fill or stroke color marks
         // bounds dirty so a cached bitmap is redrawn, and true reports the change.
         int newColor = solidColors.getColorForState(stateSet, 0);
         int oldColor = this.fillPaint.getColor();
         if (oldColor != newColor) {
            invalidateSelf = true;
            this.fillPaint.setColor(newColor);
         }
      }
      Paint strokePaint = this.strokePaint;
      if (strokePaint != null) {
         ColorStateList strokeColors = ShapeState.getStrokeColors(this.state);
         if (strokeColors != null) {
            int newColor = strokeColors.getColorForState(stateSet, 0);
            int oldColor = strokePaint.getColor();
            if (oldColor != newColor) {
               invalidateSelf = true;
               strokePaint.setColor(newColor);
            }
         }
      }
      if (invalidateSelf) {
         this.boundsDirty = true;
         this.invalidateSelf();
         return true;
      } else {
         return false;
      }
   }

   //变化位置
   @Override
   public void onBoundsChange(Rect rect) {
      super.onBoundsChange(rect);
      // New bounds invalidate both the inset rect and the per-corner path.
      this.pathDirty = true;
      this.boundsDirty = true;
   }

   @Override
   public ConstantState getConstantState() {
      // The same state object backs every drawable made through newDrawable.
      return this.state;
   }

   //是否克隆一份state
   @Override
   public Drawable mutate() {
      // Copies the state once, and only when the superclass mutate returns this drawable, so later
      // setters stop affecting drawables sharing the old state; updateState rebuilds the paints
      // from the copy.
      if (!this.mutated && super.mutate() == this) {
         this.state = new ShapeState(this.state);
         this.updateState(null);
         this.mutated = true;
      }
      return this;
   }

   @Override
   public int getOpacity() {
      // -1 and -3 are PixelFormat OPAQUE and TRANSLUCENT; opaque needs full drawable alpha, an
      // opaque state and an opaque fill and stroke.
      return this.alpha == 255 && this.state.opaque && this.isOpaqueFill() ? -1 : -3;
   }

   @Override
   public int getIntrinsicWidth() {
      // The state default of -1 means no intrinsic size.
      return this.state.intrinsicWidth;
   }

   @Override
   public int getIntrinsicHeight() {
      return this.state.intrinsicHeight;
   }

   //放大透明度缩放
   public final int scaleAlpha(int a) {
      // Maps alpha 0..255 onto a 0..256 multiplier so full alpha leaves a unchanged: alpha 255
      // gives 256 and a*256>>8 = a, while alpha 128 turns a = 200 into 25800>>8 = 100.
      return a * (this.alpha + (this.alpha >> 7)) >> 8;
   }

   public boolean needsLayer() {
      // True only for a non-transparent shadow color together with valid, non-zero insets.
      return this.state.hasShadowLayer();
   }

   //是否完全不透明
   public static boolean isOpaqueColor(int color) {
      // Shift then mask keeps only the top byte, so negative color ints still yield 0 to 255.
      int alpha = color >> 24 & 255; //拿到Alpha 通道值
      return alpha == 255;
   }

   @Override
   public void setBounds(int left, int top, int right, int bottom) {
      super.setBounds(left, top, right, bottom);
   }

   @Override
   public void setBounds(Rect rect) {
      super.setBounds(rect);
   }

   // 方法覆盖
   @Override
   public void setCornerRadii(float[] radii) {
      // The path is marked dirty, and the bounds too so a cached bitmap is re-rendered.
      this.state.setCornerRadii(radii);
      this.pathDirty = true;
      this.boundsDirty = true;
      this.invalidateSelf();
   }

   @Override
   public void setSolidColor(int color) {
      state.setSolidColors(ColorStateList.valueOf(color));
      // Clearing the shader is needed because a solid color replaces any gradient in the state.
      fillPaint.setShader(null);
      fillPaint.setColor(color);
      boundsDirty = true;
      invalidateSelf();
   }

   @Override
   public void setStroke(int width, int color) {
	  // The state records the color as a single-color list, so onStateChange leaves the stroke
	  // color as set.
	  this.state.setStroke(width, ColorStateList.valueOf(color));
      this.applyStroke(width, color);
   }

   public void setInsets(int left, int top, int right, int bottom) {
      this.state.setInsets(left, top, right, bottom);
      // Only marks bounds dirty; the new insets show at the next draw that recomputes boundsF.
      this.boundsDirty = true;
   }

   public final void applyStroke(int width, int color) {
      // The paint is created lazily and reused; width and color are set directly rather than
      // through updateState.
      if (this.strokePaint == null) {
         this.strokePaint = new Paint(1);
         this.strokePaint.setStyle(Style.STROKE);
      }
      this.strokePaint.setStrokeWidth((float)width);
      this.strokePaint.setColor(color);
      this.boundsDirty = true;
      this.invalidateSelf();
   }

   @Override
   public void setGradientColors(int[] colors) {
      // The state drops its solid colors here, and the shader is built at the next updateBounds.
      this.state.setGradientColors(colors);
      this.boundsDirty = true;
      this.invalidateSelf();
   }

   @Override
   public void setGradientOrientation(Orientation ori) {
      ShapeState.setOrientation(this.state, ori);
      this.boundsDirty = true;
      this.invalidateSelf();
   }

   @Override
   public void setCornerRadius(float radius) {
      this.state.setCornerRadius(radius);
      this.pathDirty = true;
      this.boundsDirty = true;
      this.invalidateSelf();
   }

   @Override
   public void setShadow(float radius, float dx, float dy, int shadowColor) {
      this.state.setShadow(radius, dx, dy, shadowColor);
      if (this.shadowPaint == null) {
         this.shadowPaint = new Paint(1);
         this.shadowPaint.setColor(Color.TRANSPARENT);
         this.shadowPaint.setXfermode(new PorterDuffXfermode(Mode.DST_ATOP));
      }

      // The paint's shadow layer is replaced only for a visible color; a transparent color turns
      // the shadow off through the state check in draw.
      if (shadowColor != Color.TRANSPARENT) {
         this.shadowPaint.setShadowLayer(radius, dx, dy, shadowColor);
      }
      this.boundsDirty = true;

      this.invalidateSelf();
   }

   @Override
   public void setColorFilter(ColorFilter f) {
      // The filter is applied to the paints at draw time; comparing references skips redundant
      // invalidation.
      if (f != this.colorFilter) {
         this.colorFilter = f;
         this.invalidateSelf();
      }
   }
   
   @Override
   public Drawable get() {
	   // Lets ShapeDelegate callers reach the drawable itself.
	   return this;
   }

   @Override
   public ColorFilter getColorFilter() {
      return this.colorFilter;
   }

   /**
    * Shared style values, read by the drawable mostly through the static accessors below.
    */
   public static final class ShapeState extends ConstantState {
      public int changingConfigs;
      public int density;
      public Orientation orientation;
      public ColorStateList solidColors;
      public ColorStateList strokeColors;
      public float[] cornerRadii;
      public int[] gradientColors; 
      public float cornerRadius;
      public int shadowColor;
      public float shadowRadius;
      public float shadowDx;
      public float shadowDy;
      public int strokeWidth;
      public int intrinsicWidth;
      public int intrinsicHeight;
      public boolean hasInsets;
      public int insetLeft;
      public int insetTop;
      public int insetRight;
      public int insetBottom;
      public boolean opaque;
      public boolean hasFill;

      public ShapeState(Orientation orientation1, int[] gradientColors) {
         this.orientation = Orientation.LEFT_RIGHT;
         // Defaults: -1 intrinsic size, shape value 1, no shadow, and stroke width -1 meaning no
         // stroke.
         this.intrinsicWidth = -1;
         this.intrinsicHeight = -1;
         this.density = 1;
         this.shadowColor = 0;
         this.strokeWidth = -1;
         this.orientation = orientation1;
         // The orientation argument replaces the LEFT_RIGHT default; setGradientColors also clears
         // solid colors and computes the opacity flags.
         this.setGradientColors(gradientColors);
      }

      public ShapeState(ShapeState orig) {
         this.orientation = Orientation.LEFT_RIGHT;
         this.intrinsicWidth = -1;
         this.intrinsicHeight = -1;
         this.density = 1;
         this.shadowColor = 0;
         this.strokeWidth = -1;
         this.changingConfigs = orig.changingConfigs;
         this.density = orig.density;
         this.orientation = orig.orientation;
         // Arrays are cloned, but the color lists are shared by reference.
         this.solidColors = orig.solidColors;
         if (orig.gradientColors != null) {
            this.gradientColors = orig.gradientColors.clone();
         }
         this.strokeColors = orig.strokeColors;
         this.strokeWidth = orig.strokeWidth;
         this.cornerRadius = orig.cornerRadius;
         if (orig.cornerRadii != null) {
            this.cornerRadii = orig.cornerRadii.clone();
         }
         this.intrinsicWidth = orig.intrinsicWidth;
         this.intrinsicHeight = orig.intrinsicHeight;
         this.opaque = orig.opaque;
         this.hasFill = orig.hasFill;
         this.shadowRadius = orig.shadowRadius;
         this.shadowDx = orig.shadowDx;
         this.shadowColor = orig.shadowColor;
         this.shadowDy = orig.shadowDy;
         this.insetLeft = orig.insetLeft;
         this.insetTop = orig.insetTop;
         this.insetRight = orig.insetRight;
         this.insetBottom = orig.insetBottom;
         this.hasInsets = orig.hasInsets;
      }

      public boolean hasShadowLayer() {
         return this.shadowColor != 0 && this.hasInsets;
      }

      @Override
      public int getChangingConfigurations() {
         // ColorStateList.getChangingConfigurations needs API 23, so older versions report 0.
         if (Build.VERSION.SDK_INT >= 23) {
            return this.changingConfigs | (
            		this.strokeColors != null ? 
            	    this.strokeColors.getChangingConfigurations() 
            	    : 0) | (
            	    this.solidColors != null ? 
            	    this.solidColors.getChangingConfigurations() 
            	    : 0);
         }
         return 0;
      }

      public final void updateOpaque() {
         // Both flags start false, and any non-opaque gradient color returns early leaving both
         // false; otherwise any fill sets hasFill, and opaque also needs shape value 1 with no
         // corner radius or radii.
         this.opaque = false;
         this.hasFill = false;
         int drawableColor;
         if (this.gradientColors != null) {
            for (int i = 0; i < this.gradientColors.length; ++i) {
               drawableColor = this.gradientColors[i];
               if (!isOpaqueColor(drawableColor)) {
                  return;
               }
            }
         }
         if (this.gradientColors != null || this.solidColors != null) {
            this.hasFill = true;
            this.opaque = this.density == 1 && this.cornerRadius <= 0.0F && this.cornerRadii == null ? true : false;
         }
      }

      @Override
      public Drawable newDrawable() {
         // The new drawable shares this state object rather than a copy.
         return new RoundedShapeDrawable(this, null);
      }

      public void setCornerRadii(float[] radii) {
         // Null radii also reset the uniform radius to 0, giving square corners.
         this.cornerRadii = radii;
         if (radii == null) {
            this.cornerRadius = 0.0F;
         }
         this.updateOpaque();
      }

      public void setCornerRadius(float radius) {
         // Negative radii clamp to 0, and the per-corner array is cleared so the uniform radius
         // takes effect.
         if (radius < 0.0F) {
            radius = 0.0F;
         }
         this.cornerRadius = radius;
         this.cornerRadii = null;
         this.updateOpaque();
      }

      public void setGradientColors(int[] colors) {
         // Gradient and solid colors are exclusive: setting one clears the other.
         this.gradientColors = colors;
         this.solidColors = null;
         this.updateOpaque();
      }

      public void setShadow(float radius, float dx, float dy, int shadowColor) {
         // Opacity flags are not touched; the drawable decides shadow use from shadowColor and
         // insets.
         this.shadowRadius = radius;
         this.shadowDx = dx;
         this.shadowDy = dy;
         this.shadowColor = shadowColor;
      }

      public void setInsets(int left, int top, int right, int bottom) {
         // hasInsets is true only when all four insets are non-negative and at least one is
         // positive, e.g. (0, 4, 0, 4) gives true, while all zeros or any negative value gives
         // false.
         boolean hasValidInsets = left >= 0 && right >= 0 && bottom >= 0 && top >= 0;
         this.hasInsets = hasValidInsets;
         this.hasInsets = hasValidInsets && (left != 0 || top != 0 || right != 0 || bottom != 0);
         this.insetLeft = left;
         this.insetTop = top;
         this.insetRight = right;
         this.insetBottom = bottom;
      }

      public void setSolidColors(ColorStateList colors) {
         this.gradientColors = null;
         this.solidColors = colors;
         this.updateOpaque();
      }

      public void setStroke(int width, ColorStateList c) {
         this.strokeWidth = width;
         this.strokeColors = c;
         this.updateOpaque();
      }

      public static boolean isOpaqueColor(int color) {
         return (color >> 24 & 255) == 255;
      }

      public static Orientation setOrientation(ShapeState vs, Orientation ori) {
    	// Returns the value just assigned.
    	return vs.orientation = ori;
      }

      public static Orientation getOrientation(ShapeState vs) {
         return vs.orientation;
      }

      public static int getStrokeWidth(ShapeState vs) {
         return vs.strokeWidth;
      }

      public static ColorStateList getStrokeColors(ShapeState vs) {
         return vs.strokeColors;
      }

      public static float[] getCornerRadii(ShapeState vs) {
         return vs.cornerRadii;
      }

      public static float getCornerRadius(ShapeState vs) {
         return vs.cornerRadius;
      }

      public static int getShadowColor(ShapeState vs) {
         return vs.shadowColor;
      }

      public static int getDensity(ShapeState vs) {
         return vs.density;
      }

      public static int getInsetLeft(ShapeState vs) {
         return vs.insetLeft;
      }

      public static int getInsetRight(ShapeState vs) {
         return vs.insetRight;
      }

      public static int getInsetTop(ShapeState vs) {
         return vs.insetTop;
      }

      public static int getInsetBottom(ShapeState vs) {
         return vs.insetBottom;
      }

      public static void refreshState(ShapeState vs) {
    	  // Entry point the drawable uses to recompute opaque and hasFill.
    	  vs.updateOpaque();
      }
   }
}
