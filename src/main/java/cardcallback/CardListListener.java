/*
 * Callback contract for a paged list of SubscribeResult items. Item-level methods report inserts,
 * removals, moves and changes by position. Page-level methods pass a page index together with that
 * page's list. onMessage and onError carry an integer code with text.
 */
package cardcallback;

import message.SubscribeResult;

import java.util.List;

public interface CardListListener {

    void onItemsInserted(int position, List<SubscribeResult> list);

    void onItemRemoved(int position);

    void onItemMoved(int fromPosition, int toPosition);

    void onItemChanged(int position, int payloadFlag);

    void onPageLoaded(int pageIndex, List<SubscribeResult> data);

    void onPageRefreshed(int pageIndex, List<SubscribeResult> data);

    void onPageAppended(int pageIndex, List<SubscribeResult> data);

    void onItemsReplaced(int pageIndex, List<SubscribeResult> data);

    void onDataLoaded(int pageIndex, List<SubscribeResult> data);

    void onPageFailed(int pageIndex, List<SubscribeResult> data);

    void onMessage(int code, String msg);

    void onPageRemoved(int pageIndex, List<SubscribeResult> data);

    void onError(int code, String msg);

    void onItemsCleared(int pageIndex, List<SubscribeResult> data);

}
