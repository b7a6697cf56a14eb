/*
 * Binds a category item's banner list into the TaskBannerView of a recycled list row. The
 * constructor finds the banner view once, and bind, the only entry point, reads just the category
 * item's banners.
 */
package app.task3;

import android.content.Context;
import android.view.View;

import com.iqiyi.ishow.beans.task.TaskVo;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.newtask.bannerview.TaskBannerView;

import java.util.List;

public class TaskBannerHolder extends TaskBaseHolder implements TaskBinder {

    /**
     * Looked up once in the constructor and reused on every bind of this holder.
     */
    public TaskBannerView bannerView;

    public Context context;

    public TaskBannerHolder(Context context, View itemView) {
        super(itemView);

        this.context = context;
        bannerView = itemView.findViewById(R.id.task_banner_top);
    }

    @Override
    public void bind(TaskVo taskVo, TaskVo.TaskBean.CateItemsBean cateItemsBean, int position, int size) {
        // A null task or category item returns before any view change, so a reused row keeps what
        // the previous bind showed.
        if (taskVo == null || cateItemsBean == null) {
            return;
        }

        // An absent or empty banner list also returns before touching visibility.
        if (cateItemsBean.getBanners() == null || cateItemsBean.getBanners().isEmpty()) {
            return;
        }

        List<TaskVo.BannersBean> bannersBeanList = cateItemsBean.getBanners();

        if (bannersBeanList != null && bannersBeanList.size() > 0) {
            bannerView.setVisibility(View.VISIBLE);
            bannerView.setBanners(bannersBeanList, 0);
        } else {
            bannerView.setVisibility(View.GONE);
        }
    }
}
