/*
 * Drives a web page progress bar from WebView page callbacks. Each page start resets the bar and
 * arms a 5-second timer that forces it to full. Progress reports are scaled by 1.3 and animated,
 * and reaching 100 plays a short fill animation, then hides the bar and resets it. progressDone
 * blocks further updates once the bar is full, and pageStartCount lets the timer tell whether a
 * newer page has started since it was armed.
 */
package com.iqiyi.webview.widget;

import webclient.BaseWebViewListener;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;

public class WebProgressBarListener extends BaseWebViewListener {

    public final WebProgressBar progressBar;
    /**
     * Once set, progress reports are ignored until onPageStarted clears it, which happens only
     * while the bar is not GONE.
     */
    public boolean progressDone = false;
    /** Counts page starts so a timeout scheduled for an earlier page can be told apart. */
    private int pageStartCount = 0;

    public WebProgressBarListener(WebProgressBar progressBar){
        this.progressBar = progressBar;
    }

    @Override
    public void onPageStarted(final WebView webView, String str, Bitmap bitmap) {
        super.onPageStarted(webView, str, bitmap);
        // Captured per start so the timer can compare it with the latest count.
        final int startCount = ++pageStartCount;
        if (null != progressBar && View.GONE != progressBar.getVisibility()) {
            progressDone = false;
            progressBar.setProgress(0.0f);

            // Force completion if the page has not finished loading after the timeout
            WebProgressTimer.setTimeout(5000L, new WebProgressTimer.TimerCallback() {
                @Override
                public void invoke() {
                    // A later page start has bumped the counter, so this timer must not complete
                    // the newer page.
                    if (startCount != pageStartCount) {
                        return;
                    }
                    WebProgressBarListener.this.onProgressChanged(webView, 100);
                    progressDone = true;
                }
            });
        }
    }

    @Override
    public void onProgressChanged(WebView webView, int i) {
        super.onProgressChanged(webView, i);
        if (null != progressBar) {
            if (progressDone) {
                return;
            }
            // Scaling lets the bar look full early: 50 gives 65, while 77 gives 100.1, which is
            // clamped to 100 and marks the load done.
            float newProgress = i * 1.3f;
            if (newProgress > 100) {
                progressDone = true;
                newProgress = 100.0f;
            }
            if (progressBar.getVisibility() == View.GONE) {
                return;
            }
            // Reaching full plays a 300 ms fill, then hides the bar and zeroes it for the next
            // load.
            if (100.0f == newProgress) {
                progressBar.animationProgressTo(1.0f, 300, new WebProgressBar.ProgressCallback() {
                    @Override
                    public void onAnimationStart() {
                    }

                    @Override
                    public void onAnimationFinish() {
                        progressBar.setVisibility(View.INVISIBLE);
                        progressBar.setProgress(0.0f);
                    }

                    @Override
                    public void onAnimationCancel() {
                    }
                });
                return;
            }
            // Partial progress re-shows the bar and eases to the fraction, for example 65 to 0.65
            // over 1500 ms.
            progressBar.setVisibility(View.VISIBLE);
            progressBar.animationProgressTo(newProgress / 100.0f, 1500, null);
        }
    }
}
