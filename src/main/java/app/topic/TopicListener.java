/*
 * Callbacks for a loaded topic detail, a retry request and a load failure.
 */
package app.topic;

import com.iqiyi.ishow.beans.topic.TopicDetail;

public interface TopicListener {
    void onDetailLoaded(TopicDetail topicDetail);

    void onRetry();

    void onLoadFailed();
}
