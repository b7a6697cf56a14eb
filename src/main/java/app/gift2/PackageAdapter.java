/*
 * Fills each backpack row from a PackDetail: the name text, the count in a UnitView, and the
 * picture loaded from its address. A default bag image shows while the picture loads and if
 * loading fails.
 */
package app.gift2;

import android.content.Context;
import android.widget.ImageView;

import com.iqiyi.ishow.beans.present.PackDetail;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.UnitView;

import app.adapter.BaseAdapter2;
import app.adapter.ViewHolder;
import imageloader.ImageLoader2;

import java.util.List;

public class PackageAdapter extends BaseAdapter2<PackDetail> {

    /**
     * Kept so that convert can start image loads with the context given at construction.
     */
    public Context context4;

    public PackageAdapter(Context context, int layoutId, List<PackDetail> datas) {
        super(context, layoutId, datas);
        this.context4 = context;
    }

    @Override
    public void convert(ViewHolder holder, PackDetail goodsBean) {
        UnitView unitView = (UnitView) holder.getView(R.id.package_item_num);
        ImageView imageView = (ImageView) holder.getView(R.id.package_item_image);
        holder.setText2(R.id.package_item_name, goodsBean.getName());
        unitView.setCount(goodsBean.getNum());
        ImageLoader2.with(context4).load(goodsBean.getPic())
                .placeholder(R.drawable.bag_image_default)
                .error(R.drawable.bag_image_default)
                .intoView(imageView);
    }

}
