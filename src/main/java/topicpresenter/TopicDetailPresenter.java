package topicpresenter;

import com.iqiyi.ishow.beans.topic.TopicBase;
import com.iqiyi.ishow.beans.topic.TopicDetail;

import app.topic.TopicPresenter;
import app.topic.TopicView;
import topic.detail.TopicDetailView;

/**
 * Loads a topic's detail for the topic screen (a TopicDetailView) through the topic request of
 * app.topic.TopicPresenter: a detail shows, the server's own message (code E00301) shows as the
 * empty text, any other failure as the error state.
 */
public class TopicDetailPresenter {

    private final TopicPresenter presenter;

    public TopicDetailPresenter(final TopicDetailView view) {
        presenter = new TopicPresenter(new TopicView() {
            @Override
            public void onTopicLoaded(TopicBase topic) {
                view.showTopicDetail((TopicDetail) topic);
            }

            @Override
            public void onLoadError() {
                view.showErrorMessage(null);
            }

            @Override
            public void onEmpty() {
                view.showEmptyMessage(null);
            }

            @Override
            public void showMessage(String msg) {
                view.showEmptyMessage(msg);
            }
        });
    }

    public void loadTopicDetail(String topicId, int page) {
        presenter.loadTopicDetail(topicId, page);
    }
}
