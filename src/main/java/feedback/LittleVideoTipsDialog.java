/*
 * Shows a small frameless tip dialog. showTips creates a new instance and shows it on the
 * activity's support fragment manager; onCreate applies the style, onCreateView inflates the tip
 * layout, and onConfigWindow centres the window as a square.
 */
package feedback;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.base2.BaseDialogFragment;
import app.widget.DensityUtils;

import com.iqiyi.ishow.liveroom.R;

public class LittleVideoTipsDialog extends BaseDialogFragment {
    public static LittleVideoTipsDialog newInstance() {
        LittleVideoTipsDialog littleVideoTipsDialog = new LittleVideoTipsDialog();
        return littleVideoTipsDialog;
    }

    @Override
    public void findViews(View contentView) {

    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams layoutParams) {
        super.onConfigWindow(layoutParams);
        layoutParams.gravity = Gravity.CENTER;
        // Width and height get the same value from DensityUtils.dipToPx for 160, which makes the
        // window square.
        layoutParams.width = layoutParams.height = DensityUtils.dipToPx(getContext(), 160.0F);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here, before the dialog is built, for the style and theme to take
        // effect.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Dialog_report_dialog);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.little_video_player_tip_layout, container);
    }

    public static void showTips(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        // A null activity is ignored; each call builds a fresh dialog under the same tag.
        newInstance().showAllowingStateLoss(activity.getSupportFragmentManager(), "LittleVideoTipsDialogFragment");
    }
}
