/*
 * Receives the message list presenter's results: first page, further pages, empty list, end of
 * list or load error.
 */
package app.message;

import com.iqiyi.ishow.beans.MsgListItem;

import java.util.List;

public interface MsgListCallback {
    void onDataLoaded(List<MsgListItem.ItemsBean> items);

    void onLoadError();

    void onNoMore();

    void onMoreLoaded(List<MsgListItem.ItemsBean> items);

    void onEmpty();
}
