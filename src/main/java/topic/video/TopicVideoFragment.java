package topic.video;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.shortvideo.ShortVideoEntity;
import com.iqiyi.ishow.beans.topic.TopicBase;
import com.iqiyi.ishow.beans.topic.TopicDetail;
import com.iqiyi.ishow.liveroom.R;

import java.util.ArrayList;
import java.util.List;

import app.account2.ServiceConfig;
import app.topic.ItemClickListener;
import app.topic.TopicPresenter;
import app.topic.TopicView;
import app.topic2.TopicVideoAdapter;
import recycler.MultiTypeAdapter;
import ui.fragment.BaseFragment;

/**
 * The "视频" tab of a topic's page (topic.detail.TopicDetailActivityBase): the topic's short
 * videos, three to a row, loaded a page of 12 at a time as the list reaches its end; a tap opens
 * the player on the videos loaded so far.
 */
public class TopicVideoFragment extends BaseFragment implements TopicView {
    public static final String KEY_TOPIC_ID = "topic_id";
    public static final int PAGE_SIZE = 12;

    public String topicId;
    public RecyclerView recyclerView;
    public MultiTypeAdapter adapter;
    public TopicPresenter presenter;
    public final List<Object> items = new ArrayList<>();
    public final ArrayList<ShortVideoEntity> videos = new ArrayList<>();
    /** The next page to ask for. */
    public int page = 1;
    public boolean loading;
    public boolean hasMore = true;

    public static TopicVideoFragment newInstance(String topicId) {
        TopicVideoFragment fragment = new TopicVideoFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TOPIC_ID, topicId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_topic_video;
    }

    @Override
    public void bindViews(View view) {
        topicId = getArguments() == null ? null : getArguments().getString(KEY_TOPIC_ID);
        recyclerView = view.findViewById(R.id.recycler_view);
        adapter = new MultiTypeAdapter();
        adapter.register(ShortVideoEntity.class, new TopicVideoAdapter(true, new ItemClickListener() {
            @Override
            public void onItemClick(int position, View cover) {
                ServiceConfig.getInstance().getAuxSource().openVideoPlayer(getActivity(), videos, position, cover,
                        10009, page - 1, PAGE_SIZE, "htxqy_splb" + "*" + "htxqy_splb_xsp", topicId);
            }
        }));
        adapter.setItems(items);
        recyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), 3));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (!rv.canScrollVertically(1)) {
                    loadNextPage();
                }
            }
        });
        presenter = new TopicPresenter(this);
        loadNextPage();
    }

    public void loadNextPage() {
        if (loading || !hasMore || topicId == null) {
            return;
        }
        loading = true;
        presenter.loadTopicDetail(topicId, page);
    }

    @Override
    public void onTopicLoaded(TopicBase topic) {
        loading = false;
        page++;
        List<ShortVideoEntity> list = topic instanceof TopicDetail ? ((TopicDetail) topic).videoList : null;
        if (list == null || list.size() < PAGE_SIZE) {
            hasMore = false;
        }
        if (list != null) {
            videos.addAll(list);
            items.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadError() {
        loading = false;
    }

    @Override
    public void onEmpty() {
        loading = false;
        hasMore = false;
    }

    @Override
    public void showMessage(String msg) {
        loading = false;
    }
}
