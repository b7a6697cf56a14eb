/*
 * Draws a light grey V-shaped arrow from two 2dp anti-aliased lines that meet at a tip 12.5dp
 * across and arrowHeight down. Both constructors call initPaint, so the Paint and tip height exist
 * before any onDraw, which then only converts fixed dp offsets and strokes the two lines.
 */
package com.iqiyi.melmetor.lianmai;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.widget.DensityUtils;

public class ArrowImageView extends View{

    public Paint paint;
    public int arrowHeight;

    public ArrowImageView( Context context , AttributeSet attrs ) {
        super( context , attrs );
        initPaint();
    }

    public final void initPaint(){
        paint = new Paint( Paint.ANTI_ALIAS_FLAG );
        paint.setStyle( Paint.Style.FILL );
        paint.setStrokeWidth( DensityUtils.dpToPx(getContext() , 2 ) );
        paint.setAntiAlias(true);
        paint.setColor(Color.rgb(0xD0 , 0xD0 , 0xD0));
        arrowHeight = DensityUtils.dpToPx( getContext() , 16 );
    }


    @Override
    public void onDraw( Canvas canvas ) {
        super.onDraw( canvas );
        int offset = DensityUtils.dpToPx(getContext(), 4.5f);
        int offsetY = DensityUtils.dpToPx(getContext(), 9);
        int x = DensityUtils.dpToPx( getContext() , 12.5f );
        int rightX = DensityUtils.dpToPx( getContext() , 20.5f );
        int rightY = DensityUtils.dpToPx( getContext() , 9 );
        // The left stroke runs from (4.5dp, 9dp) down to the tip at (12.5dp, 16dp) and the right
        // one from (20.5dp, 9dp) to the same tip, so the view needs about 21dp by 16dp to show the
        // arrow uncut.
        canvas.drawLine( offset , offsetY , x , arrowHeight , paint );
        canvas.drawLine( rightX , rightY , x , arrowHeight , paint );
    }

    public ArrowImageView( Context context , AttributeSet attrs , int defStyleAttr ) {
        super( context , attrs , defStyleAttr );
        initPaint();
    }
}
