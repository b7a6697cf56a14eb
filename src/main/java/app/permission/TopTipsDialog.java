/*
 * Full-width tips banner with no bound views, placed near the top of the screen with a dim behind
 * it and laid out again on configuration changes.
 */
package app.permission;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.iqiyi.ishow.qxcommon.R;

import app.base2.BaseDialogFragment;
import app.util4.StatusBarUtil;
import app.widget.DensityUtils;

public class TopTipsDialog extends BaseDialogFragment {

    /**
     * No views are looked up; the inflated layout is shown as is.
     */
    @Override
    public void findViews(View view) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_permission_toptips, container, false);
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams lp) {
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        applyTopLayout(lp);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyTopLayout(getDialog().getWindow().getAttributes());
    }

    /**
     * Height is 118dp, and y is 44dp plus the status bar height when the content view starts
     * lower. For example, content at y 0 gives y = 44dp in pixels, while content pushed down by an
     * h-pixel status bar gives 44dp + h.
     */
    public void applyTopLayout(WindowManager.LayoutParams lp) {
        if (lp == null) {
            return;
        }
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = DensityUtils.dip2px(getContext(), 118.0f);
        // content starting below the top means the status bar height has to be added
        boolean full = getActivity().getWindow().getDecorView().findViewById(android.R.id.content).getY() == 0f;
        lp.y = DensityUtils.dip2px(getContext(), 44.0f)
                + (full ? 0 : StatusBarUtil.getStatusBarHeight(getContext()));
        lp.gravity = Gravity.TOP;
        lp.dimAmount = 0.3f;
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
    }
}
