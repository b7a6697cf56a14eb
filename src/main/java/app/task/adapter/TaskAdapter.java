/*
 * Turns a TaskVo into flat RecyclerView rows kept in two parallel lists, viewTypes and cateItems,
 * where index i in one describes index i in the other. setTaskData clears both lists, clamps the
 * tab, and calls buildItems, which appends notice, header, banner and per-item rows. It then
 * notifies the RecyclerView. getItemViewType reads viewTypes, onCreateViewHolder maps each type to
 * a holder, and onBindViewHolder hands the matching cateItems entry to that holder as a
 * TaskBinder.
 */
package app.task.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.task.TaskVo;
import com.iqiyi.ishow.liveroom.R;

import java.util.ArrayList;
import java.util.List;

import app.task.listener.TaskListener;
import app.task3.BlankTaskHolder;
import app.task3.EmptyTaskHolder;
import app.task3.TaskBannerHolder;
import app.task3.TaskBaseHolder;
import app.task3.TaskBinder;
import app.task3.TaskContentHolder;
import app.task3.TaskGroupHolder;
import app.task3.TaskHeaderHolder;
import app.task3.TaskItemHolder;
import app.task3.TaskNoticeHolder;
import app.task3.TaskProgressHolder;
import app.task3.TaskSingleHolder;
import app.task3.TaskSpacerHolder;
import app.task3.TaskTabHolder;

public class TaskAdapter extends RecyclerView.Adapter<TaskBaseHolder> {
    /**
     * buildItems adds only NOTICE, HEADER, BANNER and ITEM_EVERY_DAY itself. Every other row type
     * is an item's numeric show_type used directly, so TAB, CONTENT_HEAD, FOOTER, SPACER, ITEM,
     * DAILY or PROGRESS_VIEW rows appear only when a show_type string equals that number.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_TAB = 2;
    private static final int TYPE_CONTENT_HEAD = 3;
    private static final int TYPE_FOOTER = 4;
    private static final int TYPE_SPACER = 5;
    private static final int TYPE_NOTICE = 6;
    private static final int TYPE_BANNER = 7;
    private static final int TYPE_ITEM = 10000;
    private static final int TYPE_DAILY = 10001;
    private static final int TYPE_PROGRESS_VIEW = 20000;
    private static final int TYPE_ITEM_EVERY_DAY = 30000;


    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(TaskVo.TaskBean.CateItemsBean.ItemsBean itemsBean);
    }

    public ItemClickListener itemClickListener;

    public TaskVo taskVo;

    public TaskListener callback;

    public View.OnClickListener clickListener;

    public ArrayList<Integer> viewTypes = new ArrayList<>();

    public List<TaskVo.TaskBean.CateItemsBean> cateItems = new ArrayList<>();

    public Context context;

    /**
     * 0 keeps all categories. 1 adds a notice row and keeps only the first filtered title. 2 keeps
     * only the second filtered title.
     */
    public int tabType = 0;


    public TaskAdapter(TaskListener callback,  View.OnClickListener clickListener, Context context) {
        this.callback = callback;
        this.clickListener = clickListener;
        this.context = context;
    }

    public void setTaskData(TaskVo taskVo, int tab) {
        // Both lists start non-null but are public, so this guards against outside code having
        // nulled them.
        if (viewTypes == null || cateItems == null) {
            return;
        }
        viewTypes.clear();
        cateItems.clear();

        // Values outside 0 to 2 fall back to 0. For example, tab 1 stays 1, while 3 or -1 become
        // 0.
        tabType = tab <= 2 && tab >= 0 ? tab : 0;

        this.taskVo = taskVo;
        if (taskVo != null && taskVo.getTask() != null) {
            buildItems(taskVo.getTask().getCate_items());
        }
        // Notifies even when taskVo or its task is null, so the list is then shown empty.
        notifyDataSetChanged();
    }

