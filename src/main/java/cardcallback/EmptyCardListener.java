/*
 * Implements every CardListListener method with an empty body, so an instance can be passed
 * wherever a listener is required and all notifications are ignored. A subclass can override only
 * the callbacks it needs and inherit no-ops for the rest.
 */
package cardcallback;

import message.SubscribeResult;

import java.util.List;

public class EmptyCardListener implements CardListListener{
    @Override
    public void onItemsInserted(int position, List<SubscribeResult> list) {

    }

    @Override
    public void onItemRemoved(int position) {

    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {

    }

    @Override
    public void onItemChanged(int position, int payloadFlag) {

    }

    @Override
    public void onPageLoaded(int page, List<SubscribeResult> list) {

    }

    @Override
    public void onPageRefreshed(int page, List<SubscribeResult> list) {

    }

    @Override
    public void onPageAppended(int page, List<SubscribeResult> list) {

    }

    @Override
    public void onItemsReplaced(int page, List<SubscribeResult> list) {

    }

    @Override
    public void onDataLoaded(int page, List<SubscribeResult> list) {

    }

    @Override
    public void onPageFailed(int page, List<SubscribeResult> list) {

    }

    @Override
    public void onMessage(int code, String message) {

    }

    @Override
    public void onPageRemoved(int page, List<SubscribeResult> list) {

    }

    /**
     * Errors are discarded too; a subclass that needs failure handling has to override onError and
     * onPageFailed itself.
     */
    @Override
    public void onError(int errorCode, String message) {

    }

    @Override
    public void onItemsCleared(int page, List<SubscribeResult> list) {

    }
}
