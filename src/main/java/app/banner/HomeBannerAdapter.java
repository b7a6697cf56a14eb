/*
 * Shows BannerInfo items as images in the looping banner and turns a tap into a routed action plus
 * an analytics click event.
 */
package app.banner;

import android.net.Uri;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.BannerInfo;
import com.iqiyi.ishow.liveroom.R;

import analytics.Analytics;
import app.action.ActionRouter;
import image3.ImageHelper;

public class HomeBannerAdapter extends BannerPagerAdapter2<BannerInfo> {


    public HomeBannerAdapter(ViewPager pager) {
        super(pager);
    }


    @Override
    public void bindItem(View view, BannerInfo item) {
        if (item == null) {
            return;
        }
        // The item layout's root must be a SimpleDraweeView; its tag is replaced with the action
        // string, overwriting the index tag set in setItems.
        SimpleDraweeView imageView = ((SimpleDraweeView) view);
        ImageHelper.displayUrl(imageView, item.banner_img);
        imageView.setTag(item.actionType);
        imageView.setOnClickListener(itemClickListener);
    }


    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Any exception, such as a non-string tag, stops the remaining steps and is only
                // printed.
                String actionType = (String) (v.getTag());
                Uri nav = Uri.parse(actionType);
                ActionRouter.getInstance().handleAction(v.getContext(), actionType, null);
                // Tracking comes after routing, so if reading query parameters throws, for example
                // on an opaque URI, the action has still run but no click is tracked.
                String rpage = nav.getQueryParameter("rpage");
                String block = nav.getQueryParameter("block");
                String rseat = nav.getQueryParameter("rseat");
                Analytics.trackClick(rpage,rseat,block);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    };

    @Override
    public int getItemLayoutId() {
        return R.layout.item_home_banner_item;
    }
}
