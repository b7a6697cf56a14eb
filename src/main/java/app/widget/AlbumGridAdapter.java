/*
 * Feeds a photo-picker grid in which each cell shows one PhotoItem from the list passed to the
 * constructor. The item's file is loaded as a square bitmap a quarter of the screen wide, and a
 * mask is overlaid when the item is marked selected. Cells are recycled through a ViewHolder
 * stored as the view's tag, so the list must stay indexable for every position below getCount.
 */
package app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.DimenUtils;

import imageloader.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

public class AlbumGridAdapter extends BaseAdapter {

    public List<PhotoItem> items = new ArrayList<>();
    public Context context;

    public List<String> paths = new ArrayList<>();

    public AlbumGridAdapter(Context c, List<PhotoItem> items) {
        this.context = c;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the grid shows no cells instead of failing.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int arg0) {
        // No item object is returned here; callers read the PhotoItem by position from the public
        // items list.
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh view is inflated and has its children looked up; a recycled one already
        // carries its holder in the tag set below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_photo_upload_grid_item, null);
            holder.image = (ImageView) convertView.findViewById(R.ViewIds.image);
            holder.selectButton = (ImageView) convertView.findViewById(R.ViewIds.btn_circle);
            holder.mask = convertView.findViewById(R.ViewIds.mask);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final PhotoItem item = items.get(position);
        // A quarter of the screen width, so four cells fill a row; for example a width of 1080
        // gives 270 by 270.
        int size = DimenUtils.getScreenWidth(context)/4;
        holder.image.setTag(item.getImagePath());
        ImageLoader2.with(context).loadPath("file://"+item.getImagePath())
                .placeholder(R.drawable.phone_album_default)
                .resize(size, size)
                .config(Bitmap.Config.ALPHA_8)
                .into(holder.image);

        RelativeLayout.LayoutParams params = LayoutParamsFactory.createLayoutParams(context, DensityUtils.percentOfScreenWidth(context, 0.25f), DensityUtils.percentOfScreenWidth(context, 0.25f), 0, 0, 0, 0, false);
        holder.image.setLayoutParams(params);
        holder.mask.setLayoutParams(params);
        // Both branches are needed because a recycled cell may still show the mask of the item it
        // was bound to before.
        if (item.isSelected()) {
            holder.mask.setVisibility(View.VISIBLE);
        }else {
            holder.mask.setVisibility(View.GONE);
        }

        return convertView;
    }

    public class ViewHolder {
        public ImageView image;
        public ImageView selectButton;
        public View mask;
    }
}
