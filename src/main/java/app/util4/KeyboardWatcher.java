/*
 * Detects the soft keyboard showing or hiding by comparing the window's visible frame with the
 * root view height on every global layout pass, and passes each change to the registered
 * listeners. The constructor registers on the view tree observer at once, and removeListener only
 * undoes that registration; added listeners stay in the list. keyboardVisible gates the
 * transitions, so listeners hear once per change, not on every layout.
 */
package app.util4;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

public class KeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyboardListener {
        void onKeyboardShown(int height);
        void onKeyboardHidden();
    }

    public final List<KeyboardListener> listeners;
    public final View rootView;
    public int keyboardHeight;
    public boolean keyboardVisible = false;
    
    public KeyboardWatcher(View rootView) {
        this(rootView, false);
    }
    
    public KeyboardWatcher(View rootView, boolean isKeyboardShowing) {
        listeners = new LinkedList<>();
        this.rootView = rootView;
        // Seeding the state stops a keyboard that is already open from firing a shown event on the
        // first layout.
        this.keyboardVisible = isKeyboardShowing;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void addListener(KeyboardListener listener) {
        listeners.add(listener);
    }
    
    public final void notifyKeyboardHidden() {
        for (KeyboardListener listener : listeners) {
            if (listener != null) {
                listener.onKeyboardHidden();
            }
        }
    }
    
    public final void notifyKeyboardShown(int height) {
        // Set only on show, so it keeps the last height after the keyboard hides.
        keyboardHeight = height;
        for (KeyboardListener listener : listeners) {
            if (listener != null) {
                listener.onKeyboardShown(height);
            }
        }
    }
    
    public void removeListener() {
        if (rootView != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
    
    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
        int rootViewHeight = rootView.getRootView().getHeight();
        // With a root height of 2000 and a visible frame from 0 to 1200, the difference is 800,
        // which is above 150 and reports shown with 800. Any system bars outside the visible frame
        // also count toward this difference. A difference of exactly 150 changes nothing in either
        // direction.
        int heightDiff = rootViewHeight - (rect.bottom - rect.top);

        // 阈值150粗略判断键盘是否弹起
        if (!keyboardVisible && heightDiff > 150) {
            keyboardVisible = true;
            notifyKeyboardShown(heightDiff);
        } else if (keyboardVisible && heightDiff < 150) {
            keyboardVisible = false;
            notifyKeyboardHidden();
        }
    }
}