    /**
     * Builds a one-item category copying type, image, text colour, title, has_title and tag from
     * cate. Banners are not copied, so each item row binds with its category's header fields but
     * only its own item.
     */
    public final TaskVo.TaskBean.CateItemsBean cloneCateWithItem(TaskVo.TaskBean.CateItemsBean cate, TaskVo.TaskBean.CateItemsBean.ItemsBean itemsBean){
        TaskVo.TaskBean.CateItemsBean cloneCate = new TaskVo.TaskBean.CateItemsBean();
        List<TaskVo.TaskBean.CateItemsBean.ItemsBean> list = new ArrayList<>();
        list.add(itemsBean);
        cloneCate.setType(cate.getType());
        cloneCate.setTask_img(cate.getTask_img());
        cloneCate.setText_color(cate.getText_color());
        cloneCate.setTitle(cate.getTitle());
        cloneCate.setHas_title(cate.getHas_title());
        cloneCate.setItems(list);
        cloneCate.setTag(cate.getTag());
        return cloneCate;
    }

    /**
     * Counts the raw categories in taskVo, not the flattened rows that getItemCount reports.
     */
    public int getCateItemCount() {
        if (taskVo == null
                || taskVo.getTask() == null
                || taskVo.getTask().getCate_items() == null) {
            return 0;
        }
        return taskVo.getTask().getCate_items().size();
    }

    // Flattens the categories into one row per task item, keeping the view types in a parallel list.
    public final void buildItems(List<TaskVo.TaskBean.CateItemsBean> cate_items) throws NumberFormatException {
        // A null or empty list adds nothing at all, not even the header row, leaving the lists
        // that setTaskData just cleared empty.
        if (cate_items == null || cate_items.size() <= 0) {
            return;
        }
        try {
            // Structural rows get an empty CateItemsBean as their data, so cateItems stays aligned
            // with viewTypes and binders never receive null.
            if (tabType == 1) {
                viewTypes.add(TYPE_NOTICE);
                cateItems.add(new TaskVo.TaskBean.CateItemsBean());
            }
            viewTypes.add(TYPE_HEADER);
            cateItems.add(new TaskVo.TaskBean.CateItemsBean());
            for (int i = 0; i < cate_items.size(); i++) {
                TaskVo.TaskBean.CateItemsBean itemsBean = cate_items.get(i);
                // Categories that are null, have no items or have an empty title produce no rows,
                // not even a banner.
                if (itemsBean == null || itemsBean.getItems() == null || itemsBean.getItems().size() <= 0 || TextUtils.isEmpty(itemsBean.getTitle())) {
                    continue;
                }
                // Tab 1 keeps only categories titled "新人任务", tab 2 only those titled "日常任务". Tab 0
                // skips this filter.
                if(tabType == 1 && !itemsBean.getTitle().equals("新人任务")){
                    continue;
                }else if (tabType == 2 && !itemsBean.getTitle().equals("日常任务")){
                    continue;
                }
                List<TaskVo.BannersBean> banners = itemsBean.getBanners();
                // A category's banners get one row placed before that category's item rows.
                if (banners != null && banners.size() > 0) {
                    TaskVo.TaskBean.CateItemsBean bannerInfo = new TaskVo.TaskBean.CateItemsBean();
                    bannerInfo.setBanners(banners);
                    cateItems.add(bannerInfo);
                    viewTypes.add(TYPE_BANNER);
                }


                for (TaskVo.TaskBean.CateItemsBean.ItemsBean item : itemsBean.getItems()) {
                    if(item == null){
                        continue;
                    }

                    TaskVo.TaskBean.CateItemsBean copyItemsBean = cloneCateWithItem(itemsBean, item);
                    // An item whose show_type is null or non-numeric adds no row, so the clone is
                    // only added once its type is known.
                    int showType;
                    try {
                        showType = Integer.valueOf(item.getShow_type());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        continue;
                    }
                    cateItems.add(copyItemsBean);
                    // For example, show_type "10000" with a non-empty subtitle becomes 30000
                    // (TaskGroupHolder), while "10000" without a subtitle stays 10000
                    // (TaskItemHolder). "20000" gives a progress row, and an unknown number such
                    // as "42" falls through to EmptyTaskHolder.
                    if(TextUtils.equals(item.getShow_type(), String.valueOf(TYPE_ITEM))
                            && !TextUtils.isEmpty(item.getTask_subtitle())){
                        viewTypes.add(TYPE_ITEM_EVERY_DAY);
                        continue;
                    }
                    viewTypes.add(showType);
                }
            }
        } catch (Exception e) {
            // Any other failure stops the build part-way. Rows appended so far are kept, and
            // setTaskData still notifies.
            e.printStackTrace();
        }
    }


