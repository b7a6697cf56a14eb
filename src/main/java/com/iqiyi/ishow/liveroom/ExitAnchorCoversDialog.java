/*
 * Shows an exit-intercept dialog with a two-column grid of anchor covers built from the intercept
 * info's anchor cover list. onCreate builds the CoverAdapter, and findViews wires the three
 * buttons and sets up the grid, attaching the adapter only if it already exists. Tapping a cover
 * opens that anchor's live room. The back and watch-more buttons report a click, dismiss, then
 * pass the choice and the strategy code to the listener; the close button only dismisses.
 */
package com.iqiyi.ishow.liveroom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.InterceptInfoEntity;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.LiveRoomIntent;

import analytics.PingbackReporter;
import liveroom.ui.CoverAdapter;

public class ExitAnchorCoversDialog extends InterceptDialogFragment {
    public View rootView;
    public RecyclerView coverRecycler;
    public ImageView closeButton;
    public TextView backButton;
    public TextView watchMoreButton;
    public CoverAdapter adapter;

    public ExitAnchorCoversDialog() {
    }

    public ExitAnchorCoversDialog(FragmentActivity activity, InterceptInfoEntity interceptInfo, String tag) {
        super(activity, interceptInfo, tag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so no container supplies layout parameters; the window size
        // comes from the base class's applyDialogLayout instead.
        return inflater.inflate(R.layout.dialog_fragment_exit_anchor_covers, null);
    }

    @Override
    public void findViews(View view) {
        rootView = view;
        closeButton = view.findViewById(R.id.close_btn);
        coverRecycler = view.findViewById(R.id.cover_recycler_view);
        backButton = view.findViewById(R.id.back_btn);
        watchMoreButton = view.findViewById(R.id.watch_more_anchors_btn);

        backButton.setOnClickListener(this);
        watchMoreButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // Relies on initAdapter having run in onCreate, which a fragment performs before creating
        // its view; if no adapter was built, the grid is left without one.
        initRecyclerView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAdapter();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.back_btn) {
            PingbackReporter.sendClick("room", "room_intercept", "room_intercept_exit");
            // Dismissing while allowing state loss avoids an exception if the activity has already
            // saved its state; the listener is called after the dismissal is requested.
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onExit(v, strategyCode);
            }
        } else if (viewId == R.id.watch_more_anchors_btn) {
            PingbackReporter.sendClick("room", "room_intercept", "room_intercept_more");
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onWatchMore(v, strategyCode);
            }
        } else if (viewId == R.id.close_btn) {
            dismissAllowingStateLoss();
        }
    }

    public final void initRecyclerView() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
        coverRecycler.setLayoutManager(gridLayoutManager);

        if (adapter != null ) {
            coverRecycler.setAdapter(adapter);
        }
    }

    public final void initAdapter() {
        // A null or empty cover list leaves adapter null, so the grid shows no items and no cover
        // click can happen.
        if (interceptInfo.getAnchorCoverInfoResult() == null || interceptInfo.getAnchorCoverInfoResult().isEmpty()) {
            return;
        }
        if (adapter == null) {
            adapter = new CoverAdapter(interceptInfo.getAnchorCoverInfoResult());
        }
        if (adapter != null) {
            adapter.setListener(new CoverAdapter.OnCoverClickListener() {
                @Override
                public void onCoverClick(int position) {
                    PingbackReporter.sendClick("room", "room_intercept", "room_intercept_watch");
                    // The position indexes the same list the adapter was built from, so the tapped
                    // cell maps to its own entry: tapping position 3 reads the fourth entry's
                    // anchor id and room id and opens that room.
                    String userId = interceptInfo.getAnchorCoverInfoResult().get(position).getAnchorId();
                    String roomId = interceptInfo.getAnchorCoverInfoResult().get(position).getRoomId();
                    QXRoute.toLiveRoomActivity(getContext(), new LiveRoomIntent(roomId, userId));
                    dismissAllowingStateLoss();
                }
            });
        }
    }
}
