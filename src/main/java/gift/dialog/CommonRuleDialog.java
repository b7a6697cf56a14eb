/*
 * Shows a fixed-size, centered dialog with a title, a body text and a close button. newInstance
 * stores the two strings in plain fields, and findViews copies them into the inflated views.
 * Because the copy happens only there, changing title or content after findViews has run does not
 * update what is shown.
 */
package gift.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.ishow.liveroom.R;

import app.base2.BaseDialogFragment;
import app.widget.DensityUtils;

public class CommonRuleDialog extends BaseDialogFragment {

    public ImageView closeView;
    public TextView titleView;
    public TextView contentView;
    public String title;
    public String content;

    public static CommonRuleDialog newInstance(String title, String content) {
        CommonRuleDialog dialog = new CommonRuleDialog();
        dialog.title = title;
        dialog.content = content;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        return inflater.inflate(R.layout.dialog_frgament_common_rule, group, false);
    }

    @Override
    public void findViews(View container) {
        closeView = (ImageView) findViewById(R.id.close_iv);
        contentView = (TextView) findViewById(R.id.content_tv);
        titleView = (TextView) findViewById(R.id.title_tv);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state-loss variant lets the close button work even after the host has saved
                // its instance state, where a plain dismiss would throw.
                dismissAllowingStateLoss();
            }
        });
        titleView.setText(title);
        contentView.setText(content);
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams layoutParams) {
        layoutParams.gravity = Gravity.CENTER;
        // The size is given in dp and converted to pixels, 301 by 400, so the dialog keeps the
        // same physical size on screens of different densities.
        layoutParams.width = DensityUtils.dp2px(getContext(), 301.0F);
        layoutParams.height = DensityUtils.dp2px(getContext(), 400.0F);
        // Reuses the platform input-method window animation for showing and hiding the dialog.
        layoutParams.windowAnimations = android.R.style.Animation_InputMethod;
    }
}
