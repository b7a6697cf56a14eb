/*
 * Row data for TopicVideoListBinder, whose bind copies videos into three lists and takes title as
 * topicId.
 */
package app.topic2;

import com.iqiyi.ishow.beans.shortvideo.ShortVideoEntity;

import java.util.List;

/**
 * 描述 : 视频列表 row Model
 */
public class TopicVideoListModel {

    public String title; // 话题id
    public List<ShortVideoEntity> videos;

    public TopicVideoListModel(String title, List<ShortVideoEntity> videos) {
        this.title = title;
        this.videos = videos;
    }
}
