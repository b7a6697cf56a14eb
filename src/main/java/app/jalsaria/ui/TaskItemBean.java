package app.jalsaria.ui;

import com.iqiyi.ishow.jalsaria.model.FansInfoData;

/**
 * One entry of a fan tab (a task or a shop item), with the tab's type, message and icons.
 */
public class TaskItemBean {
    public String type;
    public FansInfoData.Items items;
    public String msg;
    public String icon;
    public String fans_medal_url;

    public TaskItemBean(String type, FansInfoData.Items items, String msg, String icon, String fans_medal_url) {
        this.type = type;
        this.items = items;
        this.msg = msg;
        this.icon = icon;
        this.fans_medal_url = fans_medal_url;
    }
}
