/*
 * Loads the combined message list page by page and reports each outcome to a single
 * MsgListCallback. init must run first, because it sets the listener that every callback uses.
 * loadFirstPage replaces the held items and saves the response's page info. loadNextPage reads
 * that page info to choose the next page, appends to items and saves the new page info.
 * clearMessages asks the server to clear the messages and reports an empty list on success.
 */
package app.message;

import com.iqiyi.ishow.beans.MsgListItem;
import com.iqiyi.ishow.mobileapi.QXApi;

import app.log10.TextFormat;
import app.net2.ApiHolder;
import app.net3.NetworkCallback;
import outcome.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import retrofit2.Call;

public class MessageListPresenter {

    public MsgListCallback listener;
    /**
     * Last saved page response; its pageInfo decides whether a next page is requested and which
     * one.
     */
    public MsgListItem listData;
    public List<MsgListItem.ItemsBean> items;

    public void init(MsgListCallback listener) {
        this.listener = listener;
        listData = new MsgListItem();
        items = new ArrayList<>();

    }

    public void loadFirstPage() {
        ApiHolder.getInstance().getService(QXApi.class)
                .getMsgCombineList()
                .enqueue(new NetworkCallback<MsgListItem>() {
                    @Override
                    public void onBusinessSuccess(Request request, ApiResponse<MsgListItem> response) {
                        // With no data the old listData is kept, so page info from an earlier load
                        // still drives loadNextPage.
                        if (response == null || response.getData() == null) {
                            listener.onEmpty();
                            return;
                        }
                        if (response.getData().items != null && response.getData().items.size() > 0) {
                            items = response.getData().items;
                            listener.onDataLoaded(items);
                        } else {
                            listener.onEmpty();
                        }
                        // Saved even when the page had no items, so an empty first page whose
                        // totalPage exceeds its page still lets loadNextPage continue.
                        listData = response.getData();
                    }

                    @Override
                    public void onBusinessError(ApiResponse<MsgListItem> response) {
                        listener.onLoadError();
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<MsgListItem>> call, Throwable throwable) {
                        super.onFailure(call, throwable);
                        listener.onLoadError();
                    }
                });
    }

    public void loadNextPage() {
        // Example: page "2" of totalPage "3" requests page 3 with the same pageSize; page "3" of
        // "3" ends with onNoMore and sends no request.
        if (listData == null
                || listData.pageInfo == null
                || TextFormat.parseIntOrZero(listData.pageInfo.page) >= TextFormat.parseIntOrZero(listData.pageInfo.totalPage)) {
            listener.onNoMore();
            return;
        }
        ApiHolder.getInstance().getService(QXApi.class)
                .getMsgCombineList(
                        "",
                        TextFormat.parseIntOrZero(listData.pageInfo.page) + 1,
                        TextFormat.parseIntOrZero(listData.pageInfo.pageSize))
                .enqueue(new NetworkCallback<MsgListItem>() {
                    @Override
                    public void onBusinessSuccess(Request request, ApiResponse<MsgListItem> response) {
                        if (response == null || response.getData() == null) {
                            listener.onNoMore();
                        } else {
                            // A successful page with no items triggers no callback, but its page
                            // info is still saved, so the next call moves past it.
                            if (response.getData().items != null && response.getData().items.size() > 0) {
                                items.addAll(response.getData().items);
                                listener.onMoreLoaded(response.getData().items);
                            }
                            listData = response.getData();
                        }
                    }

                    @Override
                    public void onBusinessError(ApiResponse<MsgListItem> response) {
                        // Errors and failures here report onNoMore rather than onLoadError, so a
                        // failed next page looks like the end of the list.
                        listener.onNoMore();
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<MsgListItem>> call, Throwable throwable) {
                        super.onFailure(call, throwable);
                        listener.onNoMore();
                    }
                });
    }

    /**
     * Only the server is asked to clear; items and listData here stay as they are, and errors
     * produce no callback.
     */
    public void clearMessages() {
        ApiHolder.getInstance().getService(QXApi.class)
                .clearMessage("")
                .enqueue(new NetworkCallback() {
                    @Override
                    public void onBusinessSuccess(Request request, ApiResponse response) {
                        listener.onEmpty();
                    }

                    @Override
                    public void onBusinessError(ApiResponse response) {

                    }

                    @Override
                    public void onFailure(Call call, Throwable throwable) {
                        super.onFailure(call, throwable);
                    }
                });
    }

}
