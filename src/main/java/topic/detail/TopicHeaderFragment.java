/*
 * Header showing a topic's description and cover image. bindTopicDetail always keeps the latest
 * detail. If the fragment has no context or view yet, it only sets pendingUpdate, and findViews
 * replays the stored detail once the views are found.
 */
package topic.detail;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.topic.TopicDetail;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.topic.CollapsedTextView;

import app.base2.BaseFragment;

import image3.ImageHelper;

public class TopicHeaderFragment extends BaseFragment {
    public CollapsedTextView descriptionView;
    public SimpleDraweeView coverImage;
    public TopicDetailView listener;
    /**
     * True when a detail arrived before the views existed and still has to be shown.
     */
    public boolean pendingUpdate = false;
    public TopicDetail topicDetail;

    @Override
    public void registerNotifications() {
    }

    @Override
    public void unRegisterNotifications() {

    }

    @Override
    public void findViews(View view) {
        coverImage = view.findViewById(R.id.bg);
        descriptionView = view.findViewById(R.id.topic_description_tv);

        if (pendingUpdate && topicDetail != null) {
            pendingUpdate = false;
            bindTopicDetail(topicDetail);
        }
    }

    public void bindTopicDetail(TopicDetail topicDetail) {
        Context context = getContext();
        this.topicDetail = topicDetail;
        if(context == null || getView() == null) {
            pendingUpdate = true;
            return;
        }

        // A null detail is still stored, but nothing is drawn and the views keep their earlier
        // content.
        if(topicDetail == null) {
            return;
        }


        // An empty description or URL leaves the previous text or image unchanged.
        if (!TextUtils.isEmpty(topicDetail.description)) {
            descriptionView.setText(topicDetail.description);
        }

        if (!TextUtils.isEmpty(topicDetail.coverImageUrl)) {
            ImageHelper.displayUrl(coverImage, topicDetail.coverImageUrl);
        }
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public TopicHeaderFragment setListener(TopicDetailView listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_single_topic_header, container, false);
    }
}
