/*
 * Base for the exit-intercept dialogs. It holds the launching activity, the intercept info with
 * its strategy code, and the listener that receives the user's choice. The info is written to the
 * arguments as JSON on construction and read back in onCreate, where the strategy code is copied
 * from it. Window setup fixes a centred 300 by 400 dp dialog. In landscape, both at configuration
 * and on rotation, it first dispatches a notification and applies the layout 300 ms later through
 * windowUpdater.
 */
package com.iqiyi.ishow.liveroom;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.iqiyi.ishow.beans.InterceptInfoEntity;

import app.base2.BaseDialogFragment;
import app.widget.DensityUtils;
import app.notify.AppHelper;
import app.notify.NotificationCenter;

public abstract class InterceptDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    public FragmentActivity activity;
    public String tag;
    public InterceptInfoEntity interceptInfo;
    /**
     * Stays 0 until onCreate reads it from the intercept info; the subclasses treat only 1 and 2
     * as valid.
     */
    public int strategyCode = 0;
    public InterceptActionListener listener;

    public InterceptDialogFragment() {
    }

    public InterceptDialogFragment(FragmentActivity activity, InterceptInfoEntity interceptInfo, String tag) {
        this.activity = activity;
        this.tag = tag;
        this.interceptInfo = interceptInfo;
        // Kept in the arguments, so the dialog the system rebuilds with the no-argument constructor keeps it.
        Bundle args = new Bundle();
        args.putString("interceptInfo", new Gson().toJson(interceptInfo));
        setArguments(args);
    }

    /**
     * Mutates the given attributes and writes them back to the dialog window, so callers pass the
     * window's current attributes. It needs activity to be set, which onCreate fills in for
     * rebuilt dialogs.
     */
    public void applyDialogLayout(WindowManager.LayoutParams attributes) {
        if (attributes == null) {
            return;
        }
        attributes.width = DensityUtils.dp2px(activity.getApplication(), 300.0F);
        attributes.height = DensityUtils.dp2px(activity.getApplication(), 400.0F);

        attributes.gravity = Gravity.CENTER;
        attributes.windowAnimations = android.R.style.Animation_Dialog;
        getDialog().getWindow().setAttributes(attributes);
    }



    @Override
    public void onConfigWindow(WindowManager.LayoutParams attrs) {
        super.onConfigWindow(attrs);
        // In landscape the size is applied after a 300 ms delay rather than at once; in portrait
        // it goes straight onto the attributes being configured.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            NotificationCenter.getInstance().dispatch(2206);
            AppHelper.postWithDelay(windowUpdater, 300L);
        } else {
            applyDialogLayout(attrs);
        }
    }

    // Applies the dialog layout after a delay when the screen is in landscape
    public Runnable windowUpdater = new Runnable() {
        @Override
        public void run() {
            // The dialog may be dismissed during the 300 ms delay, so a missing dialog or window
            // ends the update.
            if(getDialog() == null || getDialog().getWindow() == null){
                return;
            }

            applyDialogLayout(getDialog().getWindow().getAttributes());
        }
    };


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if(getDialog() == null || getDialog().getWindow() == null){
            return;
        }

        // Reads the orientation from the resources rather than from newConfig, and repeats the
        // same landscape and portrait split as onConfigWindow.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            NotificationCenter.getInstance().dispatch(2206);
            AppHelper.postWithDelay(windowUpdater, 300L);
        } else {
            applyDialogLayout(getDialog().getWindow().getAttributes());
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the style takes effect before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_NoTitle_NoDim);
        // A dialog the system rebuilds has only its arguments, and the activity it is attached to.
        if (activity == null) {
            activity = getActivity();
        }
        if (interceptInfo == null && getArguments() != null) {
            // Gson turns the JSON saved by the constructor back into an entity; the strategyCode
            // assignment below depends on this for rebuilt dialogs.
            interceptInfo = new Gson().fromJson(getArguments().getString("interceptInfo"), InterceptInfoEntity.class);
        }
        if (interceptInfo != null) {
            strategyCode = interceptInfo.getStrategyCode();
        }
    }

    public void setListener(InterceptActionListener listener) {
        this.listener = listener;
    }

    public void showDialog() {
        // Shows the dialog through the activity's fragment manager, with the tag given at
        // construction as the fragment tag.
        show(activity.getSupportFragmentManager(), tag);
    }


    public interface InterceptActionListener {
        void onExit(View view, int interceptType);

        void onWatchAnchor(View view, String anchorId, String videoId, int interceptType);

        void onWatchMore(View view, int interceptType);
    }
}
