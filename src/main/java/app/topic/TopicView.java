/*
 * Receives topic loading results: loaded data, an error, an empty list or a message.
 */
package app.topic;

import com.iqiyi.ishow.beans.topic.TopicBase;

public interface TopicView {
    void onTopicLoaded(TopicBase list);

    void onLoadError();

    void onEmpty();
    void showMessage(String msg);
}
