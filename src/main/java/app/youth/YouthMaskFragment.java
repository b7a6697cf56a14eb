/*
 * Covers a screen with the youth-mode mask layout and routes both its buttons to the youth
 * settings screen with mode 1. Its visibility follows maskVisible both before and after the view
 * exists.
 */
package app.youth;

import android.view.View;

import app.notify.NotificationCenter;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.YouthSettingIntent;
import com.iqiyi.qixiu.R;
import ui.fragment.BaseFragment;

public class YouthMaskFragment extends BaseFragment implements NotificationCenter.Observer, View.OnClickListener {
    /** Whether the mask's view shows; MainActivity2 hands the fragment to its tab host with true. */
    public boolean maskVisible = true;

    /**
     * Returns this for chaining; before the view is built only the field changes, and findViews
     * applies it later.
     */
    public YouthMaskFragment setMaskVisible(boolean visible) {
        maskVisible = visible;
        if (rootView != null) {
            rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_youthmask;
    }

    @Override
    public void registerNotifications() {
    }

    @Override
    public void unRegisterNotifications() {
    }

    @Override
    public void findViews(View rootView) {
        rootView.setVisibility(maskVisible ? View.VISIBLE : View.GONE);
        // A button missing from the layout is skipped rather than failing.
        View exit = findViewById(R.id.id_youth_exit);
        if (exit != null) {
            exit.setOnClickListener(this);
        }
        View change = findViewById(R.id.id_youth_change);
        if (change != null) {
            change.setOnClickListener(this);
        }
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_youth_exit) {
            // The exit button is ignored while the fragment is hidden or its activity is gone or
            // finishing; the change button has no such check.
            if(!isVisibleToUser() ||getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            QXRoute.toYouthSettingActivity(getContext(),new YouthSettingIntent(1));
        } else if (v.getId() == R.id.id_youth_change) {
            QXRoute.toYouthSettingActivity(getContext(),new YouthSettingIntent(1));
        }
    }
}
