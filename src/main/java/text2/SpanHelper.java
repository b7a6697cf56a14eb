/*
 * Sets a span after removing every span of the same class that already has exactly the same start,
 * end and flags. Repeated calls therefore leave one such span instead of stacking copies.
 */
package text2;

import android.text.Spannable;

public final class SpanHelper {
   public static void replaceSpan(Spannable text, Object span, int start, int end, int flags) {
      Object[] oldSpans = text.getSpans(start, end, span.getClass());

      for(int i = 0; i < oldSpans.length; ++i) {
         if (text.getSpanStart(oldSpans[i]) == start && text.getSpanEnd(oldSpans[i]) == end && text.getSpanFlags(oldSpans[i]) == flags) {
            text.removeSpan(oldSpans[i]);
         }
      }

      text.setSpan(span, start, end, flags);
   }
}
