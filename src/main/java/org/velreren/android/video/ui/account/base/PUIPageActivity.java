/*
 * Hosts a stack of fragment pages run by a controller, and forwards container setup, page
 * registration, navigation, key events, activity results and lifecycle to it. onCreate creates and
 * attaches the controller, then calls onUIPageControllerCreate, where subclasses can register
 * pages. Most forwarding methods do nothing while the controller is null. Data for the next page
 * is kept in one shared field set before opening or replacing a page. After the activity is
 * recreated, the page stack is either cleared or restored, depending on getProcessStrategy.
 */
package org.velreren.android.video.ui.account.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import app.pagestack.AccountPageFragment;
import pagestack.BubbleController;
import app.pagestack.PageFragment;
import app.pagestack.PageStackController;

public class PUIPageActivity extends AccountBaseActivity implements BubbleController.Bubble {
    /**
     * Strategy 1 clears the page stack after recreation and 2 saves and restores it.
     * getProcessStrategy returns 1 unless a subclass overrides it.
     */
    public final int STRATEGY_KILL_PROCESS_CLEAR_STACK = 1;
    public final int STRATEGY_KILL_PROCESS_SAVE_STACK = 2;
    private BubbleController mUIPageController = null;
    private Object mTransformData = null;

    /**
     * Override to supply another controller. onCreate calls attach on the result without a null
     * check.
     */
    public BubbleController initIUIPageController() {
        return PageStackController.create(this);
    }

    public int getProcessStrategy() {
        return 1;
    }

    public void onUIPageControllerCreate() {
    }

    public void setMainContainer(ViewGroup container) {
        if (this.mUIPageController != null) {
            this.mUIPageController.setMainContainer(container);
        }
    }

    public void registerUIPage(int pageId, Class<? extends PageFragment> fragmentClz) {
        if (this.mUIPageController != null) {
            this.mUIPageController.registerUIPage(pageId, fragmentClz);
        }
    }

    /**
     * The new data replaces the old. The one-argument form leaves earlier data in place, so the
     * page it opens can still read it.
     */
    public void openUIPage(int pageId, Object transData) {
        if (this.mUIPageController != null) {
            setTransformData(transData);
            this.mUIPageController.openUIPage(pageId);
        }
    }

    public void openUIPage(int pageId) {
        if (this.mUIPageController != null) {
            this.mUIPageController.openUIPage(pageId);
        }
    }

    public void replaceUIPage(int pageId, Object transData) {
        replaceUIPage(pageId, false, transData);
    }

    public void replaceUIPage(int pageId, boolean isAnim, Object transData) {
        if (this.mUIPageController != null) {
            setTransformData(transData);
            this.mUIPageController.replaceUIPage(pageId, isAnim);
        }
    }

    /**
     * Returns 0 when there is no controller.
     */
    public int getCurrentPageId() {
        if (this.mUIPageController != null) {
            return this.mUIPageController.getCurrentPageId();
        }
        return 0;
    }

    /**
     * Returns null when there is no controller or the current page is not an AccountPageFragment.
     */
    public AccountPageFragment getCurrentUIPage() {
        if (this.mUIPageController != null) {
            PageFragment uiObject = this.mUIPageController.getUIPage(getCurrentPageId());
            if (uiObject instanceof AccountPageFragment) {
                return (AccountPageFragment) uiObject;
            }
        }
        return null;
    }

    public Object getTransformData() {
        return this.mTransformData;
    }

    public void setTransformData(Object transformData) {
        this.mTransformData = transformData;
    }

    public void clearBackStack() {
        if (this.mUIPageController != null) {
            this.mUIPageController.clearBackStack();
        }
    }

    public void sendBackKey() {
        // If the stack does not consume the back key, the activity finishes. Without a controller nothing happens.
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        if (this.mUIPageController != null && !this.mUIPageController.onKeyDown(KeyEvent.KEYCODE_BACK, event)) {
            finish();
        }
    }

    /**
     * super runs first so the theme and presenter exist. Restoring only runs when the activity is
     * recreated with saved state.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mUIPageController = initIUIPageController();
        this.mUIPageController.attach(this);
        onUIPageControllerCreate();
        if (savedInstanceState != null) {
            executeKilledUIPage(savedInstanceState);
        }
    }

    private boolean isSaveStackStrategy() {
        return getProcessStrategy() == 2;
    }

    /**
     * Any strategy other than 2 clears the stack.
     */
    private void executeKilledUIPage(Bundle savedInstanceState) {
        if (getProcessStrategy() != 2) {
            clearBackStack();
        } else {
            restoreStack(savedInstanceState);
        }
    }

    public void restoreStack(Bundle savedInstanceState) {
        if (this.mUIPageController != null) {
            this.mUIPageController.restoreStack(savedInstanceState);
        }
    }

    // State is only saved when the save-stack strategy is in use.
    public void onSaveInstanceState(Bundle outState) {
        if (isSaveStackStrategy()) {
            if (this.mUIPageController != null) {
                this.mUIPageController.saveStack(outState);
            }
            // super runs only on this branch, so under the clear-stack default the framework saves
            // no view or fragment state either.
            super.onSaveInstanceState(outState);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The controller gets the result before the base class forwards it to LoginFlow. It is
        // used here without a null check.
        this.mUIPageController.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (this.mUIPageController == null) {
            return super.onKeyDown(keyCode, event);
        }
        // The page stack handles the key first, and the activity's default handling runs only when
        // the stack does not consume it.
        return this.mUIPageController.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    public void onDestroy() {
        // The controller is torn down before super. The field is then cleared, so the null-checked
        // forwarding methods become no-ops.
        this.mUIPageController.onDestroy();
        super.onDestroy();
        this.mUIPageController = null;
    }

    /**
     * Empty hook for subclasses.
     */
    public void changeState(int status) {
    }
}
