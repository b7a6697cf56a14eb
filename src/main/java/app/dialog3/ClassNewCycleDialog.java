/*
 * Shows a square, dimmed dialog whose only content is an animated image loaded from the string
 * held in title. newInstance puts title and centered into both the fields and the arguments
 * bundle, and onCreate reads them back from the bundle. onConfigWindow and onStart use centered to
 * place the window, and findViews starts the image load. When the animation starts, this
 * instance's DismissTask is handed with the loop length to the static handler that all instances
 * share, and the task's run just calls dismiss. dismiss, onCreate and onDestroy each pass the
 * current task to the handler's d method.
 */
package app.dialog3;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.badoo.mobile.WeakHandler;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.iqiyi.ishow.liveroom.R;

import app.imageresize.NoOpAnimationListener;
import app.imageresize.ResizingControllerListener;
import app.base2.BaseDialogFragment;
import app.widget.DensityUtils;
import image3.ImageHelper;
import image3.ImageOptions;

public class ClassNewCycleDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Holds the manager from the last showDialog call; a null manager makes showDialog return
     * without showing.
     */
    public FragmentManager fragmentManager;
    public SimpleDraweeView backgroundView;
    public String title;
    /**
     * False anchors the window near the bottom (see onConfigWindow and onStart); true centres it
     * on screen.
     */
    public boolean centered;
    /**
     * Null until onCreate builds it; the animation listener, dismiss and onDestroy all read this
     * field at call time, so they see the current task.
     */
    public DismissTask dismissTask;
    /**
     * Static, so a single handler bound to the main looper is shared by every instance of this
     * dialog.
     */
    public static WeakHandler dismissHandler = new WeakHandler(Looper.getMainLooper());

    public static ClassNewCycleDialog newInstance(String title, boolean centered) {
        ClassNewCycleDialog showDialog = new ClassNewCycleDialog();
        Bundle args = new Bundle();
        // A null or empty title stays out of the bundle, so onCreate later reads null back for it.
        if (!TextUtils.isEmpty(title)) {
            showDialog.title = title;
            args.putString("title", title);
        }
        showDialog.centered = centered;
        args.putBoolean("centered", centered);
        showDialog.setArguments(args);
        return showDialog;
    }
    @Override
    public void dismiss() {
        super.dismiss();
        // Also reached from DismissTask.run, so the task that triggered the dismissal is passed to
        // d here as well.
        if (dismissHandler != null && dismissTask != null) {
            dismissHandler.d(dismissTask);
        }
    }
    @Override
    public void findViews(View rootView) {
        if (rootView == null) {
            return;
        }
        getDialog().setCanceledOnTouchOutside(true);
        backgroundView = rootView.findViewById(R.ViewIds.bg_dialog);
        // Resizing is off and autoplay is on; the listener below is what ties the animation's
        // timing to the dismissal.
        ImageOptions imageOptions = new ImageOptions.ImageOptionsBuilder()
                .setResizeEnabled(false)
                .setAutoPlayEnabled(true)
                .setListener(new ResizingControllerListener(new NoOpAnimationListener() {
                    @Override
                    public void onAnimationStart(AnimatedDrawable2 drawable) {
                        super.onAnimationStart(drawable);
                        // With a null drawable no task is handed to the handler, so only a touch
                        // outside or another dismiss call closes the dialog.
                        if (drawable == null) {
                            return;
                        }
                        // close the dialog once one animation loop has played
                        dismissHandler.c(dismissTask, drawable.getLoopDurationMs());
                    }
                }))
                .build();
        // The title string is what gets loaded into the background view; the dialog shows no text.
        ImageHelper.displayUrlWithOptions(backgroundView, title,
                imageOptions);
    }

    public void showDialog(FragmentManager fm) {
        fragmentManager = fm;
        // The manager is stored before the null check, so a null argument also replaces the
        // previously stored one.
        if (fragmentManager == null) {
            return;
        }
        show(fragmentManager, "ClassNewCycleDialog");
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams windowParams) {
        super.onConfigWindow(windowParams);
        // Both sides are 300 dp in pixels for the current density, e.g. 900 px on a 3x screen.
        windowParams.width = DensityUtils.dpToPx(getContext(), 300.0F);
        windowParams.height = DensityUtils.dpToPx(getContext(), 300.0F);
        windowParams.windowAnimations = android.R.style.Animation_Dialog;
        if (!centered) {
            // Horizontally centred and pinned to the bottom edge; onStart then lifts it by 78 dp.
            windowParams.gravity = Gravity.CENTER | Gravity.BOTTOM;
        } else {
            windowParams.gravity = Gravity.CENTER;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fragment arguments survive recreation while plain fields do not, so title and centered
        // are restored here before the superclass onCreate runs.
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("title");
            centered = args.getBoolean("centered");
        }
        super.onCreate(savedInstanceState);
        this.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_NoTitle_Dim);
        // Any older task goes to d before the field is replaced, so the handler is never left with
        // a task this instance no longer references.
        if (dismissTask != null) {
            dismissHandler.d(dismissTask);
        }
        this.dismissTask = new DismissTask();
    }

    @Override
    public void onDestroy() {
        if (dismissTask != null) {
            dismissHandler.d(dismissTask);
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_class_new_cycle, container, false);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the bottom-anchored layout gets an offset; with bottom gravity, y counts up from
        // the bottom edge, so 78 dp raises the window off it.
        if (!centered) {
            Dialog dialog = getDialog();

            if (dialog != null) {
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.y = DensityUtils.dpToPx(getContext(), 78.0F); // 新位置Y坐标
                dialog.getWindow().setAttributes(lp);
            }
        }
    }


    @Override
    public void onClick(View v) {
    }

    /**
     * Non-static, so it keeps a reference to this fragment and dismisses exactly this instance.
     */
    public class DismissTask implements Runnable {
        @Override
        public void run() {
            dismiss();
        }
    }

}
