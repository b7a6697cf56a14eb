/*
 * Shows a short-lived popup above the bottom bar's try-play text for cloud-gaming ads, plays an
 * animated image loaded with Fresco, and dismisses it later. The show and the dismiss are both
 * posted to that text view with delays, and the popupWindow field links them.
 */
package webcontainer.ad;

import android.app.Activity;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.qywebcontainer.R;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;

import app.webview.CommonWebViewUtils;

public class BubbleTipPopup {
    public final QYWebviewCorePanel panel;
    public PopupWindow popupWindow;

    public BubbleTipPopup(QYWebviewCorePanel panel) {
        this.panel = panel;
    }

    /**
     * Skips dismissal when the popup is not showing, or when the host activity is gone or
     * finishing.
     */
    public void dismissBubble() {
        if (popupWindow != null && popupWindow.isShowing()) {
            Activity hostActivity = panel.mHostActivity;
            if (hostActivity != null && !hostActivity.isFinishing()) {
                popupWindow.dismiss();
            }
        }
    }

    /**
     * Only a tag of 1 shows anything. The bubble is measured first so the offset calculation has
     * its size. It appears 300 ms after the call and is dismissed 5000 ms after the call, so it
     * stays up about 4.7 seconds. Each call replaces popupWindow, so a later dismiss reaches only
     * the newest popup.
     */
    public void showBubble(long cloudGameTag, final String cloudGif) {
        if (cloudGameTag != 1) {
            return;
        }
        final View bubble = LayoutInflater.from(panel.mHostActivity).inflate(R.layout.webview_bubble, null);
        popupWindow = new PopupWindow(bubble, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(false);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        bubble.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        panel.bottomLayout.adText.postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity hostActivity = panel.mHostActivity;
                if (hostActivity == null || hostActivity.isFinishing()) {
                    return;
                }
                int[] offset = CommonWebViewUtils.calculateOffset(panel.bottomLayout.adText, bubble);
                popupWindow.showAtLocation(panel.bottomLayout.adText, Gravity.TOP, offset[0], offset[1]);

                SimpleDraweeView simpleDraweeView = (SimpleDraweeView) bubble.findViewById(R.id.gif_pop);
                Uri uri = Uri.parse(cloudGif);
                if (uri != null) {
                    DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true).build();
                    simpleDraweeView.setController(controller);
                }
            }
        }, 300);
        panel.bottomLayout.adText.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissBubble();
            }
        }, 5000);
    }
}
