/*
 * Shows a title-and-content tip in a PopupWindow at the top of the window holding clickView and
 * returns it, so the caller can dismiss it. Null is returned when the view is missing, when either
 * text is null or empty, or when inflating or showing throws.
 */
package permission2;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import device.DisplayUtils;
import device.DisplayUtils;

import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.context.R;

public class PermissionTipPopup {
    public static PopupWindow showPermissionTip(View clickView, String title, String content) {
        if (clickView == null || TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            return null;
        }
        PopupWindow popupWindow = null;
        try {
            View tipView = DisplayUtils.inflate(clickView.getContext(), R.layout.permission_tip_layout, null);
            TextView tipTitle = (TextView) tipView.findViewById(R.id.title);
            TextView tipContent = (TextView) tipView.findViewById(R.id.content);
            tipTitle.setText(title);
            tipContent.setText(content);
            // The width is the screen width less 40dp; for example, on a 1080px screen where 40dp
            // converts to 120px, the tip is 960px wide.
            int width = DisplayUtils.getScreenWidth(QyContext.getAppContext()) - DisplayUtils.dipToPx(clickView.getContext(), 40f);
            popupWindow = new PopupWindow(tipView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.showAtLocation(clickView, Gravity.TOP, 0, 0);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
            return null;
        }
        return popupWindow;
    }

}
