/*
 * Wraps a BannerIndicatorView, passing on the cell count and the selected position.
 */
package app.banner;

import android.view.View;

import com.iqiyi.ishow.banner.BannerIndicatorView;

public class IndicatorController {

    public BannerIndicatorView indicator;
    public boolean autoVisible = false;

    public IndicatorController(BannerIndicatorView indicator) {
        this.indicator = indicator;
    }

    public void updateCount(int count) {
        // A count of zero or less is ignored; a count of one hides the view; more shows it only
        // when autoVisible is set, otherwise visibility is left as it was.
        if (count <= 0) {
            return;
        }
        indicator.setCellCount(count);
        if (count <= 1) {
            indicator.setVisibility(View.GONE);
        } else if (autoVisible) {
            indicator.setVisibility(View.VISIBLE);
        }
    }

    public void updatePosition(int position) {
        indicator.setCurrentPosition(position);
    }

    public void setAutoVisible(boolean autoVisible) {
        this.autoVisible = autoVisible;
    }
}
