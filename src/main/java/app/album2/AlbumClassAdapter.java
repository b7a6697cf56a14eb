/*
 * Binds a list of album groups to list rows, each row showing a cover taken from the group's first
 * image path, the group title, its image count and a marker on the selected row. Callers change
 * the selection or replace the list through the setters, which trigger a redraw, and read the
 * selected group's images through getSelectedImages. selectedPosition starts at 0, so the first
 * group counts as selected until it is changed.
 */
package app.album2;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.imagePreview.ImageItem;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.calritec.model.AlbumClassItem;
import com.iqiyi.ishow.calritec.model.AlbumImageItem;

import java.util.ArrayList;

import androidx.core.content.ContextCompat;
import image3.ImageHelper;

public class AlbumClassAdapter extends BaseAdapter
{

    public LayoutInflater inflater;
    public ArrayList<AlbumClassItem> albumClasses;
    public Context context;
    public int selectedPosition = 0;

    public AlbumClassAdapter(ArrayList<AlbumClassItem> albumClasses, Context context)
    {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.albumClasses = albumClasses;
        this.context = context;
    }

    public void setSelectedPosition(int position)
    {
        // Returning early when the position is unchanged skips a needless redraw of every visible
        // row.
        if (selectedPosition == position)
        {
            return;
        }
        selectedPosition = position;
        notifyDataSetChanged();
    }
    public void setAlbumClasses(ArrayList<AlbumClassItem> albumClasses){
        this.albumClasses = albumClasses;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available. The ViewHolder constructor stores
        // itself as the view's tag, which lets the else branch recover it from a reused row.
        if (convertView == null )
        {
            convertView = inflater.inflate(R.layout.album_class_item, parent, false);
            viewHolder = new ViewHolder(convertView);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        AlbumClassItem class_item = getItem(position);
        if(class_item.getImages().size()>0)
        {
            ImageItem imageItem = class_item.getImages().get(0);
            Uri uri = Uri.parse("file://" + imageItem.path);
            ImageHelper.displayUri(viewHolder.coverView,uri);
        }
        else
        {
            viewHolder.coverView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.extension_gift_default_img));
        }
        viewHolder.nameView.setText(class_item.title);
        viewHolder.sizeView.setText(String.valueOf(class_item.getImages().size()));
        // INVISIBLE rather than GONE keeps the indicator's space, so the row layout does not shift
        // when the selection moves.
        viewHolder.indicatorView.setVisibility(selectedPosition == position ? View.VISIBLE : View.INVISIBLE);

        return convertView;
    }

    @Override
    public int getCount()
    {
        return albumClasses.size();
    }

    @Override
    public AlbumClassItem getItem(int position)
    {
        return albumClasses.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    /**
     * Indexes the list by selectedPosition, so the list must hold at least selectedPosition plus
     * one groups; with an empty list this throws even at the default of 0.
     */
    public ArrayList<AlbumImageItem> getSelectedImages(){
        return albumClasses.get(selectedPosition).getImages();
    }

    public class ViewHolder{
        public SimpleDraweeView coverView;
        public TextView nameView;
        public TextView sizeView;
        public ImageView indicatorView;

        public ViewHolder(View convertView){
            coverView = (SimpleDraweeView) convertView.findViewById(R.id.cover);
            nameView = (TextView) convertView.findViewById(R.id.name);
            sizeView = (TextView) convertView.findViewById(R.id.size);
            indicatorView = (ImageView) convertView.findViewById(R.id.indicator);
            convertView.setTag(this);
        }
    }

}
