/*
 * The app names the ticker library's (com.robinhood.ticker, served) column of a ticker view (one
 * character that scrolls to its target) and its members under shortened names; this hands on to
 * the library's own TickerColumn.
 */
package com.robinhood.ticker;

import android.graphics.Canvas;
import android.graphics.Paint;

public class con extends TickerColumn {

    public con(aux[] characterLists, nul metrics) {
        super(characterLists, metrics);
    }

    /** Draws the column at the canvas origin. */
    public void b(Canvas canvas, Paint paint) {
        draw(canvas, paint);
    }

    public char d() {
        return getCurrentChar();
    }

    public float e() {
        return getCurrentWidth();
    }

    public float f() {
        return getMinimumRequiredWidth();
    }

    public void g() {
        onAnimationEnd();
    }

    public void h(float progress) {
        setAnimationProgress(progress);
    }

    public void j(char targetChar) {
        setTargetChar(targetChar);
    }
}
