/*
 * The app names the ticker library's (com.robinhood.ticker, served) text metrics of a ticker view
 * under a shortened name; this hands on to the library's own TickerDrawMetrics.
 */
package com.robinhood.ticker;

import android.graphics.Paint;

public class nul extends TickerDrawMetrics {

    public nul(Paint textPaint) {
        super(textPaint);
    }
}
