/*
 * Presenter contract for the short-video list. It extends ContentView typed to ShortVideoListView
 * and adds share reloads, like-count updates and batch item reporting.
 */
package app.shortvideo.list;

import app.base2.ContentView;

import shortvideo.ShortVideoListView;

import java.util.ArrayList;
import java.util.Map;

public interface ShortVideoView extends ContentView<ShortVideoListView> {
    void showShareResult(boolean shareSuccess, String invited, int offset, int limit);

    void updateLikeCount(int qiPuId, int likeCount);

    void reportItems(ArrayList<Map<String, String>> items);
}
