/*
 * Shows one anchor's contribution ranking in a sheet-style dialog. newInstance stores the anchor
 * id in the arguments, and onCreate reads it back before any view exists. findViews then picks a
 * background for the current orientation and adds a ContributionRankView for that anchor to the
 * container. onConfigWindow docks the window to the right edge in landscape or to the bottom in
 * portrait, and onDestroyView tells an optional CloseListener that the dialog is gone.
 */
package app.contribution;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;

import com.iqiyi.ishow.liveroom.R;

import app.account2.ServiceConfig;
import app.widget.DensityUtils;
import app.ui.dialog.BaseCenterDialog;

public class SingleContributionDialog extends BaseCenterDialog {
    /**
     * Argument key shared by newInstance and onCreate, so both must use this constant.
     */
    private static final String KEY_ANCHOR_ID = "KEY_ANCHOR_ID";
    /**
     * Starts as the empty string when no argument was supplied, and is read by setupContent to
     * build the rank view.
     */
    public String anchorId;
    /**
     * Written by onConfigWindow from the current configuration.
     */
    public boolean isLandscape;
    /**
     * Optional; when set, it is called from onDestroyView each time the dialog's view is torn
     * down.
     */
    public CloseListener closeListener;
    /**
     * Assigned in findViews, and setupContent adds to it, so setupContent needs findViews to have
     * run first.
     */
    public FrameLayout container;

    public interface CloseListener {
        void close();
    }

    @Override
    public void findViews(View view) {
        // Landscape and portrait get different top-rounded backgrounds, matching the side or
        // bottom docking chosen in applyWindowParams.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            view.setBackgroundResource(R.drawable.bg_dialog_btn_top_normal_landscape);
        } else {
            view.setBackgroundResource(R.drawable.bg_dialog_btn_top_normal);
        }
        container = view.findViewById(R.id.single_contribution_container);
        setupContent();
    }

    /**
     * Each call creates a new ContributionRankView and appends it to the container; nothing here
     * removes earlier ones. The rank view gets the anchor id and the contribution mode from the
     * service configuration.
     */
    public final void setupContent() {
        ContributionRankView rankView = new ContributionRankView(requireActivity(), anchorId,
                ServiceConfig.getInstance().getConSource().getContributionMode());
        container.addView(rankView);
    }

    /**
     * Landscape gives a 375 dp wide panel against the end edge at full screen height. Portrait
     * gives a full-width panel at the bottom, 470 dp tall.
     */
    public void applyWindowParams(WindowManager.LayoutParams params, int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.gravity = Gravity.END;
            params.width = DensityUtils.dp2px(getContext(), 375f);
            params.height = DensityUtils.getScreenHeight();
        } else {
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = DensityUtils.dp2px(getContext(), 470f);
        }
        // Reuses the platform's input-method window animation for showing and hiding.
        params.windowAnimations = android.R.style.Animation_InputMethod;
        // Needs getDialog() to be non-null, so this only works once the dialog exists.
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams params) {
        // The superclass fills the params first, and the orientation-specific gravity and size
        // then override them.
        super.onConfigWindow(params);
        int orientation = getResources().getConfiguration().orientation;
        applyWindowParams(params, orientation);
        if (getResources().getConfiguration() != null) {
            isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        }
    }

    /**
     * Goes through arguments rather than fields so the anchor id survives when the system
     * recreates the fragment.
     */
    public static SingleContributionDialog newInstance(String anchorId) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ANCHOR_ID, anchorId);
        SingleContributionDialog instance = new SingleContributionDialog();
        instance.setArguments(bundle);
        return instance;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the style takes effect before the dialog is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_NoTitle_NoDim);
        anchorId = "";
        if (getArguments() != null && getArguments().containsKey(KEY_ANCHOR_ID)) {
            // If newInstance was given null, the key still exists and anchorId becomes null here
            // instead of "".
            anchorId = getArguments().getString(KEY_ANCHOR_ID);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (closeListener != null) {
            closeListener.close();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the dialog fragment attaches the returned view itself.
        return inflater.inflate(R.layout.dialog_fragment_single_contribution, container, false);
    }
}
