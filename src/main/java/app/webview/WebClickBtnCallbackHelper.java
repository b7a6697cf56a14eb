/*
 * Holds one shared list of WebClickBtnCallback objects, and on dispatchClick calls each one in
 * list order, logging its label after it runs.
 */
package app.webview;

import java.util.ArrayList;
import java.util.List;

import app.log.Logger2;

public class WebClickBtnCallbackHelper {

    public static final WebClickBtnCallbackHelper INSTANCE = new WebClickBtnCallbackHelper();

    public List<WebClickBtnCallback> callbacks = new ArrayList<>();

    public static WebClickBtnCallbackHelper getInstance() {
        return INSTANCE;
    }

    public void dispatchClick() {
        // An exception thrown by one callback ends the loop, so the callbacks after it are not
        // called.
        for (WebClickBtnCallback clickBtnCallback : callbacks) {
            clickBtnCallback.handleClick();
            Logger2.d("WebClickBtnCallbackHelpler", clickBtnCallback.getLabel() + "receive click event");
        }
    }
}
