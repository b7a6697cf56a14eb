/*
 * Creates a TaskView and adds it to a RelativeLayout or FrameLayout parent, placing it 90dp up
 * from the bottom edge on the end side by default, or 90dp down from the top edge on the start
 * side when top is true. The one-argument constructor uses the bottom placement. A null parent
 * returns early and leaves taskView null, so getTaskView callers must handle null.
 */
package taskview;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.widget.DensityUtils;

public class TaskViewHolder {
    public TaskView taskView;

    public TaskViewHolder(RelativeLayout parent) {
        this(parent, false);
    }

    public TaskViewHolder(RelativeLayout parent, boolean top) {
        if (parent == null) {
            return;
        }
        Context context = parent.getContext();
        taskView = new TaskView(context, top);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (!top) {
            // For these boolean alignment rules any non-zero subject acts as true.
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
            // Only the margin matching the chosen edge is set, so the other edge stays flush with
            // the parent.
            params.bottomMargin = DensityUtils.dpToPx(context, 90);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
            params.topMargin = DensityUtils.dpToPx(context, 90);
        }
        parent.addView(taskView, params);
    }

    public TaskViewHolder(FrameLayout parent, boolean top) {
        if (parent == null) {
            return;
        }
        Context context = parent.getContext();
        taskView = new TaskView(context, top);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (!top) {
            // END and START follow layout direction, unlike RIGHT and LEFT in the RelativeLayout
            // constructor, so the two placements differ in right-to-left layouts.
            params.gravity = Gravity.BOTTOM | Gravity.END;
            params.bottomMargin = DensityUtils.dpToPx(context, 90);
        } else {
            params.gravity = Gravity.TOP | Gravity.START;
            params.topMargin = DensityUtils.dpToPx(context, 90);
        }
        parent.addView(taskView, params);
    }

    public TaskView getTaskView() {
        // Null when the constructor received a null parent.
        return taskView;
    }
}
