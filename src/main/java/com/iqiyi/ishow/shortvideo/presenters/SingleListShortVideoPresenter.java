/*
 * Presenter that never reports itself expired, is not single-item, and has autoplay and seeking
 * turned off; its loadData sends no request and calls neither callback.
 */
package com.iqiyi.ishow.shortvideo.presenters;

import androidx.fragment.app.Fragment;

import com.iqiyi.ishow.beans.shortvideo.ShortVideoEntity;

import app.base2.ErrorCallback;
import app.base2.ResponseCallback;

import java.util.List;

public class SingleListShortVideoPresenter extends BaseShortVideoPresenter {

    public SingleListShortVideoPresenter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public boolean isExpired(boolean forceRefresh) {
        return false;// always
    }

    @Override
    public boolean isSingleItem() {
        return false;
    }

    @Override
    public boolean isAutoPlayEnabled() {
        return false;
    }

    @Override
    public boolean isSeekEnabled() {
        return false;
    }

    @Override
    public void loadData(boolean refresh, ResponseCallback<List<ShortVideoEntity>> responseCallback, ErrorCallback errorCallback) {

    }
}
