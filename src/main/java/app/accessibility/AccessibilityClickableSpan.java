/*
 * A clickable text span that, when clicked, asks the wrapped accessibility node to perform the
 * stored action id, passing this span's id in the arguments Bundle.
 */
package app.accessibility;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

public final class AccessibilityClickableSpan extends ClickableSpan {
    public final int spanId;
    public final int actionId;

    public final AccessibilityNodeInfoCompat delegate;

    public AccessibilityClickableSpan(int spanId, AccessibilityNodeInfoCompat delegate, int action) {
        this.spanId = spanId;
        this.delegate = delegate;
        this.actionId = action;
    }

    @Override
    public void onClick(View view) {
        Bundle arguments = new Bundle();
        arguments.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", spanId);
        // The node receives the span id under ACCESSIBILITY_CLICKABLE_SPAN_ID, so it can tell
        // which span was tapped.
        delegate.performAction(actionId, arguments);
    }

}
