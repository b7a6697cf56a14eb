/*
 * Sizes a filler row to a computed height: the screen height, minus the status bar, minus a dp
 * amount that grows with how many list entries equal the entry just before this position. New
 * FrameLayout params replace the row's params on every bind, and no task data is read.
 */
package app.task3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iqiyi.ishow.beans.task.TaskVo;

import java.util.ArrayList;

import app.widget.DensityUtils;
import device.DisplayUtils;

public class TaskSpacerHolder extends TaskBaseHolder implements TaskBinder {
    public Context context;
    /**
     * Entries are compared with equals, so boxed Integers match by value.
     */
    public ArrayList<Integer> list;
    public View view;

    public TaskSpacerHolder(Context context, View itemView, ArrayList<Integer> list) {
        super(itemView);
        this.context = context;
        this.view = itemView;
        this.list = list;
    }

    @Override
    public void bind(TaskVo taskVo, TaskVo.TaskBean.CateItemsBean taskBean, int parentPosition, int childPosition) {
        // Count the entries equal to the one before this position
        int num = 1;
        for (int i = 0; i < list.size(); i++) {
            // For list [4, 4, 7] and childPosition 2 the reference is list.get(1) = 4, which
            // matches twice, so num = 3 and 3 * 70 + 150 = 360dp is subtracted.
            if (list.get(i).equals(list.get(childPosition - 1))) {
                num += 1;
            }
        }
        // Screen height minus the status bar, 70dp per counted row and a fixed 150dp
        int height = DensityUtils.getScreenHeight() - getStatusBarHeight(context)
                - DisplayUtils.dp2px(context, num * 70 + 150);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height = height;
        view.setLayoutParams(params);
    }

    public int getStatusBarHeight(Context context) {
        int result = 0;
        // The status bar height is looked up by name from the platform's dimension resources; an
        // id of 0 means not found, and the height then stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0)
            result = context.getResources().getDimensionPixelSize(resourceId);
        return result;
    }
}