    @Override
    public TaskBaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new TaskHeaderHolder(context, LayoutInflater.from(context).inflate(R.layout.task_view_top_item, parent, false));
        }

         if (viewType == TYPE_TAB) {
            return new TaskTabHolder(LayoutInflater.from(context).inflate(R.layout.task_view_tab, parent, false), clickListener);
        }

        if (viewType == TYPE_CONTENT_HEAD) {
            return new TaskContentHolder(LayoutInflater.from(context).inflate(R.layout.task_content_group_item_head, parent, false), context);
        }

        if(viewType == TYPE_FOOTER){
            return new BlankTaskHolder(LayoutInflater.from(context).inflate(R.layout.item_task_gift_footer, parent, false));
        }

        if (viewType == TYPE_ITEM) {
            return new TaskItemHolder(LayoutInflater.from(context).inflate(R.layout.task_view_group_item, parent, false), context, itemClickListener, callback);
        }

        if (viewType == TYPE_PROGRESS_VIEW) {
            return new TaskProgressHolder(LayoutInflater.from(context).inflate(R.layout.item_task_progress_view, parent, false),context, callback);
        }

        if (viewType == TYPE_SPACER) {
            // The spacer holder receives the live viewTypes list, so it sees the current row types
            // rather than a copy.
            return new TaskSpacerHolder(context, LayoutInflater.from(context).inflate(R.layout.item_cardview_default, parent, false), viewTypes);
        }

        if (viewType == TYPE_DAILY) {
            return new TaskSingleHolder(LayoutInflater.from(context).inflate(R.layout.task_view_group_daily_start_item, parent, false));
        }

        if (viewType == TYPE_ITEM_EVERY_DAY) {
            return new TaskGroupHolder(LayoutInflater.from(context).inflate(R.layout.task_view_group_item_every_day, parent, false), context, itemClickListener, callback);
        }

        if(viewType == TYPE_NOTICE){
            return new TaskNoticeHolder(LayoutInflater.from(context).inflate(R.layout.task_view_group_item_notice, parent, false), context, itemClickListener, callback);
        }

        if(viewType == TYPE_BANNER){
            return new TaskBannerHolder(context, LayoutInflater.from(context).inflate(R.layout.task_view_banner_item, parent, false));
        }
        // Any unmatched type, including the 0 that getItemViewType returns past the end of
        // viewTypes, gets an empty card.
        return new EmptyTaskHolder(LayoutInflater.from(context).inflate(R.layout.item_cardview_default, parent, false));
    }

    /**
     * Same as setTaskData with tab 0, so no title filtering and no notice row.
     */
    public void loadTask(TaskVo taskVo) {
        setTaskData(taskVo, 0);
    }


    /**
     * Every holder created above must implement TaskBinder or this cast fails. The row position is
     * passed for both index arguments.
     */
    @Override
    public void onBindViewHolder(TaskBaseHolder holder, int position) {
        ((TaskBinder) holder).bind(taskVo, cateItems.get(position), position, position);
    }

    @Override
    public int getItemCount() {
        return cateItems != null ? cateItems.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just row positions, so they change whenever rows shift.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        // Guards the case where viewTypes is shorter than cateItems, returning type 0 instead of
        // throwing.
        if (viewTypes.size() - 1 >= position) {
            viewType = viewTypes.get(position);
        }
        return viewType;
    }

}
