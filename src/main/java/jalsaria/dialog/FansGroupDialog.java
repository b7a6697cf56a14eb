package jalsaria.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.base2.BaseDialogFragment;

import com.iqiyi.ishow.liveroom.R;

/**
 * Header page for a group, titled with groupName followed by 的真爱团. A name longer than 10
 * characters keeps its first 9 and gets ... before the suffix, so a 12-character name shows 9
 * characters, and one of exactly 10 is shown whole. nameCallback receives groupId, not the name,
 * while the views are set up. The back arrow calls goBack on the close listener.
 */
public class FansGroupDialog extends BaseDialogFragment{

    public View backgroundView;
    public TextView arrowView;
    public TextView titleView;
    public String groupId;
    public String groupName;
    /**
     * Set through setCloseListener; back does nothing while it is null.
     */
    public JalsaRiaDialogListener closeListener;
    public NameCallback nameCallback;

    public static FansGroupDialog newInstance(String groupId, String groupName) {
        FansGroupDialog dialog = new FansGroupDialog();
        dialog.groupId = groupId;
        dialog.groupName = groupName;
        return dialog;
    }

    public void setCallback(NameCallback nameCallback) {
        this.nameCallback = nameCallback;
    }

    @Override
    public void findViews(View rootView) {
        backgroundView = rootView.findViewById(R.id.view_bg);
        arrowView = (TextView) rootView.findViewById(R.id.tv_left_arrow);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);

        // Long names are cut to 9 characters before the suffix
        titleView.setText(groupName.length() > 10 ? groupName.substring(0, 9) + "...的真爱团" : groupName + "的真爱团");

        if (nameCallback != null) {
            // Fires on every findViews call, each time the view is built.
            nameCallback.onNameReady(groupId);
        }

        // Setting a listener makes the background clickable, so taps on it are consumed by this
        // empty handler.
        backgroundView.setOnClickListener(v -> onBackgroundClick(v));

        arrowView.setOnClickListener(v -> onArrowClick(v));
    }

    private void onArrowClick(View v) {
        if (closeListener != null) {
            closeListener.goBack();
        }
    }

    public static void onBackgroundClick(View v) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_anchor_fans_group, container, false);
    }

    public void setCloseListener(JalsaRiaDialogListener listener) {
        this.closeListener = listener;
    }

    /**
     * Despite its parameter name, this class passes groupId.
     */
    public interface NameCallback {
        void onNameReady(String groupName);
    }
}
