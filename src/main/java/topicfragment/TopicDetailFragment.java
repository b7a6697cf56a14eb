package topicfragment;

import androidx.fragment.app.Fragment;

import com.iqiyi.ishow.beans.topic.TopicDetail;

import app.topic.TopicListener;

/**
 * The base of the pages that the topic screen's tabs attach: the screen hands each the topic's
 * detail once it is loaded (setTopicDetail), which reaches the page as onDetailLoaded.
 */
public abstract class TopicDetailFragment extends Fragment implements TopicListener {

    protected TopicDetail topicDetail;

    public void setTopicDetail(TopicDetail topicDetail) {
        this.topicDetail = topicDetail;
        onDetailLoaded(topicDetail);
    }
}
