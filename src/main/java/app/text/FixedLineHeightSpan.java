/*
 * Line height span that forces each line to a fixed pixel height.
 */
package app.text;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

public class FixedLineHeightSpan implements LineHeightSpan {

    public final int lineHeight;

    public FixedLineHeightSpan(int lineHeight) {
        this.lineHeight = lineHeight;
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end,
                             int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
        int originHeight = fm.descent - fm.ascent;
        if (originHeight <= 0) {
            return;
        }
        // Scales descent by the ratio of the target height to the original height and puts the
        // rest above the baseline; for example, ascent -12, descent 4 and a target of 24 give
        // descent 6 and ascent -18.
        float ratio = this.lineHeight * 1.0f / originHeight;
        fm.descent = Math.round(fm.descent * ratio);
        fm.ascent = fm.descent - this.lineHeight;
    }
}
