/*
 * Callback for span clicks in a widget; the concrete ClickableSpanData subclass marks the span
 * kind, and each subclass adds nothing beyond the shared extras Bundle.
 */
package app.accessibility;

import android.os.Bundle;
import android.view.View;

public interface AccessibilitySpanListener {
    boolean onSpanClick(View widget, ClickableSpanData spanData);

    abstract class ClickableSpanData {
        public Bundle extras;

        /**
         * Replaces any earlier extras; null is stored as given.
         */
        public void setExtras(Bundle extras) {
            this.extras = extras;
        }
    }

    final class ContentSpan extends ClickableSpanData {
    }

    final class NullSpan extends ClickableSpanData {
    }

    final class ShareSpan extends ClickableSpanData {
    }

    final class CopySpan extends ClickableSpanData {
    }

    final class ReplySpan extends ClickableSpanData {
    }

    final class SecondarySpan extends ClickableSpanData {
    }

    final class PrimarySpan extends ClickableSpanData {
    }
}
