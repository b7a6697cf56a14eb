/*
 * Bottom-sheet dialog whose layout holds a container. In rating mode 1 it adds a tabbed rating
 * view for the configured anchor id.
 */
package app.rating;

import android.view.View;
import android.widget.LinearLayout;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.BaseBottomDialogFragment;

public class RatingDialogFragment extends BaseBottomDialogFragment {

    @Override
    public int getLayoutId() {
        return R.layout.dialog_rating_view;
    }

    public LinearLayout container;
    public int ratingMode = 1;
    public String anchorId;

    @Override
    public void bindViews(View view) {
        container = view.findViewById(R.id.dialog_rating_layout);
        // bindViews fills the container, so setRatingMode and setAnchorId take effect only if
        // called before the view is bound.
        addRatingView();
    }

    public void addRatingView() {
        if (ratingMode == 1) {
            RatingTabView view = new RatingTabView(getActivity(), getChildFragmentManager());
            view.setAnchorId(anchorId);
            // The tab view is added to the container before initViews looks up its children and
            // builds its pages.
            container.addView(view);
            view.initViews();
        }
    }

    public static RatingDialogFragment newInstance() {

        RatingDialogFragment fragment = new RatingDialogFragment();
        return fragment;
    }

    public void setRatingMode(int mode) {
        this.ratingMode = mode;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }
}
