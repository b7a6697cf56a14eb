/*
 * Contract for showing a loaded topic detail, an empty message or an error message.
 */
package topic.detail;

import com.iqiyi.ishow.beans.topic.TopicDetail;

/**
 * Interface for topic detail view.
 */
public interface TopicDetailView {

    void showTopicDetail(TopicDetail topicDetail);

    void showEmptyMessage(String message);

    void showErrorMessage(String message);
}
