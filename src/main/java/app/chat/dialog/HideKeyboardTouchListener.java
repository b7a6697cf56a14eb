/*
 * Clears the activity's focused view each time a touch gesture starts on a RecyclerView, without
 * taking over the gesture.
 */
package app.chat.dialog;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HideKeyboardTouchListener implements RecyclerView.OnItemTouchListener {
    public Activity activity;

    public HideKeyboardTouchListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // This runs once at the start of each gesture.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            this.hideKeyboard();
        }

        // Returning false never intercepts, so the RecyclerView and its items still receive every
        // event.
        return false;
    }

    public final void hideKeyboard() {
        // A null activity or no focused view leaves everything unchanged.
        if (this.activity == null) {
            return;
        }
        View currentFocus = this.activity.getCurrentFocus();
        if (currentFocus != null) {
            currentFocus.clearFocus();
        }
    }
}
