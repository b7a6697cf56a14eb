/*
 * Binds a content row by loading task_img into a fit-center drawee, setting the title text and
 * coloring it from text_color. Colors go through parseColor, which returns 0 for a null string and
 * otherwise delegates to StringUtils.parseColorOrWhite. Views are looked up once in the
 * constructor and rewritten on every bind.
 */
package app.task3;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.task.TaskVo;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;

import image3.ImageHelper;

public class TaskContentHolder extends TaskBaseHolder implements TaskBinder {
    public Context context;
    public SimpleDraweeView image;
    public TextView title;

    public TaskContentHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        image = (SimpleDraweeView) itemView.findViewById(R.ViewIds.task_content_group_item_img);
        title = (TextView) itemView.findViewById(R.ViewIds.task_content_group_item_title);
    }

    @Override
    public void bind(TaskVo taskVo, TaskVo.TaskBean.CateItemsBean taskBean, int groupIndex, int childIndex) {
        // The scale type is reapplied on each bind, before the URL load starts.
        GenericDraweeHierarchy hierarchy = image.getHierarchy();
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        ImageHelper.displayUrl(image, taskBean.getTask_img());
        title.setText(taskBean.getTitle());
        applyTextColor(taskBean.getText_color(), title);
    }

    /**
     * A null string yields 0, which as an ARGB int is fully transparent.
     */
    public static int parseColor(String color) {
        if (color != null) {
            return StringUtils.parseColorOrWhite(color);
        }
        return 0;
    }

    public static void applyTextColor(String color, TextView view) {
        view.setTextColor(parseColor(color));
    }

}
